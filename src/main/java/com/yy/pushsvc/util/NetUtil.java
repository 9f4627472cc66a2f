/*
 * Reports whether the device's active network is connected, and turns any failure into false after
 * logging its stack trace.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * True when the active network is connected. A null context or any error gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // getActiveNetworkInfo gives null when no network is active, and that counts as
            // unavailable.
            return info != null && info.isConnected();
        } catch (Exception e) {
            PushLog.inst().log("NetUtil.isNetworkAvailable error: " + StringUtil.exception2String(e));
            return false;
        }
    }
}
