/*
 * Connects a UserInfoCoreImpl to EventBus by subscribing to ProtocolWrapper events and forwarding
 * each one to the owner's onProtocolResponse. The bound flag lets only one bind take effect until
 * unBindEvent runs. unBindEvent disposes the subscriptions and drops the owner, so events that
 * arrive later are discarded.
 */
package com.duowan.minivideo.business.coreimpl.user;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ProtocolWrapper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserInfoEventBinder<T extends UserInfoCoreImpl> implements RxBusInterface, EventBinder {

    private T owner;
    private final ArrayList<io.reactivex.disposables.Disposable> subscriptions = new ArrayList<>();

    /**
     * compareAndSet on this flag lets only the first of several bind calls subscribe, and only the
     * first of several unbind calls dispose.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public final void onEventHandle(Object data) {
        // Once unBindEvent has cleared the owner, events that are still in flight are dropped.
        if (owner != null) {
            handleEvent(owner, data);
        }
    }

    public void bind(T owner) {
        if (bound.compareAndSet(false, true)) {
            this.owner = owner;
            subscriptions.add(EventBus.getInstance().subscribe(ProtocolWrapper.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                // Disposes every subscription not yet disposed, then clears the list, so the next
                // bind starts from an empty list.
                for (int size = 0; size < subscriptions.size(); size++) {
                    io.reactivex.disposables.Disposable e = subscriptions.get(size);
                    if (!e.isDisposed()) {
                        e.dispose();
                    }
                }
                subscriptions.clear();
            }
            owner = null;
        }
    }

    @Override
    public void bindEvent(Object owner) {
        // T erases to UserInfoCoreImpl, so an owner of any other type throws ClassCastException at
        // this cast.
        bind((T) owner);
    }

    @Override
    public void onDispatchEvent(Object owner, Object data) {
        handleEvent((T) owner, data);
    }

    public void handleEvent(T owner, Object data) {
        // Data of any type other than ProtocolWrapper is ignored.
        if (data instanceof ProtocolWrapper) {
            owner.onProtocolResponse((ProtocolWrapper) data);
        }
    }
}
