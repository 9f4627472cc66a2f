/*
 * Static logging front end that passes every call straight to MLog, with short and long names for
 * each level.
 */
package com.yy.mobile.util.log;

/**
 * 静态日志入口，全部转发到 {@link MLog}
 */
public class Logger {

    public static boolean isDebugEnabled() {
        // True when MLog's level still lets debug messages through.
        return !MLog.isLogLevelAboveDebug();
    }

    /**
     * MLog 已初始化（有日志目录）时为 true
     */
    public static boolean isEnabled() {
        // Being able to log here means only that MLog has a log path.
        return MLog.getLogPath() != null;
    }

    public static boolean isLogDisabled() {
        return !isEnabled();
    }

    public static void d(String tag, String msg, Object... args) {
        MLog.debug(tag, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        MLog.debug(tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        MLog.info(tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        MLog.info(tag, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        MLog.warn(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        MLog.error(tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        MLog.error(tag, msg, args);
    }

    /**
     * With a Throwable, the message and stack trace go to MLog's error overload.
     */
    public static void error(String tag, String msg, Throwable t) {
        MLog.error(tag, msg, t);
    }

    public static void error(String tag, Throwable t) {
        MLog.error(tag, t);
    }

    public static void printThrowable(String tag, Throwable t) {
        MLog.error(tag, t);
    }
}
