/*
 * Routes login events from the EventBus to a UiModule.LoginEventHandler. attachModule subscribes
 * once to LoginSuccessEvent, AccountInfo2 and LoginCancelEvent, and handleEntEvent passes each to
 * its handler method, with AccountInfo2 going to onLogoutEvent. unBindEvent disposes all three
 * subscriptions and clears the handler, so onEventHandle drops later events.
 */
package com.duowan.jswebview.web.js.module;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.AccountInfo2;
import com.garvato.core.ent.event.LoginCancelEvent;
import com.garvato.core.ent.event.LoginSuccessEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class UiEntModuleBinder <T extends  UiModule.LoginEventHandler>  implements RxBusInterface, EventBinder {
    private T target;
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * Makes attach and unbind each take effect once per cycle; after unBindEvent the same binder
     * can attach again.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    @Override
    public void bindEvent(Object target) {
        attachModule((T)target);
    }

    @Override
    public void onDispatchEvent(Object key, Object event) {
        handleEntEvent((T)key, event);
    }


    /**
     * The checks are independent ifs rather than else-if, so an object that is an instance of
     * several of these types reaches each matching handler in order.
     */
    public void handleEntEvent(T uiModule, Object event) {
        if (event instanceof LoginSuccessEvent) {
            uiModule.onLoginSuccessEvent((LoginSuccessEvent) event);
        }

        if (event instanceof AccountInfo2) {
            uiModule.onLogoutEvent((AccountInfo2) event);
        }

        if (event instanceof LoginCancelEvent) {
            uiModule.onLoginCancelEvent((LoginCancelEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        if (target == null) {
            return;
        }
        handleEntEvent(target, event);
    }

    public void attachModule(T target) {
        if (bound.compareAndSet(false, true)) {
            this.target = target;

            // All three login types are subscribed with the same arguments; each Disposable is
            // kept so unBindEvent can release it.
            subscriptions.add(EventBus.getDefault().subscribe(LoginSuccessEvent.class, this, true, true));
            subscriptions.add(EventBus.getDefault().subscribe(AccountInfo2.class, this, true, true));
            subscriptions.add(EventBus.getDefault().subscribe(LoginCancelEvent.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Only the first unbind after an attach disposes anything. Already disposed subscriptions
        // are skipped, and the list is cleared so a later attach starts empty.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable disposable = subscriptions.get(i);
                    if (disposable.isDisposed() == false) {
                        disposable.dispose();
                    }
                }
                subscriptions.clear();
            }

            target = null;
        }
    }
}
