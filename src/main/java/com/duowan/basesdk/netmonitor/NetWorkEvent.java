/*
 * Carries one connectivity change posted by NetWorkMonitor and classifies it by comparing the
 * previous and new ConnectivityManager types and the state code.
 */
package com.duowan.basesdk.netmonitor;

import android.net.ConnectivityManager;

public class NetWorkEvent {

    public int preNetWorkType;
    public int netWorkType;
    public int state;
    public int order;

    public int getOrder() {
        return order;
    }

    /**
     * True only on a change into mobile: a previous type of WIFI and a new type of MOBILE gives
     * true, while MOBILE to MOBILE gives false.
     */
    public boolean isToMobile() {
        return preNetWorkType != ConnectivityManager.TYPE_MOBILE && netWorkType == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isToWifi() {
        return preNetWorkType != ConnectivityManager.TYPE_WIFI && netWorkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True for any event matching neither isToError nor isToDisConnect, so connecting states also
     * count as normal.
     */
    public boolean isNormal() {
        return !(isToError() || isToDisConnect());
    }

    public boolean isToError() {
        return state == -1 && netWorkType == -1;
    }

    public boolean isToDisConnect() {
        return state == 2 && netWorkType == -1;
    }

    @Override
    public String toString() {
        return "NetWorkEvent{" +
                "preNetWorkType=" + preNetWorkType +
                ", netWorkType=" + netWorkType +
                ", state=" + state +
                ", order=" + order +
                ", isToMobile=" + isToMobile() +
                ", isToWifi=" + isToWifi() +
                ", isToError=" + isToError() +
                ", isToDisConnect=" + isToDisConnect() +
                '}';
    }

}
