/*
 * Static device lookup that reads the IMEI through TelephonyUtils2 using the application context.
 */
package com.duowan.basesdk.util;

import com.duowan.utils.TelephonyUtils2;
import com.yy.mobile.config.BasicConfig;

public class SystemUtils {

    private SystemUtils() {
    }

    /**
     * The device's IMEI, "" when it can't be read.
     */
    public static String getDeviceId() {
        // The application context from BasicConfig means callers need no Context of their own.
        return TelephonyUtils2.getImei(BasicConfig.getInstance().getAppContext());
    }
}
