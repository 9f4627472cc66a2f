/*
 * Handles anchor works query responses. Construction registers this object and the protocol
 * classes; onEventBind attaches an AnchorWorksEventBinder that forwards bus events into
 * onQueryAnchorWorksRsp, and onEventUnBind detaches it. A matching successful response updates
 * per-uid level maps and turns each work entry into a ReplayWorksInfo or a SmallVideoWorksInfo.
 * The result is posted on PluginBus as a ProfileBundle, or as a ProfileId when there are no works
 * or the query failed.
 */
package com.duowan.minivideo.profile;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.profile.model.ProfileBundle;
import com.duowan.minivideo.profile.model.ProfileId;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.event.ProtocolWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description  : 主播作品实现类
 */
@DartsRegister(dependent = IAnchorWorks.class)
public class AnchorWorksImpl extends ProtocolComponent implements IAnchorWorks, EventCompat {

    /**
     * The three level maps are keyed by the response uid, so a later successful response for the
     * same uid overwrites its entries.
     */
    private Map<Uint32, Uint32> anchorLvMap = new HashMap<>();

    private Map<Uint32, Uint32> currentLvMap = new HashMap<>();

    private Map<Uint32, Uint32> nextLvMap = new HashMap<>();

    /**
     * When true, an empty works list or a non-zero result code posts a ProfileId for the uid; when
     * false, such responses post nothing.
     */
    private Boolean notifyOnEmpty = true;

    private EventBinder eventBinder;

    @Override
    public void onEventBind() {
        // The binder is created once and reused by later bind calls; binding again after an unbind
        // subscribes again.
        if (eventBinder == null) {
            eventBinder = new AnchorWorksEventBinder();
        }

        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    public AnchorWorksImpl() {
        ServiceLocator.register(this);
        AnchorWorksProtocol.registerProtocols();
    }

    @BusEvent
    public void onQueryAnchorWorksRsp(ProtocolWrapper wrapper) {
        RangedProtocolMessage protocol = wrapper.getResponse();
        // Only responses whose max and min types equal the query response constants are handled,
        // and the cast below relies on this check.
        if (protocol.getMaxType().equals(AnchorWorksProtocol.ProtocolTypes.SERVICE_TYPE) && protocol.getMinType().equals(AnchorWorksProtocol.QueryAnchorWorksRsp.MIN_TYPE)) {
            AnchorWorksProtocol.QueryAnchorWorksRsp workRsp = (AnchorWorksProtocol.QueryAnchorWorksRsp) protocol;
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(AnchorWorksImpl.class.getSimpleName(), "PQueryAnchorArtisticWorksV2Rsp Get result = " + workRsp.resultCode);
            }
            if (workRsp.resultCode.intValue() == 0) {
                anchorLvMap.put(workRsp.uid, workRsp.anchorLv);
                currentLvMap.put(workRsp.uid, workRsp.currentLv);
                nextLvMap.put(workRsp.uid, workRsp.nextLv);
                List<WorksInfo> allWorks = new ArrayList<>();
                // Entries of type "0" become ReplayWorksInfo, and entries of type "1" or "2"
                // become SmallVideoWorksInfo; other types are logged and skipped. For example,
                // types "0", "2" and "5" give a two-item list.
                for (Map<String, String> elem : workRsp.works) {
                    String type = elem.get("type");
                    // An entry without a type ends handling of the whole response at once: nothing
                    // is posted, though the level maps were already updated.
                    if (type == null) {
                        if (MLog.isLogLevelAboveDebug()) {
                            return;
                        }
                        MLog.debug(AnchorWorksImpl.class.getSimpleName(), "AnchorArtisticWorksV2Rsp Type is Failure,Type = " + type);
                        return;
                    } else if (type.equals("0")) {//普通回放
                        ReplayWorksInfo rePlayWorkInfo = ReplayWorksInfo.fromMap(elem);
                        allWorks.add(rePlayWorkInfo);
                    } else if (type.equals("1") || type.equals("2")) {//上传视频
                        SmallVideoWorksInfo smallVideoWorksInfo = SmallVideoWorksInfo.fromMap(elem);
                        allWorks.add(smallVideoWorksInfo);
                    } else {
                        if (!MLog.isLogLevelAboveDebug()) {//其他
                            MLog.debug(AnchorWorksImpl.class.getSimpleName(), "AnchorArtisticWorksV2Rsp,Ohter Type = " + type);
                        }
                    }
                }

                // An empty list, including one where every entry had an unknown type, gets the
                // same ProfileId notice as a failed query.
                if (allWorks.size() <= 0) {
                    MLog.info(AnchorWorksImpl.class.getSimpleName(), "PQueryAnchorArtisticWorksV2Rsp works size = " + allWorks.size());
                    if (notifyOnEmpty) {
                        PluginBus.INSTANCE.get().post(new ProfileId(workRsp.uid.longValue()));
                    }
                } else {
                    // 通知刷新列表
                    PluginBus.INSTANCE.get().post(new ProfileBundle(workRsp.uid.longValue(), allWorks, workRsp.nextLv.intValue()));
                }
            } else {
                MLog.info(AnchorWorksImpl.class.getSimpleName(), "AnchorArtisticWorks Get Failure,Error,Result = " + workRsp.resultCode);
                if (notifyOnEmpty) {
                    PluginBus.INSTANCE.get().post(new ProfileId(workRsp.uid.longValue()));
                }
            }
        }
    }


}
