/*
 * Connects a LoginActivity to the shared EventBus so that DataChangedEvent and
 * LoginModels.KickOffEvent posts reach its handlers. bindEvent or bindActivity registers this
 * binder for both types and keeps the Disposables that register returns. The bus then calls
 * onEventHandle, which routes the event through dispatchToActivity to the bound activity.
 * unBindEvent disposes the subscriptions and drops the activity, after which onEventHandle ignores
 * events; a bind must come before an unbind for anything to be released.
 */
package com.duowan.minivideo.login;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.data.DataChangedEvent;
import com.duowan.minivideo.login.model.LoginModels;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginActivityEventBinder<T extends LoginActivity> implements RxBusInterface, EventBinder {

    /**
     * One Disposable per registered event type, filled by bindActivity and disposed and emptied
     * only by unBindEvent.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    /**
     * compareAndSet on this flag lets bind and unbind alternate: a second bind before an unbind,
     * or an unbind with nothing bound, does nothing.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    private T activity;

    /**
     * The checks are separate ifs rather than else-ifs, so an object matching both types reaches
     * both handlers; an object matching neither is ignored.
     */
    public void dispatchToActivity(final T target, final Object event) {
        if (event instanceof DataChangedEvent) {
            target.onDataChanged((DataChangedEvent) event);
        }
        if (event instanceof LoginModels.KickOffEvent) {
            target.onKickOffEvent((LoginModels.KickOffEvent) event);
        }
    }

    public void bindActivity(final T target) {
        // If already bound, the new target is ignored and the earlier activity keeps receiving
        // events.
        if (bound.compareAndSet(false, true)) {
            activity = target;
            EventBus eventBus = EventBus.getDefault();
            subscriptions.add(eventBus.register(DataChangedEvent.class, this, true));
            subscriptions.add(eventBus.register(LoginModels.KickOffEvent.class, this, true));
        }
    }


    @Override
    public final void onEventHandle(Object eventData) {
        // The field is read once into a local, so an unBindEvent that nulls it between the check
        // and the call cannot cause a NullPointerException here.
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
        // Unlike onEventHandle, this needs no bound activity; the caller must pass a non-null
        // target.
        dispatchToActivity((T) target, eventData);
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
            // With the reference cleared, onEventHandle drops any later event.
            activity = null;
        }
    }
}
