package com.duowan.baseapi.lifecycle;

import com.duowan.baseapi.common.BaseObserver;

/**
 * App生命周期Task，带优先级
 */
public interface LifecycleTask extends BaseObserver {
    void execute();

    /**
     * Each task supplies its own priority. The shown code does not say how runners order tasks by
     * it.
     */
    int getPriority();
}
