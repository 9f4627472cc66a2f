/*
 * Connects a LoginDialogPresenter to the shared EventBus so that UserIdHolder events reach
 * onLoginSuccess and ResponseResult events reach onLoginFailed. bindEvent or bindPresenter
 * registers this binder once for each type and keeps the Disposables. The bus calls onEventHandle,
 * which forwards to dispatchToPresenter only while a presenter is bound. unBindEvent disposes both
 * subscriptions and clears the presenter. The bound flag makes the bind and unbind steps run once
 * each per cycle.
 */
package com.duowan.minivideo.login;

import com.duowan.baseapi.user.ResponseResult;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginDialogPresenterEventBinder<T extends LoginDialogPresenter> implements RxBusInterface, EventBinder {

    /**
     * Two Disposables after binding, one per event type; disposed and emptied by unBindEvent.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    /**
     * compareAndSet here keeps bindPresenter from registering twice and unBindEvent from disposing
     * twice.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    private T presenter;

    /**
     * Independent type checks: an event of neither type does nothing; one of both types triggers
     * both callbacks.
     */
    public void dispatchToPresenter(final T target, final Object event) {
        if (event instanceof UserIdHolder) {
            target.onLoginSuccess((UserIdHolder) event);
        }
        if (event instanceof ResponseResult) {
            target.onLoginFailed((ResponseResult) event);
        }
    }

    public void bindPresenter(final T target) {
        // While already bound the new target is ignored.
        if (bound.compareAndSet(false, true)) {
            presenter = target;
            EventBus eventBus = EventBus.getDefault();
            subscriptions.add(eventBus.register(UserIdHolder.class, this, true));
            subscriptions.add(eventBus.register(ResponseResult.class, this, true));
        }
    }


    @Override
    public final void onEventHandle(Object eventData) {
        // The local copy avoids a NullPointerException if unBindEvent clears the field between the
        // check and the dispatch.
        T target = this.presenter;
        if (target != null) {
            dispatchToPresenter(target, eventData);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindEvent(Object target) {
        bindPresenter((T) target);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDispatchEvent(Object target, Object eventData) {
        // Dispatches without checking the bound state; target must be non-null.
        dispatchToPresenter((T) target, eventData);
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
            // Cleared after disposal so onEventHandle ignores any further events.
            presenter = null;
        }
    }
}
