/*
 * Connects a LoginDialogFragment to the shared EventBus so that UserIdHolder events reach its
 * onLoginSuccess handler. bindEvent or bindFragment registers this binder once and keeps the
 * single Disposable. The bus calls onEventHandle, which forwards to dispatchToFragment only while
 * a fragment is bound. unBindEvent disposes the subscription and clears the fragment. The bound
 * flag pairs binds with unbinds and makes extra calls no-ops.
 */
package com.duowan.minivideo.login;

import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginDialogFragmentEventBinder<T extends LoginDialogFragment> implements RxBusInterface, EventBinder {

    /**
     * At most one Disposable after bindFragment; empty after unBindEvent.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    private final AtomicBoolean bound = new AtomicBoolean(false);

    private T fragment;

    /**
     * Any event that is not a UserIdHolder is ignored.
     */
    public void dispatchToFragment(final T target, final Object event) {
        if (event instanceof UserIdHolder) {
            target.onLoginSuccess((UserIdHolder) event);
        }
    }

    public void bindFragment(final T target) {
        // Binding is one-shot until unBindEvent; a second target passed meanwhile is not used.
        if (bound.compareAndSet(false, true)) {
            fragment = target;
            EventBus eventBus = EventBus.getDefault();
            subscriptions.add(eventBus.register(UserIdHolder.class, this, true));
        }
    }


    @Override
    public final void onEventHandle(Object eventData) {
        // Single read of the field so the null check and the call see the same value even if
        // unBindEvent runs concurrently.
        T target = this.fragment;
        if (target != null) {
            dispatchToFragment(target, eventData);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindEvent(Object target) {
        bindFragment((T) target);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDispatchEvent(Object target, Object eventData) {
        // Does not require a bound fragment; the given target must be non-null.
        dispatchToFragment((T) target, eventData);
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {

            int N;
            if (subscriptions != null && (N = subscriptions.size()) > 0) {
                for (int i = 0; i < N; i++) {
                    Disposable item = subscriptions.get(i);
                    if (!item.isDisposed()) {
                        item.dispose();
                    }
                }
                subscriptions.clear();
            }
            // After this, onEventHandle sees null and discards events.
            fragment = null;
        }
    }
}
