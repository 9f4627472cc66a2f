/*
 * Static forwarder to DisplayUtils.initWindow under the name setupWindow.
 */
package com.duowan.basesdk.util;

import android.app.Activity;

/**
 * Another name for DisplayUtils.initWindow.
 */
public class WindowUtils {

    private WindowUtils() {
    }

    public static void setupWindow(Activity activity) {
        DisplayUtils.initWindow(activity);
    }
}
