/*
 * Time helpers built on the system clock and java.util.Calendar in the default time zone and
 * locale. They cover epoch seconds, the hour of the day, and a simple keyword-substitution
 * formatter.
 */
package com.yy.mobile.util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * 时间工具
 */
public class TimeUtils {

    public static final TimeUnit MINUTES = TimeUnit.MINUTES;

    /**
     * 当前时间（秒）
     */
    public static long curSec() {
        // Integer division drops the milliseconds, so 1999 ms gives 1 second.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 0-23
     */
    public static int getHourOf24HClock(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 按 format 格式化时间，format 里的 year/mon/day/hour/min/sec 依次换成四位年、两位月、日、
     * 24 小时制时、分、秒，其余字符原样保留，例如 "year-mon-day hour:min:sec" 得到
     * "2018-07-21 17:39:05"。
     */
    public static String getFormatTimeString(long millis, String format) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // The keywords are replaced in a fixed order, and a later keyword can't match the digits
        // put in earlier. Any other text that contains a keyword is replaced too, so "month"
        // becomes "07th". Calendar.MONTH counts from 0, hence the +1.
        return format.replace("year", String.valueOf(c.get(Calendar.YEAR)))
                .replace("mon", twoDigits(c.get(Calendar.MONTH) + 1))
                .replace("day", twoDigits(c.get(Calendar.DAY_OF_MONTH)))
                .replace("hour", twoDigits(c.get(Calendar.HOUR_OF_DAY)))
                .replace("min", twoDigits(c.get(Calendar.MINUTE)))
                .replace("sec", twoDigits(c.get(Calendar.SECOND)));
    }

    private static String twoDigits(int value) {
        // Pads only single digits with a zero: 7 gives "07", 12 gives "12". A four-digit year is
        // never passed in here.
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
