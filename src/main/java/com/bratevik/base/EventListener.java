/*
 * Callback for one module event, delivered as an EventMessage.
 */
package com.bratevik.base;

/**
 * Receives the events of the login, service, report and QoS modules.
 */
public interface EventListener {
    void onEvent(EventMessage event);
}
