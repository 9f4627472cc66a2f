/*
 * Implements following and unfollowing anchors, follow-status lookups and follow and fan list
 * queries. Public methods check uids and the signed-in account, build SubscribeProtocol requests
 * and send them through sendEntRequest, returning its string where the interface asks for one.
 * Responses and request errors come back as bus events through SubscribeEventBinder into
 * onReceiveEvent and onEntErrorEvent. These branch on the message min type, turn raw field maps
 * into data objects and post result events, often also notifying SubscribeClientManager. A
 * per-instance cache, subscribeStatusMap, is filled by follow, unfollow and batch-status
 * responses, read by checkSubscribeStatus and emptied on account events.
 */
package com.duowan.minivideo.subscribe;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseapi.user.UserModel;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.subscribe.data.AnchorInfoEvent;
import com.duowan.minivideo.subscribe.data.FansListEvent;
import com.duowan.minivideo.subscribe.data.FriendStateEvent;
import com.duowan.minivideo.subscribe.data.SingleAnchorEvent;
import com.duowan.minivideo.subscribe.data.StatusMapEvent;
import com.duowan.minivideo.subscribe.data.SubscribeDataEvent;
import com.duowan.minivideo.subscribe.data.SubscribeInfoListEvent;
import com.duowan.minivideo.subscribe.data.SubscribeListEvent;
import com.duowan.minivideo.subscribe.data.SubscribeResultEvent;
import com.duowan.minivideo.subscribe.data.SubscribeStatus;
import com.duowan.minivideo.subscribe.data.TwoWayNoFriendEvent;
import com.duowan.minivideo.subscribe.data.UidPairEvent;
import com.duowan.minivideo.subscribe.data.UserOnlineEvent;
import com.duowan.minivideo.subscribe.data.UserStatusEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.RequestPair;
import com.garvato.core.ent.transport.EntRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@DartsRegister(dependent = ISubscribePresenter.class)
public class SubscribeCoreImpl extends ProtocolComponent implements ISubscribePresenter, SubscribeCore, EventCompat {

    /**
     * Created on the first onEventBind and reused afterwards, so bind and unbind cycles share one
     * binder and its bound flag.
     */
    private EventBinder eventBinder;
    /**
     * Cache of anchor uid to whether the signed-in user follows that anchor. It is a plain
     * HashMap; every write except clear() is made only while mapUpdating is held false.
     */
    private HashMap<Long, Boolean> subscribeStatusMap = new HashMap<Long, Boolean>();
    /**
     * True means the cache is free. Each user sets it false, touches the map and sets it back to
     * true. A path that finds it already false skips its cache work rather than waiting, so that
     * cache update or lookup is simply lost.
     */
    private AtomicBoolean mapUpdating = new AtomicBoolean(true);
    private boolean enabled = false;

    @Override
    public void onEventBind() {
        // The binder is created lazily, so calling onEventBind again after onEventUnBind reuses
        // the same binder.
        if (eventBinder == null) {
            eventBinder = new SubscribeEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null)
            eventBinder.unBindEvent();
    }

    /**
     * Registers this instance with ServiceLocator and registers the protocol messages via
     * SubscribeProtocol, before any request can be sent.
     */
    public SubscribeCoreImpl() {
        ServiceLocator.register(this);
        SubscribeProtocol.registerProtocols();
    }

    @Override
    public void getSubscribeList(long uid, int page, int pageSize) {
        if (!MLog.isLogLevelAboveDebug())
            MLog.debug("SubscribeCoreImpl", "huiping, requestSudaSubscribeList: uid = " + uid + ", pageNo = " + page + ", pageSize = " + pageSize);

        // Pages are numbered from 1. For example, page 0, pageSize 0 or a non-positive uid returns
        // without sending anything.
        if (uid <= 0 || page < 1 || pageSize <= 0) {
            return;
        }
        querySudaSubscribeList(uid, page, pageSize);
    }

    private void querySudaSubscribeList(long uid, int page, int pageSize){
        SubscribeUtils.queryFollowList(uid, page, pageSize);
    }

    @Override
    public String unsubscribe(long uid) {
        // A rejected uid yields null here, while sendSubscribeRequest returns an empty string for
        // the same case, so callers of both must handle both.
        if (uid <= 0) {
            return null;
        }
        MLog.info("SubscribeCoreImpl", "huiping, unSubscribe: anchorUid = " + uid);
        SubscribeProtocol.BookAnchorReq req = new SubscribeProtocol.BookAnchorReq();
        // ACTION_2 is the action value that onReceiveEvent takes as an unfollow when the
        // BookAnchorRsp echoes it back.
        req.action = SubscribeProtocol.BookAnchorReq.ACTION_2;
        req.anchorId = new Uint32(uid);

      return sendEntRequest(req);
    }

    public String sendSubscribeRequest(long subscribeUid) {
        if (subscribeUid <= 0) {
            return "";
        }
        MLog.info("SubscribeCoreImpl", "huiping, subscribe: anchorUid = " + subscribeUid);
        SubscribeProtocol.BookAnchorReq req = new SubscribeProtocol.BookAnchorReq();
        // ACTION_1 is matched in onReceiveEvent as a follow, which updates the cache and posts
        // UserStatusEvent.
        req.action = SubscribeProtocol.BookAnchorReq.ACTION_1;
        req.anchorId = new Uint32(subscribeUid);

        return sendEntRequest(req);
    }

    @Override
    public void checkSingleSubscribeStatus(long subscribeUid) {
        if (subscribeUid <= 0) {
            return;
        }
        // Being signed out or having a non-positive account uid ends the call silently, apart from
        // a warning log for the bad uid.
        if (!AccountUtils.isSignedIn()) {
            return;
        }
        if (AccountUtils.getUid() <= 0) {
            MLog.warn("SubscribeCoreImpl", "uid is not correct");
            return;
        }
        List<Long> uidList = new ArrayList<Long>();
        uidList.add(subscribeUid);
        checkSubscribeStatus(AccountUtils.getUid(), uidList);
    }

    @Override
    public String querySubscribeStatus(long anchorUid) {
        if (anchorUid <= 0) {
            return null;
        }
        if (!AccountUtils.isSignedIn()) {
            return null;
        }
        if (AccountUtils.getUid() <= 0) {
            MLog.warn("SubscribeCoreImpl", "uid is not correct");
            return null;
        }
        List<Long> uidList = new ArrayList<Long>();
        uidList.add(anchorUid);
        SubscribeProtocol.QueryBookAnchorBatchReq req = new SubscribeProtocol.QueryBookAnchorBatchReq();
        req.uid = new Uint32(AccountUtils.getUid());
        for (int i=0; i<uidList.size(); i++) {
            req.anchorUidset.add(new Uint32(uidList.get(i).longValue()));
        }
        return sendEntRequest(req);
    }

    @Override
    public String subscribe(long uid) {
        return sendSubscribeRequest(uid);
    }

    @Override
    public void subscribeWithDeviceInfo(long uid) {
        if (!MLog.isLogLevelAboveDebug())
            MLog.debug("SubscribeCoreImpl", " == send subscribeUid = " + AccountUtils.getUid());

        SubscribeProtocol.BookAnchorReq req = new SubscribeProtocol.BookAnchorReq();
        req.action = SubscribeProtocol.BookAnchorReq.ACTION_1;
        req.anchorId = new Uint32(uid);
        req.extendInfo.put("type","1");
        req.extendInfo.put("device_imei", TelephonyUtils.getImei(getContext()));
        req.extendInfo.put("device_mac", NetworkUtils.getWifiMacAddr(getContext()));

        sendEntRequest(req);
        if (!MLog.isLogLevelAboveDebug())
            MLog.debug("SubscribeCoreImpl", "subscribeUid, subscribeUid: req = " + req.toString());
    }

    @BusEvent
    public void onReceiveEvent(RequestPair requestPair) {
        RangedProtocolMessage response = requestPair.getResponse();
        EntRequest entRequest = requestPair.getEntRequest();
        if (response.getMaxType().equals(SubscribeProtocol.ProtocolConstants.PROTOCOL_BASE)) {
            Uint32 msgId = response.getMinType();
            if (msgId.equals(SubscribeProtocol.BookAnchorListInfoRsp.MIN_TYPE)) {
                SubscribeProtocol.BookAnchorListInfoRsp rsp = (SubscribeProtocol.BookAnchorListInfoRsp) response;
                MLog.info("SubscribeCoreImpl", "huiping, onReceive: BookAnchorListInfoRsp rsp = " + rsp.toString());
                // endFlag equal to FLAG_1 becomes the last event argument. parseAnchorList runs
                // twice, so the bus event and SubscribeClientManager each get their own list.
                EventBus.getDefault().post(new SubscribeInfoListEvent(rsp.uid.longValue(), parseAnchorList(rsp.userList), rsp.endFlag.equals(SubscribeProtocol.BookAnchorListInfoRsp.FLAG_1)));

                SubscribeClientManager.onGetSubscribeList(rsp.uid.longValue(), parseAnchorList(rsp.userList), rsp.endFlag.equals(SubscribeProtocol.BookAnchorListInfoRsp.FLAG_1));
            } else if (msgId.equals(SubscribeProtocol.BookAnchorRsp.MIN_TYPE)) {
                SubscribeProtocol.BookAnchorRsp rsp = (SubscribeProtocol.BookAnchorRsp) response;
                MLog.info("SubscribeCoreImpl", "huiping, onReceive: BookAnchorRsp rsp = " + rsp.toString());
                // A follow response caches result == ACTION_0. For example, a result of ACTION_0
                // stores true for that anchor, and any other result stores false.
                if (rsp.action.equals(SubscribeProtocol.BookAnchorReq.ACTION_1)) {
                    if (mapUpdating.get()) {
                        mapUpdating.set(false);
                        subscribeStatusMap.put(rsp.anchorId.longValue(), rsp.result.equals(SubscribeProtocol.BookAnchorRsp.ACTION_0));
                        mapUpdating.set(true);
                    }
                    // atMsg stays empty when extendInfo is null or has no "ATMSG" key.
                    String atMsg = "";
                    if (rsp.extendInfo != null && rsp.extendInfo.containsKey("ATMSG")) {
                        atMsg = rsp.extendInfo.get("ATMSG");
                    }

                    EventBus.getDefault().post(new UserStatusEvent(rsp.anchorId.longValue(), rsp.result.equals(SubscribeProtocol.BookAnchorRsp.ACTION_0), atMsg, entRequest));
                    SubscribeClientManager.onSubscribeResult(rsp.anchorId.longValue(), rsp.result.equals(SubscribeProtocol.BookAnchorRsp.ACTION_0), atMsg);
                    // Runs after every follow response, whether or not the result was ACTION_0.
                    SubscribedNotifyManager.recordSubscribedDialogShow();
                } else if (rsp.action.equals(SubscribeProtocol.BookAnchorReq.ACTION_2)) {
                    if (mapUpdating.get()) {
                        mapUpdating.set(false);
                        // An unfollow response caches the negated result. Success (ACTION_0)
                        // stores false, meaning not followed, and failure stores true.
                        subscribeStatusMap.put(rsp.anchorId.longValue(), !rsp.result.equals(SubscribeProtocol.BookAnchorRsp.ACTION_0));
                        mapUpdating.set(true);
                    }

                    EventBus.getDefault().post(new UserOnlineEvent(rsp.anchorId.longValue(), rsp.result.equals(SubscribeProtocol.BookAnchorRsp.ACTION_0), entRequest));

                    SubscribeClientManager.onUnSubscribeResult(rsp.anchorId.longValue(), rsp.result.equals(SubscribeProtocol.BookAnchorRsp.ACTION_0));
                }
            } else if(msgId.equals(SubscribeProtocol.SubscribeAnchorRsp.MIN_TYPE)) {
                SubscribeProtocol.SubscribeAnchorRsp rsp = (SubscribeProtocol.SubscribeAnchorRsp) response;
                // The response's anchorId field is passed on as the count. The event gets it
                // narrowed by intValue, while SubscribeClientManager gets the long value.
                MLog.info("SubscribeCoreImpl", "onQuerySubscribeNumResult, uid: %d, count: %d", rsp.uid.longValue(), rsp.anchorId.longValue());
                EventBus.getDefault().post(new AnchorInfoEvent(rsp.result.intValue(), rsp.uid.longValue(), rsp.anchorId.intValue(), entRequest));
                SubscribeClientManager.onQuerySubscribeNumResult(rsp.uid.longValue(), rsp.anchorId.longValue());
            } else if(msgId.equals(SubscribeProtocol.SubscribeStatusRsp.MIN_TYPE)) {
                SubscribeProtocol.SubscribeStatusRsp rsp = (SubscribeProtocol.SubscribeStatusRsp) response;
                EventBus.getDefault().post(new UidPairEvent(rsp.uid.longValue(), rsp.status.longValue()));
                MLog.info("SubscribeCoreImpl", "onQueryBookAnchorLivingNumResult= " + rsp.status.longValue());
            } else if(msgId.equals(SubscribeProtocol.ShenquSubscribeRsp.MIN_TYPE)) {
                // This response is only logged at debug level; no event is posted.
                SubscribeProtocol.ShenquSubscribeRsp rsp = (SubscribeProtocol.ShenquSubscribeRsp) response;
                if (!MLog.isLogLevelAboveDebug())
                    MLog.debug("SubscribeCoreImpl", "onQueryBookLivingNumResult= " + rsp.anchorId.longValue());
            } else if (msgId.equals(SubscribeProtocol.AttentionFriendListRsp.MIN_TYPE)) {
                SubscribeProtocol.AttentionFriendListRsp rsp = (SubscribeProtocol.AttentionFriendListRsp) response;
                MLog.info("SubscribeCoreImpl", " onReceive: rsp = " + rsp.toString());
                // Offset, size and the end flag are copied straight from the response into the
                // event, and the friend entries are parsed by parseFriendList.
                EventBus.getDefault().post(new SubscribeListEvent(rsp.uid.longValue(),
                        parseFriendList(rsp.friendList), rsp.offset.intValue(), rsp.size.intValue(),
                        rsp.endFlag.equals(SubscribeProtocol.AttentionFriendListRsp.FLAG_1)));
            } else if (msgId.equals(SubscribeProtocol.SudaSubscribeListInfoRsp.MIN_TYPE)) {
                SubscribeProtocol.SudaSubscribeListInfoRsp rsp = (SubscribeProtocol.SudaSubscribeListInfoRsp) response;
                MLog.info("SubscribeCoreImpl", " onReceive: rsp = " + rsp.toString());
                // Each raw field map is wrapped as a SubscribeData. The true first argument marks
                // a received response, as opposed to the false that onEntErrorEvent posts for a
                // failed request.
                List<SubscribeData> list = new ArrayList<>();
                for (Map<Uint32, String> entry: rsp.userList) {
                    SubscribeData data = new SubscribeData(entry);
                    list.add(data);
                }
                EventBus.getDefault().post(new FansListEvent(true, rsp.uid.longValue(),
                        list, rsp.offset.intValue(), rsp.size.intValue(),
                        rsp.endFlag.equals(SubscribeProtocol.AttentionFriendListRsp.FLAG_1)));
            } else if (msgId.equals(SubscribeProtocol.AttentionFriendBatchRsp.MIN_TYPE)) {
                SubscribeProtocol.AttentionFriendBatchRsp rsp = (SubscribeProtocol.AttentionFriendBatchRsp) response;
                MLog.info("SubscribeCoreImpl", " onReceive: rsp = " + rsp.toString());
                // The same converted map object goes into both events and is then merged into the
                // cache. It is null when rsp.userList is null, which mergeSubscribeStatus ignores.
                Map<Long, Boolean> resultMap = convertStatusMap(rsp.userList);
                EventBus.getDefault().post(new StatusMapEvent(rsp.uid.longValue(), resultMap));

                EventBus.getDefault().post(new FriendStateEvent(rsp.uid.longValue(), resultMap, entRequest));

                // The merge is skipped when another path holds the flag, leaving those anchors
                // uncached.
                if (mapUpdating.get()) {
                    mapUpdating.set(false);
                    mergeSubscribeStatus(resultMap);
                    mapUpdating.set(true);
                }
            } else if (msgId.equals(SubscribeProtocol.BookAnchorSingleRsp.MIN_TYPE)) {
                SubscribeProtocol.BookAnchorSingleRsp rsp = (SubscribeProtocol.BookAnchorSingleRsp) response;
                if (MLog.isLogLevelAboveDebug()) {
                    MLog.info("SubscribeCoreImpl", "onQueryBookAnchorSingleResult, uid: %d, objectId: %d, result: %d", rsp.uid.longValue(),
                            rsp.objectId.longValue(), rsp.result.longValue());
                }
                EventBus.getDefault().post(new SingleAnchorEvent(rsp.uid.longValue(), rsp.objectId.longValue(), rsp.result.intValue()));
            } else if (msgId.equals(SubscribeProtocol.BookAnchorRsp.MIN_TYPE)) {
                SubscribeProtocol.BookAnchorRsp rsp = (SubscribeProtocol.BookAnchorRsp) response;
                MLog.info("SubscribeCoreImpl", "huiping, onReceive: BookAnchorRsp rsp = " + rsp.toString());
                if (rsp.action.equals(SubscribeProtocol.BookAnchorReq.ACTION_1)) {
                    if (mapUpdating.get()) {
                        mapUpdating.set(false);
                        subscribeStatusMap.put(rsp.anchorId.longValue(), rsp.result.equals(SubscribeProtocol.BookAnchorRsp.ACTION_0));
                        mapUpdating.set(true);
                    }
                    EventBus.getDefault().post(new SubscribeResultEvent(rsp.anchorId.longValue(), rsp.result.equals(SubscribeProtocol.BookAnchorRsp.ACTION_0), entRequest));
                }
            } else if(SubscribeProtocol.ProtocolTypes.FOLLOW_LIST_INFO_RSP.equals(msgId)) {
                onNoBookUserListReceived(entRequest.getMessage(), response);
            } else if(SubscribeProtocol.ProtocolTypes.ANCHOR_FOLLOW_RSP.equals(msgId)) {
                onBatchAttentionReceived(entRequest.getMessage(), response);
            } else if(SubscribeProtocol.ProtocolTypes.FOLLOW_LIST_RSP.equals(msgId)) {
                onTwoWayNoFriendReceived(entRequest.getMessage(), response);
            }
        }
    }

    /**
     * Posts failure versions of the result events for failed requests of the base max type; other
     * request types are ignored. Any failed BookAnchorReq posts UserStatusEvent with followed
     * false and the error message, whatever its action field holds.
     */
    @BusEvent(sync = true)
    public void onEntErrorEvent(ErrorResult errorResult) {
        RangedProtocolMessage request = errorResult.getRequest();
        EntError error = errorResult.getError();

        if(SubscribeProtocol.ProtocolConstants.PROTOCOL_BASE.equals(request.getMaxType())) {
            Uint32 type = request.getMinType();
            if(SubscribeProtocol.ProtocolTypes.FOLLOW_ANCHOR_BATCH_REQ.equals(type)) {
                EventBus.getDefault().post(new SubscribeStatus(false,((SubscribeProtocol.FollowAnchorBatchReq)request).uid));
            } else if(SubscribeProtocol.ProtocolTypes.FOLLOW_STATUS_REQ.equals(type)) {
                EventBus.getDefault().post(new SubscribeDataEvent(false, ((SubscribeProtocol.FollowStatusReq) request).uid, null));
            } else if(SubscribeProtocol.ProtocolTypes.BOOK_ANCHOR_REQ.equals(type)) {
                EventBus.getDefault().post(new UserStatusEvent(((SubscribeProtocol.BookAnchorReq) request).anchorId.longValue(), false, error.getMessage(), null));
            } else if(SubscribeProtocol.ProtocolTypes.SUDA_SUBSCRIBE_LIST_INFO_REQ.equals(type) && request instanceof SubscribeProtocol.SudaSubscribeListInfoReq) {
                SubscribeProtocol.SudaSubscribeListInfoReq req = (SubscribeProtocol.SudaSubscribeListInfoReq) request;
                // Offset and size are taken from the failed request, and the list is null.
                EventBus.getDefault().post(new FansListEvent(false, req.uid.longValue(), null, req.offset.intValue(), req.size.intValue(), false));
            }
        }
    }

    /**
     * Returns silently unless both the request and the response have the expected classes. Both
     * outcomes post true as the first argument; only the list, userList when result is 0 and null
     * otherwise, shows the difference.
     */
    private void onNoBookUserListReceived(RangedProtocolMessage request, RangedProtocolMessage response) {
        if(request == null || response == null || !(request instanceof SubscribeProtocol.FollowStatusReq) || !(response instanceof SubscribeProtocol.FollowListInfoRsp)) {
            return;
        }
        boolean result = ((SubscribeProtocol.FollowListInfoRsp)response).result == 0;
        MLog.info("SubscribeCoreImpl","onReceiveNoBookUserList->result:" + result);
        if(result) {
            EventBus.getDefault().post(new SubscribeDataEvent(true, ((SubscribeProtocol.FollowStatusReq)request).uid, ((SubscribeProtocol.FollowListInfoRsp)response).userList));
        } else {
            EventBus.getDefault().post(new SubscribeDataEvent(true, ((SubscribeProtocol.FollowStatusReq)request).uid, null));
        }
    }

    private void onBatchAttentionReceived(RangedProtocolMessage request, RangedProtocolMessage response) {
        if(request == null || response == null || !(request instanceof SubscribeProtocol.FollowAnchorBatchReq) || !(response instanceof SubscribeProtocol.AnchorFollowRsp)) {
            return;
        }
        // Success means result equals 0. The uid reported is the one from the original request,
        // not from the response.
        boolean success = ((SubscribeProtocol.AnchorFollowRsp)response).result == 0;
        MLog.info("SubscribeCoreImpl","onBatchAttentionUsers->success:" + success);
        EventBus.getDefault().post(new SubscribeStatus(success, ((SubscribeProtocol.FollowAnchorBatchReq)request).uid));
    }

    private void onTwoWayNoFriendReceived(RangedProtocolMessage request, RangedProtocolMessage response) {
        if(request == null || response == null || !(request instanceof SubscribeProtocol.FollowUidReq) || !(response instanceof SubscribeProtocol.FollowListRsp)) {
            return;
        }
        int result = ((SubscribeProtocol.FollowListRsp)response).result;
        // The response's endFlag is reported as the size in both the log and TwoWayNoFriendEvent.
        int size = ((SubscribeProtocol.FollowListRsp)response).endFlag;
        MLog.info("SubscribeCoreImpl","onQueryTwoWayBookNoFriend->result:" + result + ",size:" + size);
        EventBus.getDefault().post(new TwoWayNoFriendEvent(result, ((SubscribeProtocol.FollowUidReq)request).uid, size));
    }

    /**
     * Overwrites cache entries with the given values and adds new ones; it never removes entries.
     * A null or empty map does nothing. An exception is logged and stops the merge partway,
     * leaving the earlier puts in place.
     */
    private void mergeSubscribeStatus(Map<Long, Boolean> map) {
        if (map == null || map.size() <= 0) {
            return;
        }
        Iterator ir = map.keySet().iterator();
        try {
            while (ir.hasNext()) {
                Long key = (Long) ir.next();
                subscribeStatusMap.put(key, map.get(key));
            }
        } catch (Throwable e) {
            MLog.error("SubscribeCoreImpl", e);
        }
    }

    /**
     * Maps each uid to true only when its value equals 1. For example, {1001:1, 1002:0, 1003:2}
     * becomes {1001:true, 1002:false, 1003:false}. A null source gives null, and an exception such
     * as a null value is logged and the partly built map is returned.
     */
    private Map<Long, Boolean> convertStatusMap(Map<Uint32, Uint32> srcMap) {
        if (srcMap == null) {
            return null;
        }
        Map<Long, Boolean> resultMap = new HashMap<>();
        Iterator ir = srcMap.keySet().iterator();
        try {
            while (ir.hasNext()) {
                Uint32 key = (Uint32) ir.next();
                boolean subscribeStatus = (srcMap.get(key).intValue() == 1);
                resultMap.put(key.longValue(), subscribeStatus);
            }
        } catch (Throwable e) {
            MLog.error("SubscribeCoreImpl", e);
        }
        return resultMap;
    }

    /**
     * Reads each friend's fields by BookActionCodes keys. A missing uid or portrait index becomes
     * 0 through parseLong and parseInt, and a missing name or URL stays null. A null input gives
     * null.
     */
    private List<AttentionFriendInfo> parseFriendList(List<Map<Uint32, String>> rawList) {
        if (rawList == null) {
            return null;
        }

        List<AttentionFriendInfo> list = new ArrayList<>();
        for (Map<Uint32, String> fields : rawList) {
            AttentionFriendInfo info = new AttentionFriendInfo();
            info.uid = parseLong(fields.get(SubscribeProtocol.BookActionCodes.ACTION_A));
            info.name = fields.get(SubscribeProtocol.BookActionCodes.ACTION_B);
            info.portraitUrl = fields.get(SubscribeProtocol.BookActionCodes.ACTION_D);
            info.portraitIndex = parseInt(fields.get(SubscribeProtocol.BookActionCodes.ACTION_C));
            list.add(info);
        }
        if (!MLog.isLogLevelAboveDebug())
            MLog.debug("SubscribeCoreImpl", "parseFriendListItem: " + list.toString());

        return list;
    }

    /**
     * Reads anchor fields by ActionCodes keys, with missing numbers becoming 0. living is true
     * only when the ACTION_H field parses to the int value of ActionCodes.ACTION_A.
     */
    private List<SubscribeInfo> parseAnchorList(List<Map<Uint32, String>> rawList) {
        if (rawList == null) {
            return null;
        }

        List<SubscribeInfo> list = new ArrayList<>();
        for (Map<Uint32, String> fields : rawList) {
            SubscribeInfo info = new SubscribeInfo();
            info.uid = parseLong(fields.get(SubscribeProtocol.ActionCodes.ACTION_C));
            info.anchorLevel = parseInt(fields.get(SubscribeProtocol.ActionCodes.ACTION_D));
            info.fanRank = parseInt(fields.get(SubscribeProtocol.ActionCodes.ACTION_E));
            info.fansCount = parseInt(fields.get(SubscribeProtocol.ActionCodes.ACTION_F));
            info.nobleLevel = parseInt(fields.get(SubscribeProtocol.ActionCodes.ACTION_G));
            info.living = parseInt(fields.get(SubscribeProtocol.ActionCodes.ACTION_H)) == SubscribeProtocol.ActionCodes.ACTION_A.intValue();
            info.topCid = parseLong(fields.get(SubscribeProtocol.ActionCodes.ACTION_I));
            info.subCid = parseLong(fields.get(SubscribeProtocol.ActionCodes.ACTION_J));
            info.anchorAuthV = parseInt(fields.get(SubscribeProtocol.ActionCodes.ACTION_K));
            info.name = fields.get(SubscribeProtocol.ActionCodes.ACTION_L);
            info.portraitIndex = parseInt(fields.get(SubscribeProtocol.ActionCodes.ACTION_M));
            info.reserve = fields.get(SubscribeProtocol.ActionCodes.ACTION_N);
            info.intimacyLevel = parseInt(fields.get(SubscribeProtocol.ActionCodes.ACTION_O));
            list.add(info);
        }
        if (!MLog.isLogLevelAboveDebug())
          MLog.debug("SubscribeCoreImpl", "huiping, parseAnchorListItem: " + list.toString());

        return list;
    }

    /**
     * Never throws. For example, "12" gives 12, while null, "", "abc" and "3000000000", which
     * overflows int, all give 0, and the last two are also logged.
     */
    private int parseInt(String str) {
        int value = 0;
        if (str == null || str.length() == 0) {
            return 0;
        }
        try {
            value = Integer.parseInt(str);
        } catch (NumberFormatException e) {
          MLog.error("SubscribeCoreImpl", "huiping, parseInt error! str = " + str + ", error = " + e.toString());
        }
        return value;
    }

    /**
     * Same rules as parseInt but for long. For example, "3000000000" gives 3000000000, and a
     * non-numeric or overlong string gives 0.
     */
    private long parseLong(String str) {
        long value = 0;
        if (str == null || str.length() == 0) {
            return 0;
        }
        try {
            value = Long.parseLong(str);
        } catch (NumberFormatException e) {
          MLog.error("SubscribeCoreImpl", "huiping, parseLong error! str = " + str + ", error = " + e.toString());
        }
        return value;
    }

    @Override
    public String queryAttentionFriendNum(long uid) {
        MLog.info("SubscribeCoreImpl", "query attention friend num: %d", uid);

        return sendAttentionFriendNumRequest(uid);
    }

    /**
     * Delegates to SubscribeUtils.queryUserFansNum and returns its string unchanged.
     */
    public String sendAttentionFriendNumRequest(long anchorUid) {
        return SubscribeUtils.queryUserFansNum(anchorUid);
    }

    @Override
    public void checkSubscribeStatus(long uid, List<Long> uidList){
        if (uid <= 0) {
            return;
        }
        if (uidList.size() > 0) {
            boolean needQuery = false;
            HashMap<Long, Boolean> UidStatusList = new HashMap<Long, Boolean>();

            // When the flag is already held, needQuery stays false and UidStatusList stays empty,
            // so the method posts empty result events and sends no query.
            if (mapUpdating.get()) {
                mapUpdating.set(false);
                if (subscribeStatusMap == null || subscribeStatusMap.size() <= 0) {
                    needQuery = true;
                } else {
                    for (int i=0; i<uidList.size(); i++) {
                        Long listedUid = uidList.get(i);
                        if (!subscribeStatusMap.containsKey(listedUid)) {
                            needQuery = true;
                            // Partial cache hits are dropped because the query covers the whole
                            // list.
                            UidStatusList.clear();
                            break;
                        } else {
                            UidStatusList.put(listedUid, subscribeStatusMap.get(listedUid));
                        }
                    }
                }

                mapUpdating.set(true);
            }

            if (needQuery) {
                // Despite its name, rsp holds the outgoing request.
                SubscribeProtocol.QueryBookAnchorBatchReq rsp = new SubscribeProtocol.QueryBookAnchorBatchReq();

                rsp.uid = new Uint32(uid);
                for (int i=0; i<uidList.size(); i++) {
                    Uint32 userId = new Uint32(uidList.get(i).longValue());
                    rsp.anchorUidset.add(userId);
                }
                sendEntRequest(rsp);
                if (!MLog.isLogLevelAboveDebug())
                    MLog.debug("SubscribeCoreImpl", "queryBookAnchorBatchReq: req = " + rsp.toString());
            } else {
                if (!MLog.isLogLevelAboveDebug())
                    MLog.debug("SubscribeCoreImpl", "queryBookAnchorBatchReq: return driction ");
                // Both events carry the same map. FriendStateEvent gets a null request because
                // nothing was sent.
                EventBus.getDefault().post(new StatusMapEvent(uid, UidStatusList));
               EventBus.getDefault().post(new FriendStateEvent(uid, UidStatusList, null));
            }
        }
    }

    @Override
    public void queryBookAnchorBatch(long uid, List<Long> anchorUids) {
        checkSubscribeStatus(uid, anchorUids);
    }

    /**
     * Clearing on account events keeps statuses cached for one account from answering another's
     * queries. It clears without taking mapUpdating.
     */
    @BusEvent(sync = true)
    public void onUserStateEvent(UserModel event) {
        subscribeStatusMap.clear();
    }

    @BusEvent(sync = true)
    public void onUserIdChanged(UserIdHolder idHolder) {
        subscribeStatusMap.clear();
    }
}
