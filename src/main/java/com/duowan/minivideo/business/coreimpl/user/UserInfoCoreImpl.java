/*
 * Turns protocol responses that arrive as ProtocolWrapper bus events into typed events posted on
 * EventBus, and asks for the current user's real-name certificate status whenever the user
 * changes. onProtocolResponse first matches the response's max type against the TYPE_1 to TYPE_5
 * service ids, then matches its min type against one command id. It casts to the matching response
 * class and posts one event per response, or one event per status entry for certificate lists.
 * Event delivery is wired by a UserInfoEventBinder, which is created on the first onEventBind and
 * reused after that. Non-real-name certificate statuses are also recorded per uid in a static map
 * that every instance shares.
 */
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

@DartsRegister(dependent = UserChangeListener.class)
public class UserInfoCoreImpl extends ProtocolComponent implements UserChangeListener, EventCompat {
    /**
     * Created on the first onEventBind and kept after unbinding, so each later bind and unbind
     * cycle reuses the same binder.
     */
    private EventBinder eventBinder;

    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new UserInfoEventBinder<>();
        }
        // The binder's bind does nothing while it is already bound, so calling onEventBind twice
        // does not add a second ProtocolWrapper subscription.
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        // Unbinding before any bind is a no-op because the binder does not exist yet.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Static, so the uid-to-status entries are shared by all instances. Each CertificateStatus
     * entry overwrites any earlier status for the same uid. Only the non-real-name certificate
     * branch writes to it.
     */
    private static HashMap<Long, Integer> certificateStatuses  = new HashMap<Long, Integer>();

    /**
     * Registers the instance with ServiceLocator and calls StarProtocols.register before any
     * response can be dispatched to this object.
     */
    public UserInfoCoreImpl() {
        ServiceLocator.register(this);
        StarProtocols.register();
    }

    @BusEvent
    public void onProtocolResponse(ProtocolWrapper protocolWrapper) {
        // The casts below depend on each max-type and min-type pair matching the response class. A
        // pair that matches no branch is ignored without posting or logging anything.
        RangedProtocolMessage response = protocolWrapper.getResponse();

        if (response.getMaxType().equals(StarProtocols.StarServiceIds.TYPE_1)) {
            if (response.getMinType().equals(StarProtocols.PStarStatusRsp.cmdId)) {
                StarProtocols.PStarStatusRsp tieziInfoRsp = (StarProtocols.PStarStatusRsp) response;
                // The type and uid arrive as strings and are parsed here. For example, type "1"
                // and uid "12345" give TiziInfoEvent(1, 12345L, name, extendInfo). A non-numeric
                // value throws NumberFormatException out of the handler before any event is
                // posted.
                EventBus.getInstance().post(new TiziInfoEvent(Integer.parseInt(tieziInfoRsp.type), Long.parseLong(tieziInfoRsp.uid), tieziInfoRsp.name, tieziInfoRsp.extendInfo));

                // The guard means the log string, including extendInfo.toString(), is built only
                // when verbose logging is enabled.
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("jdoe", "UserInfoCoreImpl TieziInfoRsp result=" + tieziInfoRsp.type + " uid=" + tieziInfoRsp.uid + " url=" + tieziInfoRsp.name + " contentInfo" + tieziInfoRsp.extendInfo.toString());
                }
            } else if (response.getMinType().equals(StarProtocols.PStarListRsp.cmdId)) {
                // List responses are only logged; no event is posted for them.
                StarProtocols.PStarListRsp liveTieziInfoRsp = (StarProtocols.PStarListRsp) response;
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("jdoe", "UserInfoCoreImpl liveTieziInfoRsp result=" + liveTieziInfoRsp.type + " uid=" + liveTieziInfoRsp.uid + " url=" + liveTieziInfoRsp.name + " contentInfo" + liveTieziInfoRsp.extendInfo.toString());
                }
            }
        } else if (response.getMaxType().equals(StarProtocols.StarServiceIds.TYPE_2)) {
            if (response.getMinType().equals(StarProtocols.PStarSearchRsp.cmdId)) {
                StarProtocols.PStarSearchRsp qupaiInfoRsp = (StarProtocols.PStarSearchRsp) response;
                // Same parse-and-post path as the TYPE_1 status response, but it posts a
                // QupaiInfoEvent.
                EventBus.getInstance().post(new QupaiInfoEvent(Integer.parseInt(qupaiInfoRsp.type), Long.parseLong(qupaiInfoRsp.uid), qupaiInfoRsp.name, qupaiInfoRsp.extendInfo));
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("jdoe", "UserInfoCoreImpl onQupaiInfoRsp result=" + qupaiInfoRsp.type + " uid=" + qupaiInfoRsp.uid + " url=" + qupaiInfoRsp.name + " contentInfo" + qupaiInfoRsp.extendInfo.toString());
                }
            } else if (response.getMinType().equals(StarProtocols.PStarDetailRsp.cmdId)) {
                StarProtocols.PStarDetailRsp shenquInfoRsp = (StarProtocols.PStarDetailRsp) response;
                // Posts a ShenquInfoEvent built from the parsed type and uid, with the name and
                // extendInfo passed through as they arrive.
                EventBus.getInstance().post(new ShenquInfoEvent(Integer.parseInt(shenquInfoRsp.type), Long.parseLong(shenquInfoRsp.uid), shenquInfoRsp.name, shenquInfoRsp.extendInfo));
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("jdoe", "UserInfoCoreImpl onShenquInfoRsp result=" + shenquInfoRsp.type + " uid=" + shenquInfoRsp.uid + " url=" + shenquInfoRsp.name + " contentInfo" + shenquInfoRsp.extendInfo.toString());
                }
            }
        } else if (response.getMaxType().equals(StarProtocols.StarServiceIds.TYPE_3)) {
            if (response.getMinType().equals(StarProtocols.PStarInfoRsp.cmdId)) {
                StarProtocols.PStarInfoRsp galleryInfoRsp = (StarProtocols.PStarInfoRsp) response;
                // Posts a GalleryInfoEvent from the parsed type and uid.
                EventBus.getInstance().post(new GalleryInfoEvent(Integer.parseInt(galleryInfoRsp.type), Long.parseLong(galleryInfoRsp.uid), galleryInfoRsp.name, galleryInfoRsp.extendInfo));
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("rroe", "UserInfoCoreImpl onGalleryInfoRsp result=" + galleryInfoRsp.type + " uid=" + galleryInfoRsp.uid + " url=" + galleryInfoRsp.name + " contentInfo" + galleryInfoRsp.extendInfo.toString());
                }
            }

        } else if (response.getMaxType().equals(StarProtocols.StarServiceIds.TYPE_4)) { // 认证状态
            if (response.getMinType().equals(StarProtocols.PFindCertificateStatusRsp.cmdId)) { // 非实名认证
                MLog.info("UserInfoCoreImpl", "FindCertificateStatusRsp " + response);
                StarProtocols.PFindCertificateStatusRsp rsp = (StarProtocols.PFindCertificateStatusRsp) response;
                // A null or empty status list posts no events and leaves the map unchanged.
                if (rsp.vstatuses != null && rsp.vstatuses.size() > 0) {
                    for (StarProtocols.CertificateStatus cs : rsp.vstatuses) {
                        if (null != certificateStatuses) {
                            // The map is written before the event is posted for each entry. Every
                            // event carries the errCode of the whole response, so two entries give
                            // two events with the same errCode.
                            certificateStatuses.put(cs.uid.longValue(), cs.status.intValue());
                        }
                        EventBus.getInstance().post(new CertificateStatusEvent(rsp.errCode.intValue(), cs.uid.longValue(), cs.status.intValue()));
                    }
                }
            } else if (response.getMinType().equals(StarProtocols.PFindRealNameCertificateStatusRsp.cmdId)) { // 实名认证
                MLog.info("UserInfoCoreImpl", "FindRealNameCertificateStatusRsp " + response);
                StarProtocols.PFindRealNameCertificateStatusRsp rsp = (StarProtocols.PFindRealNameCertificateStatusRsp) response;
                if (rsp.vstatuses != null && rsp.vstatuses.size() > 0) {
                    for (StarProtocols.CertificateStatus cs : rsp.vstatuses) {
                        // The real-name branch posts one event per entry but does not record
                        // statuses in the shared map.
                        EventBus.getInstance().post(new RealNameCertificateStatusEvent(rsp.errCode.intValue(), cs.uid.longValue(), cs.status.intValue()));
                    }
                }
            }
        } else if (response.getMaxType().equals(StarProtocols.StarServiceIds.TYPE_5)) { // 查询是否已认证
            if (response.getMinType().equals(StarProtocols.PQuerySingerIsStarRsp.cmdId)) {
                MLog.info("UserInfoCoreImpl", "PQuerySingerIsStarRsp " + response);
                StarProtocols.PQuerySingerIsStarRsp rsp = (StarProtocols.PQuerySingerIsStarRsp) response;
                  // The result, uid and state are taken directly from the response, with no list
                  // to walk, so exactly one SingerIsStarEvent is posted.
                  EventBus.getInstance().post(new SingerIsStarEvent(rsp.result.intValue(), rsp.uid.longValue(), rsp.state.intValue()));
            }
        }
    }

    @Override
    public void onUserChanged(long uid) {
        // Builds a request for a single uid, the new user's, converted to Uint64. A request is
        // sent on every call, even when the same uid comes again.
        StarProtocols.PFindRealNameCertificateStatusReq req = new StarProtocols.PFindRealNameCertificateStatusReq();
        List<Uint64> uids = new ArrayList<>();
        uids.add(Uint64.toUInt(uid));
        req.vuids = uids;
        // EntServiceApi is looked up at call time. The request is sent with a RetryPolicy built
        // from 5000, 2 and 0.5f.
        ServiceLocator.get(EntServiceApi.class).sendRequest(req, new RetryPolicy(5000, 2, 0.5f));

    }
}
