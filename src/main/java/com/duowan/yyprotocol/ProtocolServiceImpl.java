/*
 * Connects the app to the protocol SDK and routes requests to per-environment cores. initialize
 * fills the app info, starts the SDK manager, has the handler manager watch its modules, adds the
 * main-thread handler, installs a factory that records each new core as a SvcListener, registers
 * the mobile environment and wakes waiting threads. Incoming service data and channel state events
 * are passed to every listener. Request methods fetch the core for an environment, waiting up to
 * one second if initialize has not registered it, and return an empty string or null when none
 * appears.
 */
package com.duowan.yyprotocol;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.duowan.baseapi.service.protocol.IProtocolService;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.service.protocol.ServiceEnvironment;
import com.yy.mobile.YYHandler;
import com.yy.mobile.YYHandlerMgr;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.ent.transport.EntCore;
import com.garvato.core.ent.transport.EntCoreFactory;
import com.garvato.core.ent.transport.EntCoreImpl;
import com.garvato.core.ent.transport.EntCoreManager;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.SDKParam;
import com.bratevik.outlet.SvcEvent;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProtocolServiceImpl extends IProtocolService {
    private YYHandlerMgr handlerMgr = YYHandlerMgr.instance();
    /**
     * The handler reads this list on the main thread while the factory adds to it, so both sides
     * lock the list itself.
     */
    private List<SvcListener> listeners = new ArrayList<>();

    /**
     * Bound to the main looper, so the annotated methods run on the main thread; each receives the
     * SDK event matched by its message number.
     */
    private final YYHandler handler = new YYHandler(Looper.getMainLooper()) {

        @YYHandler.MessageHandler(message = 1)
        public void onSvcData(SvcEvent.ETSvcData data) {
            if (data == null) return;
            synchronized (listeners) {
                for (SvcListener listener : listeners) {
                    listener.onSubscribedSvcData(data.mSvcType, data.mData);
                }
            }
        }

        @YYHandler.MessageHandler(message = 2)
        public void onSubscribeRes(SvcEvent.ETSvcSubscribeRes res) {
            if (res == null) return;
            // Subscribe results are only logged; no listener is told of them.
            MLog.info("ProtocolServiceImpl", "SvcEvent.ETSvcSubscribeRes mSuccessTypes " + res.mSuccessTypes + " mFailSvcTypes " + res.mFailSvcTypes);
        }

        @YYHandler.MessageHandler(message = 3)
        public void onChannelState(SvcEvent.ETSvcChannelState state) {
            if (state == null) return;
            synchronized (listeners) {
                for (SvcListener listener : listeners) {
                    listener.onSvcChannelState(state.state);
                }
            }
        }
    };

    @Override
    public void initialize(Context context) {
        synchronized (this) {
            // The version string is the fixed prefix followed by the local version name without
            // its snapshot suffix.
            final String currentVer = "yym115and" + VersionUtil.getLocalVer(context).getVersionNameWithoutSnapshot();

            SDKParam.AppInfo appInfo = new SDKParam.AppInfo();
            appInfo.appname = "yym115and".getBytes();
            appInfo.appVer = currentVer.getBytes();
            appInfo.logLevel = 0;
            appInfo.type2Icon.put(1, "4095".getBytes());
            appInfo.type2Icon.put(2, "4092".getBytes());
            // May be null when no log directory is configured.
            appInfo.logPath = getLogPath();

            // A failed init is only logged; the watch calls below still run.
            try {
                IProtoMgr.instance().init(context, appInfo);
            } catch (Exception e) {
                android.util.Log.e("ProtocolServiceImpl", "start error", e);
            }

            IProtoMgr.instance().getLogin().watch(handlerMgr);
            IProtoMgr.instance().getSess();
            IProtoMgr.instance().getReport().a(handlerMgr);
            IProtoMgr.instance().getQosReport().watch(handlerMgr);
            IProtoMgr.instance().getSvc().watch(handlerMgr);
            handlerMgr.add(handler);

            // Re-entering the monitor already held is allowed; notifyAll needs it held and wakes
            // threads parked in getEntCore.
            synchronized (this) {
                EntCoreManager.getInstance().setFactory(new EntCoreFactory() {
                    @Override
                    public EntCore createCore(ServiceEnvironment environment) {
                        EntCoreImpl core = new EntCoreImpl(environment);
                        synchronized (listeners) {
                            // Each new core becomes a listener, so it receives subscribed data and
                            // channel state from the handler.
                            listeners.add(core);
                            return core;
                        }
                    }
                });
                // Registers the mobile environment at its selected index, 2 on debuggable builds
                // and 1 otherwise, before waiting threads are woken.
                EntCoreManager.getInstance().registerWithEnv(MobileSvcType.INSTANCE, MobileSvcType.INSTANCE.getCurrentEnvironment());
                notifyAll();
            }
            super.initialize(context);
        }
    }

    // 日志的存储目录
    private static byte[] getLogPath() {
        // Stays null when there is no log directory; otherwise the sdklog folder is created if
        // absent and its absolute path is returned as bytes in the default charset.
        byte[] logPath = null;
        File file = BasicConfig.getInstance().getLogDir();
        if (file != null) {
            file = new File(file, "sdklog");
            if (!file.exists()) {
                file.mkdirs();
            }
            logPath = file.getAbsolutePath().getBytes();
        }
        return logPath;
    }

    // Logs that a core was asked for before initialize() registered it; getEntCore then waits.
    private void logNoCoreYet() {
        MLog.warn("ProtocolServiceImpl", "no ent core yet, initialize() has not registered it; waiting up to 1 s");
    }

    // Waits up to one second for the core to be registered by initialize().
    private EntCore getEntCore(ServiceEnvironment serviceEnvironment) {
        // First lookup runs without the lock; on a miss it is repeated under the monitor before
        // waiting, so a registration made in between is not missed.
        EntCore core = EntCoreManager.getInstance().getEntCore(serviceEnvironment);
        if (core == null) {
            logNoCoreYet();
            MLog.debug("ProtocolServiceImpl", "ent core is NULL.");
            synchronized (this) {
                core = EntCoreManager.getInstance().getEntCore(serviceEnvironment);
                if (core == null) {
                    try {
                        // wait releases the monitor so initialize can enter, register and
                        // notifyAll; after a timeout or interruption the lookup runs once more and
                        // may still give null.
                        wait(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    core = EntCoreManager.getInstance().getEntCore(serviceEnvironment);
                }
            }
        }
        return core;
    }

    @Override
    public synchronized String sendRequest(ServiceEnvironment serviceEnvironment, RangedProtocolMessage requestEntity) {
        EntCore core = getEntCore(serviceEnvironment);
        if (core == null) {
            MLog.debug("ProtocolServiceImpl", "ent core is NULL.");
            // An empty string means no core was found; the two Flowable methods return null in the
            // same case.
            return "";
        }

        return core.sendRequest(requestEntity);
    }

    @Override
    public synchronized <T extends RangedProtocolMessage> Flowable<T> sendRequestWithExtra(ServiceEnvironment serviceEnvironment, Class<T> clazz, RangedProtocolMessage requestEntity) {
        EntCore core = getEntCore(serviceEnvironment);
        if (core == null) {
            MLog.debug("ProtocolServiceImpl", "ent core is NULL.");
            return null;
        }

        return core.requestObservable(clazz, requestEntity);
    }

    @Override
    public synchronized <T extends RangedProtocolMessage> Flowable<T> registerBroadcast(ServiceEnvironment serviceEnvironment, Class<T> clazz) {
        EntCore core = getEntCore(serviceEnvironment);
        if (core == null) {
            MLog.debug("ProtocolServiceImpl", "ent core is NULL.");
            return null;
        }

        return core.registerBroadcast(clazz);
    }
}
