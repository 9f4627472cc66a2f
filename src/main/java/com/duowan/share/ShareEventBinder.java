/*
 * Connects a ShareInfoCoreImpl to EventBus so that ProtocolWrapper events reach its
 * onTimestampEvent. bindTarget registers one subscription and keeps its Disposable. onEventHandle
 * forwards each event to the bound target, and unBindEvent disposes the subscriptions and clears
 * the target. The AtomicBoolean makes a repeated bind or unbind a no-op until the opposite call
 * runs.
 */
package com.duowan.share;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ProtocolWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareEventBinder<T extends ShareInfoCoreImpl> implements RxBusInterface, EventBinder {

    private T target;
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object o) {
        // noinspection unchecked
        bindTarget((T) o);
    }

    @Override
    public void onDispatchEvent(Object o, Object o1) {
        // noinspection unchecked
        dispatchEvent((T) o, o1);
    }

    public void dispatchEvent(T target, Object event) {
        // Only ProtocolWrapper events are forwarded. Events of any other type are ignored.
        if (event instanceof ProtocolWrapper) {
            target.onTimestampEvent((ProtocolWrapper) event);
            return;
        }

    }

    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive after unBindEvent has cleared the target are dropped.
        if (target != null) {
            dispatchEvent(target, event);
        }
    }

    public void bindTarget(T target) {
        // Only the first of repeated bind calls registers, so each bound period has one
        // subscription. A bindTarget call with a different target is ignored until unbind.
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            disposables.add(EventBus.getInstance().register(ProtocolWrapper.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Runs only while bound. Disposes each subscription not yet disposed, then empties the
        // list so a later bind starts fresh.
        if (bound.compareAndSet(true, false)) {
            if (disposables != null) {
                int len = disposables.size();
                for (int i = 0; i < len; i++) {
                    Disposable disposable = disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                disposables.clear();
            }
            target = null;
        }
    }
}
