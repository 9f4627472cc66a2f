/*
 * Static front end for the app's logging: initialize builds one GeneralLogger for a directory and
 * file identifier, and every verbose, debug, info, warn and error call forwards to it, doing
 * nothing until that logger exists. The active LogOptions and directory live in static fields that
 * the level queries, stack-trace helpers and getLogOutputPaths all read. When the logger reports a
 * new log file name, the listener hands record keeping, old-log cleanup and compression to
 * LogManager on a background task. getLogOutputPaths also scans the directory for the newest .bak
 * file by the timestamp in its name.
 */
package com.yy.mobile.util.log;

import android.text.TextUtils;
import android.util.Log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.logger.GeneralLogger;
import com.yy.mobile.util.log.logger.Utils;
import com.yy.mobile.util.log.logger.printer.writer.IPrinterListener;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MLog {
    /**
     * Date layout of the timestamp inside backup names, where kk is the 1 to 24 hour field;
     * PATTERN below finds the substring that this format parses.
     */
    private static final String BAK_DATE_FORMAT_STR = "-yyyyMMdd-kkmmss.SSS";
    private static final String BAK_EXT = ".bak";
    public static final int DEFAULT_BAK_FILE_NUM_LIMIT = 5;
    public static final int DEFAULT_BUFF_SIZE = 32768;
    public static final int MAX_FILE_SIZE = 5;
    private static volatile String sDir;
    private static volatile GeneralLogger sMainLogger;
    private static volatile LogOptions sOptions = new LogOptions();
    /**
     * A dash, eight digits, a dash, six digits, one character (the '.' is unescaped, so any
     * character matches), then three digits: the same shape as BAK_DATE_FORMAT_STR.
     */
    private static String PATTERN_STR = "-[0-9]{8}-[0-9]{6}.[0-9]{3}";
    private static Pattern PATTERN = Pattern.compile(PATTERN_STR);

    /**
     * Stores the options, derives logIdentifier and creates the main logger on the first call.
     * Later calls only move the existing logger to the new path, so the listener, Android-log flag
     * and output level from the first call stay; a new logLevel is kept in sOptions but not passed
     * to the logger. Returns true unless something above throws.
     */
    public static boolean initialize(String dir, LogOptions options) {
        if (options == null) {
            options = new LogOptions();
        }
        sOptions = options;
        // The identifier is the file name before its first '.', e.g. "logs.txt" gives "logs"; a
        // name without a '.' makes indexOf return -1 and substring throw.
        sOptions.logIdentifier = sOptions.logFileName.substring(0, sOptions.logFileName.indexOf("."));
        sDir = dir;
        if (sMainLogger == null) {
            // Whether records are echoed to the Android log follows the debuggable flag;
            // Builder.obtain throws if dir or the identifier is empty.
            sMainLogger = GeneralLogger.Builder.obtain(dir, sOptions.logIdentifier, options.processName).setOpenAndroidLogFlag(BasicConfig.getInstance().isDebuggable()).setOutputLevel(sOptions.logLevel).setPrinterListener(new IPrinterListener() {
                public void onLogFileNameChanged(final String newFileName) {
                    // These LogManager steps run off the printer's thread, in this order: record
                    // the new file, delete old logs, then compress.
                    YYTaskExecutor.execute(new Runnable() {
                        public void run() {
                            // Drops the last four characters before recording, e.g. ".../logs.txt"
                            // becomes ".../logs".
                            LogManager.getInstance().addSingleLogRecord(newFileName.substring(0, newFileName.length() - 4));
                            LogManager.getInstance().deleteOldLogs();
                            LogManager.getInstance().checkAndCompressLog();
                        }
                    });
                    // Unlike the steps above, the path listener is called directly on the thread
                    // that reported the change.
                    if (!(LogManager.getInstance().getPathListener() == null || newFileName == null)) {
                        LogManager.getInstance().getPathListener().updateCurrentLogPath(newFileName);
                    }
                }
            }).build();
        } else {
            sMainLogger.updatePath(sDir, sOptions.logIdentifier, options.processName);
        }
        return true;
    }

    /**
     * Takes effect only once a main logger exists; before initialize has built one, the call
     * changes nothing.
     */
    public static void setMainLogger(String dir, GeneralLogger logger) {
        if (sMainLogger != null) {
            sMainLogger = logger;
            sDir = dir;
        }
    }

    /**
     * Every logging method here is a no-op until initialize has created the main logger; level
     * filtering happens inside the logger.
     */
    public static void verbose(Object sender, String messageFormat, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.v(sender, messageFormat, args);
        }
    }

    @Deprecated
    public static void verboseWithoutLineNumber(Object sender, String messageFormat, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.v(sender, messageFormat, args);
        }
    }

    public static void debug(Object sender, String messageFormat, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.d(sender, messageFormat, args);
        }
    }

    @Deprecated
    public static void debugWithoutLineNumber(Object sender, String messageFormat, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.d(sender, messageFormat, args);
        }
    }

    public static void info(Object sender, String messageFormat, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.i(sender, messageFormat, args);
        }
    }

    @Deprecated
    public static void infoWithoutLineNumber(Object sender, String messageFormat, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.i(sender, messageFormat, args);
        }
    }

    public static void warn(Object sender, String messageFormat, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.w(sender, messageFormat, args);
        }
    }

    @Deprecated
    public static void warnWithoutLineNumber(Object sender, String messageFormat, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.w(sender, messageFormat, args);
        }
    }

    public static void error(Object sender, String messageFormat, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.e(sender, messageFormat, args);
        }
    }

    @Deprecated
    public static void errorWithoutLineNumber(Object sender, String messageFormat, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.e(sender, messageFormat, args);
        }
    }

    public static void error(Object sender, String messageFormat, Throwable t, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.e(sender, t, messageFormat, args);
        }
    }

    @Deprecated
    public static void errorWithoutLineNumber(Object sender, String messageFormat, Throwable t, Object... args) {
        if (sMainLogger != null) {
            sMainLogger.e(sender, t, messageFormat, args);
        }
    }

    /**
     * Logs the throwable with an empty message format.
     */
    public static void error(Object sender, Throwable t) {
        if (sMainLogger != null) {
            sMainLogger.e(sender, t, "");
        }
    }

    /**
     * Returns without waiting, because the logger only queues the flush on its writer thread.
     */
    public static void flush() {
        if (sMainLogger != null) {
            sMainLogger.flush();
        }
    }

    /**
     * Waits, at most timeoutMs, until what MLog was given so far is written to the log file.
     */
    public static void flushQueued(long timeoutMs) {
        if (sMainLogger != null) {
            sMainLogger.flushQueued(timeoutMs);
        }
    }

    public static void close() {
        if (sMainLogger != null) {
            sMainLogger.stop();
        }
    }

    /**
     * Ignores levels below LEVEL_VERBOSE. A debuggable build accepts only VERBOSE or DEBUG, e.g. 4
     * is dropped there but applied in a release build. An accepted level goes to both the options
     * and the live logger.
     */
    public static void updateLogLevel(int newLevel) {
        if (newLevel >= LogOptions.LEVEL_VERBOSE) {
            if (!BasicConfig.getInstance().isDebuggable() || newLevel <= LogOptions.LEVEL_DEBUG) {
                if (sOptions != null) {
                    sOptions.logLevel = newLevel;
                }
                if (sMainLogger != null) {
                    sMainLogger.setOutputLevel(newLevel);
                }
            }
        }
    }

    /**
     * Falls back to LEVEL_VERBOSE when no options are set; both isLogLevelAbove checks report
     * false in that case.
     */
    public static int getLogLevel() {
        return sOptions != null ? sOptions.logLevel : LogOptions.LEVEL_VERBOSE;
    }

    public static boolean isLogLevelAboveDebug() {
        return sOptions != null && sOptions.logLevel > LogOptions.LEVEL_DEBUG;
    }

    public static boolean isLogLevelAboveVerbose() {
        return sOptions != null && sOptions.logLevel > LogOptions.LEVEL_VERBOSE;
    }

    /**
     * Null or empty tags are ignored; printThreadStacks() uses this tag in place of "CallStack".
     */
    public static void setUniformTag(String tag) {
        if (tag != null && tag.length() != 0) {
            sOptions.uniformTag = tag;
        }
    }

    public static String getLogPath() {
        return sDir;
    }

    public static LogOptions getOptions() {
        return sOptions;
    }

    public static String getThreadName() {
        return Utils.getCurrentThreadName();
    }

    /**
     * Always returns an object; when the lookup fails its fields stay null and an error record is
     * logged.
     */
    public static LogOutputPaths getLogOutputPaths() {
        LogOutputPaths outputPaths = new LogOutputPaths();
        if (!getLogOutputPaths(outputPaths)) {
            error("MLog", "failed to get log output paths.");
        }
        return outputPaths;
    }

    /**
     * Returns false and leaves outputPaths untouched when it is null, no logger exists or the
     * directory is empty. Otherwise it fills in the current file and the directory, and picks the
     * .bak file with the greatest backup time.
     */
    public static boolean getLogOutputPaths(LogOutputPaths outputPaths) {
        boolean ret = false;
        if (!(outputPaths == null || sMainLogger == null)) {
            if (!Utils.isEmpty(sDir)) {
                outputPaths.currentLogFile = sMainLogger.getCurrentLogFilePath();
                outputPaths.dir = sDir;
                File[] files = new File(sDir).listFiles();
                // listFiles gives null when the directory can't be listed; latestBackupFile then
                // keeps its old value, yet the result is still true.
                if (files != null) {
                    long latestTime = 0;
                    String latestFile = null;
                    for (File f : files) {
                        long backUpTime = getLogFileBackupTime(f);
                        // The comparison is strict and starts from 0. Files that score 0 (not
                        // .bak, or missing) are never chosen, and on equal times the first file
                        // listed wins. With no .bak files, latestBackupFile becomes null.
                        if (backUpTime > latestTime) {
                            latestTime = backUpTime;
                            latestFile = f.getAbsolutePath();
                        }
                    }
                    outputPaths.latestBackupFile = latestFile;
                }
                ret = true;
            }
        }
        return ret;
    }

    /**
     * For a name like logs-YYYYMMDD-HHMMSS.mmm.bak, the time is parsed from the matched
     * dash-to-milliseconds part. Without a match, or when parsing throws, the file's lastModified
     * is used. Non-.bak or missing files give 0.
     */
    private static long getLogFileBackupTime(File f) {
        if (f == null || !f.exists() || !isBakFile(f.getAbsolutePath())) {
            return 0;
        }
        long result = 0;
        try {
            String fileName = f.getName();
            Matcher matcher = PATTERN.matcher(fileName);
            if (matcher.find()) {
                String timeStr = fileName.substring(matcher.start(), matcher.end());
                result = CommonUtils.getSimpleDateFormat(BAK_DATE_FORMAT_STR).parse(timeStr).getTime();
                Log.i("MLog", ".bak name:" + timeStr + ", time" + result + ", str:" + timeStr);
            } else {
                result = f.lastModified();
                Log.i("MLog", ".bak find time format wrong, filename:" + fileName + ", lastModified:" + result);
            }
            return result;
        } catch (Throwable e) {
            Log.e("MLog", "getLogFileBackupTime error" + e);
            result = f.lastModified();
        }
        // Reached only after the catch above; both the matched and unmatched paths return inside
        // the try.
        Log.i("MLog", ".bak lastModified:" + result);
        return result;
    }

    private static boolean isBakFile(String absolutePath) {
        return absolutePath.endsWith(BAK_EXT);
    }

    private static String getThreadStacksKeyword() {
        return sOptions.stackTraceFilterKeyword;
    }

    /**
     * With printAll false, only frames that contain the filter keyword are printed, so with no
     * keyword only the two separator lines appear.
     */
    public static void printThreadStacks() {
        printThreadStacks(sOptions.uniformTag == null ? "CallStack" : sOptions.uniformTag, getThreadStacksKeyword(), false, false);
    }

    /**
     * Prints every frame when no filter keyword is set, otherwise only the frames that match it.
     */
    public static void printThreadStacks(String tag) {
        printThreadStacks(tag, getThreadStacksKeyword(), Utils.isEmpty(getThreadStacksKeyword()).booleanValue(), false);
    }

    public static void printThreadStacks(Throwable t, String tag) {
        printStackTraces(t.getStackTrace(), tag);
    }

    public static void printThreadStacks(String tag, String stacksKeyword) {
        printThreadStacks(tag, stacksKeyword, false, false);
    }

    public static void printThreadStacks(String tag, String stacksKeyword, boolean printAll, boolean withInfo) {
        printStackTraces(Thread.currentThread().getStackTrace(), tag, stacksKeyword, printAll, withInfo);
    }

    public static void printStackTraces(StackTraceElement[] stackTraces, String tag) {
        printStackTraces(stackTraces, tag, getThreadStacksKeyword(), Utils.isEmpty(sOptions.stackTraceFilterKeyword).booleanValue(), false);
    }

    /**
     * Frames go out one record each between two separator lines; a frame passes the filter when
     * its toString contains stacksKeyword.
     */
    private static void printStackTraces(StackTraceElement[] stackTraces, String tag, String stacksKeyword, boolean printAll, boolean withInfo) {
        printLog(tag, "------------------------------------", withInfo);
        for (StackTraceElement st : stackTraces) {
            String stackTraceStr = st.toString();
            if (printAll) {
                printLog(tag, stackTraceStr, withInfo);
            } else if (!Utils.isEmpty(stacksKeyword) && stackTraceStr.indexOf(stacksKeyword) != -1) {
                printLog(tag, stackTraceStr, withInfo);
            }
        }
        printLog(tag, "------------------------------------", withInfo);
    }

    /**
     * withInfo picks INFO over DEBUG, so when the level is above DEBUG only the INFO output
     * survives.
     */
    private static void printLog(String tag, String msg, boolean withInfo) {
        if (withInfo) {
            info(tag, msg);
        } else {
            debug(tag, msg);
        }
    }

    /**
     * Errors while printing are logged and the text written so far is returned; a null e throws
     * NullPointerException on the first call, so the result is "".
     */
    public static String stackTraceOf(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        try {
            e.printStackTrace(printWriter);
        } catch (Throwable t) {
            error("stackTraceOf", "" + t);
        }
        return writer.toString();
    }

    /**
     * Joins the current thread's frames with newlines; the first frames belong to the
     * stack-walking call and to this method.
     */
    public static String stackTrace() {
        return TextUtils.join("\n", Thread.currentThread().getStackTrace());
    }

    public static <T> int getLogCollectionSize(Collection<T> collection) {
        return FP.empty(collection) ? 0 : collection.size();
    }

    public static <T, V> int getLogMapSize(Map<T, V> map) {
        return FP.empty(map) ? 0 : map.size();
    }

    /**
     * Result holder for getLogOutputPaths; latestBackupFile is null when no .bak file was found.
     */
    public static class LogOutputPaths {
        public String currentLogFile;
        public String dir;
        public String latestBackupFile;
    }

    /**
     * The level numbers match the thresholds in AbstractLogger: a record is written when its level
     * is at least logLevel. initialize recomputes logIdentifier from logFileName.
     */
    public static class LogOptions {
        public static final int LEVEL_DEBUG = 2;
        public static final int LEVEL_ERROR = 5;
        public static final int LEVEL_INFO = 3;
        public static final int LEVEL_VERBOSE = 1;
        public static final int LEVEL_WARN = 4;
        public String stackTraceFilterKeyword;
        public String uniformTag;
        public int logLevel = LEVEL_VERBOSE;
        public boolean honorVerbose = false;
        public int backUpLogLimitInMB = 25;
        public int buffSizeInBytes = DEFAULT_BUFF_SIZE;
        public String logFileName = "logs.txt";
        public String processName = "";
        public String logIdentifier = "logs";
    }
}
