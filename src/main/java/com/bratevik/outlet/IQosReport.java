/*
 * QoS report module interface, offering only watching and revoking event listeners.
 */
package com.bratevik.outlet;

import com.bratevik.base.EventListener;

/**
 * QoS 上报模块 (module 7)
 */
public interface IQosReport {
    void watch(EventListener listener);

    void revoke(EventListener listener);
}
