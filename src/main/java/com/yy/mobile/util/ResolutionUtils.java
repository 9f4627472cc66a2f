/*
 * Converts dp values to pixels and reads the screen width in pixels, both from the display metrics
 * of the given context's resources.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 分辨率相关换算
 */
public class ResolutionUtils {

    public static float convertDpToPixel(float dp, Context context) {
        // applyDimension multiplies dp by the display density, so 10 dp at density 2.0 gives 20.0
        // pixels, unrounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
