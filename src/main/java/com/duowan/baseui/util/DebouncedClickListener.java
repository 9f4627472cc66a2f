/*
 * Splits clicks into valid and rapid ones by the time since the last valid click, measured with
 * the monotonic elapsedRealtime clock.
 */
package com.duowan.baseui.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 有效点击与快速点击的分离
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        long duration = now - lastClickTime;
        // With a valid click at 1000 ms, a click at 1500 is rapid (500 ms) and one at 1900 is
        // valid (900 > 800). Rapid clicks never move lastClickTime.
        if (duration > 800) {
            // valid click
            onValidClick(v);
            // 从点击结束才开始计算
            lastClickTime = now;
        } else {
            onRapidClick();
        }
    }

    /**
     * 有效点击
     * @param v view
     */
    protected abstract void onValidClick(View v);

    /**
     * 快速点击
     */
    protected abstract void onRapidClick();
}
