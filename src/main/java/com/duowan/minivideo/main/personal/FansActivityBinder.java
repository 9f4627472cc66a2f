/*
 * Connects the event bus to a FansActivity for one event type, the fans-list response.
 * bindActivity keeps the activity and registers this binder once. onEventHandle forwards each
 * event to dispatchToActivity, which calls onFansListRsp. unBindEvent disposes the subscription
 * and clears the activity, and the AtomicBoolean lets bind and unbind act only when the state
 * changes.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.artist.events.IArtistClient_onUserFansListRsp_EventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FansActivityBinder<T extends FansActivity> implements RxBusInterface, EventBinder {

    private final ArrayList<Disposable> subscriptions = new ArrayList<Disposable>();

    @Override
    public void bindEvent(Object o) {
        bindActivity((T)o);
    }

    @Override
    public void onDispatchEvent(Object o, Object o1) {
        dispatchToActivity((T)o, o1);
    }

    /**
     * Objects of any other type are ignored.
     */
    public void dispatchToActivity(T activity, Object event) {
        if (event instanceof IArtistClient_onUserFansListRsp_EventArgs) {
            activity.onFansListRsp((IArtistClient_onUserFansListRsp_EventArgs)event);
        }
    }
    @Override
    final public void onEventHandle(Object event) {
        // Events delivered after unBindEvent find a null activity and are dropped.
        if (activity != null) {
            dispatchToActivity(activity, event);
        }
    }

    private T activity;
    private final AtomicBoolean bound = new AtomicBoolean(false);

    public void bindActivity(T activity) {
        // While the binder is already bound, a second call neither replaces the activity nor
        // registers again.
        if (this.bound.compareAndSet(false, true)) {
            this.activity = activity;
            subscriptions.add(EventBus.getInstance().register(IArtistClient_onUserFansListRsp_EventArgs.class, this, true));

        }
    }

    @Override
    public void unBindEvent() {
        if (this.bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable reference = subscriptions.get(i);
                    if (!reference.isDisposed()) {
                        reference.dispose();
                    }
                }
                subscriptions.clear();
            }
            this.activity = null;
        }
    }
}
