package com.duowan.basesdk.util;

import android.app.Activity;

/**
 * Status bar colour through ScreenUtils.setStatusBarColor2.
 */
public class StatusBarUtil {

    protected StatusBarUtil() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        ScreenUtils.setStatusBarColor2(activity, color);
    }

    public static void setColor(Activity activity, int color) {
        ScreenUtils.setStatusBarColor2(activity, color);
    }
}
