/*
 * Connects a ShenquCoreImpl to the app EventBus. register subscribes this binder to RequestPair,
 * ErrorResult and ConnectStateHolder events, and each delivered event is routed to the matching
 * handler on the bound target. An AtomicBoolean guards the bound state, so register takes effect
 * only once until unBindEvent undoes it, and unBindEvent acts only once after a register. The
 * Disposables from the three registrations are kept so that unbinding can cancel them.
 */
package com.duowan.minivideo.shenqu;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ConnectStateHolder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.RequestPair;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShenquEventBinding<T extends ShenquCoreImpl> implements RxBusInterface, EventBinder {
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
     * The three checks are independent ifs, so an object matching more than one type reaches each
     * matching handler in turn.
     */
    public void dispatchEvent(T target, Object eventObj) {
        if (eventObj instanceof RequestPair) {
            target.onProtocolReceived((RequestPair) eventObj);
        }
        if (eventObj instanceof ErrorResult) {
            target.onEntResultReceived((ErrorResult) eventObj);
        }
        if (eventObj instanceof ConnectStateHolder) {
            target.onEntEventIgnored((ConnectStateHolder) eventObj);
        }
    }

    @Override
    final public void onEventHandle(Object eventObj) {
        // After unBindEvent clears target, events still in flight are dropped instead of reaching
        // the released object.
        if (target != null) {
            dispatchEvent(target, eventObj);
        }
    }

    public void register(T target) {
        // A second register while bound is ignored, which keeps the first target and avoids
        // duplicate subscriptions.
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            subscriptions.add(EventBus.getDefault().register(RequestPair.class, this, true));
            subscriptions.add(EventBus.getDefault().register(ErrorResult.class, this, true, true));
            subscriptions.add(EventBus.getDefault().register(ConnectStateHolder.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Disposes every registration not already disposed and empties the list, so a later
        // register starts from an empty list. Calling this while unbound does nothing.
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
