/*
 * Static forwarder to DisplayUtils.initWindow.
 */
package com.duowan.basesdk.util;

import android.app.Activity;

/**
 * Another name for DisplayUtils.initWindow.
 */
public class WindowUtil {

    private WindowUtil() {
    }

    public static void initWindow(Activity activity) {
        DisplayUtils.initWindow(activity);
    }
}
