package com.duowan.baseapi.lifecycle;

import com.duowan.baseapi.common.BaseObserver;

/**
 * 可启动的服务
 */
public interface Startable extends BaseObserver {

    /**
     * Whether preloading is enabled, as start() last read it.
     */
    boolean isPreloadEnabled();

    void start();

}
