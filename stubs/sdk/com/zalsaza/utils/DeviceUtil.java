// Stand-in for the closed zalsaza media SDK (com.zalsaza.utils): device facts.
package com.zalsaza.utils;

import android.os.Build;

public class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
