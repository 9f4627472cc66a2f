/*
 * Looks up device identifiers: the IMEI through TelephonyManager here, and the Wi-Fi MAC by
 * delegating to NetworkUtils.getWifiMacAddr. Both return "" when nothing can be read.
 */
package com.yy.mobile.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.yy.mobile.util.log.MLog;

/**
 * 设备标识
 */
public class TelephonyUtils {

    private static final String TAG = "TelephonyUtils";

    /**
     * 设备 IMEI；没有权限、没有电话模块或系统不再提供时返回 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            MLog.warn(TAG, "getImei failed: " + t);
        }
        return "";
    }

    /**
     * WiFi 网卡 MAC，取不到返回 ""
     */
    public static String getMac(Context context) {
        return NetworkUtils.getWifiMacAddr(context);
    }
}
