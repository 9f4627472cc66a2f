/*
 * Connects a CountDownComponent to the EventBus so that RecordStateEvent posts reach the
 * component's onGuideShow. bindComponent stores the component and registers once, and unBindEvent
 * disposes that registration and drops the component. The bound flag keeps the two calls paired,
 * so a repeated bind or unbind does nothing. Events can come in through onDispatchEvent, which
 * names the component, or through onEventHandle, which uses the stored one.
 */
package com.duowan.minivideo.main.camera.record.countdown;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.game.event.RecordStateEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CountDownComponentBinder<T extends CountDownComponent> implements RxBusInterface, EventBinder {
    /**
     * Holds the registrations made in bindComponent so that unBindEvent can dispose them.
     */
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    // 标记，是否已经绑定
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T component;

    @Override
    public void bindEvent(Object component) {
        // The cast is unchecked against T but erases to CountDownComponent, so an object of any
        // other type throws ClassCastException here.
        bindComponent((T) component);
    }

    @Override
    public void onDispatchEvent(Object component, Object event) {
        handleEvent((T) component, event);
    }

    public void handleEvent(T component, Object event) {
        // Only RecordStateEvent is acted on, and any other event is ignored.
        if (event instanceof RecordStateEvent) {
            component.onGuideShow((RecordStateEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // An event that arrives after unBindEvent finds component null and is dropped.
        if (component != null) {
            handleEvent(component, event);
        }
    }

    public void bindComponent(T component) {
        // compareAndSet lets only the first call of a bind cycle store the component and register.
        // Later calls are ignored, even with a different component, until unBindEvent runs.
        if (bound.compareAndSet(false, true)) {
            this.component = component;

            disposables.add(EventBus.getInstance().register(RecordStateEvent.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // This runs only while bound, so an unbind without a bind, or a second unbind, is a no-op.
        if (bound.compareAndSet(true, false)) {

            if (disposables != null) {
                int size = disposables.size();
                for (int i = 0; i < size; i++) {
                    Disposable disposable = disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                // Clearing the list lets the next bind cycle start empty.
                disposables.clear();
            }

            component = null;
        }
    }
}
