/*
 * Implements PlayStateHolder as an event-driven component. The constructor registers the instance
 * with ServiceLocator and registers the tiny-video protocol types. onEventBind attaches a
 * SmallVideoEventBinding that feeds bus events to the two handlers. Successful responses are
 * filtered by max and min type, and a TinyVideoDataRsp is re-posted as a DetailHolder. Failed
 * requests are sorted by the type of the request that failed; only a failed TinyVideoDataReq is
 * re-posted, as an ErrorEvent, and the rest are logged or ignored. It also stores a break-point
 * count for callers.
 */
package com.duowan.minivideo.shenqu;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.TinyVideoProtocols;
import com.duowan.minivideo.d.DetailHolder;
import com.duowan.minivideo.smallvideov2.model.ErrorEvent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.ProtocolWrapper;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

@DartsRegister(dependent = PlayStateHolder.class)
public class SmallVideoCoreImpl extends ProtocolComponent implements PlayStateHolder, EventCompat {
    public static String TAG = "SmallVideoCoreImpl";
    private EventBinder binder;
    private JSONObject extraJson = new JSONObject();
    private Set<Uint32> pendingUids = new HashSet<>();
    private String lastQuery = "";
    private String lastResId = "";
    private String lastWords = "";

    @Override
    public void onEventBind() {
        if (binder == null) {
            binder = new SmallVideoEventBinding<>();
        }
        binder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (binder != null) {
            binder.unBindEvent();
        }
    }

    /**
     * Each new instance registers itself with ServiceLocator and runs protocol registration again.
     */
    public SmallVideoCoreImpl() {
        ServiceLocator.register(this);
        TinyVideoProtocols.registerProtocols();
    }

    @BusEvent
    public void onSmallVideoEvent(ProtocolWrapper wrapper) {

        RangedProtocolMessage response = wrapper.getResponse();
        // Responses from any other service are ignored. Within the tiny-video service only
        // TinyVideoDataRsp is forwarded, and the cast relies on its min type matching.
        if (!response.getMaxType().equals(TinyVideoProtocols.ServiceIds.MAX_TYPE_TINY_VIDEO)) {
            return;
        }
        if (response.getMinType().equals(TinyVideoProtocols.TinyVideoDataRsp.MIN_TYPE)) {
            TinyVideoProtocols.TinyVideoDataRsp rsp = (TinyVideoProtocols.TinyVideoDataRsp) response;
            EventBus.getDefault().post(new DetailHolder(rsp));
        }
    }

    @BusEvent(sync = true)
    public void onSmallVideoError(ErrorResult errorResult) {
        // getRequest gives the request that failed, so the branches below match request types, not
        // response types.
        RangedProtocolMessage response = errorResult.getRequest();
        EntError error = errorResult.getError();

        // Failures in the query-resource and collection services are only logged.
        if (response.getMaxType().equals(TinyVideoProtocols.ServiceIds.MAX_TYPE_QUERY_RES)) {
            if (response.getMinType().equals(TinyVideoProtocols.ShowAnswerReq.MIN_TYPE)) {
                TinyVideoProtocols.ShowAnswerReq req = (TinyVideoProtocols.ShowAnswerReq) response;
                MLog.info(TAG, "onError ShowAnswerReq " + req.toString());
            } else if (response.getMinType().equals(TinyVideoProtocols.QueryResIdInfoReq.MIN_TYPE)) {
                TinyVideoProtocols.QueryResIdInfoReq req = (TinyVideoProtocols.QueryResIdInfoReq) response;
                MLog.info(TAG, "onError QueryResIDInfoReq " + req.toString());
            }
        } else if (response.getMaxType().equals(TinyVideoProtocols.ServiceIds.MAX_TYPE_COLLECTION)) {
            if (response.getMinType().equals(TinyVideoProtocols.SetQueryReq.MIN_TYPE)) {
                MLog.info(TAG, "onError PGetWordsListReq onPGetWordsListReqError ");
            }
        } else if (response.getMaxType().equals(TinyVideoProtocols.ServiceIds.MAX_TYPE_TINY_VIDEO)) {
            // Only this failure becomes an event, carrying the EntError to listeners of
            // ErrorEvent.
            if (response.getMinType().equals(TinyVideoProtocols.TinyVideoDataReq.MIN_TYPE)) {
                EventBus.getDefault().post(new ErrorEvent(error));
            }
        }
    }


    /**
     * Stays 0 until setBreakPoints is called.
     */
    private int breakPoints;

    /**
     * There is no range check: any int, including a negative one, is stored as given.
     */
    @Override
    public void setBreakPoints(int breakPoints) {
        this.breakPoints = breakPoints;
    }

    @Override
    public int getBreakPoints() {
        return breakPoints;
    }

}
