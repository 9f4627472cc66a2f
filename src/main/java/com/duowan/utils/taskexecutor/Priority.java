package com.duowan.utils.taskexecutor;

/**
 * Returns a priority applied to a task.
 */
public interface Priority {
    /**
     * Larger values run first in FifoPriorityThreadPoolExecutor. Runnables that do not implement
     * this interface get priority 10.
     */
    int getPriority();
}
