/*
 * Subscribes one MainActivity to four event types on the default EventBus and routes each arriving
 * event to the matching activity callback. bindActivity must run before events reach the activity.
 * unBindEvent disposes the subscriptions and drops the activity, after which onEventHandle ignores
 * events.
 */
package com.duowan.minivideo.main;

import com.duowan.baseapi.user.LoginStateChangeEvent;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseapi.user.UserModel;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.userinfo.event.UserInfoResult;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivityEventBinder<T extends MainActivity> implements RxBusInterface, EventBinder {

    private final ArrayList<io.reactivex.disposables.Disposable> disposables = new ArrayList<>();
    /**
     * Guards the bind/unbind cycle: a second bind while bound is ignored and keeps the first
     * activity, and unbind does its work only once per bind.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T activity;

    @Override
    public void bindEvent(Object target) {
        // T erases to MainActivity, so a target of any other class fails here with
        // ClassCastException.
        bindActivity((T) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object notify) {
        dispatchEvent((T) target, notify);
    }

    /**
     * These are separate if blocks, not else-if, so an object matching several types reaches each
     * matching callback.
     */
    public void dispatchEvent(T target, Object notify) {

        if (notify instanceof LoginStateChangeEvent) {
            target.onLoginStateEvent((LoginStateChangeEvent) notify);
        }
        if (notify instanceof UserModel) {
            target.onUserModelEvent((UserModel) notify);
        }
        if (notify instanceof UserIdHolder) {
            target.onLoginSuccess((UserIdHolder) notify);
        }
        if (notify instanceof UserInfoResult) {
            target.onUserInfoResult((UserInfoResult) notify);
        }
    }

    @Override
    public final void onEventHandle(Object notify) {
        if (activity != null) {
            dispatchEvent(activity, notify);
        }
    }

    public void bindActivity(T target) {
        if (bound.compareAndSet(false, true)) {
            this.activity = target;

            // Each registration's Disposable is kept so that unBindEvent can cancel all four
            // later.
            disposables.add(EventBus.getDefault().register(LoginStateChangeEvent.class, this, true));
            disposables.add(EventBus.getDefault().register(UserModel.class, this, true));
            disposables.add(EventBus.getDefault().register(UserIdHolder.class, this, true));
            disposables.add(EventBus.getDefault().register(UserInfoResult.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Already-disposed entries are skipped, and the list is cleared so that a later bind
        // starts with only its own four subscriptions.
        if (bound.compareAndSet(true, false)) {
            if (disposables != null) {
                for (int i = 0; i < disposables.size(); i++) {
                    if (!disposables.get(i).isDisposed()) {
                        disposables.get(i).dispose();
                    }
                }
                disposables.clear();
            }
            this.activity = null;
        }
    }
}
