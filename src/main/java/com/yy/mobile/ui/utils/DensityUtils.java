/*
 * Converts dp to whole pixels for the context by calling DimenConverter.dip2px, the same way
 * DensityUtil and DimensUtils do.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;

import com.yy.mobile.util.DimenConverter;

/**
 * Density conversion for the widgets.
 */
public class DensityUtils {

    /**
     * dp to pixels, rounded.
     */
    public static int dipToPx(Context context, float dp) {
        return DimenConverter.dip2px(context, dp);
    }
}
