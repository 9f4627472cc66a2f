/*
 * Turns the "openlocalCacheRecommendData" config value into the boolean "needPreload" entry in
 * shared preferences. PreloadListener, which getCallback returns, writes that entry on every call
 * to applyConfigData.
 */
package com.duowan.config.settings;

import com.duowan.config.BaseConfig;
import com.duowan.config.Config;
import com.duowan.config.SharedPrefsUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

public class PreloadConfig extends BaseConfig {
    private PreloadConfig.PreloadListener preloadListener = new PreloadConfig.PreloadListener();

    @Override
    public Config.ConfigCallback getCallback() {
        return getPreloadListener();
    }

    public PreloadConfig.PreloadListener getPreloadListener(){
        return preloadListener;
    }
    public class PreloadListener implements Config.ConfigCallback {
        @Override
        public void applyConfigData(Map<String, String> configMap, Map<String, String> prop) {
            // Only the exact string "1" writes true. A null map, a missing key or any other value
            // writes false, so the stored flag never keeps an old true.
            if ((configMap != null) && (configMap.get("openlocalCacheRecommendData") != null) && configMap.get("openlocalCacheRecommendData").equals("1")) {
                SharedPrefsUtils.putPref(BasicConfig.getInstance().getAppContext(), "needPreload", Boolean.valueOf(true));
                MLog.info("xingling", "parse_PreLoad:true");
            } else {
                SharedPrefsUtils.putPref(BasicConfig.getInstance().getAppContext(), "needPreload", Boolean.valueOf(false));
            }
        }
    }
}
