/*
 * Connects one GameComponent to the shared EventBus for ExpressionSelectEvent only and passes each
 * such event to its onItemClick. It uses the same attach, dispatch and unbind cycle as the other
 * event binders: the bound flag allows one subscription per attach, and unBindEvent disposes it
 * and detaches the component.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionSelectEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 订阅游戏 item 事件并分发给绑定的组件
 */
public class GameItemEventBinder<T extends GameComponent> implements RxBusInterface, EventBinder {

    /**
     * Holds at most one handle, because attachComponent subscribes to a single event type.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T component;

    @Override
    public void bindEvent(Object c) {
        // The cast erases to GameComponent, so an object of another type fails here.
        attachComponent((T) c);
    }

    @Override
    public void onDispatchEvent(Object c, Object e) {
        dispatchEvent((T) c, e);
    }

    @SuppressWarnings({"unused", "unchecked"})
    public void dispatchEvent(T component, Object event) {
        // Any event that is not an ExpressionSelectEvent is ignored.
        if (event instanceof ExpressionSelectEvent) {
            component.onItemClick((ExpressionSelectEvent) event);
        }
    }


    @Override
    public final void onEventHandle(Object event) {
        // With no component attached, the event is dropped.
        if (component != null) {
            dispatchEvent(component, event);
        }
    }


    public void attachComponent(T component) {
        // A second attach while bound is ignored, and the first component stays.
        if (bound.compareAndSet(false, true)) {
            this.component = component;
            subscriptions.add(EventBus.getInstance().subscribe(ExpressionSelectEvent.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Only a bound binder disposes its subscription; it can then be attached again.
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
                subscriptions.clear();
            }
            component = null;
        }
    }
}
