/*
 * Converts dp with the display density and sp with scaledDensity, which follows the font-size
 * setting; adding 0.5 and truncating rounds the result, so 10 dp at density 2.75 gives 28 px.
 */
package com.yy.mobile.util;

import android.content.Context;

/**
 * dp/sp 与 px 的换算，结果四舍五入为整数像素
 */
public class DimenConverter {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
