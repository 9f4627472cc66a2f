/*
 * Sends debug and error messages to Android logcat and appends them to a log file on external
 * storage. Each public call reads the caller's file name, line and thread tag on the calling
 * thread. It then hands formatting and output to one single-thread executor, so lines are written
 * in the order they were submitted and file I/O stays off the caller. The static config picks the
 * enabled levels, the logcat tag and the file name; flushLogs queues a flush and trim behind the
 * writes already posted.
 */
package com.zalsaza.playersdk.log;

import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Android日志工具类: 输出到系统Log并写入本地文件。
 * 每行包含级别(V,D,I,W,E)、消息、进程ID、线程ID以及调用处的文件名和行号, 例如:
 * <p/>
 * E/: [YYPlayerSDK]MediaUtils#getSIZE(P:464)(T:2000)at (MediaUtils.java:137)
 */

public class Logger2 {

    /**
     * Runs on the executor thread; every line bound for the file passes through here.
     */
    static void print(String msg) {
        writeToLog(msg);
    }

    /**
     * One worker keeps output in posting order; all tasks from post share it.
     */
    private static final ExecutorService writerExecutor = Executors.newSingleThreadExecutor();

    public static String mainThreadTag = "Main&";

    /**
     * Returns mainThreadTag on the main looper, else the numeric thread id.
     */
    public static String getThreadTag() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return String.valueOf(Thread.currentThread().getId());
        } else {
            return mainThreadTag;
        }
    }

    /**
     * Caller details are taken here, not in the posted task, because there the stack would belong
     * to the executor thread.
     */
    public static void logDebug(Object tag, String format, Object... args) {
        if (isDebugEnabled()) {
            int line = getCallerLineNumber(); // 获取调用该函数的文件行数
            String filename = getCallerFileName(); // 获取调用该函数的文件名
            String threadName = getThreadTag();
            printDebug(tag, format, threadName, line, filename, args);
        }
    }

    public static void logError(Object tag, String format, Object... args) {
        if (isErrorEnabled()) {
            try {
                int line = getCallerLineNumber(); // 获取调用该函数的文件行数
                String filename = getCallerFileName(); // 获取调用该函数的文件名
                String threadName = getThreadTag();
                printError(tag, format, threadName, line, filename, args);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Queued behind the lines already posted, so they reach the file before the flush; skipped
     * when storage is not mounted.
     */
    public static void flushLogs() {
        post(new Runnable() {
            @Override
            public void run() {
                if (isExternalStorageMounted()) {
                    LogWriter.flush();
                    LogWriter.trim();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        writerExecutor.execute(runnable);
    }

    // 将log写入log_file工具
    private static void writeToLog(String line) {
        // The timestamp is taken when the task runs, which can be later than the log call.
        long time = System.currentTimeMillis();
        if (isExternalStorageMounted()) {
            try {
                LogWriter.writeLog(LogWriter.getLogDirectory(), config.fileName, line, false, time);

            } catch (Throwable e) {
                // A failed write is reported to logcat only.
                Log.e("MLog", "writeToLog fail, " + e);
            }
        }
    }

    /**
     * Called from inside an executor task, so it queues behind tasks already posted; the message
     * and stack trace go to the file as one entry.
     */
    private static void writeThrowable(final String message, final Throwable throwable) {
        post(new Runnable() {
            @Override
            public void run() {
                StringWriter writer = new StringWriter();
                writer.write(message);
                writer.write("\n");
                throwable.printStackTrace(new PrintWriter(writer));
                print(writer.toString());
            }
        });
    }

    // 拼接级别、消息、进程ID、线程ID及调用位置; 级别: 1=V, 2=D, 3=I, 4=W, 5=E
    private static String formatLogLine(int level, Object tag, String filename, int line, String threadName,
            String msg) {
        // Each level prefix, such as "D/: ", is four characters, which is what callers strip with
        // substring(4). The result is prefix, bracketed SDK label, message, then
        // "(P:pid)(T:thread)at (File.java:line)".
        StringBuilder body = new StringBuilder();
        switch (level) {
            case 1:
                body.append("V/").append(": ");
                break;
            case 2:
                body.append("D/").append(": ");
                break;
            case 4:
                body.append("W/").append(": ");
                break;
            case 5:
                body.append("E/").append(": ");
                break;
            case 3:
                body.append("I/").append(": ");
                break;

            default:
                body.append("I/").append(": ");
                break;
        }

        body.append("[YYPlayerSDK]");
        body.append(msg);
        int mPID = android.os.Process.myPid();
        body.append("(P:").append(mPID).append(")");
        body.append("(T:");
        // The fallbacks look at the thread running this method, which for posted tasks is the
        // executor rather than the caller.
        if (threadName != null) {
            body.append(threadName);
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            body.append("Main");
        } else {
            body.append(Thread.currentThread().getId());
        }
        body.append(")").append("at (").append(filename).append(":").append(line).append(")");
        return body.toString();
    }

    private static boolean isDebugEnabled() {
        // Levels run 1=V to 5=E; the default level 1 enables both debug and error.
        return config.level <= 2;
    }

    private static boolean isErrorEnabled() {
        return config.level <= 5;
    }

    private static int getCallerLineNumber() {
        int line = 0;
        try {
            // Index 4 only points at the caller when this is called directly from logDebug or
            // logError; any other call path shifts the frame.
            line =  Thread.currentThread().getStackTrace()[4].getLineNumber();

        } catch (Throwable e) {
            logError("MLog", "getCallerLineNumber " + e);
            StackTraceElement[]  stackArray = Thread.currentThread().getStackTrace();
            if(stackArray != null && stackArray.length >0) {
                // The fallback uses the last element, the outermost frame, not the caller.
                line = stackArray[stackArray.length-1].getLineNumber();
            }
        }
        return line;
    }

    private static String getCallerFileName() {
        String filename = "";
        try {
            filename = Thread.currentThread().getStackTrace()[4].getFileName();
        } catch (Throwable e) {
            logError("MLog", "getCallerFilename " + e);
            StackTraceElement[]  stackArray = Thread.currentThread().getStackTrace();
            if (stackArray != null && stackArray.length > 0) {
                filename = stackArray[stackArray.length - 1].getFileName();
            }
        }
        return filename;
    }

    /**
     * 返回配置tag或从object获取的简单类名
     */
    private static String getLogTag(Object tag) {
        // A configured tag overrides everything; otherwise a String tag is used as is and any
        // other object gives its class's simple name, so tag must be non-null.
        if (config.tag == null) {
            if (tag instanceof String)
                return (String) tag;
            return tag.getClass().getSimpleName();
        } else {
            return config.tag;
        }
    }

    /**
     * 判断外存是否mounted
     */
    private static boolean isExternalStorageMounted() {
        boolean mExternalStorageAvailable = false;
        try {
            String state = Environment.getExternalStorageState();
            // Compared ignoring case against the mounted state.
            mExternalStorageAvailable = state.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        } catch (Exception ignored) {
            Log.e("MLog", ignored.toString());
        }
        return mExternalStorageAvailable;
    }

    /**
     * 将format和args进行格式化输出
     */
    private static void printDebug(final Object tag, final String format, final String threadName, final int line,
            final String filename, final Object... args) {

        post(new Runnable() {
            @Override
            public void run() {
                try {
                    String logFormat = format;
                    // Formatting happens only when args are given, so a message with a literal %
                    // and no args passes through unchanged.
                    if (args != null && args.length != 0) logFormat = String.format(format, args);
                    String LogLine = formatLogLine(2, tag, filename, line, threadName, logFormat);
                    String LogTag = getLogTag(tag);
                    // Logcat already shows the level, so the four-character prefix is dropped.
                    Log.d(LogTag, LogLine.substring(4));
                    print(LogLine);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * 将format和args进行格式化输出
     */
    private static void printError(final Object tag, final String format, final String threadName, final int line,
            final String filename, final Object... args) {

        post(new Runnable() {
            @Override
            public void run() {
                try {
                    String logFormat = format;
                    if (args != null && args.length != 0) logFormat = String.format(format, args);
                    String LogLine = formatLogLine(5, tag, filename, line, threadName, logFormat);
                    String LogTag = getLogTag(tag);
                    // A trailing Throwable is logged with its stack trace to logcat and the file;
                    // String.format ignores it as an extra argument unless the format refers to
                    // it.
                    if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
                        Throwable throwable = (Throwable) args[args.length - 1];
                        Log.e(LogTag, LogLine.substring(4), throwable); // android log
                        writeThrowable(LogLine, throwable); // 写入logfile
                    } else {
                        // The full line, prefix included, goes to logcat here, unlike the
                        // throwable branch.
                        Log.e(LogTag, LogLine);
                        print(LogLine);
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }
    /**
     * volatile makes a replaced config object visible to the executor thread; later edits to its
     * fields get no such guarantee.
     */
    private volatile static LogConfig config =new LogConfig();
    public static class LogConfig {
        public String tag;
        public int level;
        public boolean enabled;
        public int fileLevel;
        public int maxFileSize;
        public String fileName;

        public LogConfig() {
            // Level 1 lets every level pass isDebugEnabled and isErrorEnabled.
            level = 1;
            enabled = false;
            fileLevel = 6;
            // 32 * 1024 = 32,768.
            maxFileSize = 32 * 1024;
            // File name passed to LogWriter.writeLog inside LogWriter.getLogDirectory().
            fileName = "logs.txt";
        }
    }
}
