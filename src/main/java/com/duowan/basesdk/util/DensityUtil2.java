/*
 * Converts dp to pixels and reads the screen size in pixels from the context's DisplayMetrics,
 * fresh on every call.
 */
package com.duowan.basesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp 与像素换算、屏幕宽高（像素），按 context 的 DisplayMetrics。
 */
public class DensityUtil2 {

    protected DensityUtil2() {
    }

    public static float dpToPx(float dp, Context context) {
        // density is pixels per dp, e.g. 3.0, so 10dp gives 30.0.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * dpToPx rounded to the nearest pixel.
     */
    public static float dip2px(float dp, Context context) {
        // Adding 0.5 then truncating rounds a positive value: at density 2.0, 10.3dp gives 20.6 +
        // 0.5 = 21.1, returned as 21.0.
        return (int) (dpToPx(dp, context) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
