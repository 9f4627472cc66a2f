/*
 * Builds and sends protocol requests for short-video features: comments, likes, shares, watch
 * records, topics, follows and video lists. It receives the replies as bus events and reposts
 * their fields as events for the rest of the app. Request methods fill a request object, with
 * device or version details in its extendInfo map, and pass it to sendEntRequest. Replies reach
 * onProtocolReceived, which picks a branch by max type and then by min type, casts the message to
 * the matching response class and posts an event built from it. Failed requests reach
 * onEntResultReceived instead. Abnormal result codes on add-comment and topic-list replies also go
 * to the alert dispatcher.
 */
package com.duowan.minivideo.shenqu;

import android.text.TextUtils;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.core.alertmonitor.AlertDispatcher;
import com.duowan.basesdk.core.alertmonitor.AlertEvent;
import com.duowan.basesdk.core.alertmonitor.ProtocolAlertEvent;
import com.duowan.minivideo.event.AddCommentEvent;
import com.duowan.minivideo.d.CodeHolder;
import com.duowan.minivideo.d.CommentCountEvent;
import com.duowan.minivideo.d.CommentListEvent;
import com.duowan.minivideo.d.CommentPage;
import com.duowan.minivideo.d.ErrorHolderC;
import com.duowan.minivideo.d.InteractDetailEvent;
import com.duowan.minivideo.data.bean.VideoPublishHiidoInfo;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.main.events.TopicListErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.duowan.minivideo.shenqu.model.ShenquDetailState;
import com.duowan.minivideo.shenqu.model.ShenquIndexState;
import com.duowan.minivideo.shenqu.model.ShenquPageState;
import com.duowan.minivideo.shenqu.model.ShenquPosition;
import com.duowan.minivideo.smallvideov2.model.ShenquDetailResult;
import com.duowan.minivideo.smallvideov2.model.ShenquSquareResult;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.event.ConnectStateHolder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.RequestPair;
import com.garvato.core.ent.transport.EntRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@DartsRegister(dependent = ShenquService.class)
public class ShenquCoreImpl extends ProtocolComponent implements ShenquPublishService, EventCompat {

    private VideoPublishHiidoInfo hiidoInfo;
    public static String TAG = "ShenquCoreImpl";

    public HashMap<String, String> extras = new HashMap<>();
    public String lastQuery = "";

    public static long lastReqTime = 0;
    private EventBinder eventBinder;
    private boolean enabled = false;

    @Override
    public void onEventBind() {
        // The binder is created on the first bind and then reused, so binding again after an
        // unbind rebinds the same binder object.
        if (eventBinder == null) {
            eventBinder = new ShenquEventBinding<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        // Unbinding before any bind finds no binder and does nothing.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    public ShenquCoreImpl() {
        // Each new instance registers itself with ServiceLocator and runs
        // ShenquProtocol.registerProtocols, before any request method can be called on it.
        ServiceLocator.register(this);
        ShenquProtocol.registerProtocols();
    }

    // The resource type is encoded in the top byte of the id.
    public static int getResourceType(long resId) {
        // The mask keeps the top byte and the shift moves it to the low byte. For resId
        // 0x7F00000000000001 this gives 127, which is returned. For a top byte of 0x01 it gives 1,
        // so 15 is returned. A top byte of 0x80 or higher shifts in sign bits, gives a negative
        // value and also returns 15.
        return 127 == (resId & 0xFF00000000000000L) >> 56 ? 127 : 15;
    }

    @Override
    public String queryTotalLikes(long uid) {
        ShenquProtocol.PQueryUserTotalLikeReq req = new ShenquProtocol.PQueryUserTotalLikeReq();
        // The uid is narrowed to Uint32. The like-count reply is posted later as a ShenquPosition
        // from onProtocolReceived, and this method returns only what sendEntRequest returns.
        req.uid = Uint32.toUInt(uid);
        return sendEntRequest(req);
    }

    @Override
    public void reqAddShenquShare(long resourceId) {
        ShenquProtocol.AddShenquShareReq req = new ShenquProtocol.AddShenquShareReq();
        // The share request carries the device IMEI and Wi-Fi MAC in extendInfo next to the
        // resource id.
        req.resId = Int64.toUInt(resourceId);
        req.extendInfo.put("device_imei", TelephonyUtils.getImei(getContext()));
        req.extendInfo.put("device_mac", NetworkUtils.getWifiMacAddr(getContext()));
        sendEntRequest(req);
    }

    @Override
    public String queryVideoCount(long uid) {
        // No protocol request is built here; the string comes straight from ShenquCoreImplUtils.
        return queryProductionInfo(uid);
    }

    private String queryProductionInfo(long uid) {
        return ShenquCoreImplUtils.getPersonalVideoInfo(uid);
    }

    @Override
    public String queryProductionList(long uid, int pageNo, int pageSize, List<Uint64> resIds) {
        MLog.info(TAG, "reqProductionListReq uid = " + uid + " pageNo = " + pageNo + " pageSize = " + pageSize);
        // The resIds list is passed through unchanged to ShenquCoreImplUtils.getVideoInfoByUid
        // together with the paging values.
        return buildProductionList(uid, pageNo, pageSize, resIds);
    }

    private String buildProductionList(long uid, int pageNo, int pageSize, List<Uint64> resIds) {
        return ShenquCoreImplUtils.getVideoInfoByUid(uid, pageNo, pageSize, resIds);
    }

    @BusEvent
    public void onProtocolReceived(RequestPair p) {
        // The paired request is forwarded into the index, page, detail and position events
        // alongside the reply fields.
        RangedProtocolMessage msg = p.getResponse();
        EntRequest req = p.getEntRequest();
        // The user-info max type carries the video-list replies and also the same five comment
        // replies that the comment max type handles below, so a comment reply yields the same
        // event under either max type.
        if (msg.getMaxType().equals(ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO)) {
            if (msg.getMinType().equals(ShenquProtocol.PQueryShenquHotRankRsp.sMinType)) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, " == onReceive PQueryShenquHotRankRsp.sMinType == ");
                }
                ShenquProtocol.PQueryShenquHotRankRsp rsp = (ShenquProtocol.PQueryShenquHotRankRsp) msg;
            } else if (msg.getMinType().equals(ShenquProtocol.QueryShenquHotRankRsp.sMinType)) {
                ShenquProtocol.QueryShenquHotRankRsp rsp = (ShenquProtocol.QueryShenquHotRankRsp) msg;
            } else if (msg.getMinType().equals(ShenquProtocol.QueryShenquInfoRsp.sMinType)) {
                ShenquProtocol.QueryShenquInfoRsp rsp = (ShenquProtocol.QueryShenquInfoRsp) msg;
                // The result code, info and extendInfo are forwarded unchanged as a
                // ShenquDetailResult.
                EventBus.getDefault().post(new ShenquDetailResult(rsp.result.intValue(), rsp.info, rsp.extendInfo));
            } else if (msg.getMinType().equals(ShenquProtocol.PQueryUserVideoCountRsp.sMinType)) {
                ShenquProtocol.PQueryUserVideoCountRsp rsp = (ShenquProtocol.PQueryUserVideoCountRsp) msg;
                // result, uid and count are unwrapped from protocol integers into a
                // ShenquIndexState.
                EventBus.getDefault().post(new ShenquIndexState(rsp.result.intValue(), rsp.uid.longValue(), rsp.count.intValue(), req));
            } else if (msg.getMinType().equals(ShenquProtocol.ShenquVideoSquareRsp.sMinType)) {
                ShenquProtocol.ShenquVideoSquareRsp rsp = (ShenquProtocol.ShenquVideoSquareRsp) msg;
                MLog.info(TAG, "onReceive: onQueryShenquSquare rsp.result = " + rsp.result.intValue());
                // The square reply passes queryKey, start and offset on, so a subscriber can tell
                // which query and page window it answers.
                EventBus.getDefault().post(new ShenquSquareResult(rsp.result.intValue(), rsp.queryKey, rsp.start.intValue(), rsp.offset.intValue(), rsp.content, rsp.extendInfo));
            } else if (msg.getMinType().equals(ShenquProtocol.PVideoMasterUserRsp.sMinType)) {
                ShenquProtocol.PVideoMasterUserRsp rsp = (ShenquProtocol.PVideoMasterUserRsp) msg;
            } else if (msg.getMinType().equals(ShenquProtocol.PQueryUserVideoListRsp.sMinType)) {
                ShenquProtocol.PQueryUserVideoListRsp rsp = (ShenquProtocol.PQueryUserVideoListRsp) msg;
                MLog.info(TAG, "PQueryShenquHotRankRsp  uid = " + rsp.uid.longValue() + " result = " + rsp.result.intValue() +
                        " endflag = " + rsp.endflag.intValue() + " content .size = " + rsp.content.size());
                // Only an endflag equal to 1 becomes true. For example, endflag 0 posts false, and
                // so does any value other than 1.
                EventBus.getDefault().post(new ShenquPageState(rsp.result.intValue(), rsp.uid.longValue(), rsp.content, rsp.endflag.equals(new Uint32(1)), req));
            } else if (msg.getMinType().equals(ShenquProtocol.PQueryUserVideoListV2Rsp.sMinType)) {
                ShenquProtocol.PQueryUserVideoListV2Rsp rsp = (ShenquProtocol.PQueryUserVideoListV2Rsp) msg;
                MLog.info(TAG, "PQueryShenquHotRankRsp  uid = " + rsp.uid.longValue() + " result = " + rsp.result.intValue() +
                        " endflag = " + rsp.endflag.intValue() + " content .size = " + rsp.content.size());
                // Unlike the plain list, the V2 reply also forwards videoWaitForPublish into a
                // ShenquDetailState.
                EventBus.getDefault().post(new ShenquDetailState(rsp.result.intValue(), rsp.uid.longValue(), rsp.content, rsp.videoWaitForPublish, rsp.endflag.equals(new Uint32(1)), req));
            } else if (msg.getMinType().equals(ShenquProtocol.AddShenquCommentRsp.sMinType)) {
                ShenquProtocol.AddShenquCommentRsp rsp = (ShenquProtocol.AddShenquCommentRsp) msg;

                // Results 0 and 1 raise no alert. Result 2, for example, dispatches an alert with
                // description "result:2,".
                if (rsp.result.intValue() != 0 && rsp.result.intValue() != 1) {
                    ProtocolAlertEvent protocolAlert = new ProtocolAlertEvent(rsp.getMaxType().intValue(),
                            rsp.getMinType().intValue(), AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);
                    protocolAlert.setDescription("result:" + String.valueOf(rsp.result.intValue()) + ",");
                    alertMonitor.dispatch(protocolAlert);
                }

                // The event is posted whether or not an alert was raised.
                EventBus.getDefault().post(new AddCommentEvent(rsp.result.intValue(), rsp.isShared(), rsp.isAddLike(), rsp.extendInfo));
            } else if (msg.getMinType().equals(ShenquProtocol.DelShenquCommentRsp.sMinType)) {
                ShenquProtocol.DelShenquCommentRsp rsp = (ShenquProtocol.DelShenquCommentRsp) msg;
                EventBus.getDefault().post(new CodeHolder(rsp.result.intValue()));
            } else if (msg.getMinType().equals(ShenquProtocol.QueryShenquCommentListRankRsp.sMinType)) {
                ShenquProtocol.QueryShenquCommentListRankRsp rsp = (ShenquProtocol.QueryShenquCommentListRankRsp) msg;
                // endFlag is passed on as a raw int, not turned into a boolean as the video-list
                // replies are.
                EventBus.getDefault().post(new CommentListEvent(rsp.result.intValue(), rsp.resId.longValue(), rsp.endFlag.intValue(), rsp.comList, rsp.extendInfo));
            } else if (msg.getMinType().equals(ShenquProtocol.QueryShenquCommentByIdRsp.sMinType)) {
                ShenquProtocol.QueryShenquCommentByIdRsp rsp = (ShenquProtocol.QueryShenquCommentByIdRsp) msg;
                EventBus.getDefault().post(new CommentPage(rsp.result.intValue(), rsp.comList, rsp.extendInfo));
            } else if (msg.getMinType().equals(ShenquProtocol.ShenquCommentCountRsp.sMinType)) {
                ShenquProtocol.ShenquCommentCountRsp rsp = (ShenquProtocol.ShenquCommentCountRsp) msg;
                EventBus.getDefault().post(new CommentCountEvent(rsp.result.intValue(), rsp.resId.longValue(), rsp.comCount.intValue()));
            }
        } else if (msg.getMaxType().equals(ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_TOPIC_VIDEO_LIST)
                && msg.getMinType().equals(ShenquProtocol.QueryTinyVideoTopicRsp.sMinType)) { //专题话题
            // This branch is taken only when both the topic max type and the topic min type match;
            // other min types under this max type are ignored.
            ShenquProtocol.QueryTinyVideoTopicRsp rsp = (ShenquProtocol.QueryTinyVideoTopicRsp) msg;

            // Any non-zero result alerts here, stricter than the add-comment check. With a null
            // extra, result 5 gives the description "result:5,null".
            reportAlertIfAbnormal(rsp.getMaxType().intValue(), rsp.getMinType().intValue(), rsp.result.intValue(), null);

            // The topic event is posted even when the result was abnormal, so subscribers must
            // check its result code.
            EventBus.getDefault().post(new TopicListEventArgs(rsp.result.intValue(),
                    rsp.topicId.longValue(),
                    rsp.bannerUrl,
                    rsp.topicName,
                    rsp.introduction,
                    rsp.userCnt.intValue(),
                    rsp.workCount.intValue(),
                    rsp.pageCount.intValue(),
                    rsp.page.intValue(),
                    rsp.lt,
                    rsp.topicType.intValue(),
                    rsp.errorInfo,
                    rsp.isLast.intValue(),
                    rsp.extendInfo));
        } else if (msg.getMaxType().equals(ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT)) {
            if (msg.getMinType().equals(ShenquProtocol.PVideoFollowListRsp.sMinType)) {
                ShenquProtocol.PVideoFollowListRsp rsp = (ShenquProtocol.PVideoFollowListRsp) msg;
            } else if (msg.getMinType().equals(ShenquProtocol.PVideoFollowRefreshRsp.sMinType)) {
                ShenquProtocol.PVideoFollowRefreshRsp rsp = (ShenquProtocol.PVideoFollowRefreshRsp) msg;
            }
        } else if (msg.getMaxType().equals(ShenquProtocol.MsgMaxType.MSG_MAX_TYPE_LIKECOUNT_TOTAL)) {
            if (msg.getMinType().equals(ShenquProtocol.PQueryUserTotalLikeRsp.sMinType)) {
                ShenquProtocol.PQueryUserTotalLikeRsp rsp = (ShenquProtocol.PQueryUserTotalLikeRsp) msg;
                // The total-like count is posted together with the original request as a
                // ShenquPosition.
                EventBus.getDefault().post(new ShenquPosition(rsp.result.intValue(), rsp.uid.longValue(), rsp.totalLike.intValue(), req));
            }
        } else if (msg.getMaxType().equals(ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_COMMENT)) {
            // Same add-comment handling as in the user-info branch: results 0 and 1 raise no
            // alert, and the event is always posted.
            if (msg.getMinType().equals(ShenquProtocol.AddShenquCommentRsp.sMinType)) {
                ShenquProtocol.AddShenquCommentRsp rsp = (ShenquProtocol.AddShenquCommentRsp) msg;

                if (rsp.result.intValue() != 0 && rsp.result.intValue() != 1) {
                    ProtocolAlertEvent protocolAlert = new ProtocolAlertEvent(rsp.getMaxType().intValue(),
                            rsp.getMinType().intValue(), AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);
                    protocolAlert.setDescription("result:" + String.valueOf(rsp.result.intValue()) + ",");
                    alertMonitor.dispatch(protocolAlert);
                }

                EventBus.getDefault().post(new AddCommentEvent(rsp.result.intValue(), rsp.isShared(), rsp.isAddLike(), rsp.extendInfo));
            } else if (msg.getMinType().equals(ShenquProtocol.DelShenquCommentRsp.sMinType)) {
                ShenquProtocol.DelShenquCommentRsp rsp = (ShenquProtocol.DelShenquCommentRsp) msg;
                EventBus.getDefault().post(new CodeHolder(rsp.result.intValue()));
            } else if (msg.getMinType().equals(ShenquProtocol.QueryShenquCommentListRankRsp.sMinType)) {
                ShenquProtocol.QueryShenquCommentListRankRsp rsp = (ShenquProtocol.QueryShenquCommentListRankRsp) msg;
                EventBus.getDefault().post(new CommentListEvent(rsp.result.intValue(), rsp.resId.longValue(), rsp.endFlag.intValue(), rsp.comList, rsp.extendInfo));
            } else if (msg.getMinType().equals(ShenquProtocol.QueryShenquCommentByIdRsp.sMinType)) {
                ShenquProtocol.QueryShenquCommentByIdRsp rsp = (ShenquProtocol.QueryShenquCommentByIdRsp) msg;
                EventBus.getDefault().post(new CommentPage(rsp.result.intValue(), rsp.comList, rsp.extendInfo));
            } else if (msg.getMinType().equals(ShenquProtocol.ShenquCommentCountRsp.sMinType)) {
                ShenquProtocol.ShenquCommentCountRsp rsp = (ShenquProtocol.ShenquCommentCountRsp) msg;
                EventBus.getDefault().post(new CommentCountEvent(rsp.result.intValue(), rsp.resId.longValue(), rsp.comCount.intValue()));
            }else if(msg.getMinType().equals(ShenquProtocol.QueryShenquInteractDetailRsp.sMinType)) {
                // The interact-detail reply is recognized only under the comment max type, not
                // under user-info.
                ShenquProtocol.QueryShenquInteractDetailRsp rsp = (ShenquProtocol.QueryShenquInteractDetailRsp)msg;
                EventBus.getDefault().post(new InteractDetailEvent(rsp.result.intValue(),rsp.resId.longValue(),rsp.comList,rsp.extendInfo));
            }
        }
    }

    @BusEvent(sync = true)
    public void onEntResultReceived(ErrorResult result) {
        // getRequest yields the request that failed, so the checks below compare against request
        // min types, not response min types as onProtocolReceived does.
        RangedProtocolMessage msg = result.getRequest();
        EntError error = result.getError();
        if (msg.getMaxType().equals(ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO)) {
            // Only a failed add-comment request under the user-info max type produces an event
            // here. Failures of any other request, including add-comment under the comment max
            // type, post nothing.
            if (msg.getMinType().equals(ShenquProtocol.AddShenquCommentReq.sMinType)) {
                EventBus.getDefault().post(new ErrorHolderC(error));
            }
        } else if (msg.getMaxType().equals(ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_TOPIC_VIDEO_LIST)) {//专题话题
            if (msg.getMinType().equals(ShenquProtocol.QueryTinyVideoTopicReq.sMinType)) {
                // A failed topic-list query is reported as a TopicListErrorEventArgs that carries
                // the error.
                EventBus.getDefault().post(new TopicListErrorEventArgs(error));
            }
        }
    }

    private void reportAlertIfAbnormal(int maxType, int minType, int result, String extra) {
        // A result of zero counts as success and sends nothing to the dispatcher.
        if (result != 0) {
            // 协议返回码错误，上报监控
            ProtocolAlertEvent protocolAlert = new ProtocolAlertEvent(maxType, minType,
                    AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);

            protocolAlert.setDescription("result:" + String.valueOf(result) + "," + extra);
            alertMonitor.dispatch(protocolAlert);
        }
    }

    @BusEvent(sync = true)
    public void onEntEventIgnored(ConnectStateHolder eventHolder) {
    }

    /**
     * Field initializers run when the instance is constructed, so this dispatcher is set before
     * any response handler above uses it, even though it is declared below them.
     */
    private AlertDispatcher alertMonitor = new AlertDispatcher();

    private boolean registered = false;

    private String auditUrl = "http://audit.example/report/submit";


    @Override
    public void reqAddShenquWatchRecord(long resId, String devId) {
        // The watch-record request sends only the Wi-Fi MAC as device detail, unlike the share
        // request, which also sends the IMEI.
        ShenquProtocol.AddshenquWatchRecordReq req = new ShenquProtocol.AddshenquWatchRecordReq();
        req.extendInfo.put("device_mac", NetworkUtils.getWifiMacAddr(getContext()));
        // resId and devId are sent in a watch-record request.
        req.resId = new Int64(resId);
        req.devId = devId;
        sendEntRequest(req);
    }

    @Override
    public void reqAddShenquComment(long resId, long anchorUid, int offset, String content, String uids, boolean isBottom) {
        MLog.info(TAG, "reqAddShenquComment resId=" + resId + ",offset=" + offset + ", comment=" + content + ", status=" + isBottom);
        // A zero resId or an empty comment sends nothing and only logs. anchorUid is not sent.
        if (resId != 0 && !StringUtils.isNullOrEmpty(content)) {
            ShenquProtocol.AddShenquCommentReq req = new ShenquProtocol.AddShenquCommentReq();
            // resId is sent as Uint64 and offset as Uint32; content goes into the comment field as
            // given.
            req.resId = Uint64.toUInt(resId);
            req.offset = Uint32.toUInt(offset);
            req.comment = content;
            // The same fixed emoji_version value is added to add, delete and list comment
            // requests.
            req.extendInfo.put("emoji_version", "Android_3.11.0");
            req.extendInfo.put("imei", TelephonyUtils.getImei(getContext()));
            req.extendInfo.put("device_mac", NetworkUtils.getWifiMacAddr(getContext()));
            // uids is read as JSON, and only non-empty "1000" and "1001" values are copied. A
            // parse failure is logged and the comment is still sent without them.
            if (!BlankUtil.isBlank(uids)) {
                try {
                    JSONObject object = new JSONObject(uids);
                    String value1000 = object.optString("1000");
                    String value1001 = object.optString("1001");
                    if (!StringUtils.isEmpty(value1000)) {
                        req.extendInfo.put("1000", value1000);
                    }
                    if (!StringUtils.isEmpty(value1001)) {
                        req.extendInfo.put("1001", value1001);
                    }
                } catch (Throwable e) {
                    MLog.error(TAG, e);
                }
            }
            // When isBottom is false the status key is left out entirely rather than sent with
            // another value.
            if (isBottom) {
                req.extendInfo.put("status", "bottom");
            }
            sendEntRequest(req);
        } else {
            MLog.info(TAG, "add null values");
        }
    }

    @Override
    public void reqDelShenquComment(long commentId, long resId, boolean anchor) {
        MLog.info(TAG, "reqDelShenquComment resId=" + resId + ", comment=" + commentId);
        // A request is sent only when both ids are non-zero.
        if (commentId != 0 && resId != 0) {
            ShenquProtocol.DelShenquCommentReq req = new ShenquProtocol.DelShenquCommentReq();
            req.resId = Uint64.toUInt(resId);
            req.commentId = Uint64.toUInt(commentId);
            req.extendInfo.put("emoji_version", "Android_3.11.0");
            // Exactly one of the two operator flags is set, each with the value "1", depending on
            // anchor.
            if (anchor) {
                req.extendInfo.put("operate_by_anchor", "1");
            } else {
                req.extendInfo.put("operate_by_normal_user", "1");
            }
            sendEntRequest(req);
            MLog.info(TAG, "del comment req:" + req);
        } else {
            MLog.info(TAG, "del null comments");
        }
    }

    @Override
    public void reqShenquCommentList(long resId, int curIndex, int pageSize, Map<String, String> extras) {
        MLog.info(TAG, "reqShenquCommentList resId=" + resId +
                ", pageSize=" + pageSize + ", curIndex=" + curIndex + ", currentTime=" + System.currentTimeMillis()
                + ", extendInfo=" + extras);
        // A zero page size or a zero resId sends nothing.
        if (pageSize != 0 && resId != 0) {
            ShenquProtocol.QueryShenquCommentListRankReq req = new ShenquProtocol.QueryShenquCommentListRankReq();
            req.extendInfo.put("emoji_version", "Android_3.11.0");
            // The hot-comment key is added only for resources whose top byte gives type 127 in
            // getResourceType.
            if (127 == getResourceType(resId)) {
                req.extendInfo.put("hot_comment_flit", "Android_3.11.0");
            }
            // Caller extras are added after the fixed keys, so an entry with the same name
            // replaces emoji_version or hot_comment_flit.
            if (extras != null) {
                req.extendInfo.putAll(extras);
            }
            req.resId = Uint64.toUInt(resId);
            req.curIndex = Uint32.toUInt(curIndex);
            req.pageSize = Uint32.toUInt(pageSize);
            sendEntRequest(req);
            MLog.info(TAG, "req comment list:" + req);
        } else {
            MLog.info(TAG, "request shenqu comment list null");
        }
    }

    @Override
    public void reqShenquCommentById(long resId, List<Uint64> commentIds, Map<String, String> extras) {
        ShenquProtocol.QueryShenquCommentByIdReq req = new ShenquProtocol.QueryShenquCommentByIdReq();
        // Unlike the list request, this sends even for a zero resId or an empty id list. Extras go
        // in before the ids are set.
        if (extras != null) {
            req.extendInfo.putAll(extras);
        }
        // Both resId and the id list are sent as given; the list object itself is assigned to the
        // request.
        req.resId = Uint64.toUInt(resId);
        req.ids = commentIds;
        sendEntRequest(req);
        MLog.info(TAG, "req comment list:" + req);
    }

    @Override
    public void reqShenquCommentCount(long resId) {
        MLog.info(TAG, "req comment count resId=" + resId);
        // Requiring resId > 0 rejects zero and also every negative id, which includes any id whose
        // top bit is set.
        if (resId > 0) {
            ShenquProtocol.ShenquCommentCountReq req = new ShenquProtocol.ShenquCommentCountReq();
            req.resId = Uint64.toUInt(resId);
            sendEntRequest(req);
        }
    }

    @Override
    public void queryTopicList(String key, int pageNo, int pageSize, int topicType, Map<String, String> extendInfo) {
        MLog.info(TAG, "reqTinyVideoGroupList topicName=%s,pageNo=%d,pageSize=%d,topicType=%d", key, pageNo, pageSize, topicType);

        ShenquProtocol.QueryTinyVideoTopicReq req = new ShenquProtocol.QueryTinyVideoTopicReq();
        // pageNo counts from 1 and offset from 0. For example, pageNo 1 sends offset 0 and pageNo
        // 3 sends offset 2.
        req.offset = Uint32.toUInt(pageNo - 1);
        req.count = Uint32.toUInt(pageSize);
        req.topicType = Uint32.toUInt(topicType);
        String topicName;
        // A null or empty key becomes "", so the length and digit checks below never see null.
        if (StringUtils.isEmpty(key)) {
            topicName = "";
        } else {
            topicName = key;
        }
        // A key of 19 or more characters that is all digits is sent as a topic id in extendInfo.
        // For example, "12345" or "dance" goes in topicName, while a 19-digit string goes under
        // "topicId" and topicName stays unset.
        if (topicName.length() < 19 || !TextUtils.isDigitsOnly(topicName)) {
            req.topicName = topicName;
        } else {
            req.extendInfo.put("topicId", topicName);
        }
        // Caller extendInfo is added after topicId, so a caller entry named topicId replaces the
        // derived one.
        if (extendInfo != null) {
            req.extendInfo.putAll(extendInfo);
        }
        // apptype is written last, so it overrides any apptype the caller passed in extendInfo.
        addAppType(req.extendInfo);
        sendEntRequest(req);
    }

    private void addAppType(Map<String, String> extendInfo) {
        extendInfo.put("apptype", "0");
    }

    @Override
    public void reqVideoTopicGroupMember(String topicName) {
        ShenquProtocol.QueryVideoTopicGroupMemberReq req = new ShenquProtocol.QueryVideoTopicGroupMemberReq();
        req.topicName = topicName;// 话题名称
        sendEntRequest(req);
    }

    @Override
    public void reqVideoTopicGroupIsFollow(String topicName) {
        ShenquProtocol.QueryVideoTopicGroupIsFollowReq req = new ShenquProtocol.QueryVideoTopicGroupIsFollowReq();
        req.topicName = topicName;
        sendEntRequest(req);
    }

    @Override
    public void notifyFollowed(long uid) {
        MLog.info(TAG, "reqVideoAddFollowReq uid = " + uid);
        ShenquProtocol.PVideoAddFollowReq req = new ShenquProtocol.PVideoAddFollowReq();
        // The uid is wrapped in a new Uint32 directly instead of going through Uint32.toUInt as
        // the like-count query does.
        req.uid = new Uint32(uid);
        sendEntRequest(req);
    }

    @Override
    public void reqTopicAdminList(long topicId) {
        ShenquProtocol.TopicAdminReq req = new ShenquProtocol.TopicAdminReq();
        // The topic id is sent in an admin request.
        req.topicId = new Uint64(topicId);
        sendEntRequest(req);
    }

    @Override
    public void refresh() {
    }

    @Override
    public VideoPublishHiidoInfo getPublishHiidoInfo() {
        // Created on the first call; later calls return the same instance, so changes made by
        // callers persist on this component.
        if (hiidoInfo == null) {
            hiidoInfo = new VideoPublishHiidoInfo();
        }
        return hiidoInfo;
    }

    @Override
    public void reqVideoInteractDetail(long resId) {
        MLog.info(TAG, "reqVideoInteractDetail resID=" + resId);
        // The reply comes back under the comment max type and is posted as an InteractDetailEvent.
        ShenquProtocol.QueryShenquInteractDetailReq req = new ShenquProtocol.QueryShenquInteractDetailReq();
        req.resId = Uint64.toUInt(resId);
        sendEntRequest(req);
    }
}
