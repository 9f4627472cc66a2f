/*
 * Converts dp and sp to pixels by delegating to DimenConverter, so both results are already
 * rounded to whole pixels.
 */
package com.yy.mobile.ui.widget.labelView;

import android.content.Context;

import com.yy.mobile.util.DimenConverter;

/**
 * Unit conversion for {@link LabelView}.
 */
public class LabelUtils {

    public static int dipToPx(Context context, float dp) {
        return DimenConverter.dip2px(context, dp);
    }

    /**
     * Declared as float, but the value is the int that DimenConverter.sp2px has already rounded.
     */
    public static float spToPx(Context context, float sp) {
        return DimenConverter.sp2px(context, sp);
    }
}
