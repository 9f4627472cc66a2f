/*
 * Connects one TopicFragment to the EventBus so that UserModel events reach its onUserEvent.
 * bindFragment, or bindEvent which casts to it, stores the fragment and registers this binder as a
 * UserModel handler. Events arriving through onEventHandle or onDispatchEvent go through
 * handleEvent. unBindEvent disposes the registrations and drops the fragment, so a later bind can
 * run again.
 */
package com.duowan.minivideo.main.home.topic;

import com.duowan.baseapi.user.UserModel;
import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TopicFragmentEventBinder<T extends TopicFragment> implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T fragment;

    /**
     * Other event types are ignored; only a UserModel is forwarded.
     */
    public void handleEvent(T fragment, Object event) {
        if (event instanceof UserModel) {
            fragment.onUserEvent((UserModel) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // After unBindEvent the fragment is null, so events delivered late are dropped rather than
        // reaching a detached fragment.
        if (fragment != null) {
            handleEvent(fragment, event);
        }
    }

    public void bindFragment(T fragment) {
        // The compareAndSet makes a second bind without an unbind a no-op, so the handler is
        // registered at most once per bind cycle.
        if (bound.compareAndSet(false, true)) {
            this.fragment = fragment;
            subscriptions.add(EventBus.getDefault().registerHandler(UserModel.class, this, true, true));
        }
    }

    @Override
    public void bindEvent(Object o) {
        bindFragment((T) o);
    }

    @Override
    public void onDispatchEvent(Object o, Object o1) {
        handleEvent((T) o, o1);
    }

    @Override
    public void unBindEvent() {
        // Only the first unbind after a bind disposes anything; repeated calls find the flag
        // already false and return.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable disposable = subscriptions.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                subscriptions.clear();
            }
            this.fragment = null;
        }
    }
}
