/*
 * Stamps each message with the time and the current tag, prints it to logcat, and then either
 * queues it for run() or appends it to the file on the caller's thread. The volatile mRunning flag
 * picks between those two paths. write() drops every line until setupLogDir has given it a
 * directory.
 */
package com.yy.pushsvc.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Push SDK log. Lines go to logcat at once and, when a log dir is set, are appended to
 * "pushsvc_log.txt" there by the log thread (PushMgr starts it with this Runnable). The thread
 * returns after ten seconds without lines; later lines are then written by the caller.
 */
public class PushLog implements Runnable {

    private static final String TAG = "PushLog";
    private static final PushLog sInstance = new PushLog();

    private final LinkedBlockingQueue<String> mQueue = new LinkedBlockingQueue<String>();
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private volatile boolean mRunning = false;
    private volatile String mLogDir = null;
    private volatile String mTag = "";
    private Context mContext = null;

    public static PushLog inst() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setupLogDir(String dir) {
        mLogDir = dir;
    }

    public void setTag(String tag) {
        mTag = (tag == null ? "" : tag);
    }

    public void log(String msg) {
        String line;
        // SimpleDateFormat is not thread-safe, so every format call holds its lock.
        synchronized (mFormat) {
            line = mFormat.format(new Date()) + " [" + mTag + "] " + msg;
        }
        Log.i(TAG, line);
        if (mRunning) {
            mQueue.offer(line);
        } else {
            write(line);
        }
    }

    @Override
    public void run() {
        mRunning = true;
        try {
            while (true) {
                String line = mQueue.poll(10, TimeUnit.SECONDS);
                if (line == null) {
                    break;
                }
                write(line);
            }
        } catch (InterruptedException e) {
            Log.w(TAG, "log thread interrupted");
        } finally {
            // The flag is cleared before the drain, so new log() calls write directly instead of
            // queueing lines that nobody will take. The drain then flushes what was already
            // queued.
            mRunning = false;
            String line;
            while ((line = mQueue.poll()) != null) {
                write(line);
            }
        }
    }

    /**
     * Synchronized so that the drain, the log thread and direct callers never interleave their
     * appends to the file.
     */
    private synchronized void write(String line) {
        String dir = mLogDir;
        if (dir == null) {
            return;
        }
        try {
            File file = new File(dir);
            // If the directory is missing and cannot be created, the line is dropped silently.
            if (!file.exists() && !file.mkdirs()) {
                return;
            }
            // The file is reopened in append mode for every line, so nothing stays open between
            // calls.
            FileWriter writer = new FileWriter(new File(file, "pushsvc_log.txt"), true);
            writer.write(line);
            writer.write("\n");
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "write log failed: " + e.getMessage());
        }
    }
}
