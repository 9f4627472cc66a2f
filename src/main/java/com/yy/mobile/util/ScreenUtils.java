/*
 * Same helpers as DensityUtils under other names, both forwarding to ResolutionUtils; dpToPx is
 * not rounded.
 */
package com.yy.mobile.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

    public static float dpToPx(float dp, Context context) {
        return ResolutionUtils.convertDpToPixel(dp, context);
    }

    public static int getScreenWidth(Context context) {
        return ResolutionUtils.getScreenWidth(context);
    }
}
