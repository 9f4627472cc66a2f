/*
 * Sends favorite-video requests and turns their replies into app events. Each public request
 * method fills a FavoriteVideoProtocol request, passes it to sendEntRequest and returns that
 * call's string. Replies and failures come back over the EventBus as RequestPair and ErrorResult
 * objects. Once onEventBind has run, the binder routes these to onReceive and onError, which post
 * one result event per reply. The constructor registers the protocol classes before any request
 * can be built.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.event.FavorDeleteResult;
import com.duowan.minivideo.d.FavorTinyVideoEvent;
import com.duowan.minivideo.d.FavorResult;
import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;
import com.duowan.minivideo.main.events.FavorAddEvent;
import com.duowan.minivideo.main.personal.PersonalMarkerEvent;
import com.duowan.minivideo.shenqu.model.ShenquEmptyState;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.RequestPair;
import com.garvato.core.ent.transport.EntRequest;

import java.util.List;

@DartsRegister(dependent = IFavoriteVideoCore.class)
public class FavoriteVideoCoreImpl extends ProtocolComponent implements IFavoriteVideoCore, EventCompat {

    private static final String TAG = "FavoriteVideoCoreImpl";

    /**
     * Created on the first onEventBind and reused after that, so binding again after an unbind
     * reuses the same binder.
     */
    private EventBinder mFavoriteVideoCoreImplSniperEventBinder;

    @Override
    public void onEventBind() {
        if (mFavoriteVideoCoreImplSniperEventBinder == null) {
            mFavoriteVideoCoreImplSniperEventBinder = new FavoriteVideoCoreImpl$$EventBinder<>();
        }
        mFavoriteVideoCoreImplSniperEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (mFavoriteVideoCoreImplSniperEventBinder != null) {
            mFavoriteVideoCoreImplSniperEventBinder.unBindEvent();
        }
    }

    public FavoriteVideoCoreImpl() {
        // Registers the eight request and reply classes with EntRegistry, then registers this
        // instance with ServiceLocator.
        FavoriteVideoProtocol.registerProtocols();
        ServiceLocator.register(this);
    }

    @Override
    public String addMyFavorTinyVideo(long resId) {
        MLog.info(TAG, "[addMyFavorTinyVideo]");
        FavoriteVideoProtocol.PAddMyFavorTinyVideoReq req = new FavoriteVideoProtocol.PAddMyFavorTinyVideoReq();
        req.resid = new Uint64(resId);
        return sendEntRequest(req);
    }

    @Override
    public String queryMyFavorTinyVideo(long anchorUid, int pageIndex, int pageSize) {
        MLog.info(TAG, "[queryMyFavorTinyVideo] pageIndex=" + pageIndex + ", pageSize=" + pageSize);
        FavoriteVideoProtocol.PQueryMyFavorTinyVideoReq req = new FavoriteVideoProtocol.PQueryMyFavorTinyVideoReq();
        req.pageIndex = new Uint32(pageIndex);
        req.pageSize = new Uint32(pageSize);
        // The anchoruid entry is sent only for a positive uid. For anchorUid 0 the extendInfo map
        // stays empty and only the two page numbers are packed.
        if (anchorUid > 0)
            req.extendInfo.put("anchoruid", String.valueOf(anchorUid));
        return sendEntRequest(req);
    }

    @Override
    public String queryFavorTinyVideoCount(long anchorUid) {
        FavoriteVideoProtocol.PQueryMyFavorTinyVideoCountReq req =
                new FavoriteVideoProtocol.PQueryMyFavorTinyVideoCountReq();
        req.anchorUid = new Uint32(anchorUid);
        return sendEntRequest(req);
    }

    @Override
    public String delMyFavorTinyVideo(List<Uint64> resids) {
        MLog.info(TAG, "[delMyFavorTinyVideo] resids=" + resids);
        FavoriteVideoProtocol.PDelMyFavorTinyVideoReq req = new FavoriteVideoProtocol.PDelMyFavorTinyVideoReq();
        // The caller's list object itself becomes the request's resids, replacing the empty list
        // the constructor made.
        req.resids = resids;
        return sendEntRequest(req);
    }

    @BusEvent
    public void onReceive(RequestPair event) {
        // Every RequestPair on the bus arrives here, so the max-type check below ignores replies
        // from other protocols. Within this max type, the min type selects one of four reply
        // classes and event types.
        RangedProtocolMessage msg = event.getResponse();
        EntRequest request = event.getEntRequest();
        if (msg.getMaxType().equals(FavoriteVideoProtocol.MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO)) {
            Uint32 minType = msg.getMinType();
            if (minType.equals(FavoriteVideoProtocol.MsgMinType.ADD_MY_FAVOR_TINY_VIDEO_RSP)) {
                FavoriteVideoProtocol.PAddMyFavorTinyVideoRsp rsp = (FavoriteVideoProtocol.PAddMyFavorTinyVideoRsp)
                        msg;
                // Each posted event carries the reply's result as an int, its extendInfo, and the
                // app name of the request that caused it.
                EventBus.getDefault().post(new FavorAddEvent(rsp.result.intValue(), rsp.extendInfo, request.getAppName()));
            } else if (minType.equals(FavoriteVideoProtocol.MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_RSP)) {
                FavoriteVideoProtocol.PQueryMyFavorTinyVideoRsp rsp = (FavoriteVideoProtocol.PQueryMyFavorTinyVideoRsp)
                        msg;

                // For min type 4, the videoInfo rows become FavorTinyVideoDetail objects before
                // FavorResult is posted together with isEnd.
                List<FavorTinyVideoDetail> list = FavorTinyVideoConverter.convertTinyVideoMap2Detail(rsp
                        .videoInfo);
                EventBus.getDefault().post(new FavorResult(rsp.result.intValue(), rsp.isEnd, list, rsp.extendInfo, request
                        .getAppName()));
            } else if (minType.equals(FavoriteVideoProtocol.MsgMinType.DEL_MY_FAVOR_TINY_VIDEO_RSP)) {
                FavoriteVideoProtocol.PDelMyFavorTinyVideoRsp rsp = (FavoriteVideoProtocol.PDelMyFavorTinyVideoRsp)
                        msg;
                EventBus.getDefault().post(new FavorDeleteResult(rsp.result.intValue(), rsp.extendInfo, request.getAppName()));
            } else if (minType.equals(FavoriteVideoProtocol.MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_COUNT_RSP)) {
                FavoriteVideoProtocol.PQueryMyFavorTinyVideoCountRsp rsp = (FavoriteVideoProtocol
                        .PQueryMyFavorTinyVideoCountRsp) msg;

                EventBus.getDefault().post(new FavorTinyVideoEvent(rsp.result.intValue(), rsp.count.intValue(), rsp
                        .extendInfo, request.getAppName()));
            }
        }
    }

    @BusEvent
    public void onError(ErrorResult event) {
        // Here the failed request is inspected, not a reply, so the checks below compare against
        // request min types.
        RangedProtocolMessage msg = event.getRequest();
        if (msg.getMaxType().equals(FavoriteVideoProtocol.MsgMaxType.MSG_MAX_ADD_MY_FAVOR_TINY_VIDEO)) {
            Uint32 minType = msg.getMinType();
            // Any failure of a page query posts ShenquEmptyState. Failures of other requests in
            // this max type post nothing.
            if (minType.equals(FavoriteVideoProtocol.MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_REQ)) {
                EventBus.getDefault().post(new ShenquEmptyState());
            }

            // A timeout of a page query also posts PersonalMarkerEvent, after ShenquEmptyState.
            // For example, an EntTimeoutError on min type 3 produces both events, while any other
            // error on min type 3 produces only the first.
            if (event.getError() instanceof EntTimeoutError) {
                if (minType.equals(FavoriteVideoProtocol.MsgMinType.QUERY_MY_FAVOR_TINY_VIDEO_REQ)) {
                    EventBus.getDefault().post(new PersonalMarkerEvent());
                }
            }
        }
    }
}
