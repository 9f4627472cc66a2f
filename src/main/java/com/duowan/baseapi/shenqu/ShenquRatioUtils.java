/*
 * Turns a "width*height" string into a height-to-width ratio kept within 0.5 to 2.0, so "720*1280"
 * gives 1280/720, about 1.78. Null, malformed or one-part input falls back to 0.75.
 */
package com.duowan.baseapi.shenqu;

/** 神曲获取比例，操作 */
public class ShenquRatioUtils {

    private static String splashFirstUseVersionKey = "splash_first_use_version";

    /** 规范比例 */
    public static float parseHeightRatio(String ratio) {
        float dpi;
        try {
            String[] size = ratio.split("\\*");
            float width = Float.parseFloat(size[0]);
            float height = Float.parseFloat(size[1]);
            // Float division does not throw, so a zero width gives Infinity, which is clamped to
            // 2.0. "0*0" gives NaN, which fails both comparisons and is returned as is.
            dpi = height / width;
        } catch (Throwable e) {
            dpi = 0.75f;
        }

        if (dpi > 2.0f) {
            dpi = 2.0f;
        } else if (dpi < 0.5f) {
            dpi = 0.5f;
        }

        return dpi;
    }
}
