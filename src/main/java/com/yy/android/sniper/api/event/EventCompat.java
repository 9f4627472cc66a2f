/*
 * The two calls form a pair: each onEventBind is meant to be followed by one onEventUnBind.
 */
package com.yy.android.sniper.api.event;

/**
 * Implemented by classes with @BusEvent methods; they create their EventBinder in onEventBind and
 * release it in onEventUnBind.
 */
public interface EventCompat {

    void onEventBind();

    void onEventUnBind();
}
