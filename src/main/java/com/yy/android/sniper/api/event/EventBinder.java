/*
 * Holds state between calls: unBindEvent acts on what bindEvent kept, so it must follow bindEvent
 * for the same target.
 */
package com.yy.android.sniper.api.event;

/**
 * Binds a target's @BusEvent methods to the event bus: bindEvent subscribes and keeps the target,
 * unBindEvent disposes the subscriptions and drops it, onDispatchEvent hands one event to the
 * matching methods of the target.
 */
public interface EventBinder<T> {

    void bindEvent(T target);

    void unBindEvent();

    void onDispatchEvent(T target, Object event);
}
