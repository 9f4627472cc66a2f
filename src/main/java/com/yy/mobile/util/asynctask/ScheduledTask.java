/*
 * Runs delayed Runnables on one background HandlerThread, created with the lazily built singleton.
 * Every task runs in turn on that thread, so a slow task delays the ones behind it.
 */
package com.yy.mobile.util.asynctask;

import android.os.Handler;
import android.os.HandlerThread;

import com.yy.mobile.util.SafeDispatchHandler;

/**
 * 在专用后台线程 "ScheduledTask" 上按延时执行任务，同一 Runnable 可用 removeCallbacks 取消。
 */
public class ScheduledTask {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ScheduledTask sInstance;
    private final Handler mHandler;

    private ScheduledTask() {
        HandlerThread thread = new HandlerThread("ScheduledTask");
        // The thread must be started before getLooper, or there is no Looper to bind the handler
        // to.
        thread.start();
        mHandler = new SafeDispatchHandler(thread.getLooper());
    }

    public static ScheduledTask getInstance() {
        if (sInstance == null) {
            synchronized (ScheduledTask.class) {
                if (sInstance == null) {
                    sInstance = new ScheduledTask();
                }
            }
        }
        return sInstance;
    }

    public boolean scheduledDelayed(Runnable runnable, long delayMillis) {
        // Returns false when the handler can't queue the Runnable.
        return mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        // Removes only the pending posts of this exact Runnable instance; a task that has already
        // started is not stopped.
        mHandler.removeCallbacks(runnable);
    }
}
