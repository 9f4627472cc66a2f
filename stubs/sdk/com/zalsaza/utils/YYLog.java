// Stand-in for the closed zalsaza media SDK (com.zalsaza.utils): the SDK log, written to the registered ILog or else to android.util.Log.
package com.zalsaza.utils;

import android.util.Log;

public class YYLog {

    private static volatile ILog logger;

    private YYLog() {
    }

    public static void registerLogger(ILog log) {
        logger = log;
    }

    public static void info(String tag, String msg) {
        ILog log = logger;
        if (log != null) {
            log.info(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        ILog log = logger;
        if (log != null) {
            log.warn(tag, msg);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        ILog log = logger;
        if (log != null) {
            log.error(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
