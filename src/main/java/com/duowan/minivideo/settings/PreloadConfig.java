/*
 * On start(), reads the stored "needPreload" flag into the field that isPreloadEnabled reports,
 * then refreshes the PreloadConfig through ConfigCore, or creates it if it does not exist yet. The
 * value fetched from the config is not written into the field here, so a change only shows after a
 * later start() reads the stored flag again.
 */
package com.duowan.minivideo.settings;

import com.duowan.baseapi.lifecycle.Startable;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.config.ConfigCore;
import com.duowan.config.SharedPrefsUtils;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

@DartsRegister(dependent = Startable.class)
public class PreloadConfig extends ProtocolComponent implements Startable {

    /**
     * Stays false until start() reads the stored "needPreload" value, which isPreloadEnabled then
     * reports.
     */
    private boolean preloadEnabled = false;

    @Override
    public void start() {

        // The stored value is unboxed through a Boolean cast. A stored value of another type
        // throws ClassCastException before the config request is made.
        preloadEnabled = (boolean) SharedPrefsUtils.getPref(BasicConfig.getInstance().getAppContext(), "needPreload", false);
        MLog.info("alice", "get_PreLoad:" + preloadEnabled);

        //获取预加载配置
        com.duowan.config.settings.PreloadConfig preloadConfig = ServiceLocator.get(ConfigCore.class).getConfig(com.duowan.config.settings.PreloadConfig.class);
        // Same refresh-or-create step as the A/B test config: requestConfig for an existing
        // config, getOrCreateConfig otherwise.
        if (preloadConfig != null) {
            ServiceLocator.get(ConfigCore.class).requestConfig(preloadConfig);
        } else {
            ServiceLocator.get(ConfigCore.class).getOrCreateConfig(com.duowan.config.settings.PreloadConfig.class); //否则请求判断配置
        }


    }

    @Override
    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }
}
