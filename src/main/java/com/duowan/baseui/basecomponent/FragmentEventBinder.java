/*
 * Binds a BaseFragment to the shared EventBus for UserIdHolder events only and forwards each one
 * to the fragment's onUserEvent. bindFragment stores the fragment, registers once and keeps the
 * Disposable. unBindEvent disposes it, clears the list and drops the fragment, after which a new
 * bind registers again.
 */
package com.duowan.baseui.basecomponent;

import android.support.annotation.NonNull;

import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

public class FragmentEventBinder<T extends BaseFragment> implements RxBusInterface, EventBinder {
    private T fragment;

    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    /**
     * Makes binding idempotent: a second bindFragment call while bound is ignored, even with a
     * different fragment.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object object) {
        bindFragment((T) object);
    }

    @Override
    public void onDispatchEvent(Object target, Object object) {
        dispatchToFragment((T) target, object);
    }

    public void dispatchToFragment(@NonNull T fragment, Object object) {
        if (object instanceof UserIdHolder) {
            fragment.onUserEvent((UserIdHolder)object);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onEventHandle(Object object) {
        // Events that arrive after unbinding, when the fragment is null, are dropped.
        if (fragment != null)
            dispatchToFragment(fragment, object);
    }

    public void bindFragment(@NonNull T fragment) {
        if (bound.compareAndSet(false, true)) {
            this.fragment = fragment;
            subscriptions.add(EventBus.getInstance().register(UserIdHolder.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // 立刻解除 Fragment 绑定
        if (bound.compareAndSet(true, false)) {
            if (null != subscriptions) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable subscription = subscriptions.get(i);
                    if (!subscription.isDisposed()) {
                        subscription.dispose();
                    }
                }

                // Cleared so a later bind starts with only its own new registration.
                subscriptions.clear();
            }

            fragment = null;
        }
    }
}
