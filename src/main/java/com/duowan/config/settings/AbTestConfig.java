/*
 * Copies the "ABTest" config value into shared preferences as an integer. AbTestListener, which
 * getCallback returns, does the work in applyConfigData.
 */
package com.duowan.config.settings;

import android.text.TextUtils;

import com.duowan.config.BaseConfig;
import com.duowan.config.Config;
import com.duowan.config.SharedPrefsUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

public class AbTestConfig  extends BaseConfig {

    private AbTestListener abTestListener = new AbTestListener();

    @Override
    public Config.ConfigCallback getCallback() {
        return getAbTestListener();
    }

    public AbTestConfig.AbTestListener getAbTestListener(){
        return abTestListener;
    }
    public class AbTestListener implements Config.ConfigCallback {
        @Override
        public void applyConfigData(Map<String, String> configMap, Map<String, String> prop) {
            // A null map or an empty value writes nothing, so the number stored earlier stays. A
            // value of "3" is parsed and stored as Integer 3 under the key "ABTest".
            if ((configMap != null) && !TextUtils.isEmpty(configMap.get("ABTest"))) {
                int abTestNum = Integer.parseInt(configMap.get("ABTest"));
                MLog.info("liuxun", "abTestNumparse:" + abTestNum);
                SharedPrefsUtils.putPref(BasicConfig.getInstance().getAppContext(), "ABTest", Integer.valueOf(abTestNum));
            }
        }
    }
}
