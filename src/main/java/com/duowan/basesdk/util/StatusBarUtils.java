/*
 * StatusBarUtil alias that also offers the transparent status bar switch.
 */
package com.duowan.basesdk.util;

import android.app.Activity;

/**
 * Another name for StatusBarUtil.
 */
public class StatusBarUtils extends StatusBarUtil {

    private StatusBarUtils() {
    }

    /**
     * Content under a transparent status bar (ScreenUtils.setTransparentStatusBar).
     */
    public static void applyTranslucentStatusBar(Activity activity) {
        // Unlike DisplayUtils.initWindow, this does not refresh the screen metrics first.
        ScreenUtils.setTransparentStatusBar(activity);
    }
}
