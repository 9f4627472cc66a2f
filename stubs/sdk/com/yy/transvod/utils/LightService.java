// Stand-in for the closed transvod player SDK (com.yy.transvod.utils): the SDK's shared background worker.
package com.yy.transvod.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LightService {

    private static final LightService INSTANCE = new LightService();
    private ExecutorService executor;

    private LightService() {
    }

    public static LightService getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task on the worker thread; after shutdown a new worker is started.
     */
    public synchronized void execute(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }

    /**
     * Lets queued tasks finish and stops the worker thread.
     */
    public synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
