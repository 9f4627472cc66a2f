/*
 * Asks the server for pages of recommended square videos and turns the replies into events for the
 * player. reqSquareList fills a ShenquVideoSquareReq with the query key, the range, and imei and
 * mac entries, then sends it through EntServiceApi, or through sendEntRequest when that service is
 * absent. After onEventBind, the generated binder routes bus replies into onReceive. Square
 * replies are re-posted as ShenquSquareResult and, when they succeed and are non-empty, converted
 * into a PlayList by parseToSmallVideoPlayInfo. Tiny-video data replies are wrapped in a
 * DetailHolder and posted.
 */
package com.duowan.minivideo.data.core;

import android.net.Uri;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.ServiceNameUtils;
import com.duowan.minivideo.TinyVideoProtocols;
import com.duowan.minivideo.d.DetailHolder;
import com.duowan.minivideo.d.PlayList;
import com.duowan.minivideo.data.bean.ShenquSquareInfo;
import com.duowan.minivideo.shenqu.ShenquUtils;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoInfoConverter;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoNavUtils;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.model.ShenquSquareResult;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.EntServiceApi;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.ProtocolWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@DartsRegister(dependent = RecommendCore.class)
public class RecomendCoreImpl extends ProtocolComponent implements RecommendCore, EventCompat {

    public static final String TAG = "SmallVideoAttentionCoreImpl";
    private static final int PAGE_SIZE =  20;
    private EventBinder<RecomendCoreImpl> mRecomendCoreImplSniperEventBinder;

    @Override
    public void onEventBind() {
        // The binder is created on the first bind and then reused, so its flag ignores a second
        // bind until onEventUnBind has run.
        if (mRecomendCoreImplSniperEventBinder == null) {
            mRecomendCoreImplSniperEventBinder = new RecomendCoreImpl$$EventBinder<>();
        }
        mRecomendCoreImplSniperEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (mRecomendCoreImplSniperEventBinder != null) {
            mRecomendCoreImplSniperEventBinder.unBindEvent();
        }
    }

    public RecomendCoreImpl() {
        ServiceLocator.inject(this);
        AttentionProtocol.registerProtocols();
    }

    @BusEvent
    public void onReceive(ProtocolWrapper protocolWrapper) {

        // Every ProtocolWrapper posted on the bus reaches this method, not only replies to
        // requests sent from here, so each branch checks the reply type before casting.
        RangedProtocolMessage rsp = protocolWrapper.getResponse();

        // Square replies are matched on min type and on being a square reply, while tiny-video
        // replies below need both max type and min type to match.
        if (rsp.getMinType().equals(ShenquProtocol.ShenquVideoSquareRsp.sMinType)
                && rsp instanceof ShenquProtocol.ShenquVideoSquareRsp) {
            ShenquProtocol.ShenquVideoSquareRsp shenquVideoSquareRsp =
                    (ShenquProtocol.ShenquVideoSquareRsp) rsp;

            MLog.info(TAG, "onReceive: onQueryShenquSquare rsp.result = " +
                    shenquVideoSquareRsp.result.intValue());

            // Posted for every square reply, including failures and empty pages, before any play
            // list is built.
            EventBus.getInstance().post(new ShenquSquareResult(
                    shenquVideoSquareRsp.result.intValue(),
                    shenquVideoSquareRsp.queryKey,
                    shenquVideoSquareRsp.start.intValue(),
                    shenquVideoSquareRsp.offset.intValue(),
                    shenquVideoSquareRsp.content,
                    shenquVideoSquareRsp.extendInfo
            ));

            int result = shenquVideoSquareRsp.result.intValue();
            String queryKey = shenquVideoSquareRsp.queryKey;
            int start = shenquVideoSquareRsp.start.intValue();
            int offset = shenquVideoSquareRsp.offset.intValue();
            List<ShenquProtocol.ShenquSquareMarshall> content = shenquVideoSquareRsp.content;
            Map<String, String> extendInfo = shenquVideoSquareRsp.extendInfo;
            // A play list is built only for a successful reply with at least one item. For
            // example, result 0 with an empty content list posts only the ShenquSquareResult.
            if (result == 0 && content != null && content.size() > 0) {
                if (extendInfo.containsKey("source")) {
                    String source = extendInfo.get("source");
                }
                List<ShenquSquareInfo> smallVideoInfoList = ShenquSquareInfo.convert(content);

                // The send_flag value from extendInfo becomes the play info's squareLoadMoreType.
                String strSendFlag = extendInfo.get("send_flag");
                int sendFlag = StringUtils.safeParseInt(strSendFlag);
                // The first item is treated as the current video, and the reply's offset becomes
                // the PlayList position.
                parseToSmallVideoPlayInfo(smallVideoInfoList.get(0), sendFlag, smallVideoInfoList, offset);

            }
            int sendFlag = StringUtils.safeParseInt(extendInfo.get("send_flag"));

            int keepSendflag = StringUtils.safeParseInt(sendFlag + "");

        } else if (rsp.getMaxType().equals(TinyVideoProtocols.ServiceIds.MAX_TYPE_TINY_VIDEO)
                && rsp.getMinType().equals(TinyVideoProtocols.TinyVideoDataRsp.MIN_TYPE)) {
            // The cast relies on both the max type and the min type having matched above.
            TinyVideoProtocols.TinyVideoDataRsp tinyVideoDataRsp = (TinyVideoProtocols.TinyVideoDataRsp) rsp;
            EventBus.getInstance().post(new DetailHolder(tinyVideoDataRsp));
        }
    }

    @BusEvent(sync = true)
    public void onError(ErrorResult result) {
        result.getRequest();
        result.getError();
    }

    @Override
    public void reqSquareList(String querykey, int startPos, int offset) {
        MLog.info(TAG, "reqSquareList queryKey=%s,start=%d,offset=%d", querykey, startPos, offset);
        ShenquProtocol.ShenquVideoSquareReq shenquVideoSquareReq = new ShenquProtocol.ShenquVideoSquareReq();
        shenquVideoSquareReq.querykey = querykey;
        shenquVideoSquareReq.start = new Uint32(startPos);
        shenquVideoSquareReq.offset = new Uint32(offset);
        // If reading the service name or the MAC address fails, the error is logged and the
        // request is still sent, possibly without the imei or mac entries.
        try {
            String imei = ServiceNameUtils.getServiceName();
            shenquVideoSquareReq.extendInfo.put("imei", imei);
            String mac = NetworkUtils.getWifiMacAddr(getContext());
            shenquVideoSquareReq.extendInfo.put("mac", mac);

        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
        // Falls back to the component's own sendEntRequest when no EntServiceApi is registered.
        if (ServiceLocator.getService(EntServiceApi.class) != null) {
            ServiceLocator.getService(EntServiceApi.class).sendRequest(shenquVideoSquareReq, new RetryPolicy(5 * 1000, 2, 0.5f, false));
        } else {
            sendEntRequest(shenquVideoSquareReq);
        }
    }

    /**
     * Reads path segments 2, 3 and 4 of the item's redirectUrl as the resource id, the encoded
     * video URL and the ratio. For a path /a/b/123/v/r, resId becomes 123 and videoUrl becomes the
     * decoded v. A short path or a non-numeric id is printed, leaving those three fields at their
     * defaults while the rest of the play info is still filled.
     */
    public void parseToSmallVideoPlayInfo(ShenquSquareInfo fluxInfo, int squareLoadMoreType, List<ShenquSquareInfo> allFluxList, int position) {

        SmallVideoPlayInfo smallVideoPlayInfo = new SmallVideoPlayInfo();

        try {
            Uri uri = Uri.parse(fluxInfo.redirectUrl);
            List<String> pathSegments = uri.getPathSegments();

            String channel = pathSegments.get(2);
            String videoUrl = pathSegments.get(3);
            String dpi = pathSegments.get(4);

            smallVideoPlayInfo.dpi = ShenquUtils.parseRatio(dpi);
            smallVideoPlayInfo.videoUrl = Uri.decode(videoUrl);
            smallVideoPlayInfo.resId = Long.valueOf(channel);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        smallVideoPlayInfo.snapshotUrl = fluxInfo.snapshotUrl;
        smallVideoPlayInfo.playFrom = 2;
        // fluxInfo must be a SquareNetInfo; this cast is outside the try block, so any other
        // subtype throws here.
        smallVideoPlayInfo.resourceType = ((ShenquSquareInfo.SquareNetInfo) fluxInfo).videoLabelType;
        smallVideoPlayInfo.resourceTypeName = ((ShenquSquareInfo.SquareNetInfo) fluxInfo).videoLabelTypeName;
        smallVideoPlayInfo.algorithmType = fluxInfo.algorithmType;
        smallVideoPlayInfo.squareLoadMoreType = squareLoadMoreType;

        ArrayList<SmallVideoPlayInfo> convertAllFluxList = SmallVideoInfoConverter.convertList(smallVideoPlayInfo, allFluxList);
        // When the converter returns an empty list, the current item alone is used, so the posted
        // list is not empty.
        if (FP.empty(convertAllFluxList)) {
            convertAllFluxList.add(smallVideoPlayInfo);
        }
        // The list is cut down around the current item before it is posted.
        ArrayList<SmallVideoPlayInfo> subList = SmallVideoNavUtils.trimAroundCurrent(smallVideoPlayInfo, convertAllFluxList);
        EventBus.getInstance().post(new PlayList(subList, position));
    }
}
