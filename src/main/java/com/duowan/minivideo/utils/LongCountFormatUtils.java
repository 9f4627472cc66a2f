/*
 * Formats a long count, showing values of at least 10000 in units of 10000 with one decimal and a
 * "w" suffix.
 */
package com.duowan.minivideo.utils;

public class LongCountFormatUtils {

    public static String formatCount(long count) {

        String result = null;

        double tenThousands = count  / 10000.0;
        if (tenThousands >= 1) {
            // Rounds to tenths, e.g. 15678 gives round(15.678) = 16, shown as "1.6w". Exactly
            // 10000 gives "1.0w", because float-to-string keeps the ".0".
            int tenths = (int) Math.round(tenThousands * 10);
            float rounded = tenths / 10.0f;
            result = rounded + "w";
        } else {
            result = count + "";
        }

        return result;
    }
}
