/*
 * Static status bar colour helpers; both methods forward to the same ScreenUtils call.
 */
package com.duowan.basesdk.util;

import android.app.Activity;

/**
 * Status bar colour through ScreenUtils.setStatusBarColorIfSupported.
 */
public class StatusBarUtil {

    protected StatusBarUtil() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        ScreenUtils.setStatusBarColorIfSupported(activity, color);
    }

    public static void setColor(Activity activity, int color) {
        // Same as setStatusBarColor.
        ScreenUtils.setStatusBarColorIfSupported(activity, color);
    }
}
