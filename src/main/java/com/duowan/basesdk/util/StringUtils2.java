/*
 * Null-tolerant string helpers for comparing, checking for emptiness, lenient number parsing and
 * compact count formatting. The parse methods return a default instead of throwing and log the
 * input they could not parse.
 */
package com.duowan.basesdk.util;

import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.text.DecimalFormat;

public class StringUtils2 {

    /**
     * 千分位数字格式
     */
    public static final DecimalFormat THOUSANDS_FORMAT = new DecimalFormat("#,###");

    /**
     * 返回字符串是否是null或者是空字符串.<br>
     * 因为这种情况很常用,所以全局提供.<br>
     */
    public static boolean isEmpty(String str) {
        return FP.empty(str);
    }

    public static boolean isEqual(String str1, String str2) {
        return isEqual(str1, str2, false);
    }

    /**
     * Two nulls count as equal; a null compared with a non-null string is never equal.
     */
    public static boolean isEqual(String str1, String str2, boolean ignoreCase) {
        if (str1 != null && str2 != null) {
            return ignoreCase ? str1.equalsIgnoreCase(str2) : str1.equals(str2);
        } else {
            return str1 == null && str2 == null;
        }
    }

    public static Boolean isBlank(String str) {
        // Only null and "" count as blank; a string of spaces does not.
        return str == null || str.equals("");
    }

    public static int parseInt(String intStr) {
        int ret = 0;
        if (intStr != null && intStr.length() != 0) {
            try {
                // Surrounding whitespace is trimmed first, so " 12 " gives 12. Non-numeric or
                // out-of-range input such as "3000000000" is logged and leaves the default of 0.
                ret = Integer.valueOf(intStr.trim());
            } catch (Throwable e) {
                MLog.error("StringUtils", "safeParseInt " + intStr);
            }

        }
        return ret;
    }

    public static int parseInt(String intStr, int defaultValude) {
        int ret = defaultValude;
        if (intStr != null && intStr.length() != 0) {
            try {
                ret = Integer.valueOf(intStr.trim());
            } catch (Throwable e) {
                MLog.error("StringUtils", "safeParseInt " + intStr);
            }

        }
        return ret;
    }

    public static long parseLong(String longStr) {
        long ret = 0L;
        if (longStr != null && longStr.length() != 0) {
            try {
                ret = Long.valueOf(longStr.trim());
            } catch (Throwable e) {
                MLog.error("StringUtils", "safeParseLong " + longStr);
            }

        }
        return ret;
    }

    public static boolean isEmptyOrNullString(String str) {
        // The literal text "null" is also treated as empty.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static String formatCount(long watchNum) {
        String viewCountString = watchNum + "";
        // Values of 10000 or more become tens of thousands rounded to one decimal with a "w"
        // suffix: 12345 gives round(12.345) = 12, which becomes 1.2w. Smaller and negative values
        // stay plain, so 9999 stays "9999".
        double viewCountWan = watchNum / 10000.0D;
        if (viewCountWan >= 1.0D) {
            viewCountString = (int) Math.round(viewCountWan * 10.0D) / 10.0F + "w";
        }

        return viewCountString;
    }
}
