/*
 * Funnels background work through one lazily created executor held by a single shared instance. By
 * default it is a single-thread executor, so tasks run one at a time in submission order;
 * setExecutor swaps it for later tasks.
 */
package com.bratevik.base;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 异步任务管理
 */
public class TaskExecutor {
    private static TaskExecutor instance = null;
    private Executor executor = null;

    // 单例模式执行
    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    private Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * A null argument keeps the current executor. A replacement only affects later execute calls.
     */
    public void setExecutor(Executor ex) {
        if (ex != null) {
            executor = ex;
        }
    }

    public void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
