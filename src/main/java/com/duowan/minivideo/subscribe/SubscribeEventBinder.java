/*
 * Connects one SubscribeCoreImpl to EventBus. attach registers for request responses, request
 * errors, user model changes and user id changes, keeping each returned Disposable. dispatchEvent
 * routes each incoming event by type to the matching handler on the subscriber. The bound flag
 * makes attach effective only once until unBindEvent runs; a second attach while bound is ignored,
 * including its subscriber.
 */
package com.duowan.minivideo.subscribe;

import com.duowan.basesdk.EventBus;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseapi.user.UserModel;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.RequestPair;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 关注模块事件绑定类
 */
public class SubscribeEventBinder<T extends SubscribeCoreImpl> implements RxBusInterface, EventBinder {
    private T subscriber;
    /**
     * 解绑用的disposables
     */
    private final ArrayList<Disposable> disposables = new ArrayList<Disposable>();

    /**
     * compareAndSet on this flag pairs each attach with at most one unbind, even across threads.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        // The unchecked cast still checks against SubscribeCoreImpl, the erasure of T, so any
        // other target throws ClassCastException.
        T subscriber = (T) target;
        attach(subscriber);
    }

    @Override
    public void onDispatchEvent(Object subscriber, Object event) {
        dispatchEvent((T) subscriber, event);
    }

    /**
     * 分散具体的事件到处理函数
     */
    public void dispatchEvent(final T subscriber, Object event) {

        // The type checks are independent ifs rather than else-ifs, so an event matching several
        // types reaches several handlers.
        if (event instanceof RequestPair) {
            subscriber.onReceiveEvent((RequestPair) event);
        }
        if(event instanceof ErrorResult) {
            subscriber.onEntErrorEvent((ErrorResult) event);
        }

        if (event instanceof UserModel) {
            subscriber.onUserStateEvent((UserModel) event);
        }

        if (event instanceof UserIdHolder) {
            subscriber.onUserIdChanged((UserIdHolder) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events arriving after unBindEvent are dropped, because it sets subscriber to null.
        if (subscriber != null) {
            dispatchEvent(subscriber, event);
        }
    }

    /**
     * 绑定事件到总线
     */
    public void attach(T subscriber) {

        // Registers only on the false-to-true transition, so repeated binds do not add duplicate
        // subscriptions.
        if (bound.compareAndSet(false, true)) {
            this.subscriber = subscriber;

            disposables.add(EventBus.getDefault().register(RequestPair.class, this,     true));
            disposables.add(EventBus.getDefault().register(ErrorResult.class, this,     true, true));
            disposables.add(EventBus.getDefault().register(UserModel.class, this, true, true));
            disposables.add(EventBus.getDefault().register(UserIdHolder.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Does nothing unless bound. It disposes every live subscription, clears the list and
        // drops the subscriber, so attach can register again later.
        if (bound.compareAndSet(true, false)) {
            // 解绑所有事件
            if(disposables != null) {
                for (int i = 0; i < disposables.size(); i++) {
                    Disposable disposable = disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                disposables.clear();
            }
            subscriber = null;
        }
    }
}
