/*
 * Resolves the app id for the current environment from a map of environment number to app id. The
 * environment starts at 0 and is changed by setCurrentEnvironment, which logs at error level.
 */
package com.duowan.baseapi.service.protocol;

import android.util.Log;

import java.util.Map;

public class ServiceAppEnvironment implements ServiceEnvironment {

    private String appName;
    private int currentEnvironment;
    private Map<Integer, Integer> envAppidMap;

    public ServiceAppEnvironment(Map<Integer, Integer> envMap, String name) {
        // The map is kept as given, so later changes the caller makes to it show here.
        this.envAppidMap = envMap;
        this.appName = name;
    }

    @Override
    public int getAppId() {
        // Unboxing throws NullPointerException when the map has no entry for the current
        // environment, for example key 0 before any set.
        return envAppidMap.get(currentEnvironment);
    }

    @Override
    public int getCurrentEnvironment() {
        Log.e("DefaultServiceApp", "getCurrentEnvironment, env=" + currentEnvironment);
        return this.currentEnvironment;
    }

    @Override
    public void setCurrentEnvironment(int environment) {
        Log.e("DefaultServiceApp", "setCurrentEnvironment, env=" + environment);
        this.currentEnvironment = environment;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DefaultServiceApp{");
        sb.append("appName='").append(appName).append('\'');
        sb.append(", currentEnvironment=").append(currentEnvironment);
        sb.append(", envAppidMap=").append(envAppidMap);
        sb.append('}');
        return sb.toString();
    }
}
