package com.duowan.baseapi.lifecycle;

import com.duowan.baseapi.common.BaseObserver;

/**
 * App生命周期Task，带 A/B 测试值
 */
public interface LifecycleTask extends BaseObserver {
    void execute();

    /**
     * The stored A/B test value, as execute() last read it.
     */
    int getAbTestValue();
}
