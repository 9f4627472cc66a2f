/*
 * Forwards to ResolutionUtils: dpToPx returns an unrounded float pixel value, and screenWidth
 * returns the current display width in pixels.
 */
package com.yy.mobile.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class DensityUtils {

    public static float dpToPx(float dp, Context context) {
        return ResolutionUtils.convertDpToPixel(dp, context);
    }

    public static int screenWidth(Context context) {
        return ResolutionUtils.getScreenWidth(context);
    }
}
