/*
 * Routes UserBridgeHolder events from the EventBus to a DataModule's onLoginUserInfo. attachModule
 * subscribes once while unbound. unBindEvent disposes the subscription and drops the module, so
 * onEventHandle ignores later events.
 */
package com.duowan.jswebview.web.js.module;

import com.duowan.baseapi.user.UserBridgeHolder;
import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserModuleBinder <T extends DataModule>  implements RxBusInterface, EventBinder {

    /**
     * Null until attachModule and again after unBindEvent; onEventHandle drops events while it is
     * null.
     */
    private T module;
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * Guards the bind cycle: a second attach while bound adds no subscription, and a second unbind
     * does nothing.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        attachModule((T)target);
    }

    @Override
    public void onDispatchEvent(Object key, Object event) {
        handleUserEvent((T)key, event);
    }

    public void handleUserEvent(T userModule, Object event) {

        if(event instanceof UserBridgeHolder){
            userModule.onLoginUserInfo((UserBridgeHolder) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        if (module == null) {
            return;
        }
        handleUserEvent(module, event);
    }

    public void attachModule(T module) {
        if (bound.compareAndSet(false, true)) {
            this.module = module;

            subscriptions.add(EventBus.getDefault().subscribe(UserBridgeHolder.class, this, true));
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

            module = null;
        }
    }
}
