/*
 * Single dp-to-pixel helper that defers to DimenConverter.dip2px and so returns a rounded int.
 */
package com.yy.mobile.util;

import android.content.Context;

/**
 * 显示尺寸换算
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return DimenConverter.dip2px(context, dp);
    }
}
