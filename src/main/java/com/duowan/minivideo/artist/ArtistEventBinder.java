/*
 * Connects an ArtistImpl to the EventBus so that RequestPair events reach its onProtocolEvent.
 * bindTarget registers a single subscription and stores the target, and onEventHandle forwards
 * events only while a target is stored. unBindEvent disposes the subscriptions and clears the
 * target. The AtomicBoolean makes bind and unbind each take effect once per cycle, so the binder
 * can be bound again after unbinding.
 */
package com.duowan.minivideo.artist;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.RequestPair;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ArtistEventBinder<T extends ArtistImpl> implements RxBusInterface, EventBinder {

    private T target;

    //observer
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {

        bindTarget((T) (ArtistImpl) target);
    }

    @Override
    public void unBindEvent() {

        // Only a bound binder tears down. A repeated unbind does nothing because compareAndSet
        // fails.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable item = subscriptions.get(i);
                    if (!item.isDisposed()) {
                        item.dispose();
                    }
                }
                subscriptions.clear();
            }
            target = null;
        }
    }

    @Override
    public void onDispatchEvent(Object o, Object o1) {
        dispatchEvent((T) (ArtistImpl) o, o1);
    }

    public void dispatchEvent(T target, Object o) {

        if (o instanceof RequestPair) {
            target.onProtocolEvent((RequestPair) o);
        }
    }

    @Override
    public final void onEventHandle(Object o) {

        // Events arriving after unbind are dropped because target is null by then.
        if (target != null) {
            dispatchEvent(target, o);
        }
    }

    public void bindTarget(T target) {
        // A second bind while already bound is ignored, which keeps a single subscription.
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            subscriptions.add(EventBus.getDefault().register(RequestPair.class, this, true));
        }
    }
}
