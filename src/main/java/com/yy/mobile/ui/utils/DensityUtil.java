/*
 * Converts a dp length to whole pixels for the given context through DimenConverter.dip2px, the
 * same call DensityUtils and DimensUtils make.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;

import com.yy.mobile.util.DimenConverter;

/**
 * Density conversion for the widgets.
 */
public class DensityUtil {

    /**
     * dp to pixels, rounded.
     */
    public static int dip2px(Context context, float dp) {
        return DimenConverter.dip2px(context, dp);
    }
}
