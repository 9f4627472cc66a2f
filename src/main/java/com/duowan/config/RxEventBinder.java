/*
 * Connects a ConfigImpl to the EventBus. bind subscribes this binder to protocol responses,
 * request errors and connection changes, and each event reaching onEventHandle is routed by its
 * type to the matching handler on the target. unBindEvent disposes the subscriptions and drops the
 * target, after which events are ignored. The bound flag makes each bind and unbind take effect
 * once per cycle.
 */
package com.duowan.config;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ConnectStateHolder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.ProtocolWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RxEventBinder<T extends ConfigImpl> implements RxBusInterface,EventBinder{

    private T target;
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        bind((T)target);
    }


    public void dispatchEvent(T target, Object event) {
        // The checks are independent ifs, not else-if, so an object matching several types would
        // reach each handler.
        if (event instanceof ProtocolWrapper) {
            target.onConfigResponse((ProtocolWrapper) event);
        }
        if (event instanceof ErrorResult) {
            target.onRequestError((ErrorResult) event);
        }
        if (event instanceof ConnectStateHolder) {
            target.onConnectChange((ConnectStateHolder) event);
        }
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchEvent((T)target,event);
    }

    @Override
    public final void onEventHandle(Object event) {
        // The target is null after unBindEvent, so late events are dropped instead of reaching a
        // detached target.
        if (target != null) {
            dispatchEvent(target, event);
        }
    }

    public void bind(T target) {
        // compareAndSet lets only the first of repeated or concurrent bind calls subscribe; later
        // calls keep the first target.
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            subscriptions.add(EventBus.getDefault().register(ProtocolWrapper.class, this, true));
            subscriptions.add(EventBus.getDefault().register(ErrorResult.class, this, true, true));
            subscriptions.add(EventBus.getDefault().register(ConnectStateHolder.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Only a bound binder disposes anything, so a second unbind, or one before bind, does
        // nothing.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable subscription = subscriptions.get(i);
                    if (!subscription.isDisposed()) {
                        subscription.dispose();
                    }
                }
                subscriptions.clear();
            }
            target = null;
        }
    }
}
