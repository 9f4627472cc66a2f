/*
 * Handles artist-related protocol responses and republishes them as typed EventBus events.
 * Construction registers the component with ServiceLocator and registers the artist protocols.
 * onEventBind attaches an ArtistEventBinder, which routes RequestPair events to onProtocolEvent.
 * That method branches first on a response's max type, then on its min type, casts the response to
 * the matching message class, converts it and posts the corresponding event args. Fan list queries
 * are delegated to FansListUtils.
 */
package com.duowan.minivideo.artist;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.minivideo.artist.events.IArtistClient_onAnchorFansList_EventArgs;
import com.duowan.minivideo.artist.events.IArtistClient_onArtistSignInfo_EventArgs;
import com.duowan.minivideo.artist.events.IArtistClient_onArtistSign_EventArgs;
import com.duowan.minivideo.artist.events.IArtistClient_onBatchQueryFansNumRsp_EventArgs;
import com.duowan.minivideo.artist.events.IArtistClient_onMyFansListInfo_EventArgs;
import com.duowan.minivideo.artist.events.IArtistClient_onUserFansListRsp_EventArgs;
import com.duowan.minivideo.artist.events.IArtistClient_onUserFansNumRsp_EventArgs;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.event.RequestPair;
import com.garvato.core.ent.transport.EntRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@DartsRegister(dependent = ArtistCallback.class)
public class ArtistImpl extends ProtocolComponent implements ArtistCallback, EventCompat {

    /**
     * Created lazily on the first bind and reused for later bind and unbind calls.
     */
    private EventBinder eventBinder;

    @Override
    public void onEventBind() {

        if (null == eventBinder) {
            eventBinder = new ArtistEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {

        if (null != eventBinder) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Seeded through an anonymous ArrayList subclass with two tabs, ids 1 and 2, both of type 1
     * and with no icon.
     */
    private List<ArtistTab> tabs = new ArrayList<ArtistTab>() {{
        add(new ArtistTab(1, "作品", 1, null));
        add(new ArtistTab(2, "资料", 1, null));
    }};

    /**
     * Protocol registration happens here, so the artist messages are registered before any
     * response for them can be decoded.
     */
    public ArtistImpl() {

        ServiceLocator.register(this);
        ArtistProtocols.registerAll();
    }

    /**
     * A min type is checked only inside its matching max type branch, so equal min types under
     * different services do not clash. Responses that match no branch are ignored.
     */
    @BusEvent
    public void onProtocolEvent(RequestPair requestPair) {

        RangedProtocolMessage response = requestPair.getResponse();

        EntRequest entRequest = requestPair.getEntRequest();

        if (response.getMaxType().equals(ArtistProtocols.ServiceIds.serviceId1102)) {
            if (response.getMinType().equals(ArtistProtocols.ArtistSignRequest.minType)) {
                ArtistProtocols.ArtistSignRequest rsp = (ArtistProtocols.ArtistSignRequest) response;
                // The debug-level check skips building the log string when debug output is off.
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("hsj", "ArtistImpl PCliIsSignin2Rsp result=" + rsp.seq + " isSigninInfo=" + rsp.records);
                }
                // The converter never returns null, so reading pRet fields is safe even if
                // conversion failed partway.
                ArtistSignData pRet = ArtistDataConverter.toArtistSignInfo(rsp);
                EventBus.getDefault().post(new IArtistClient_onArtistSignInfo_EventArgs(pRet.seq, pRet.contCount, pRet.anchorId, pRet.userIds, pRet.name, pRet.maxContSignCount, pRet.rank, pRet.dayCount, pRet.totalCount, pRet.userExperience, pRet.entries, pRet.text));
            } else if (response.getMinType().equals(ArtistProtocols.ArtistProfileRequest.minType)) {
                ArtistProtocols.ArtistProfileRequest rsp = (ArtistProtocols.ArtistProfileRequest) response;
                MLog.info("hsj", "ArtistImpl PCliSignin2Rsp result=" + rsp.seq + ";userExperience=" + rsp.count10);
                // The raw Uint32 fields are narrowed to int or long in the order the event args
                // constructor expects. No converter class is used for this message.
                EventBus.getDefault().post(new IArtistClient_onArtistSign_EventArgs(rsp.seq.intValue(),rsp.uid.intValue(),rsp.count1.longValue(),rsp.count2.longValue(),rsp.count8.intValue(),rsp.count9.intValue(),rsp.count10.intValue(),rsp.count11.intValue(),rsp.count12.intValue(),rsp.count13.intValue(),rsp.count14.intValue()));
            } else if (response.getMinType().equals(ArtistProtocols.ArtistDetailRequest.minType)) {
                // This response is only logged, and no event is posted for it.
                ArtistProtocols.ArtistDetailRequest rsp = (ArtistProtocols.ArtistDetailRequest) response;
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("hsj", "ArtistImpl PCliQueryAnchorDaySign2CountRsp result=" + rsp.seq);
                }

            }
        } else if (response.getMaxType().equals(ArtistProtocols.ServiceIds.serviceId1101)) {
            if (response.getMinType().equals(ArtistProtocols.ListResponse.minType)) {
                ArtistProtocols.ListResponse rsp = (ArtistProtocols.ListResponse) response;
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("hsj", "ArtistImpl FanIntimacyRangeRsp result=" + rsp.seq + " anchorId=" + rsp.uid + " list=" + rsp.rows.toString());
                }
                // The flag is posted plus one, so a flag of 0 arrives as 1.
                EventBus.getDefault().post(new IArtistClient_onAnchorFansList_EventArgs(rsp.seq.intValue(), rsp.uid.longValue(), rsp.rows, rsp.flag.intValue()  + 1, rsp.status.intValue()));
            } else if (response.getMinType().equals(ArtistProtocols.AnchorInfoResponse.minType)) {
                ArtistProtocols.AnchorInfoResponse rsp = (ArtistProtocols.AnchorInfoResponse) response;
                // cout stays 0 when extras has no non-empty fansRankListLimit. Otherwise it is
                // taken from Integer.parseInt, which throws if the text is not an int.
                int cout = 0;
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("hsj", "ArtistImpl MyFanIntimacyRankRsp result=" + rsp.seq + " anchorId=" + rsp.flag + " info=" + rsp.params.toString() + " limit=" + rsp.extras.get("fansRankListLimit"));
                }
                if (!StringUtils.isEmpty(rsp.extras.get("fansRankListLimit"))) {
                    cout = Integer.parseInt(rsp.extras.get("fansRankListLimit"));
                }
                EventBus.getDefault().post(new IArtistClient_onMyFansListInfo_EventArgs(rsp.seq.intValue(), rsp.uid.longValue(), rsp.flag.longValue(), rsp.params, cout));
            }
        } else if (response.getMaxType().equals(ArtistProtocols.ServiceIds.serviceId3110)) {
            if (response.getMinType().equals(ArtistProtocols.InfoResponse.minType)) {
                ArtistProtocols.InfoResponse rsp = (ArtistProtocols.InfoResponse) response;
                // The originating EntRequest is passed along, so subscribers can match this reply
                // to their request.
                EventBus.getDefault().post(new IArtistClient_onUserFansNumRsp_EventArgs(rsp.seq.intValue(), rsp.uid.longValue(), rsp.flag.intValue(), entRequest));
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("hsj", "ArtistImpl PQueryUserFansNumRsp result=" + rsp.seq + " uid=" + rsp.uid + " count=" + rsp.flag);
                }
            } else if (response.getMinType().equals(ArtistProtocols.RecordListResponse.minType)) {
                ArtistProtocols.RecordListResponse rsp = (ArtistProtocols.RecordListResponse) response;
                // Each record map becomes a FansData. As in the range response, the flag is posted
                // plus one.
                List<FansData> userlist = new ArrayList<>();
                for (Map<Uint32, String> map : rsp.records) {
                    userlist.add(new FansData(map));
                }
                EventBus.getDefault().post(new IArtistClient_onUserFansListRsp_EventArgs(rsp.seq.intValue(), rsp.uid.longValue(), userlist, rsp.flag.intValue() + 1, rsp.status.intValue()));
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("hsj", "ArtistImpl PQueryUserFansListRsp result=" + rsp.seq + " uid=" + rsp.uid + " userList=" + rsp.records.toString());
                }

            } else if (response.getMinType().equals(ArtistProtocols.QueryResponse.minType)) {
                ArtistProtocols.QueryResponse rsp = (ArtistProtocols.QueryResponse) response;
                EventBus.getDefault().post(new IArtistClient_onBatchQueryFansNumRsp_EventArgs(rsp.resultCode.intValue(), rsp.total.longValue(), rsp.extraCounts));
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("hsj", "ArtistImpl pBatchQueryFansNumRsp result=" + rsp.resultCode + " uid=" + rsp.total + " fansnumlist=" + rsp.extraCounts.toString());
                }

            }
        }
    }

    @Override
    public String queryFansCount(long artistId) {
        return null;
    }

    /**
     * Delegates through requestFans to FansListUtils. The result arrives later as a fans list
     * event rather than as a return value.
     */
    @Override
    public void queryFansList(long artistId, int pageNo, int pageSize) {
        requestFans(artistId, pageNo, pageSize);
    }

    public void requestFans(long uid, int pageNo, int pageSize) {

        FansListUtils.queryUserFansList(uid, pageNo, pageSize);
    }

}
