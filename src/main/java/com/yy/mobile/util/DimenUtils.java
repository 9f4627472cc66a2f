/*
 * Single dp-to-pixel helper that delegates to DimenConverter.dip2px and so returns whole, rounded
 * pixels.
 */
package com.yy.mobile.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimenUtils {

    public static int dpToPx(Context context, float dp) {
        return DimenConverter.dip2px(context, dp);
    }
}
