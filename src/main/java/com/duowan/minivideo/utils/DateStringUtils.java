/*
 * Turns an eight-digit yyyyMMdd integer into either a localized year/month/day string or a
 * Calendar, splitting it by fixed substring offsets.
 */
package com.duowan.minivideo.utils;

import android.content.Context;

import com.duowan.minivideo.main.R;

import java.util.Calendar;

public class DateStringUtils {

    public static String formatDate(Context context, Object year, Object month, Object day) {
        StringBuffer stringBuffer = new StringBuffer();
        // Each part is printed exactly as passed, followed by its localized suffix, so string
        // parts keep any leading zero.
        stringBuffer.append(year).append(context.getResources().getString(R.string.str_year))
                .append(month).append(context.getResources().getString(R.string.str_month))
                .append(day).append(context.getResources().getString(R.string.str_day));
        return stringBuffer.toString();
    }

    public static String formatDateFromInt(Context context, int originalDate) {
        String originalDateStr = String.valueOf(originalDate);
        // Any other digit count, including a seven-digit value or a negative number, yields an
        // empty string rather than a partial date.
        return originalDateStr.length() == 8 ?
                  formatDate(context,
                            originalDateStr.substring(0, 4),
                            originalDateStr.substring(4, 6),
                            originalDateStr.substring(6)) : "";
    }

    public static Calendar parseDateToCalendar(Context context, int originalDate) {
        String originalDateStr = String.valueOf(originalDate);
        Calendar calendar = Calendar.getInstance();
        // If the value is not eight digits long, the Calendar is returned unchanged at the current
        // time. Otherwise the month is reduced by one because Calendar months start at 0, and the
        // hour, minute and second fields keep their current values.
        if (originalDateStr.length() == 8) {
            calendar.set(
                    Integer.valueOf(originalDateStr.substring(0, 4)),
                    Integer.valueOf(originalDateStr.substring(4, 6)) - 1,
                    Integer.valueOf(originalDateStr.substring(6)));
        }
        return calendar;
    }

}
