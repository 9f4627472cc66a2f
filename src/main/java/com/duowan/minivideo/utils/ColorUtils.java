/*
 * Replaces the alpha of a packed ARGB color: withAlpha(0xFF102030, 300) clamps alpha to 255 and
 * keeps red, green and blue.
 */
package com.duowan.minivideo.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * The color with its alpha replaced; alpha is clamped to 0..255.
     */
    public static int withAlpha(int color, int alpha) {
        int a = Math.max(0, Math.min(255, alpha));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
