/*
 * Connects one BusEventSubscriber to the default EventBus for ProtocolEvent. subscribe registers
 * this binder once and keeps the returned Disposable. The bus then calls onEventHandle, which
 * forwards through dispatchEvent to the target's onProtocolEvent. The subscribed flag and the
 * target are shared state: unBindEvent disposes every subscription, clears the list and drops the
 * target, after which a new subscribe is allowed.
 */
package com.duowan.jswebview.business.bus;

import com.duowan.basesdk.EventBus;
import com.duowan.jswebview.business.event.ProtocolEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class EventBinderImpl<T extends BusEventSubscriber> implements RxBusInterface, EventBinder {
    private final ArrayList<io.reactivex.disposables.Disposable> subscriptions = new ArrayList<>();
    private final AtomicBoolean subscribed = new AtomicBoolean(false);

    private T target;

    @Override
    public void bindEvent(Object obj) {
        // Any object that is not a BusEventSubscriber throws ClassCastException here.
        BusEventSubscriber target = (BusEventSubscriber) obj;
        subscribe((T)target);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        BusEventSubscriber busTarget = (BusEventSubscriber) target;
        dispatchEvent( (T) busTarget, event);
    }

    public void dispatchEvent(final T targetWeakRef, Object event) {
        T target = targetWeakRef;

        if (event instanceof ProtocolEvent) {
            target.onProtocolEvent((ProtocolEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object obj) {
        // The target is null once unbound, so events that arrive after unBindEvent are dropped.
        if (target != null) {
            dispatchEvent(target, obj);
        }
    }

    public void subscribe(T reference) {
        // compareAndSet lets only the first of repeated or concurrent calls register, and later
        // calls keep the first target.
        if (subscribed.compareAndSet(false, true)) {
            target = reference;
            subscriptions.add(EventBus.getDefault().register(ProtocolEvent.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (subscribed.compareAndSet(true, false) && subscriptions != null) {
            for (int i = 0; i < subscriptions.size(); i++) {
                io.reactivex.disposables.Disposable subscription = subscriptions.get(i);
                if (!subscription.isDisposed()) {
                    subscription.dispose();
                }
            }
            subscriptions.clear();
            target = null;
        }
    }
}
