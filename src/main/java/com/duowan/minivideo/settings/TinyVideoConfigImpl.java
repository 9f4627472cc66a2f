/*
 * Repackages AppBasicsConfig fields from ConfigFactory into a VideoConfig and posts it as
 * ConfigEventArgs, once during construction and whenever onConfigUpdate is called. A UserIdHolder
 * bus event, delivered through TinyVideoEventBinder, schedules ConfigFactory.init two seconds
 * later. getMediaRecorderSettings reads from the factory on each call, using the key that
 * fetchConfig created. isActive always returns true.
 */
package com.duowan.minivideo.settings;

import com.duowan.baseapi.lifecycle.NamedState;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.config.ConfigFactory;
import com.duowan.config.VideoConfig;
import com.duowan.config.settings.AppBasicsConfig;
import com.duowan.minivideo.main.events.ConfigEventArgs;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;

/**
 * <p> 解析下载短视频下发功能总开关、白名单开关
 */
@DartsRegister(dependent = NamedState.class)
public class TinyVideoConfigImpl extends ProtocolComponent implements NamedState, EventCompat {

    /**
     * Created on the first onEventBind and reused, so repeated bind calls do not add subscriptions
     * because of the binder's bound flag.
     */
    private EventBinder eventBinder;

    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new TinyVideoEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    public TinyVideoConfigImpl() {
        ServiceLocator.register(this);
        // Runs during construction, so the first ConfigEventArgs can be posted before onEventBind
        // has been called.
        fetchConfig();
    }

    /**
     * Created once and reused, so fetchConfig and getMediaRecorderSettings pass the same key
     * instance to createConfig.
     */
    private ConfigFactory.ConfigKey configKey;

    private void fetchConfig() {
        if (configKey == null) {
            // The key is assigned before the factory check, so it is non-null after construction
            // even when no factory is registered.
            configKey = new ConfigFactory.ConfigKey() {};
        }
        ConfigFactory factory = ServiceLocator.get(ConfigFactory.class);
        // With no factory, or when the factory returns null, no event is posted.
        if (factory != null) {
            AppBasicsConfig config = factory.createConfig(configKey);
            if (config != null)
                onConfigUpdate(config);
        }
    }

    public void onConfigUpdate(AppBasicsConfig config) {
        if (config != null) {
            VideoConfig videoConfig = new VideoConfig();
            // Field names change on the way: the whitelist switch goes to tinyVideoWhiteList, the
            // corporate URL to videoGuessUrl, and the corporate switch value to
            // videoGuessRankEntry.
            videoConfig.getData().tinyVideoSwitch = config.tinyVideoSwitch;
            videoConfig.getData().tinyVideoWhiteList = config.tinyVideoWhiteListSwitch;
            videoConfig.getData().mediaRecorderSettings = config.mediaRecorderSettings;
            videoConfig.getData().videoGuessUrl = config.tinyVideoCorporateUrl;
            videoConfig.getData().videoGuessRankEntry = config.tinyVideoCorporateSwitchValue;
            EventBus.getInstance().post(new ConfigEventArgs(videoConfig));
            MLog.info("TinyVideoConfigImpl", "onTinyVideoConfigUpdate config mTinyVideoSwitch = " + config.tinyVideoSwitch + " mTinyVideoWhiteList = " + config.tinyVideoWhiteListSwitch);
        }
    }

    @BusEvent(sync = true)
    public void onLoginAccountChanged(UserIdHolder changeInfo) {
        MLog.info("TinyVideoConfigImpl", "onLoginAccountChanged.....");
        // The factory is looked up when the task runs, not when the event arrives. Each account
        // change schedules its own task, so two changes in quick succession cause two init calls.
        ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
            @Override
            public void run() {
                ConfigFactory configFactory = ServiceLocator.get(ConfigFactory.class);
                if (configFactory != null) {
                    configFactory.init();
                    MLog.info("TinyVideoConfigImpl", "update.....");
                }
            }
        }, 2000);

    }

    @Override
    public boolean isActive() {
        // The lookup result is not used; the method returns true in every case.
        ConfigFactory configFactory = ServiceLocator.get(ConfigFactory.class);
        return true;
    }

    /**
     * 获取录制配置
     *
     * @return config, 如果不存在返回空字符串
     */
    @Override
    public String getMediaRecorderSettings() {
        ConfigFactory configFactory = ServiceLocator.get(ConfigFactory.class);
        // No factory means an empty string.
        if (configFactory == null) {
            return "";
        }
        AppBasicsConfig appConfig = configFactory.createConfig(configKey);
        // A null config gives an empty string. A config whose mediaRecorderSettings is null
        // returns null.
        return appConfig != null ? appConfig.mediaRecorderSettings : "";
    }
}
