/*
 * Writes log messages to logcat. It formats the message with Utils.createMessage, appends any
 * stack trace, and maps the level string to a Log priority.
 */
package com.yy.mobile.util.log.logger.printer;

import android.util.Log;

import com.yy.mobile.util.log.logger.Utils;

/**
 * 输出到 android.util.Log（logcat）
 */
public class AndroidPrinter {

    /**
     * level 为 "V/:"、"D/:"、"I/:"、"W/:"、"E/:" 之一，其他值按 INFO 输出
     */
    public static void log(String level, String tag, Throwable throwable, String message, Object... args) {
        String msg = Utils.createMessage(message, args);
        if (throwable != null) {
            // The stack trace goes on a new line after the message, so one println call carries
            // both.
            msg = msg + '\n' + Log.getStackTraceString(throwable);
        }
        // Null tag and message become "", so println never gets a null.
        Log.println(priorityOf(level), tag == null ? "" : tag, msg == null ? "" : msg);
    }

    private static int priorityOf(String level) {
        if ("V/:".equals(level)) {
            return Log.VERBOSE;
        } else if ("D/:".equals(level)) {
            return Log.DEBUG;
        } else if ("W/:".equals(level)) {
            return Log.WARN;
        } else if ("E/:".equals(level)) {
            return Log.ERROR;
        }
        // Any level that isn't recognised, null included, is logged as INFO.
        return Log.INFO;
    }
}
