/*
 * Sends attention-feed queries and turns their replies into events for other components. The two
 * request methods build a V1 or V2 query, set the refresh flag and hand it to sendEntRequest.
 * Replies come back through the event binder as ProtocolWrapper events to onReceive, which filters
 * them by max and min type. It converts each item with onParseAttentionInfo and posts an
 * AttentionListResult, or an ErrorResult when the server's result code is non-zero. Transport
 * failures arrive in onError, which posts an ErrorResult only for this component's two request
 * types. Replies reach this object only after onEventBind has subscribed it.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.minivideo.event.AttentionListResult;
import com.duowan.minivideo.event.ErrorResult;
import com.duowan.minivideo.data.bean.AttentionInfo;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.utils.FilePaths;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.event.ProtocolErrorWrapper;
import com.garvato.core.ent.event.ProtocolWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注数据请求
 */
@DartsRegister(dependent = AttentionCore.class)
public class AttentionCoreImpl extends ProtocolComponent implements AttentionCore, EventCompat {

    public static final String TAG = "SmallVideoAttentionCoreImpl";

    /**
     * Created lazily on the first bind and then kept, so later unbind and bind cycles reuse the
     * same binder.
     */
    private EventBinder mAttentionCoreImplSniperEventBinder;
    @Override
    public void onEventBind() {
        if (mAttentionCoreImplSniperEventBinder == null) {
            mAttentionCoreImplSniperEventBinder = new AttentionCoreImpl$$EventBinder<>();
        }
        mAttentionCoreImplSniperEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (mAttentionCoreImplSniperEventBinder != null) {
            mAttentionCoreImplSniperEventBinder.unBindEvent();
        }
    }

    public AttentionCoreImpl() {
        ServiceLocator.inject(this);
        // Registers the attention message classes with EntRegistry at construction, before either
        // request method can send.
        AttentionProtocol.registerProtocols();
    }

    @Override
    public void loadMoreAttentionList(long uid, String resId, int count) {
        // Load-more uses the V1 query: the caller's resId is sent unchanged and the refresh flag
        // is set to "0".
        AttentionProtocol.PQueryAttentionShenquReq req = new AttentionProtocol.PQueryAttentionShenquReq();
        req.uid = new Uint32(uid);
        req.resId = resId;
        req.count = new Uint32(count);

        req.extend.put(AttentionProtocol.PQueryAttentionShenquReq.extendKeys[0], "0");

        sendEntRequest(req);
        MLog.info(TAG, "requestAttentionList uid " + uid + " resId " + resId + " count " + count);
    }

    @Override
    public void refreshAttentionList(List<Uint64> waitForPublishResIdList, long uid, int count) {
        // Refresh uses the V2 query, which also carries the ids of the user's videos awaiting
        // publish. Here resId is empty and the refresh flag is "1". The key is taken from the V1
        // class's extendKeys, which holds the same single entry as the V2 array.
        AttentionProtocol.PQueryAttentionShenquReqV2 request = new AttentionProtocol.PQueryAttentionShenquReqV2();
        // Plain assignment, so the request holds the caller's list itself; its contents at packing
        // time are what gets sent.
        request.waitForPublishResIdList = waitForPublishResIdList;
        request.uid = new Uint32(uid);
        request.resId = "";
        request.count = new Uint32(count);

        request.extend.put(AttentionProtocol.PQueryAttentionShenquReq.extendKeys[0], "1");

        sendEntRequest(request);
        MLog.info(TAG, "requestAttentionList uid " + uid + " count " + count);
    }

    /**
     * Converts wire items into AttentionInfo beans in input order; a null or empty list yields an
     * empty list. For pending items the author name and avatar are replaced from the current
     * account's cached UserInfo, looked up by the account uid as a string. On a cache miss the
     * server's author is kept.
     */
    private ArrayList<AttentionInfo> onParseAttentionInfo(List<AttentionProtocol.AttentionShenquMarshall> weaveContents, boolean isWaitPublish) {
        ArrayList<AttentionInfo> ret = new ArrayList<>();
        if (!FP.empty(weaveContents)) {
            UserInfo userInfo = null;
            if (isWaitPublish) {
                userInfo = DataCacheManager.getInstance().get(String.valueOf(AccountUtils.getUid()), UserInfo.class);
            }

            for (AttentionProtocol.AttentionShenquMarshall content : weaveContents) {
                AttentionInfo attentionInfo = new AttentionInfo();
                attentionInfo.portrait = content.portrait;
                attentionInfo.cover = content.cover;
                attentionInfo.type = content.type.intValue();
                attentionInfo.commentCount = content.commentCount.intValue();
                attentionInfo.likeCount = content.likeCount.intValue();
                // Title is read from the extend map, not from the marshalled title field.
                attentionInfo.title = content.extend.get(AttentionInfo.EXTEND_KEYS[4]);
                // A null author is stored as an empty string.
                attentionInfo.author = content.author != null ? content.author : "";
                attentionInfo.id = content.id.longValue();
                // Aspect ratio, play URL, high URL and uploader uid all come from extend entries
                // indexed by AttentionInfo.EXTEND_KEYS; the uid entry is parsed as a long.
                attentionInfo.dip = FilePaths.parseAspectRatio(content.extend.get(AttentionInfo.EXTEND_KEYS[0]));
                attentionInfo.playUrl = content.extend.get(AttentionInfo.EXTEND_KEYS[2]);
                attentionInfo.highUrl = content.extend.get(AttentionInfo.EXTEND_KEYS[5]);
                attentionInfo.uid = Long.valueOf(content.extend.get(AttentionInfo.EXTEND_KEYS[3]));
                // The bean shares the item's extend map instance rather than a copy.
                attentionInfo.extend = content.extend;
                attentionInfo.isWaitPublish = isWaitPublish;
                if ((userInfo != null) && isWaitPublish) {
                    attentionInfo.author = userInfo.getNickName() != null ? userInfo.getNickName() : "";
                    attentionInfo.authorAvatar = userInfo.getIconUrl100100();
                }

                if (content.extend != null && content.extend.containsKey("uid")) {
                }
                // Label type and watch count fall back to 0, and the type name to null, when their
                // extend entries are missing; see the getters on AttentionShenquMarshall.
                attentionInfo.videoLabelType = content.getResourceType();
                attentionInfo.videoLabelTypeName = content.getResourceTypeName();
                attentionInfo.watchCount = content.getWatchCount();
                ret.add(attentionInfo);
            }
        }
        return ret;
    }

    @BusEvent
    public void onReceive(ProtocolWrapper protocolEvent) {
        RangedProtocolMessage response = protocolEvent.getResponse();
            // Only replies with the attention max type are handled; all other protocol traffic on
            // the bus is ignored here.
            if (response.getMaxType().equals(AttentionProtocol.MsgMaxType.JAVA_SHENQU_ATTENTION_MAX)) {
                if (response.getMinType().equals(AttentionProtocol.PQueryAttentionShenquRspV2.sMinType)) {
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, " == onReceive PQueryAttentionShenquRsp.sMinType == ");
                    }
                    AttentionProtocol.PQueryAttentionShenquRspV2 attentionInfoV2 = (AttentionProtocol.PQueryAttentionShenquRspV2) response;
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, " == onReceive PQueryAttentionShenquRsp.sMinType == " + attentionInfoV2);
                    }

                    // Result 0 means success. Pending items are parsed first and published items
                    // appended after them. For example, 2 pending and 3 published items give a
                    // 5-item list with the pending ones at indexes 0 and 1.
                    if (attentionInfoV2.result.intValue() == 0) {
                        ArrayList<AttentionInfo> ret = new ArrayList<>();
                        if (attentionInfoV2.waitForPublishcontent != null) {
                            ret.addAll(onParseAttentionInfo(attentionInfoV2.waitForPublishcontent, true));
                        }

                        if (attentionInfoV2.content != null) {
                            ret.addAll(onParseAttentionInfo(attentionInfoV2.content, false));
                        }

                        // Passes back the response's resId and count together with the parsed
                        // items.
                        AttentionListResult result = new AttentionListResult(attentionInfoV2.resId, attentionInfoV2.count.intValue(), ret);
                        EventBus.getInstance().post(result);
                    } else {
                        // A non-zero result is posted as the result's string form in an
                        // ErrorResult.
                        EventBus.getInstance().post(new ErrorResult(attentionInfoV2.result.toString()));
                    }
                } else if (response.getMinType().equals(AttentionProtocol.PQueryAttentionShenquRsp.sMinType)) {
                    AttentionProtocol.PQueryAttentionShenquRsp attentionInfo = (AttentionProtocol.PQueryAttentionShenquRsp) response;
                    if (!MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, " == onReceive PQueryAttentionShenquV2Rsp.sMinType == " + attentionInfo);
                    }

                    if (attentionInfo.result.intValue() == 0) {
                        ArrayList<AttentionInfo> ret = new ArrayList<>();
                        if (attentionInfo.content != null) {
                            ret.addAll(onParseAttentionInfo(attentionInfo.content, false));
                        }
                        AttentionListResult result = new AttentionListResult(attentionInfo.resId, attentionInfo.count.intValue(), ret);
                        EventBus.getInstance().post(result);
                    } else {
                        EventBus.getInstance().post(new ErrorResult(attentionInfo.result.toString()));
                    }
                }
            }
    }

    @BusEvent(sync = true)
    public void onError(ProtocolErrorWrapper protocolEvent) {
        RangedProtocolMessage request = protocolEvent.getRequest();
        EntError error = protocolEvent.getError();

        // Checks for a null request before reading its types. Only errors for the V1 query (min
        // type 5) or the V2 query (min type 7) become an ErrorResult carrying the EntError.
        if (request != null && request.getMaxType().equals(AttentionProtocol.MsgMaxType.JAVA_SHENQU_ATTENTION_MAX)) {
            MLog.error(TAG, " == Ent protocol max == error" + error + " getMinType =  " + request.getMinType());
            Uint32 minType = request.getMinType();
            if (minType.equals(AttentionProtocol.PQueryAttentionShenquReqV2.sMinType)
                    || minType.equals(AttentionProtocol.PQueryAttentionShenquReq.sMinType)) {
                EventBus.getInstance().post(new ErrorResult(error));
            }
        }
    }
}
