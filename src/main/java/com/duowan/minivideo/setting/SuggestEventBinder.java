/*
 * Connects a SuggestActivity to the shared EventBus for a single event type. bindActivity
 * registers this binder for EmptyMarkerD and keeps the Disposable, the bus delivers through
 * onEventHandle, and dispatchToActivity forwards matching events to onSuggestSubmitted.
 * unBindEvent disposes the subscription and clears the activity. The bound flag lets a bind take
 * effect only when unbound and an unbind only when bound.
 */
package com.duowan.minivideo.setting;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.d.EmptyMarkerD;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SuggestEventBinder<T extends SuggestActivity> implements RxBusInterface,EventBinder {

    private T activity;

    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object o) {
        T target = (T) o;
        bindActivity(target);
    }

    @Override
    public void onDispatchEvent(Object subscriber, Object event) {
        T target = (T) subscriber;
        dispatchToActivity(target, event);
    }

    public void dispatchToActivity(T target, Object event) {


        if (event instanceof EmptyMarkerD) {
            target.onSuggestSubmitted((EmptyMarkerD) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // No activity is stored before binding or after unbinding, so events arriving then are
        // ignored.
        if (activity != null) {
            dispatchToActivity(activity, event);
        }
    }

    public void bindActivity(T target) {
        if (bound.compareAndSet(false, true)){
            this.activity = target;


            subscriptions.add(EventBus.getInstance().register(EmptyMarkerD.class, this,true));

        }
    }

    @Override
    public void unBindEvent() {
        // compareAndSet makes a repeated unbind a no-op, and the list is cleared so a rebind
        // registers afresh.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable sub = subscriptions.get(i);
                    if (!sub.isDisposed()) {
                        sub.dispose();
                    }
                }

                subscriptions.clear();
            }
            this.activity = null;
        }
    }

}
