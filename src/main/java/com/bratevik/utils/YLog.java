/*
 * Filters SDK log lines and forwards them to android.util.Log, with a process-wide minimum level
 * held in one static field.
 */
package com.bratevik.utils;

import android.util.Log;

/**
 * SDK 日志
 * The tag is the given string, or the simple class name of any other object. Messages below the
 * level set by setLogLevel are dropped; level 0 keeps everything.
 */
public class YLog {
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_ERROR = 3;

    /**
     * Starting at 0 lets both info (1) and error (3) through until setLogLevel raises it.
     */
    private static int sLogLevel = 0;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    private static String tag(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return obj == null ? "YYSDK" : obj.getClass().getSimpleName();
    }

    public static void info(Object obj, String msg) {
        // With setLogLevel(2), info is dropped because 1 < 2, while error still prints because 3
        // >= 2; a null msg prints as "null".
        if (LEVEL_INFO >= sLogLevel) {
            Log.i(tag(obj), String.valueOf(msg));
        }
    }

    public static void error(Object obj, String msg) {
        if (LEVEL_ERROR >= sLogLevel) {
            Log.e(tag(obj), String.valueOf(msg));
        }
    }
}
