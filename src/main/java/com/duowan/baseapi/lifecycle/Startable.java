package com.duowan.baseapi.lifecycle;

import com.duowan.baseapi.common.BaseObserver;

/**
 * 可启动的服务
 */
public interface Startable extends BaseObserver {

    /**
     * Reports whether start() has already taken effect for this service.
     */
    boolean isStarted();

    void start();

}
