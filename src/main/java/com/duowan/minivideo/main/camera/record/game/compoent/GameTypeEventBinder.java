/*
 * Connects one GameTypeComponent to the shared EventBus for selection updates, position updates
 * and int-pair events, and routes each to its handler. attachComponent stores the component and
 * subscribes to the three types once per bound cycle. onEventHandle passes events to dispatchEvent
 * only while a component is attached. unBindEvent disposes every handle, empties the list and
 * detaches the component, which allows a later attach.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.game.event.IntPairEvent;
import com.duowan.minivideo.main.camera.record.game.event.PositionEvent;
import com.duowan.minivideo.main.camera.record.game.event.SelectUpdateEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 订阅游戏 type 事件并分发给绑定的组件
 */
public class GameTypeEventBinder<T extends GameTypeComponent> implements RxBusInterface, EventBinder {

    /**
     * One handle per subscribed event type, three while bound and none after unbind.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    /**
     * Guards the bound state: compareAndSet makes attach subscribe only from unbound, and unbind
     * dispose only from bound.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T component;

    @Override
    public void bindEvent(Object c) {
        // The cast erases to GameTypeComponent, so an object of another type throws here.
        attachComponent((T) c);
    }

    @Override
    public void onDispatchEvent(Object c, Object e) {
        dispatchEvent((T) c, e);
    }

    @SuppressWarnings({"unused", "unchecked"})
    public void dispatchEvent(T component, Object event) {
        if (event instanceof SelectUpdateEvent) {
            component.onSelectUpdate((SelectUpdateEvent) event);
        }
        if (event instanceof PositionEvent) {
            component.onItemUpdate((PositionEvent) event);
        }
        if (event instanceof IntPairEvent) {
            component.onScrollToPosition((IntPairEvent) event);
        }
    }


    @Override
    public final void onEventHandle(Object event) {
        // Events arriving with no component attached are dropped.
        if (component != null) {
            dispatchEvent(component, event);
        }
    }


    public void attachComponent(T component) {
        // A repeat attach while bound is ignored, so the first component remains the target.
        if (bound.compareAndSet(false, true)) {
            // Assigned before the subscribe calls, so an event delivered during subscription
            // already has a target.
            this.component = component;
            subscriptions.add(EventBus.getInstance().subscribe(SelectUpdateEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(PositionEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(IntPairEvent.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // A repeat unbind, or one before any attach, does nothing.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                int i = 0;
                while (i < subscriptions.size()) {
                    Disposable item = subscriptions.get(i);
                    if (!item.isDisposed()) {
                        item.dispose();
                    }
                    i++;
                }
                // Emptied so that a later attach starts again from three fresh handles.
                subscriptions.clear();
            }
            component = null;
        }
    }
}
