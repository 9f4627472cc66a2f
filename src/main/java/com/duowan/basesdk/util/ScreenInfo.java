/*
 * Singleton view onto the window size that ScreenUtils keeps. init refreshes that shared
 * measurement for an activity, and the two getters read whatever was last stored there.
 */
package com.duowan.basesdk.util;

import android.app.Activity;

/**
 * Window size from ScreenUtils.getInstance(); init measures it for the activity.
 */
public class ScreenInfo {

    private static final ScreenInfo INSTANCE = new ScreenInfo();

    private ScreenInfo() {
    }

    public static ScreenInfo getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        // This updates the same ScreenUtils state that DisplayUtils reads.
        ScreenUtils.getInstance().updateDisplayMetrics(activity);
    }

    public int getWindowWidth() {
        return ScreenUtils.getInstance().getWindowWidth();
    }

    public int getWindowHeight() {
        return ScreenUtils.getInstance().getWindowHeight();
    }
}
