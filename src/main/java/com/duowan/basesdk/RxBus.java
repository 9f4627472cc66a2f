/*
 * The private constructor means no RxBus object exists; its static calls reach EventBus's default
 * bus.
 */
package com.duowan.basesdk;

/**
 * Another name for the default EventBus: RxBus.getDefault()/getInstance()/instance() are
 * EventBus.getDefault(), so posts and subscriptions here meet those made through EventBus.
 */
public class RxBus extends EventBus {

    private RxBus() {
        super(0, "RxBus");
    }
}
