/*
 * The private constructor means no AppBus object exists; its static calls resolve to EventBus's
 * default bus.
 */
package com.duowan.basesdk;

/**
 * Another name for the default EventBus: AppBus.getDefault()/getInstance()/instance() are
 * EventBus.getDefault(), so posts and subscriptions here meet those made through EventBus.
 */
public class AppBus extends EventBus {

    private AppBus() {
        super(0, "AppBus");
    }
}
