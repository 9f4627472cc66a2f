/*
 * Holds one process-wide boolean switch, false until set, through static accessors; the field is
 * neither synchronized nor persisted.
 */
package com.yy.mobile.http;

public class OKHttpConfig {

    private static boolean mUnsafeClientSwitch = false;

    public static boolean getUnsafeClientSwitch() {
        return mUnsafeClientSwitch;
    }

    public static void setUnsafeClientSwitch(boolean mUnsafeClientSwitch) {
        OKHttpConfig.mUnsafeClientSwitch = mUnsafeClientSwitch;
    }
}
