/*
 * Sends like protocol requests and turns their responses into bus events. Each request method
 * fills a LikeProtocol request, logs it and hands it to sendEntRequest; addLike, cancelLike and
 * queryIsLiked return that call's String. Responses reach onReceive as RequestPair objects through
 * the event binder. onReceive picks the response class by max and min type and posts an
 * AddLikeEvent, FavorPage, IsLikeResult or CancelCommentLike on the EventBus. Errors arrive at
 * onError, and only cancel-comment-like failures are forwarded. Nothing arrives until onEventBind
 * has run.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.d.AddLikeEvent;
import com.duowan.minivideo.d.CancelCommentLike;
import com.duowan.minivideo.events.CancelCommentLikeError;
import com.duowan.minivideo.d.FavorPage;
import com.duowan.minivideo.d.IsLikeResult;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.RequestPair;
import com.garvato.core.ent.transport.EntRequest;

@DartsRegister(dependent = ILikeCore.class)
public class LikeCoreImpl extends ProtocolComponent implements ILikeCore, EventCompat {

    public static final String TAG = "LikeCoreImpl";

    /**
     * Static, so it is shared by all instances. addLike, cancelLike and addUnlimitLike overwrite
     * it with the current millisecond clock before building their request, and it appears in their
     * log lines.
     */
    public static long time = 0;

    /**
     * Created lazily and kept, so binding again after an unbind reuses the same binder, whose flag
     * unBindEvent has already reset.
     */
    private EventBinder mLikeCoreImplSniperEventBinder;

    public LikeCoreImpl() {
        // Registers this instance and the like protocol message types at construction, before any
        // request can be sent.
        ServiceLocator.register(this);
        LikeProtocol.registerProtocols();
    }

    @Override
    public void onEventBind() {
        if (mLikeCoreImplSniperEventBinder == null) {
            mLikeCoreImplSniperEventBinder = new LikeCoreImpl$$EventBinder<>();
        }
        mLikeCoreImplSniperEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (mLikeCoreImplSniperEventBinder != null) {
            mLikeCoreImplSniperEventBinder.unBindEvent();
        }
    }

    @Override
    public String addLike(long resId, long resType) {
        time = System.currentTimeMillis();
        LikeProtocol.AddLikeReq addLikeReq = new LikeProtocol.AddLikeReq();
        // Reading the device values may throw. Any Throwable is logged and the request is still
        // sent, possibly with only the first entry or with none. Blank values are stored as empty
        // strings, and each value is read twice, once for the check and once to store.
        try {
            addLikeReq.extendInfo.put("device_imei", BlankUtil.isBlank(TelephonyUtils.getImei(getContext())) ? "" : TelephonyUtils.getImei(getContext()));
            addLikeReq.extendInfo.put("device_mac", BlankUtil.isBlank(NetworkUtils.getWifiMacAddr(getContext())) ? "" : NetworkUtils.getWifiMacAddr(getContext()));
        } catch (Throwable e) {
            MLog.error(TAG, "addLike error! " + e);
        }

        // Ids are wrapped in protocol number types: resId as Int64 and resType as Uint32.
        addLikeReq.resId = new Int64(resId);
        addLikeReq.resType = new Uint32(resType);
        MLog.info(TAG, "addLike:resId=%d,resType=%d,time=%d", resId, resType, time);
        // Returns whatever sendEntRequest returns for this request.
        return sendEntRequest(addLikeReq);
    }

    @Override
    public String cancelLike(long resId) {
        time = System.currentTimeMillis();
        LikeProtocol.CancelLikeReq cancelLikeReq = new LikeProtocol.CancelLikeReq();
        try {
            // Same guarded device-value handling as in addLike.
            cancelLikeReq.extendInfo.put("device_imei", BlankUtil.isBlank(TelephonyUtils.getImei(getContext())) ? "" : TelephonyUtils.getImei(getContext()));
            cancelLikeReq.extendInfo.put("device_mac", BlankUtil.isBlank(NetworkUtils.getWifiMacAddr(getContext())) ? "" : NetworkUtils.getWifiMacAddr(getContext()));
        } catch (Throwable e) {
            MLog.error(TAG, "addLike error! " + e);
        }

        // Only resId is set here; unlike addLike, no resource type is sent.
        cancelLikeReq.resId = new Int64(resId);
        MLog.info(TAG, "cancelLike:resId=%d,time=%d", resId, time);
        return sendEntRequest(cancelLikeReq);
    }

    @Override
    public String queryIsLiked(long uid, long resId, long resType) {
        LikeProtocol.IsLikedReq isLikedReq = new LikeProtocol.IsLikedReq();
        // The uid is wrapped as Uint32 while resId stays Int64.
        isLikedReq.uid = new Uint32(uid);
        isLikedReq.resId = new Int64(resId);
        isLikedReq.resType = new Uint32(resType);
        MLog.info(TAG, "isLike:uid=%d,resId=%d,resType=%d", uid, resId, resType);
        return sendEntRequest(isLikedReq);
    }

    @Override
    public void queryLikedCount(long resId, long resType) {
        LikeProtocol.QueryLikedCountReq queryLikedCountReq = new LikeProtocol.QueryLikedCountReq();
        queryLikedCountReq.resId = new Int64(resId);
        queryLikedCountReq.resType = new Uint32(resType);
        // The send result is dropped here, unlike in queryIsLiked.
        sendEntRequest(queryLikedCountReq);
        MLog.info(TAG, "QueryLikedCount:resId=%d,resType=%d", resId, resType);
    }

    @Override
    public void addUnlimitLike(long resId, long resType) {
        time = System.currentTimeMillis();
        LikeProtocol.AddUnlimitLikeReq addLikeReq = new LikeProtocol.AddUnlimitLikeReq();
        try {
            // Same guarded device-value handling as in addLike.
            addLikeReq.extendInfo.put("device_imei", BlankUtil.isBlank(TelephonyUtils.getImei(getContext())) ? "" : TelephonyUtils.getImei(getContext()));
            addLikeReq.extendInfo.put("device_mac", BlankUtil.isBlank(NetworkUtils.getWifiMacAddr(getContext())) ? "" : NetworkUtils.getWifiMacAddr(getContext()));
        } catch (Throwable e) {
            MLog.error(TAG, "addLike error! " + e);
        }

        addLikeReq.resId = new Int64(resId);
        addLikeReq.totalNum = new Uint32(resType);
        // Returns nothing; the matching response is only logged in onReceive.
        sendEntRequest(addLikeReq);
        MLog.info(TAG, "addLike:resId=%d,resType=%d,time=%d", resId, resType, time);
    }

    @Override
    public void cancelTinyVideoCommentLike(long resId, long commentId) {
        MLog.info(TAG, "[cancelTinyVideoCommentLike] resId=" + resId + ", commentId=" + commentId);
        LikeProtocol.PTinyVideoCancelCommentLikeReq req =
                new LikeProtocol.PTinyVideoCancelCommentLikeReq();

        // No device values are attached to this request, unlike the like calls.
        req.resId = new Int64(resId);
        req.commentId = new Int64(commentId);
        sendEntRequest(req);
    }

    @BusEvent
    public void onReceive(RequestPair requestPair) {
        // The response travels with the request that produced it, so each posted event can carry
        // the request's app name.
        RangedProtocolMessage entProtocol = requestPair.getResponse();
        EntRequest requester = requestPair.getEntRequest();
        // Only responses whose max type matches the like protocol are handled; all others pass
        // through untouched. The min type then picks the response class, and each branch casts to
        // it.
        if (entProtocol.getMaxType().equals(LikeProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO)) {
            // The full response is dumped only when the log level is not above debug.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "onReceive-->  entProtocol=" + entProtocol);
            }
            if (entProtocol.getMinType().equals(LikeProtocol.MsgMinType.SHENQU_ADD_LIKE_RSP)) {
                LikeProtocol.AddLikeRsp rsp = (LikeProtocol.AddLikeRsp) entProtocol;
                // A result of 0 means success: result 0 gives isLikeSuc true, and 1 or any other
                // value gives false.
                boolean isLikeSuc = rsp.result.intValue() == 0;
                boolean isShared = rsp.isShared();

                boolean isComment = rsp.isComment();
                AddLikeEvent addLikeEvent = new AddLikeEvent(isLikeSuc, isShared,
                        isComment, rsp.extendInfo, rsp.resId.longValue(), requester.getAppName());
                EventBus.getDefault().post(addLikeEvent);
                MLog.info(TAG, "onReceive-->SHENQU_ADD_LIKE_RSP");
            } else if (entProtocol.getMinType().equals(
                    LikeProtocol.MsgMinType.SHENQU_CANCEL_LIKE_RSP)) {
                LikeProtocol.CancelLikeRsp rsp = (LikeProtocol.CancelLikeRsp) entProtocol;
                boolean isLikeSuc = rsp.result.intValue() == 0;
                // Cancel responses are reported as a FavorPage event, using the same rule that a
                // result of 0 means success.
                FavorPage favorPage = new FavorPage(isLikeSuc,
                        rsp.extendInfo, rsp.resId.longValue(), requester.getAppName());
                EventBus.getDefault().post(favorPage);
                MLog.info(TAG, "onReceive-->SHENQU_ADD_LIKE_RSP");
            } else if (entProtocol.getMinType().equals(
                    LikeProtocol.MsgMinType.SHENQU_ISLIKED_RSP)) {
                LikeProtocol.IsLikedRsp rsp = (LikeProtocol.IsLikedRsp) entProtocol;
                // Only 1 counts as liked; 0, 2 or any other value gives false.
                boolean isLiked = rsp.isLiked.intValue() == 1;
                EventBus.getDefault().post(new IsLikeResult(isLiked, rsp.result.longValue(), rsp.resId.longValue(), rsp.uid.longValue(), requester.getAppName()));
                MLog.info(TAG, "onReceive-->SHENQU_ISLIKED_RSP");
            } else if (entProtocol.getMinType().equals(
                    LikeProtocol.MsgMinType.SHENQU_LIKED_COUNT_RSP)) {
                // Liked-count and unlimited-like responses are only logged, and no event is posted
                // for them.
                LikeProtocol.QueryLikedCountRsp rsp = (LikeProtocol.QueryLikedCountRsp) entProtocol;
                MLog.info(TAG, "onReceive-->SHENQU_LIKED_COUNT_RSP");
            } else if (entProtocol.getMinType().equals(
                    LikeProtocol.MsgMinType.SHENQU_ADD_UNLIMIT_LIKE_RSP)) {
                LikeProtocol.AddUnlimitLikeRsp rsp = (LikeProtocol.AddUnlimitLikeRsp) entProtocol;
                MLog.info(TAG, "onReceive-->SHENQU_ADD_UNLIMIT_LIKE_RSP result = " +
                        rsp.result.intValue());
            } else if (entProtocol.getMinType().equals(LikeProtocol.MsgMinType.TINYVIDEO_COMMENT_CANCEL_LIKE_RSP)) {
                LikeProtocol.PTinyVideoCancelCommentLikeRsp rsp = (LikeProtocol.PTinyVideoCancelCommentLikeRsp) entProtocol;
                MLog.info(TAG, "onReceive-->TINYVIDEO_COMMENT_CANCEL_LIKE_RSP result = " + rsp.result.intValue());
                // Passes the raw int result rather than a success flag, leaving listeners to
                // decide what counts as success.
                CancelCommentLike cancelLikeEvent = new CancelCommentLike(rsp.result.intValue(), rsp.resId.longValue(), rsp.commentId.longValue(), rsp.uid.intValue(), rsp.extendInfo);
                EventBus.getDefault().post(cancelLikeEvent);
            }
        }


        // A separate check against the JAVAMsgMaxType constant runs after the first block rather
        // than as an else. It maps the add, cancel and is-liked responses to the same events as
        // above.
        if (entProtocol.getMaxType().equals(LikeProtocol.JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO)) {
            if (entProtocol.getMinType().equals(LikeProtocol.MsgMinType.SHENQU_ADD_LIKE_RSP)) {
                LikeProtocol.AddLikeRsp rsp = (LikeProtocol.AddLikeRsp) entProtocol;
                boolean isLikeSuc = rsp.result.intValue() == 0;
                boolean isShared = rsp.isShared();

                boolean isComment = rsp.isComment();
                AddLikeEvent addLikeEvent = new AddLikeEvent(isLikeSuc, isShared,
                        isComment, rsp.extendInfo, rsp.resId.longValue(), requester.getAppName());
                EventBus.getDefault().post(addLikeEvent);
                MLog.info(TAG, "onReceive-->SHENQU_ADD_LIKE_RSP");
            } else if (entProtocol.getMinType().equals(
                    LikeProtocol.MsgMinType.SHENQU_CANCEL_LIKE_RSP)) {
                LikeProtocol.CancelLikeRsp rsp = (LikeProtocol.CancelLikeRsp) entProtocol;
                boolean isLikeSuc = rsp.result.intValue() == 0;
                FavorPage favorPage = new FavorPage(isLikeSuc,
                        rsp.extendInfo, rsp.resId.longValue(), requester.getAppName());
                EventBus.getDefault().post(favorPage);
                MLog.info(TAG, "onReceive-->SHENQU_ADD_LIKE_RSP");
            } else if (entProtocol.getMinType().equals(
                    LikeProtocol.MsgMinType.SHENQU_ISLIKED_RSP)) {
                LikeProtocol.IsLikedRsp rsp = (LikeProtocol.IsLikedRsp) entProtocol;
                boolean isLiked = rsp.isLiked.intValue() == 1;
                EventBus.getDefault().post(new IsLikeResult(isLiked, rsp.result.longValue(), rsp.resId.longValue(), rsp.uid.longValue(), requester.getAppName()));
                MLog.info(TAG, "onReceive-->SHENQU_ISLIKED_RSP");
            }
        }
    }

    @BusEvent(sync = true)
    public void onError(ErrorResult errorPair) {
        RangedProtocolMessage entProtocol = errorPair.getRequest();
        EntError error = errorPair.getError();
        // Forwards only errors whose request is a cancel-comment-like request of the like
        // protocol; every other failed request is ignored here.
        if (entProtocol.getMaxType().equals(LikeProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO) // 协议
                && entProtocol.getMinType().equals(LikeProtocol.PTinyVideoCancelCommentLikeReq.sMinType)/*请求类型*/) {

            // The error is posted on PluginBus rather than EventBus, wrapped in a
            // CancelCommentLikeError that carries the EntError.
            PluginBus.INSTANCE.get().post(new CancelCommentLikeError(error));

        }
    }
}
