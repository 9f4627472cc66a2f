/*
 * Measures the pixel width of a string at a given text size, using a fresh Paint for each call; a
 * null string measures as 0.
 */
package com.yy.mobile.util;

import android.graphics.Paint;

/**
 * 文字尺寸测量
 */
public class TextSizeUtil {

    /**
     * 以 textSize（px）绘制 text 时的宽度
     */
    public static float getTextWidth(String text, int textSize) {
        if (text == null) {
            return 0;
        }
        // A new Paint is built on every call, so no typeface or other settings carry over from
        // earlier callers.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }
}
