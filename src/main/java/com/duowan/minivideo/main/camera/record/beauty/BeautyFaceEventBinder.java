/*
 * Connects a BeautyFaceComponent to EventBus for RecordStateEvent and routes each event to
 * onGameGuideShow. bind subscribes and holds the component, and unBindEvent disposes every
 * subscription and drops the component. An atomic flag lets each bind take effect once until the
 * matching unbind.
 */
package com.duowan.minivideo.main.camera.record.beauty;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.game.event.RecordStateEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BeautyFaceEventBinder<T extends BeautyFaceComponent> implements RxBusInterface, EventBinder {

    /**
     * Holds the disposables from bind; they are disposed and cleared together on unbind.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    private T component;
    /**
     * compareAndSet on this flag makes repeated bind or unbind calls no-ops until the opposite
     * call runs.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        bind((T) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchEvent((T) target, event);
    }

    /**
     * 具体事件分发
     * @param target
     * @param event
     */
    public void dispatchEvent(T target, Object event) {
        if (event instanceof RecordStateEvent) {
            target.onGameGuideShow((RecordStateEvent) event);
        }
    }

    /**
     * Rxbus订阅回调
     * @param event
     */
    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive after unbind find a null component and are dropped.
        if (null != component) {
            dispatchEvent(component, event);
        }
    }

    public void bind(T component) {
        if (bound.compareAndSet(false, true)) {
            this.component = component;
            // Only RecordStateEvent is subscribed; dispatchEvent also filters by type, so other
            // events are ignored.
            subscriptions.add(EventBus.getInstance().subscribe(RecordStateEvent.class, this, true));
        }
    }

    /**
     * 解绑事件
     */
    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (null != subscriptions) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable disposable = subscriptions.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                subscriptions.clear();
            }
            component = null;
        }
    }
}
