/*
 * Connects a RegisterActivity to the shared EventBus for UserIdHolder, LoginModels.LoginResultList
 * and LoginModels.AutoLoginResult events. bindEvent or bindActivity registers this binder once per
 * type and stores the three Disposables. The bus then calls onEventHandle, which forwards each
 * event through dispatchToActivity to the bound activity. unBindEvent disposes them all and drops
 * the activity, after which events are ignored. The bound flag pairs each bind with one unbind.
 */
package com.duowan.minivideo.login;

import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.login.model.LoginModels;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RegisterActivityEventBinder<T extends RegisterActivity> implements RxBusInterface, EventBinder {

    /**
     * Three Disposables while bound, in registration order; empty after unBindEvent.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    /**
     * compareAndSet on this flag keeps bindActivity from registering twice and unBindEvent from
     * disposing twice.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    private T activity;

    /**
     * Three independent checks: UserIdHolder goes to onRegisterResult, so a user id posted on the
     * bus during registration counts as the registration result here. Unmatched events are
     * dropped.
     */
    public void dispatchToActivity(final T target, final Object event) {
        if (event instanceof UserIdHolder) {
            target.onRegisterResult((UserIdHolder) event);
        }
        if (event instanceof LoginModels.LoginResultList) {
            target.onAccountCheckResult((LoginModels.LoginResultList) event);
        }
        if (event instanceof LoginModels.AutoLoginResult) {
            target.onLoginResult((LoginModels.AutoLoginResult) event);
        }
    }

    public void bindActivity(final T target) {
        // Already bound means the new target is ignored and nothing new is registered.
        if (bound.compareAndSet(false, true)) {
            activity = target;
            EventBus eventBus = EventBus.getDefault();
            subscriptions.add(eventBus.register(UserIdHolder.class, this, true));
            subscriptions.add(eventBus.register(LoginModels.LoginResultList.class, this, true));
            subscriptions.add(eventBus.register(LoginModels.AutoLoginResult.class, this, true));
        }
    }


    @Override
    public final void onEventHandle(Object eventData) {
        // Read once so a concurrent unBindEvent clearing the field cannot slip in between the
        // check and the call.
        T target = this.activity;
        if (target != null) {
            dispatchToActivity(target, eventData);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindEvent(Object target) {
        bindActivity((T) target);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDispatchEvent(Object target, Object eventData) {
        // Skips the bound check and dispatches straight to the given target, which must be
        // non-null.
        dispatchToActivity((T) target, eventData);
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {

            int N;
            // An empty list skips disposal, but the activity reference is still cleared below.
            if (subscriptions != null && (N = subscriptions.size()) > 0) {
                for (int i = 0; i < N; i++) {
                    Disposable item = subscriptions.get(i);
                    if (!item.isDisposed()) {
                        item.dispose();
                    }
                }
                subscriptions.clear();
            }
            activity = null;
        }
    }
}
