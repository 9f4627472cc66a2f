/*
 * Connects one ExpressionEntryComponent to the shared EventBus for eight game event types and
 * routes each delivered event to a matching handler on it. attachComponent stores the component
 * and subscribes, onEventHandle passes events to dispatchEvent while a component is attached, and
 * unBindEvent disposes the subscriptions and detaches. The bound flag lets each attach and unbind
 * take effect once per cycle, so the binder can be attached again after an unbind.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.game.event.ClearSelectionEvent;
import com.duowan.minivideo.main.camera.record.game.event.DownloadProgressEvent;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.HideLoadingEvent;
import com.duowan.minivideo.main.camera.record.game.event.ItemChangeEvent;
import com.duowan.minivideo.main.camera.record.game.event.ItemSelectEvent;
import com.duowan.minivideo.main.camera.record.game.event.ShowLoadingEvent;
import com.duowan.minivideo.main.camera.record.game.event.ToastEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 订阅游戏事件并分发给绑定的组件
 */
public class GameEventBinder<T extends ExpressionEntryComponent> implements RxBusInterface, EventBinder {

    /**
     * Holds the handle from each subscribe call in attachComponent so unBindEvent can dispose
     * them; it has entries only while bound.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    /**
     * True from a successful attachComponent until the next unBindEvent; compareAndSet on it stops
     * a second attach from subscribing twice and a second unbind from running again.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T component;

    @Override
    public void bindEvent(Object c) {
        // The cast erases to ExpressionEntryComponent, so any other object fails here with
        // ClassCastException.
        attachComponent((T) c);
    }

    @Override
    public void onDispatchEvent(Object c, Object e) {
        dispatchEvent((T) c, e);
    }

    @SuppressWarnings({"unused", "unchecked"})
    public void dispatchEvent(T component, Object event) {
        if (event instanceof DownloadProgressEvent) {
            component.onProgressUpdate((DownloadProgressEvent) event);
        }
        if (event instanceof ItemSelectEvent) {
            component.onDownloadComplete((ItemSelectEvent) event);
        }
        if (event instanceof ExpressionSelectEvent) {
            component.onItemClick((ExpressionSelectEvent) event);
        }
        if (event instanceof ClearSelectionEvent) {
            component.onClear((ClearSelectionEvent) event);
        }
        if (event instanceof ToastEvent) {
            component.onDownloadError((ToastEvent) event);
        }
        if (event instanceof ShowLoadingEvent) {
            component.onShowLoading((ShowLoadingEvent) event);
        }
        if (event instanceof HideLoadingEvent) {
            component.onHideLoading((HideLoadingEvent) event);
        }
        if (event instanceof ItemChangeEvent) {
            component.onItemSelected((ItemChangeEvent) event);
        }
    }


    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive before attach or after unbind find component null and are dropped.
        if (component != null) {
            dispatchEvent(component, event);
        }
    }


    public void attachComponent(T component) {
        // Only the first attach in a bound cycle takes effect; a later call with another component
        // is ignored and the first component stays.
        if (bound.compareAndSet(false, true)) {
            // Set before subscribing so that an event delivered as soon as a subscription exists
            // already finds the component.
            this.component = component;
            subscriptions.add(EventBus.getInstance().subscribe(DownloadProgressEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(ItemSelectEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(ExpressionSelectEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(ClearSelectionEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(ToastEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(ShowLoadingEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(HideLoadingEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(ItemChangeEvent.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Runs only while bound, so a repeat call, or an unbind before any attach, does nothing.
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
                // Emptied so the next attach holds only its own eight handles.
                subscriptions.clear();
            }
            // Cleared after disposal so that any event still reaching onEventHandle is dropped.
            component = null;
        }
    }
}
