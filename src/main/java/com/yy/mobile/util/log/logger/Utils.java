/*
 * Static helpers for the logger: string formatting and comparison that tolerate null, naming of
 * the calling thread, and creation of a log file together with its parent directories.
 */
package com.yy.mobile.util.log.logger;

import android.os.Looper;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.IOException;

public class Utils {

    /**
     * Formats only when arguments are given, so a message containing a stray % is returned
     * untouched when args is empty. If String.format fails, for example "%d" with a String
     * argument, the raw pattern is returned, and the error is printed in debuggable builds.
     */
    public static String createMessage(String message, Object... args) {
        try {
            return (args == null || args.length == 0) ? message : String.format(message, args);
        } catch (Exception e) {
            if (BasicConfig.getInstance().isDebuggable()) {
                AndroidPrinter.log("E/:", "Utils format error:", e, message);
            }
        }
        return message;
    }

    public static Boolean isEmpty(String str) {
        if (str == null || str.equals(""))
            return true;
        else
            return false;
    }

    public static boolean equal(String s1, String s2) {
        return equal(s1, s2, false);
    }

    /**
     * Two nulls count as equal, but a null against a non-null value does not: equal(null, null) is
     * true and equal(null, "") is false.
     */
    public static boolean equal(String s1, String s2, boolean isIgnoreCase) {
        if (s1 == null || s2 == null) {
            return s1 == null && s2 == null;
        }
        return isIgnoreCase ? s1.equalsIgnoreCase(s2) : s1.equals(s2);
    }

    /**
     * Cached from the main looper on first use, so later calls compare threads by identity only.
     */
    private static Thread sMainThread = null;

    /**
     * 获取当前Thread的名字
     */
    public static String getCurrentThreadName() {
        if (sMainThread == null) {
            Looper looper = Looper.getMainLooper();
            if (looper != null) {
                sMainThread = looper.getThread();
            }
        }
        Thread thread = Thread.currentThread();
        // The main thread is reported as "main". Other threads use their name, or their numeric id
        // when the name is null or empty.
        return sMainThread == thread ? "main" : thread.getName() != null && thread.getName().length() != 0 ? thread.getName() : String.valueOf(thread.getId());
    }

    /**
     * 确保文件夹和文件存在。
     */
    public static boolean ensureFileExist(File logFile) {
        // Returns true only when the file did not exist and createNewFile raised no IOException. A
        // null or existing file gives false, and so does an IOException.
        if (logFile != null && !logFile.exists()) {
            File dir = new File(logFile.getParent());
            dir.mkdirs();
            try {
                logFile.createNewFile();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

}
