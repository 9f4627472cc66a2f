/*
 * Offers error-level logging only; the tag and message reach MLog.error unchanged.
 */
package com.yy.mobile.util;

import com.yy.mobile.util.log.MLog;

/**
 * 简单日志入口，转发到 {@link MLog}
 */
public class Logger {

    public static void error(String tag, String msg) {
        MLog.error(tag, msg);
    }
}
