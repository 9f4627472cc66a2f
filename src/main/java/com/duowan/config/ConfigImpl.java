/*
 * Central registry and dispatcher for configs. getOrCreateConfig makes one instance per Config
 * class, files it under its bssCode, hands it the disk store and queues its first request.
 * ConfigProcessor sends queued requests only while the connection is ready. Bus events come back
 * in: config-service responses are applied to every config under the response's bssCode,
 * broadcasts trigger a new request after a random delay, and connection changes pause or resume
 * the processor.
 */
package com.duowan.config;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.config.cache.DiskCache2;
import com.duowan.config.cache.Preparable;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntNoConnectionError;
import com.garvato.core.ent.EntServiceApi;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.event.ConnectStateHolder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.ProtocolWrapper;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@DartsRegister(dependent = ConfigCore.class)
public class ConfigImpl extends ProtocolComponent implements ConfigCore,EventCompat {
    // 存储BassCode和对应的处理方式的集合
    private Map<String, List<Config>> configsByCode = new ConcurrentHashMap<>();
    /**
     * One instance per Config class; getOrCreateConfig fills it and getConfig only reads it.
     */
    private Map<Class<? extends Config>, Config> instancesByClass = new ConcurrentHashMap<>();
    private Preparable configStore;
    private ConfigProcessor processor;
    private EventBinder eventBinder;
    private Random random = new Random();

    @Override
    public void onEventBind() {
      if(eventBinder == null){
          eventBinder = new RxEventBinder<>();
      }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
     if(eventBinder != null){
         eventBinder.unBindEvent();
     }
    }

    public ConfigImpl() {
        MLog.info("ConfigCore", "ConfigImpl constructor");
        onEventBind();
        ConfigProtocol.register();
        init();
    }

    public void init() {
        // The store is prepared before any config exists, because getOrCreateConfig passes it to
        // each new config.
        configStore = new DiskCache2(BasicConfig.getInstance().getConfigDir());
        configStore.prepare();
        processor = new ConfigProcessor("ConfigProcessor");
        processor.start();
        // 设置ConfigProcessor里面的运行状态
        if (ServiceLocator.getService(EntServiceApi.class).getState() != IEntClient.SvcConnectState.STATE_READY) {
            // Queued requests then wait in ConfigProcessor until onConnectChange sees STATE_READY
            // and resumes it.
            processor.pause();
        }
    }

    @BusEvent
    public void onConfigResponse(ProtocolWrapper response) {
        RangedProtocolMessage protocol = response.getResponse();
        // Only messages whose max type is the config service are handled; a null response or
        // another service is ignored. Min type responseType goes to dispatchResponse, and
        // requestType, which ConfigBroadcastMsg reports, goes to handleBroadcast.
        if (protocol != null && protocol.getMaxType().equals(ConfigProtocol.ServiceType.configService)) {
            if (BasicConfig.getInstance().isDebuggable()) {
                MLog.debug("ConfigCore", "onReceive: " + protocol);
            }

            if (protocol.getMinType().equals(ConfigProtocol.MsgType.responseType)) {
                dispatchResponse((ConfigProtocol.ConfigResponseMsg) protocol);

            } else if (protocol.getMinType().equals(ConfigProtocol.MsgType.requestType)) {
                handleBroadcast((ConfigProtocol.ConfigBroadcastMsg) protocol);

            }
        }
    }

    @BusEvent(sync = true)
    public void onConnectChange(ConnectStateHolder connectState) {
        IEntClient.SvcConnectState newState = connectState.getState();
        MLog.info("ConfigCore", "onSvcConnectChange: " + newState);
        // Any state other than STATE_READY pauses the processor, holding requests until the next
        // ready state.
        if (newState == IEntClient.SvcConnectState.STATE_READY) {
            processor.resume();
        } else {
            processor.pause();
        }
    }

    @BusEvent(sync = true)
    public void onRequestError(ErrorResult response) {
        RangedProtocolMessage protocol = response.getRequest();
        EntError error = response.getError();
        if (protocol.getMaxType().equals(ConfigProtocol.ServiceType.configService)) {
            if (BasicConfig.getInstance().isDebuggable()) {
                MLog.debug("ConfigCore", "onError: " + protocol);
            }

            if (protocol.getMinType().equals(ConfigProtocol.MsgType.broadcastType)) {
                if (!(error instanceof EntNoConnectionError)) {
                    // 暂不处理
                }
            }
        }
    }

    private void dispatchResponse(ConfigProtocol.ConfigResponseMsg response) {
        // Only result 0 is applied; any other result is dropped and no listener runs. Each config
        // filed under the bssCode gets the data and then notifies its own listeners, one config at
        // a time.
        if (response.result.intValue() == 0) {
            List<Config> configList = configsByCode.get(response.bssCode);
            if (configList != null) {
                for (Config config : configList) {
                    if (config != null) {
                        config.applyConfigData(response.configs, response.extendInfo);
                        if (config.getListeners() != null) {
                            for (ConfigListener listener : config.getListeners()) {
                                listener.onConfigLoaded(config);
                            }
                        }
                    }
                }
            }
        }
    }

    private void handleBroadcast(ConfigProtocol.ConfigBroadcastMsg broadcast) {
        // Only the first config under the bssCode is re-requested; the response then reaches every
        // config under that code through dispatchResponse.
        List<Config> configList = configsByCode.get(broadcast.bssCode);
        if (configList != null && configList.size() > 0) {
            final Config config = configList.get(0);
            int interval = broadcast.interval.intValue();
            if (interval > 0) {
                // Picks a random whole number of seconds in [0, interval): interval 60 gives 0 to
                // 59 seconds, multiplied by 1000 for milliseconds. An interval of 0 or less
                // requests at once.
                int delay = random.nextInt(interval);
                ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestConfig(config);
                    }
                }, delay * 1000);

                if (BasicConfig.getInstance().isDebuggable()) {
                    MLog.debug("ConfigCore", "onReceiveConfigBc bssCode:" + broadcast.bssCode + ", request delay:" + delay);
                }

            } else {
                requestConfig(config);
            }
        }
    }

    @Override
    public <T extends Config> T getOrCreateConfig(Class<T> configClass) {
        // Double-checked lookup: the unlocked read serves existing instances, and the second read
        // inside the class lock stops two threads creating the same class.
        T config = null;
        if (configClass != null) {
            config = (T) instancesByClass.get(configClass);
            if (config == null) {
                try {
                    synchronized (ConfigImpl.class) {
                        config = (T) instancesByClass.get(configClass);
                        if (config == null) {
                            // Requires an accessible no-argument constructor; if it throws, the
                            // Throwable is logged and null is returned.
                            config = configClass.newInstance();
                            instancesByClass.put(configClass, config);
                            // 每个类型对应于列表
                            List<Config> configList = configsByCode.get(config.getBssCode());
                            if (configList == null) {
                                configList = new CopyOnWriteArrayList<>();
                                configsByCode.put(config.getBssCode(), configList);
                            }
                            configList.add(config);
                            config.onPrepared(configStore);
                            requestConfig(config);
                        }
                    }
                } catch (Throwable t) {
                    MLog.error("ConfigCore", t);
                }
            }
        }
        return config;
    }

    @Override
    public <T extends Config> T getConfig(Class<T> configClass) {
        T config = null;
        if (configClass != null) {
            // Never creates: a null class, or one not yet made by getOrCreateConfig, gives null.
            config = (T) instancesByClass.get(configClass);
        }
        return config;
    }

    @Override
    public void requestConfig(Config config) {
        // Null is ignored. Otherwise the config joins the processor queue and is sent later on the
        // request thread, so this call never blocks on the network.
        if (config != null) {
            MLog.info("ConfigCore", "requestConfig: " + config);
            processor.enqueue(config);
        }
    }
}
