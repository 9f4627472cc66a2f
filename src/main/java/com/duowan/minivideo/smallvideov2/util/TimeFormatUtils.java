/*
 * Formats durations and elapsed times for display. formatDuration turns seconds into a zero-padded
 * clock string. The two "ago" methods pick the largest whole unit that fits and append a localized
 * suffix from string resources. formatTimeAgo measures from the current clock and switches to a
 * yyyy-MM-dd date once two weeks have passed.
 */
package com.duowan.minivideo.smallvideov2.util;

import android.content.Context;

import com.duowan.minivideo.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeFormatUtils {

    /**
     * 转换秒数为时间字符串
     */
    public static String formatDuration(int currentDuration) {
        // Hours appear only when nonzero, so 3725 gives 01:02:05 and 125 gives 02:05.
        if (currentDuration == 0) {
            return "00:00";
        }

        final int hours = currentDuration / 3600;

        int minutesSeconds = currentDuration - hours * 3600;
        final int minutes = minutesSeconds / 60;
        final int seconds = minutesSeconds - minutes * 60;

        StringBuilder timeString = new StringBuilder();
        if (hours > 0) {
            timeString.append(padTwoDigits(hours));
            timeString.append(":");
        }
        timeString.append(padTwoDigits(minutes));
        timeString.append(":");
        timeString.append(padTwoDigits(seconds));

        return timeString.toString();
    }

    public static String padTwoDigits(int number) {
        if (number < 10) {
            return "0" + String.valueOf(number);
        } else {
            return String.valueOf(number);
        }
    }

    public static String formatMinutesAgo(int timeInMinute, Context context) {
        String result;

        // Every step uses floor division; for example, 1500 minutes is 25 hours, which is over 23,
        // so it shows 1 day. Years and months use fixed 365-day and 30-day lengths.
        if (timeInMinute > 59) {
            int timeInHour = timeInMinute / 60;
            if (timeInHour > 8760) { // 一年 = 8760 小时 = 365 * 24
                result = timeInHour / 8760 + context.getString(R.string.time_year_before);
            } else if (timeInHour > 720) { // 一个月 = 720 小时 = 30 * 24
                result = timeInHour / 720 + context.getString(R.string.time_month_before);
            } else if (timeInHour > 23) {
                result = timeInHour / 24 + context.getString(R.string.time_day_before);
            } else {
                result = timeInHour + context.getString(R.string.time_hour_before);
            }
        } else if (timeInMinute > 0) {
            result = timeInMinute + context.getString(R.string.time_min_before);
        } else {
            result = context.getString(R.string.time_just_now);
        }

        return result;
    }

    public static String formatTimeAgo(long timeInStamp, Context context) {
        String result;

        long currentStamp = System.currentTimeMillis();
        // The difference is truncated to whole minutes, and a timestamp in the future gives zero
        // or less, which falls through to the just-now text.
        int minutesAgo = (int) ((currentStamp - timeInStamp) / (1000 * 60));
        if (minutesAgo > 59) {
            int timeInHour = minutesAgo / 60;
            // 336 hours is 14 days; for example, 200 hours is at least 168, so it shows 1 week.
            if (timeInHour >= 336) { // 两周以上展示日期
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeInStamp);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                result = formatter.format(calendar.getTime());
            } else if (timeInHour >= 168) { // 至少一个星期
                result = (timeInHour / 168) + context.getString(R.string.time_week_before);
            } else if (timeInHour >= 24) { // 至少一天
                result = (timeInHour / 24) + context.getString(R.string.time_day_before);
            } else {
                result = timeInHour + context.getString(R.string.time_hour_before);
            }
        } else if (minutesAgo > 0) {
            result = minutesAgo + context.getString(R.string.time_min_before);
        } else {
            result = context.getString(R.string.time_just_now);
        }

        return result;
    }
}
