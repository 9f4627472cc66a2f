/*
 * Returns a report interval of 60000 ms while Wi-Fi is active, and 300000 ms otherwise.
 */
package com.duowan.minivideo.alert;

import android.content.Context;

import com.yy.mobile.util.NetworkUtils;

public class AlertExpiryPolicy {
    public long getReportInterval(Context context) {
        return NetworkUtils.isWifiActive(context) ? 1 * 60 * 1000 : 5 * 60 * 1000;
    }
}
