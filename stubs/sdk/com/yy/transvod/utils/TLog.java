// Stand-in for the closed transvod player SDK (com.yy.transvod.utils): the SDK log, written to the registered ILog or else to android.util.Log.
package com.yy.transvod.utils;

import android.util.Log;

public class TLog {

    private static final String DEFAULT_TAG = "transvod";
    private static volatile ILog logger;

    private TLog() {
    }

    public static void registerLogger(ILog log) {
        logger = log;
    }

    /**
     * The tag is a String as is; any other object is named by its class.
     */
    private static String tagOf(Object tag) {
        if (tag == null) {
            return DEFAULT_TAG;
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag.getClass().getSimpleName();
    }

    public static void info(Object tag, String msg) {
        ILog log = logger;
        if (log != null) {
            log.info(tagOf(tag), msg);
        } else {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void warn(Object tag, String msg) {
        ILog log = logger;
        if (log != null) {
            log.warn(tagOf(tag), msg);
        } else {
            Log.w(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void error(Object tag, String msg) {
        ILog log = logger;
        if (log != null) {
            log.error(tagOf(tag), msg);
        } else {
            Log.e(tagOf(tag), String.valueOf(msg));
        }
    }
}
