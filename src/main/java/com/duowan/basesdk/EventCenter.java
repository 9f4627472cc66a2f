/*
 * EventCenter is never instantiated; its inherited static getters return EventBus's default bus.
 */
package com.duowan.basesdk;

/**
 * Another name for the default EventBus: EventCenter.getDefault()/getInstance()/instance() are
 * EventBus.getDefault(), so posts and subscriptions here meet those made through EventBus.
 */
public class EventCenter extends EventBus {

    private EventCenter() {
        super(0, "EventCenter");
    }
}
