/*
 * Runs Runnables on the Android main thread after a delay, through one shared Handler bound to the
 * main Looper.
 */
package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度
 */
public class ThreadUtils {

    /**
     * Bound to the main Looper when the class loads, so posts run on the UI thread whichever
     * thread calls postDelayed.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * delayMillis 毫秒后在主线程执行
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
