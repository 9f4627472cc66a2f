/*
 * Connects a TinyVideoConfigImpl to EventBus by subscribing to UserIdHolder events and forwarding
 * each one to the owner's onLoginAccountChanged. The subscribe call passes two boolean flags. The
 * atomic bound flag lets only one bind subscribe until unBindEvent disposes the subscriptions and
 * clears the owner.
 */
package com.duowan.minivideo.settings;

import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TinyVideoEventBinder<T extends TinyVideoConfigImpl> implements RxBusInterface, EventBinder {

    private T owner;
    private final ArrayList<io.reactivex.disposables.Disposable> subscriptions = new ArrayList<>();

    /**
     * compareAndSet on this flag lets only the first bind subscribe and only the first unbind
     * dispose.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public final void onEventHandle(Object data) {
        // Events that arrive after unBindEvent has cleared the owner are dropped.
        if (owner != null) {
            handleEvent(owner, data);
        }
    }


    public void bind(T owner) {
        if (bound.compareAndSet(false, true)) {
            this.owner = owner;
            subscriptions.add(EventBus.getInstance().subscribe(UserIdHolder.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                // Disposes each live subscription, then clears the list so a later bind starts
                // from empty.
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
        // T erases to TinyVideoConfigImpl, so an owner of any other type throws ClassCastException
        // here.
        bind((T) owner);
    }

    @Override
    public void onDispatchEvent(Object owner, Object data) {
        handleEvent((T) owner, data);
    }

    public void handleEvent(T owner, Object data) {
        // Data of any type other than UserIdHolder is ignored.
        if (data instanceof UserIdHolder) {
            owner.onLoginAccountChanged((UserIdHolder) data);
        }
    }
}
