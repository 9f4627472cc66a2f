/*
 * Service module interface for sending requests and adding or removing event listeners.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventListener;
import com.bratevik.base.RequestBase;

/**
 * 服务通道模块 (module 4)
 */
public interface ISvc {
    int sendRequest(RequestBase req);

    void watch(EventListener watcher);

    void revoke(EventListener watcher);
}
