/*
 * Connects a LoginByMobileDialog to the shared EventBus for three event types: UserIdHolder,
 * ResponseResult and LoginModels.LoginResultList. bindEvent or bindDialog registers this binder
 * once per type and stores the returned Disposables. The bus calls onEventHandle, which hands each
 * event to dispatchToDialog for the bound dialog. unBindEvent disposes every subscription and
 * forgets the dialog. The bound flag keeps repeated bind or unbind calls from registering twice or
 * disposing twice.
 */
package com.duowan.minivideo.login;

import com.duowan.baseapi.user.ResponseResult;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.login.model.LoginModels;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginByMobileDialogEventBinder<T extends LoginByMobileDialog> implements RxBusInterface, EventBinder {

    /**
     * Holds the three Disposables from bindDialog, in registration order; emptied by unBindEvent.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    /**
     * Flipped false to true by bindDialog and back by unBindEvent; each direction runs only once
     * per cycle.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    private T dialog;

    /**
     * Each type is tested independently, so an event of none of the three types is silently
     * dropped and one of several types reaches several handlers.
     */
    public void dispatchToDialog(final T target, final Object event) {
        if (event instanceof UserIdHolder) {
            target.onLoginSuccess((UserIdHolder) event);
        }
        if (event instanceof ResponseResult) {
            target.onLoginError((ResponseResult) event);
        }
        if (event instanceof LoginModels.LoginResultList) {
            target.onPhoneLoginResult((LoginModels.LoginResultList) event);
        }
    }

    public void bindDialog(final T target) {
        // A second bind without an unbind in between leaves the first dialog bound and registers
        // nothing new.
        if (bound.compareAndSet(false, true)) {
            dialog = target;
            EventBus eventBus = EventBus.getDefault();
            subscriptions.add(eventBus.register(UserIdHolder.class, this, true));
            subscriptions.add(eventBus.register(ResponseResult.class, this, true));
            subscriptions.add(eventBus.register(LoginModels.LoginResultList.class, this, true));
        }
    }


    @Override
    public final void onEventHandle(Object eventData) {
        // Copying the field to a local keeps a concurrent unBindEvent from nulling it between the
        // null check and the dispatch.
        T target = this.dialog;
        if (target != null) {
            dispatchToDialog(target, eventData);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindEvent(Object target) {
        bindDialog((T) target);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDispatchEvent(Object target, Object eventData) {
        // Bypasses the bound check; target must be non-null.
        dispatchToDialog((T) target, eventData);
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {

            int N;
            // With an empty list the loop and clear are skipped, and only the dialog reference is
            // dropped.
            if (subscriptions != null && (N = subscriptions.size()) > 0) {
                for (int i = 0; i < N; i++) {
                    Disposable item = subscriptions.get(i);
                    if (!item.isDisposed()) {
                        item.dispose();
                    }
                }
                subscriptions.clear();
            }
            dialog = null;
        }
    }
}
