/*
 * Thin access point to the screen measurements kept by ScreenUtils.getInstance(). The getters read
 * whatever that shared object last measured. initWindow is the call that refreshes those values
 * and also switches the activity to a transparent status bar.
 */
package com.duowan.basesdk.util;

import android.app.Activity;

/**
 * 状态栏、导航栏尺寸，取自 ScreenUtils.getInstance()（由 initWindow / updateDisplayMetrics 更新）。
 */
public class DisplayUtils {

    private static final DisplayUtils INSTANCE = new DisplayUtils();

    private DisplayUtils() {
    }

    public static DisplayUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The page setup the full-screen activities share: measures the screen, then lays the content
     * out under a transparent status bar.
     */
    public static void initWindow(Activity activity) {
        // Metrics are refreshed before the bar change, so the status and navigation bar heights
        // read afterwards come from this activity's display.
        ScreenUtils.getInstance().updateDisplayMetrics(activity);
        ScreenUtils.setTransparentStatusBar(activity);
    }

    public int getStatusBarHeight() {
        return ScreenUtils.getInstance().getStatusBarHeight();
    }

    public int getNavigationBarHeight() {
        return ScreenUtils.getInstance().getNavigationBarHeight();
    }

    /**
     * Height the system bars cover at the bottom of the screen: the navigation bar.
     */
    public int getBottomInset() {
        // Only the navigation bar counts here; with no navigation bar this is whatever ScreenUtils
        // reports for it.
        return getNavigationBarHeight();
    }
}
