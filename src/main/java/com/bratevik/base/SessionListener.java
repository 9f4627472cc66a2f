/*
 * Callback for one session event, delivered as an EventMessage.
 */
package com.bratevik.base;

/**
 * Receives the events of the session module.
 */
public interface SessionListener {
    void onEvent(EventMessage event);
}
