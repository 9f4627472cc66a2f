/*
 * Supplies one fixed log directory path; getLogFilePath always returns the same constant string.
 */
package com.bratevik.utils;

/**
 * SDK 日志写到外部存储
 */
public class LogToES {
    private static final String LOG_FILE_PATH = "/yysdk/logs/";

    /**
     * Path relative to the external storage root, starting with a separator.
     */
    public static String getLogFilePath() {
        return LOG_FILE_PATH;
    }
}
