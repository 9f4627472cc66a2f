package com.duowan.minivideo.business.coreimpl.user;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.user.UserChangeListener;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.protocol.StarProtocols;
import com.garvato.core.ent.EntServiceApi;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.event.CertificateStatusEvent;
import com.garvato.core.ent.event.GalleryInfoEvent;
import com.garvato.core.ent.event.ProtocolWrapper;
import com.garvato.core.ent.event.QupaiInfoEvent;
import com.garvato.core.ent.event.RealNameCertificateStatusEvent;
import com.garvato.core.ent.event.ShenquInfoEvent;
import com.garvato.core.ent.event.SingerIsStarEvent;
import com.garvato.core.ent.event.TiziInfoEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the UserChangeListener implementation, so a user change starts the real-name
 * certificate query in onUserChanged.
 */
@DartsRegister(dependent = UserChangeListener.class)
public class UserInfoCoreImpl extends ProtocolComponent implements UserChangeListener, EventCompat {
    /**
     * Created on the first bind and then reused, so binding again after an unbind uses the same
     * binder object.
     */
    private EventBinder eventBinder;

    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new UserInfoEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Static, so these statuses are shared by every instance and outlive event rebinding. Keyed by
     * uid, so the latest response for a uid overwrites the earlier one.
     */
    private static HashMap<Long, Integer> certificateStatuses  = new HashMap<Long, Integer>();

    /**
     * Registers this instance with ServiceLocator and the StarProtocols message types each time
     * one is constructed.
     */
    public UserInfoCoreImpl() {
        ServiceLocator.register(this);
        StarProtocols.register();
    }

    /**
     * Dispatches on max type, then min type, and ignores any other pair. Each cast is valid only
     * because the min type was checked just above it.
     */
    @BusEvent
    public void onProtocolResponse(ProtocolWrapper protocolWrapper) {
        RangedProtocolMessage response = protocolWrapper.getRequest();

        if (response.getMaxType().equals(StarProtocols.StarServiceIds.TYPE_1)) {
            if (response.getMinType().equals(StarProtocols.StarStatusRsp.MIN_TYPE)) {
                StarProtocols.StarStatusRsp tieziInfoRsp = (StarProtocols.StarStatusRsp) response;
                // result and uid arrive as strings. A null or non-numeric value makes parseInt or
                // parseLong throw, and then no event is posted. The event is posted before
                // logging, so a null contentInfo in the verbose log cannot suppress it.
                EventBus.getInstance().post(new TiziInfoEvent(Integer.parseInt(tieziInfoRsp.result), Long.parseLong(tieziInfoRsp.uid), tieziInfoRsp.url, tieziInfoRsp.contentInfo));

                // The guard skips building the log string when verbose logging is off.
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("jdoe", "UserInfoCoreImpl TieziInfoRsp result=" + tieziInfoRsp.result + " uid=" + tieziInfoRsp.uid + " url=" + tieziInfoRsp.url + " contentInfo" + tieziInfoRsp.contentInfo.toString());
                }
            } else if (response.getMinType().equals(StarProtocols.StarListRsp.MIN_TYPE)) {
                // List responses are only logged; no event is posted for them.
                StarProtocols.StarListRsp liveTieziInfoRsp = (StarProtocols.StarListRsp) response;
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("jdoe", "UserInfoCoreImpl liveTieziInfoRsp result=" + liveTieziInfoRsp.result + " uid=" + liveTieziInfoRsp.uid + " url=" + liveTieziInfoRsp.url + " contentInfo" + liveTieziInfoRsp.contentInfo.toString());
                }
            }
        } else if (response.getMaxType().equals(StarProtocols.StarServiceIds.TYPE_2)) {
            if (response.getMinType().equals(StarProtocols.StarSearchRsp.MIN_TYPE)) {
                StarProtocols.StarSearchRsp qupaiInfoRsp = (StarProtocols.StarSearchRsp) response;
                EventBus.getInstance().post(new QupaiInfoEvent(Integer.parseInt(qupaiInfoRsp.result), Long.parseLong(qupaiInfoRsp.uid), qupaiInfoRsp.url, qupaiInfoRsp.contentInfo));
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("jdoe", "UserInfoCoreImpl onQupaiInfoRsp result=" + qupaiInfoRsp.result + " uid=" + qupaiInfoRsp.uid + " url=" + qupaiInfoRsp.url + " contentInfo" + qupaiInfoRsp.contentInfo.toString());
                }
            } else if (response.getMinType().equals(StarProtocols.StarDetailRsp.MIN_TYPE)) {
                StarProtocols.StarDetailRsp shenquInfoRsp = (StarProtocols.StarDetailRsp) response;
                EventBus.getInstance().post(new ShenquInfoEvent(Integer.parseInt(shenquInfoRsp.result), Long.parseLong(shenquInfoRsp.uid), shenquInfoRsp.url, shenquInfoRsp.contentInfo));
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("jdoe", "UserInfoCoreImpl onShenquInfoRsp result=" + shenquInfoRsp.result + " uid=" + shenquInfoRsp.uid + " url=" + shenquInfoRsp.url + " contentInfo" + shenquInfoRsp.contentInfo.toString());
                }
            }
        } else if (response.getMaxType().equals(StarProtocols.StarServiceIds.TYPE_3)) {
            if (response.getMinType().equals(StarProtocols.StarInfoRsp.MIN_TYPE)) {
                StarProtocols.StarInfoRsp galleryInfoRsp = (StarProtocols.StarInfoRsp) response;
                EventBus.getInstance().post(new GalleryInfoEvent(Integer.parseInt(galleryInfoRsp.result), Long.parseLong(galleryInfoRsp.uid), galleryInfoRsp.url, galleryInfoRsp.contentInfo));
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("rroe", "UserInfoCoreImpl onGalleryInfoRsp result=" + galleryInfoRsp.result + " uid=" + galleryInfoRsp.uid + " url=" + galleryInfoRsp.url + " contentInfo" + galleryInfoRsp.contentInfo.toString());
                }
            }

        } else if (response.getMaxType().equals(StarProtocols.StarServiceIds.TYPE_4)) { // 认证状态
            if (response.getMinType().equals(StarProtocols.FindCertificateStatusRsp.MIN_TYPE)) { // 非实名认证
                MLog.info("UserInfoCoreImpl", "FindCertificateStatusRsp " + response);
                StarProtocols.FindCertificateStatusRsp rsp = (StarProtocols.FindCertificateStatusRsp) response;
                // A null or empty status list posts nothing, not even the response's result code.
                if (rsp.statuses != null && rsp.statuses.size() > 0) {
                    for (StarProtocols.CertificateStatus cs : rsp.statuses) {
                        if (null != certificateStatuses) {
                            certificateStatuses.put(cs.uid.longValue(), cs.status.intValue());
                        }
                        // One event per uid, each carrying the result code shared by the whole
                        // response.
                        EventBus.getInstance().post(new CertificateStatusEvent(rsp.result.intValue(), cs.uid.longValue(), cs.status.intValue()));
                    }
                }
            } else if (response.getMinType().equals(StarProtocols.FindRealNameCertificateStatusRsp.MIN_TYPE)) { // 实名认证
                MLog.info("UserInfoCoreImpl", "FindRealNameCertificateStatusRsp " + response);
                StarProtocols.FindRealNameCertificateStatusRsp rsp = (StarProtocols.FindRealNameCertificateStatusRsp) response;
                // Real-name statuses are only posted. Unlike the plain certificate statuses, they
                // are not cached in certificateStatuses.
                if (rsp.statuses != null && rsp.statuses.size() > 0) {
                    for (StarProtocols.CertificateStatus cs : rsp.statuses) {
                        EventBus.getInstance().post(new RealNameCertificateStatusEvent(rsp.result.intValue(), cs.uid.longValue(), cs.status.intValue()));
                    }
                }
            }
        } else if (response.getMaxType().equals(StarProtocols.StarServiceIds.TYPE_5)) { // 查询是否已认证
            if (response.getMinType().equals(StarProtocols.QuerySingerIsStarRsp.MIN_TYPE)) {
                MLog.info("UserInfoCoreImpl", "PQuerySingerIsStarRsp " + response);
                StarProtocols.QuerySingerIsStarRsp rsp = (StarProtocols.QuerySingerIsStarRsp) response;
                  // This response carries a single uid, so exactly one event is posted.
                  EventBus.getInstance().post(new SingerIsStarEvent(rsp.result.intValue(), rsp.uid.longValue(), rsp.isStar.intValue()));
            }
        }
    }

    @Override
    public void onUserChanged(long uid) {
        // Asks only for the new uid's real-name status. The reply returns through
        // onProtocolResponse as a RealNameCertificateStatusEvent.
        StarProtocols.FindRealNameCertificateStatusReq req = new StarProtocols.FindRealNameCertificateStatusReq();
        List<Uint64> uids = new ArrayList<>();
        // The signed long uid is converted to the protocol's Uint64 type.
        uids.add(Uint64.toUInt(uid));
        req.uids = uids;
        ServiceLocator.get(EntServiceApi.class).sendRequest(req, new RetryPolicy(5000, 2, 0.5f));

    }
}
