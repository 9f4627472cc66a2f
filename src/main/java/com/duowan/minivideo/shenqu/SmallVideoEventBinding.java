/*
 * Binds a SmallVideoCoreImpl to the app EventBus by subscribing to ProtocolWrapper and ErrorResult
 * events and routing them to onSmallVideoEvent and onSmallVideoError. Binding follows the same
 * guarded pattern as ShenquEventBinding: register takes effect only while unbound, and unBindEvent
 * disposes the kept subscriptions and forgets the target.
 */
package com.duowan.minivideo.shenqu;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.ProtocolWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SmallVideoEventBinding<T extends SmallVideoCoreImpl> implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T target;

    @Override
    public void bindEvent(Object object) {
        register((T) object);
    }

    @Override
    public void onDispatchEvent(Object object, Object eventObj) {
        dispatchEvent((T) object, eventObj);
    }

    /**
     * Both checks run, so an event of both types would reach both handlers.
     */
    public void dispatchEvent(T target, Object eventObj) {
        if (eventObj instanceof ProtocolWrapper) {
            target.onSmallVideoEvent((ProtocolWrapper) eventObj);
        }
        if (eventObj instanceof ErrorResult) {
            target.onSmallVideoError((ErrorResult) eventObj);
        }
    }

    @Override
    final public void onEventHandle(Object eventObj) {
        // Events that arrive after unbinding find target null and are dropped.
        if (target != null) {
            dispatchEvent(target, eventObj);
        }
    }

    public void register(T target) {
        // compareAndSet turns repeated register calls into no-ops until unBindEvent runs.
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            subscriptions.add(EventBus.getDefault().register(ProtocolWrapper.class, this, true));
            subscriptions.add(EventBus.getDefault().register(ErrorResult.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Each live subscription is disposed and the list cleared, so the next register adds
        // exactly two fresh ones.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable disposable = subscriptions.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                subscriptions.clear();
            }
            target = null;
        }
    }
}
