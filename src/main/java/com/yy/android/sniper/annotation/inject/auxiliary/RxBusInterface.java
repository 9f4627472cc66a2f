/*
 * A single untyped entry point, so the receiver must sort the events it gets by their type.
 */
package com.yy.android.sniper.annotation.inject.auxiliary;

/**
 * The receiver an EventBinder registers on the bus; every subscribed event arrives here.
 */
public interface RxBusInterface {

    void onEventHandle(Object event);
}
