/*
 * Executor adapter that sends each command to YYTaskExecutor's background pool, with no delay, at
 * background priority.
 */
package com.yy.mobile.util.taskexecutor.smartdns;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.concurrent.Executor;

/**
 * 让 HttpDns（GSLB）SDK 的解析任务跑在 {@link YYTaskExecutor} 的线程池上
 */
public class GSLBDnsExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        // Errors thrown by the command are caught and logged by YYTaskExecutor.
        YYTaskExecutor.execute(command);
    }
}
