/*
 * Builds a single backtick-separated device string from android.os.Build fields, such as
 * "maker`model`10`29`arm64-v8a".
 */
package com.duowan.basesdk.util;

import android.os.Build;

/**
 * One line describing the device and system, for test logs.
 */
public class EnvironmentInfo {

    private EnvironmentInfo() {
    }

    /**
     * Manufacturer, model, Android version, API level and CPU ABI, separated by '`'.
     */
    public static String getSummary() {
        // The first entry of SUPPORTED_ABIS is the device's preferred ABI; an empty or missing
        // array leaves the last field as "".
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        return Build.MANUFACTURER + "`" + Build.MODEL + "`" + Build.VERSION.RELEASE + "`"
                + Build.VERSION.SDK_INT + "`" + abi;
    }
}
