/*
 * Thin static facade over MLog that stamps every message with one tag. Format strings and args
 * pass through unchanged, so formatting follows MLog's own rules.
 */
package com.yy.mobile.http;

import com.yy.mobile.util.log.MLog;

/**
 * Log helper of the http library: every line goes through MLog under the tag "HttpLog".<br>
 * http库的日志输出
 */
public class HttpLog {

    private static final String TAG = "HttpLog";

    /**
     * True when debug lines are written, that is when the log level is not above debug.
     */
    public static boolean isDebug() {
        return !MLog.isLogLevelAboveDebug();
    }

    public static void v(String format, Object... args) {
        MLog.verbose(TAG, format, args);
    }

    public static void d(String format, Object... args) {
        MLog.debug(TAG, format, args);
    }

    public static void i(String format, Object... args) {
        MLog.info(TAG, format, args);
    }

    public static void w(String format, Object... args) {
        MLog.warn(TAG, format, args);
    }

    public static void e(String format, Object... args) {
        MLog.error(TAG, format, args);
    }

    /**
     * The throwable goes to MLog.error between the format and the args, unlike the message-only
     * overload.
     */
    public static void e(Throwable t, String format, Object... args) {
        MLog.error(TAG, format, t, args);
    }
}
