/*
 * Forwards bus events to a UserInfoPresenter: subscribeEvents registers this binder for four event
 * types on the default EventBus, keeps each returned Disposable and remembers the presenter, and
 * incoming events reach onEventHandle, which hands them to dispatchEvent. The bound flag makes
 * binding and unbinding alternate, so repeated bindEvent calls register only once and unBindEvent
 * tears down only a live binding. After unbinding, presenter is null, later events are dropped,
 * and the binder can be bound again.
 */
package com.duowan.minivideo.smallvideoplayv2.userinfo;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.subscribe.data.StatusMapEvent;
import com.duowan.minivideo.subscribe.data.UserOnlineEvent;
import com.duowan.minivideo.subscribe.data.UserStatusEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.LoginStateEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p> presenter的事件辅助类 </p>
 *
 */

public class PresenterEventBinder<T extends UserInfoPresenter> implements RxBusInterface, EventBinder {
    /**
     * 事件订阅句柄集合
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    private T presenter;
    /**
     * true:订阅过事件
     * false:取消事件订阅
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object targetHost) {
        // T erases to UserInfoPresenter, so a host of any other type fails here with
        // ClassCastException.
        subscribeEvents((T) targetHost);
    }

    @Override
    public void onDispatchEvent(Object targetHost, Object event) {
        dispatchEvent((T) targetHost, event);
    }

    @Override
    public final void onEventHandle(final Object event) {
        // Events that arrive before subscribeEvents or after unBindEvent find presenter null and
        // are ignored.
        if (presenter != null) {
            dispatchEvent(presenter, event);
        }
    }

    public void dispatchEvent(T targetHost, Object event) {

        // The checks are independent rather than else-if, so an object matching more than one type
        // reaches each matching handler; UserOnlineEvent goes to onUnfollowEvent and
        // StatusMapEvent to onBookAnchorBatchResult.
        if (event instanceof UserStatusEvent) {
            targetHost.onFollowEvent((UserStatusEvent) event);
        }
        if (event instanceof UserOnlineEvent) {
            targetHost.onUnfollowEvent((UserOnlineEvent) event);
        }
        if (event instanceof LoginStateEvent) {
            targetHost.onLoginStateEvent((LoginStateEvent) event);
        }
        if (event instanceof StatusMapEvent) {
            targetHost.onBookAnchorBatchResult((StatusMapEvent) event);
        }
    }


    public void subscribeEvents(T targetHost) {
        // compareAndSet lets only the first call after construction or after an unbind register;
        // later calls keep the first host and add no duplicate subscriptions.
        if (bound.compareAndSet(false, true)) {
            presenter = targetHost;
            subscriptions.add(EventBus.getDefault().register(UserStatusEvent.class, this, true, true));
            subscriptions.add(EventBus.getDefault().register(UserOnlineEvent.class, this, true, true));
            subscriptions.add(EventBus.getDefault().register(LoginStateEvent.class, this, true,true));
            subscriptions.add(EventBus.getDefault().register(StatusMapEvent.class, this, true,true));
        }
    }

    @Override
    public void unBindEvent() {
        // Runs only while bound; every subscription not yet disposed is disposed, then the list is
        // cleared so a later bind starts from an empty list.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable item = subscriptions.get(i);
                    if (!item.isDisposed()) {
                        item.dispose();
                    }
                }
                subscriptions.clear();
            }
            presenter = null;
        }
    }
}
