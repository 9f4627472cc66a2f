/*
 * Checks strings for characters outside the accepted XML ranges, turns a "width*height" size into
 * a clamped height-to-width ratio, derives a type code from a resource id's top byte, and converts
 * date-time strings to epoch milliseconds. parseHourTimestamp truncates a time to its hour and
 * delegates the parse to parseTimeMillis.
 */
package com.duowan.minivideo.shenqu;

import com.duowan.basesdk.util.DeviceUtil2;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShenquUtils {
    private static String firstUseVersionKey = "splash_first_use_version";

    public static boolean hasInvalidChars(String s) {
        return containsInvalidChar(s);
    }

    /**
     * Whether a char counts as a valid XML char.
     */
    public static boolean isValidXmlChar(char c) {
        return (c == 0x9) || (c == 0xA) || (c == 0xD) || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF);
    }

    /**
     * Whether a xml text contains invalid xml chars.
     */
    public static boolean containsInvalidChar(String string) {
        boolean contained = false;
        // Stops at the first char outside the accepted ranges; an empty string gives false.
        for (int i = 0, len = string.length(); i < len; i++) {
            if (!isValidXmlChar(string.charAt(i))) {
                contained = true;
                break;
            }
        }
        return contained;
    }

    /**
     * 描述：获取资源 heightRatio.
     *
     * @return the heightRatio
     */
    public static float parseRatio(String heightRatio) {
        float result = 2.0f;
        try {
            // Expects "width*height". For example, "720*1280" gives 1280/720 ≈ 1.78, which is
            // kept. "1080*3000" gives 2.78, clamped to 2.0. "1000*400" gives 0.4, raised to 0.5.
            String temp[] = heightRatio.split("\\*");
            float width = Float.parseFloat(temp[0]);
            float height = Float.parseFloat(temp[1]);

            float ratio = height / width;
            if (ratio > 2.0f) {
                ratio = 2.0f;
            } else if (ratio < 0.5f) {
                ratio = 0.5f;
            }
            result = ratio;
        } catch (Throwable e) {
            result = 0.75f;
        }
        return result;
    }

    /**
     * Returns 2 when the masked and shifted top byte equals 0x7F, and 1 otherwise; for example,
     * 0x7F00000000000123 gives 2.
     */
    public static int getVideoType(long resid) {
        int type = 1;
        // a top byte of 0x7F marks a video
        boolean isVideo = 0x7F == (resid & 0xff00000000000000L) >> 56 ? true : false;
        if (isVideo) {
            type = 2;
        }
        return type;

    }

    public static long parseTimeMillis(String timeStr) {
        // Parse failures are logged and give 0, so callers cannot tell them apart from the epoch
        // itself.
        SimpleDateFormat format = DeviceUtil2.getDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeMillis = 0;
        try {
            Date date = format.parse(timeStr);
            timeMillis = date.getTime();
        } catch (ParseException e) {
            MLog.error("ShenquUtils", "toMilliSecondTime ParseException e =" + e);
        }
        return timeMillis;
    }

    /**
     * 将2016-07-21 17:39这样的时间转成毫秒，时间戳以整点为单位
     *
     * @return 将2016-07-21 17:39这样的时间转成毫秒，时间戳以整点为单位
     */
    public static long parseHourTimestamp(String str) {
        long countTime = 0L;
        if (!BlankUtil.isBlank(str)) {
            String dateStr = "";
            String hourStr = "";
            // Splits on single spaces only. Two spaces between date and time leave an empty second
            // part, and the method then returns 0.
            String[] arr = str.split(" ");
            if (!BlankUtil.isBlank(arr)) {
                dateStr = arr[0];
                hourStr = arr.length > 1 ? arr[1] : "";
                // Only the text before the first ':' is kept as the hour, so "17:39" yields "17".
                // A time with no ':' clears the hour, and the method returns 0.
                if (!BlankUtil.isBlank(hourStr) && hourStr.indexOf(":") != -1) {
                    hourStr = hourStr.split(":")[0];
                } else {
                    hourStr = "";
                }
                if (!BlankUtil.isBlank(dateStr) && !BlankUtil.isBlank(hourStr)) {
                    // "yyyy-MM-dd 17:39" is rebuilt as "yyyy-MM-dd 17:00:00", so the timestamp
                    // falls at the start of that hour.
                    countTime = parseTimeMillis(dateStr + " " + hourStr + ":00:00");
                }
            }
        }
        return countTime;
    }
}
