/*
 * Posts work to one shared SafeDispatchHandler on the main Looper, created when the class loads;
 * the delayed form waits delayMillis first.
 */
package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程执行任务，任务抛出的异常只记日志
 */
public class SafeDispatchHandlerUtil {

    private static final Handler sMainHandler = new SafeDispatchHandler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        // The task is always posted, even from the main thread, so it runs after the current
        // message rather than inline.
        sMainHandler.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }
}
