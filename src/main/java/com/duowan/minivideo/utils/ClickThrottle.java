/*
 * Decides whether a tap comes too soon after the last accepted one. It uses a single process-wide
 * timestamp shared by every caller, so an accepted tap on one view also throttles taps on any
 * other.
 */
package com.duowan.minivideo.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: a tap within the interval of the previous accepted one counts as fast.
 */
public class ClickThrottle {
    private static final long DEFAULT_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /**
     * True when the previous accepted tap was less than interval ms ago; otherwise this tap is
     * remembered and false is returned.
     */
    public static synchronized boolean isFastClick(long interval) {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        // A value of 0 means no tap has been accepted yet; a rejected tap leaves lastClickTime
        // unchanged, so the interval always runs from the last accepted tap.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isQuickTap() {
        return isFastClick();
    }
}
