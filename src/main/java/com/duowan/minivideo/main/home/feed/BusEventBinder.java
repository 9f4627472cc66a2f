/*
 * Delivers bus events to a HomeFeedLoader. subscribe stores the target and registers this binder
 * for ShenquDetailState and FavorResult. Each delivered event reaches onEventHandle, and dispatch
 * calls the target's handler for that type. The AtomicBoolean lets each subscribe or unBindEvent
 * call take effect only once per bind cycle, so a repeated bindEvent adds no duplicate
 * subscriptions. unBindEvent disposes the kept Disposables and drops the target, after which
 * incoming events are ignored.
 */
package com.duowan.minivideo.main.home.feed;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.d.FavorResult;
import com.duowan.minivideo.shenqu.model.ShenquDetailState;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BusEventBinder<T extends HomeFeedLoader> implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * Set from false to true by subscribe and back by unBindEvent; compareAndSet lets only one
     * caller win each transition.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T target;

    @Override
    public void bindEvent(Object target) {
        @SuppressWarnings("unchecked")
        T t = (T) target;
        subscribe(t);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        @SuppressWarnings("unchecked")
        T t = (T) target;
        dispatch(t, event);
    }

    public void dispatch(T target, Object event) {
        // The two checks are independent, so an event matching both types would reach both
        // handlers.
        if (event instanceof ShenquDetailState) {
            target.onShenquEvent((ShenquDetailState) event);
        }
        if (event instanceof FavorResult) {
            target.onFavorEvent((FavorResult) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // After unBindEvent the target is null, so an event still in flight is dropped instead of
        // reaching a released loader.
        if (target != null) {
            dispatch(target, event);
        }
    }

    public void subscribe(T target) {
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            subscriptions.add(EventBus.getInstance().subscribe(ShenquDetailState.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(FavorResult.class, this, true));
        }

    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable sub = subscriptions.get(i);
                    if (!sub.isDisposed()) {
                        sub.dispose();
                    }
                }
                // Emptying the list lets a later subscribe start fresh, since bound is already
                // false and the binder can be bound again.
                subscriptions.clear();
            }
            target = null;
        }
    }
}
