/*
 * Formats an int count for display: below 10000 it is printed as is, and larger values are shown
 * in units of 10000 with a "w" suffix.
 */
package com.duowan.minivideo.utils;

import java.util.Locale;

public class CountFormatUtils {
    public static Integer parseCountToInteger(long count) {
        return null;
    }

    public static String formatCount(int count) {
        String countStr = String.valueOf(count);
        if (count < 10000) {
            return countStr;
        }
        if (count >= 10000 && count < 1000000) {
            int ceil = 0;
            // For 10000 up to 999999 the count is rounded up to whole thousands and then shown
            // with one decimal, e.g. 12345 gives ceil(12.345) = 13, printed as "1.3w".
            ceil = (int) Math.ceil(count / 1000.00);

            countStr = String.format(Locale.CHINA, "%.1f", ceil / 10.0) + "w";
            return countStr;
        }
        // From 1000000 on, the count is rounded to whole units with no decimal, e.g. 1234567 gives
        // round(123.4567) = 123, printed as "123w".
        countStr = Math.round(count / 10000f) + "w";
        return countStr;
    }
}
