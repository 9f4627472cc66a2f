/*
 * Inherits ActivityUtils; findActivity forwards to getActivity.
 */
package com.duowan.basesdk.util;

import android.app.Activity;
import android.content.Context;

/**
 * Another name for ActivityUtils.
 */
public class ActivityUtil extends ActivityUtils {

    private ActivityUtil() {
    }

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }
}
