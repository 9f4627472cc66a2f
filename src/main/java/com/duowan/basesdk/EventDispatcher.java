/*
 * EventDispatcher is never instantiated; every static getter it inherits returns the one default
 * EventBus.
 */
package com.duowan.basesdk;

/**
 * Another name for the default EventBus: EventDispatcher.getDefault()/getInstance()/instance() are
 * EventBus.getDefault(), so posts and subscriptions here meet those made through EventBus.
 */
public class EventDispatcher extends EventBus {

    private EventDispatcher() {
        super(0, "EventDispatcher");
    }
}
