/*
 * Runs work on a shared pool of daemon background threads and posts work to the Android main
 * thread. Every background task is wrapped so that it runs at a chosen thread priority and a
 * thrown error is logged instead of reaching the pool. Main-thread posts go through one Handler
 * bound to the main Looper, including a variant that runs only once the main queue goes idle.
 */
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池与主线程投递
 */
public class YYTaskExecutor {

    private static final String TAG = "YYTaskExecutor";
    /**
     * Between 2 and 4 threads, following the CPU count: 1 core gives 2 threads, 3 cores give 3,
     * and 8 cores give 4.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

    private static final ScheduledExecutorService sExecutor = new ScheduledThreadPoolExecutor(POOL_SIZE,
            new ThreadFactory() {
                private final AtomicInteger mCount = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "YYTaskExecutor#" + mCount.getAndIncrement());
                    // Daemon threads do not keep the JVM alive when only they are left running.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    /**
     * Bound to the main Looper, so everything posted through it runs on the main thread whatever
     * thread calls.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        execute(runnable, 0);
    }

    /**
     * delayMillis 毫秒后在后台线程执行；任务抛出的异常只记日志
     */
    public static void execute(Runnable runnable, long delayMillis) {
        execute(runnable, delayMillis, Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * @param priority 执行时的线程优先级，取值同 {@link Process#setThreadPriority(int)}
     */
    public static void execute(final Runnable runnable, long delayMillis, final int priority) {
        Runnable safe = new Runnable() {
            @Override
            public void run() {
                try {
                    // Pool threads are reused, so the priority is set again on every run instead
                    // of relying on what an earlier task left behind.
                    Process.setThreadPriority(priority);
                    runnable.run();
                } catch (Throwable t) {
                    MLog.error(TAG, "task error", t);
                }
            }
        };
        // A delay of zero or less runs the task as soon as a pool thread is free.
        if (delayMillis > 0) {
            sExecutor.schedule(safe, delayMillis, TimeUnit.MILLISECONDS);
        } else {
            sExecutor.execute(safe);
        }
    }

    public static void postToMainThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void postToMainThread(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 主线程空闲（消息队列处理完）时执行一次
     */
    public static void postIdleRunnableToMainThread(final Runnable runnable) {
        // Posted first so that Looper.myQueue() below runs on the main thread and returns the main
        // queue, not the queue of the calling thread.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        runnable.run();
                        // Returning false removes the idle handler, so the task runs only once and
                        // not on every later idle moment.
                        return false;
                    }
                });
            }
        });
    }

    public static boolean isMainThread() {
        // True only when the calling thread's Looper is the main one; a thread with no Looper gets
        // false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
