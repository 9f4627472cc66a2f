/*
 * Sets up MLog file logging for a process and routes two media SDK loggers and LogManager's log
 * collection through it. initLogging resolves and creates the log directory, falls back to the
 * external storage root when no path was obtained, and chooses the level from the debuggable flag.
 * It then initializes MLog, registers adapters that forward SDK log calls to MLog, and installs a
 * LogProvider that LogManager uses to gather app and SDK log files. Failures are logged rather
 * than thrown.
 */
package com.duowan.minivideo.log;

import android.content.Context;
import android.os.Environment;

import com.duowan.basesdk.LazySingleton;
import com.zalsaza.utils.YYLog;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.utils.ILog;
import com.yy.transvod.utils.TLog;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class LogInitializer {

    /**
     * Builds the instance on the first get, through newInstance.
     */
    private static LazySingleton<LogInitializer> instanceHolder = new LazySingleton<LogInitializer>() {
        @Override
        protected LogInitializer newInstance() {
            return new LogInitializer();
        }
    };

    public static LogInitializer getInstance() {
        return instanceHolder.get();
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private LogInitializer() {

    }

    public void initLogging(Context context, String processName) {
        String logPath = null;
        try {
            logPath = BasicConfig.getInstance().getLogDir().getAbsolutePath();
            File logFolder = new File(logPath);
            if (logFolder != null && !logFolder.exists()) {
                // If the folder cannot be created, the method returns before MLog.initialize, so
                // none of the setup below runs.
                if (!logFolder.mkdirs()) {
                    MLog.error(this, "Can't create log dir " + logPath);
                    return;
                }
            }
        } catch (Exception e) {
            MLog.error(this, "Set log dir error", e);
        }
        try {
            // Reached with a null logPath when the config lookup threw, in which case logs go to
            // the external storage root.
            if (logPath == null || logPath.length() <= 0) {
                logPath = Environment.getExternalStorageDirectory().getPath();
            }
            MLog.LogOptions configs = new MLog.LogOptions();

            // Debuggable builds log at verbose level; others log at info and above.
            if (BasicConfig.getInstance().isDebuggable()) {
                configs.logLevel = MLog.LogOptions.LEVEL_VERBOSE;
            } else {
                configs.logLevel = MLog.LogOptions.LEVEL_INFO;
            }
            configs.honorVerbose = false;
            configs.logFileName = "logs.txt";
            configs.processName = processName;

            MLog.initialize(logPath, configs);

            MLog.info(this, "init MLog, logFilePath = " + logPath + File.separator + configs.logFileName);

            // Registered after MLog.initialize, so forwarded SDK messages land in the configured
            // log file.
            YYLog.registerLogger(ZalsazaLogger.INSTANCE);

            TLog.registerLogger(TransvodLogger.INSTANCE);

            MLog.info(this, "init media sdk, player logger.");
            // Supply app and sdk log files to LogManager
            LogManager.getInstance().setLogProvider(new LogManager.LogProvider() {
                @Override
                public boolean fillAppLogs(List<File> logsBuffer, LogCompressListener listener) {
                    // Treats MLog's log path as a directory and adds every entry in it. It reports
                    // -8 when the path is missing and -9 when listFiles returns null, which
                    // happens for a non-directory or an I/O error.
                    String fullLogPath = MLog.getLogPath();
                    File fullLogFile = new File(fullLogPath);
                    if (!fullLogFile.exists()) {
                        if (listener != null) {
                            listener.onCompressError(-8);
                        }
                        return false;
                    }
                    File[] files = fullLogFile.listFiles();
                    if (files == null) {
                        if (listener != null) {
                            listener.onCompressError(-9);
                        }
                        return false;
                    }
                    Collections.addAll(logsBuffer, files);
                    return true;
                }

                @Override
                public boolean fillSdkLogs(List<File> logsBuffer, LogCompressListener listener) {
                    // Adds only non-directory entries from the SDK log folder, and returns true
                    // even when the folder is missing or unreadable.
                    File sdkLogDir = new File(LogManager.getInstance().sdkLogDir());
                    File[] files = sdkLogDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (!file.isDirectory()) {
                                logsBuffer.add(file);
                            }
                        }
                    }
                    return true;
                }

                @Override
                public boolean fillExtraFiles(List<File> extras, LogCompressListener listener) {
                    // No extra files are contributed.
                    return true;
                }
            });

        } catch (Throwable throwable) {
            MLog.error(this, " MLog.initialize", throwable);
        }
    }

    /**
     * Forwards each transvod log level to the matching MLog call that omits line numbers.
     */
    private static final class TransvodLogger implements ILog {
        public static final TransvodLogger INSTANCE = new TransvodLogger();

        @Override
        public void verbose(String tag, String msg) {
            MLog.verboseWithoutLineNumber(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            MLog.debugWithoutLineNumber(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            MLog.infoWithoutLineNumber(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            MLog.warnWithoutLineNumber(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            MLog.errorWithoutLineNumber(tag, msg);
        }

        @Override
        public void error(String tag, String msg, Throwable tr) {
            MLog.errorWithoutLineNumber(tag, msg, tr);
        }
    }

    /**
     * Forwards each zalsaza log level to the MLog call of the same level.
     */
    private static final class ZalsazaLogger implements com.zalsaza.utils.ILog {

        /**
         * Single shared adapter passed to YYLog.registerLogger.
         */
        public static final ZalsazaLogger INSTANCE = new ZalsazaLogger();

        @Override
        public void verbose(String tag, String msg) {
            MLog.verboseWithoutLineNumber(tag, msg);
        }

        @Override
        public void debug(String tag, String msg) {
            MLog.debugWithoutLineNumber(tag, msg);
        }

        @Override
        public void info(String tag, String msg) {
            MLog.infoWithoutLineNumber(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            MLog.warnWithoutLineNumber(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            MLog.errorWithoutLineNumber(tag, msg);
        }

        @Override
        public void error(String tag, String msg, Throwable tr) {
            MLog.errorWithoutLineNumber(tag, msg, tr);
        }
    }

}
