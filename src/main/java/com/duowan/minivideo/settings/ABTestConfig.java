/*
 * Reads the stored "ABTest" integer into a field on each execute() and then starts loading
 * AbTestConfig through ConfigCore. If a config already exists it is re-requested; otherwise it is
 * created. Before the first execute(), getAbTestValue returns the initial value 8.
 */
package com.duowan.minivideo.settings;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.lifecycle.LifecycleTask;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.config.ConfigCore;
import com.duowan.config.SharedPrefsUtils;
import com.duowan.config.settings.AbTestConfig;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.config.BasicConfig;

@DartsRegister(dependent = LifecycleTask.class)
public class ABTestConfig extends ProtocolComponent implements LifecycleTask {

    /**
     * Matches the default passed to getIntPref, so the value is 8 both before execute() and when
     * no "ABTest" entry is stored.
     */
    private int abTestValue = 8 ;

    @Override
    public void execute() {
        // abTestValue is assigned only here. A config fetched below does not change the value
        // until execute() runs again.
        abTestValue = SharedPrefsUtils.getIntPref(BasicConfig.getInstance().getAppContext(),"ABTest",8) ;
        AbTestConfig abTestConfig = ServiceLocator.get(ConfigCore.class).getConfig(AbTestConfig.class) ;
        // An existing config is refreshed with requestConfig. When none exists yet,
        // getOrCreateConfig creates one.
        if(abTestConfig != null){
            ServiceLocator.get(ConfigCore.class).requestConfig(abTestConfig);
        }else{
            ServiceLocator.get(ConfigCore.class).getOrCreateConfig(AbTestConfig.class); //否则请求判断配置
        }
    }

    @Override
    public int getAbTestValue() {
        return abTestValue;
    }
}
