/*
 * Contract for an executor that runs log-writing tasks one after another in the order they are
 * submitted.
 */
package com.yy.mobile.util.log.logger;

/**
 * 按提交顺序执行日志写入任务的执行器
 */
public interface IQueueExecutor {

    void execute(Runnable runnable);
}
