/*
 * No AppEventBus object is ever created; its static getters return EventBus's single default bus.
 */
package com.duowan.basesdk;

/**
 * Another name for the default EventBus: AppEventBus.getDefault()/getInstance()/instance() are
 * EventBus.getDefault(), so posts and subscriptions here meet those made through EventBus.
 */
public class AppEventBus extends EventBus {

    private AppEventBus() {
        super(0, "AppEventBus");
    }
}
