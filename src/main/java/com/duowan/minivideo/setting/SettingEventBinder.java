/*
 * Connects a SettingActivity to the shared EventBus. bindEvent or bindActivity stores the
 * activity, registers this binder for six event types and keeps each returned Disposable. The bus
 * then calls onEventHandle, which hands every event to dispatchToActivity while an activity is
 * stored. unBindEvent disposes those subscriptions and forgets the activity. The bound flag makes
 * binding and unbinding alternate: a second bind is ignored until an unbind, and an unbind without
 * a bind does nothing.
 */
package com.duowan.minivideo.setting;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.d.EmptyMarkerD;
import com.duowan.minivideo.d.BaseMarker;
import com.duowan.minivideo.profile.model.ProfileIndex;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ItemEvents;
import com.garvato.core.ent.event.LoginEvent;
import com.garvato.core.ent.event.RealNameVerifyEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SettingEventBinder<T extends SettingActivity> implements RxBusInterface,EventBinder {

    private T activity;

    /**
     * Holds the Disposables from the registrations, in registration order; it is emptied on each
     * unbind so a later bind starts from nothing.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * Switched with compareAndSet, so only one of two racing bind calls registers and only one
     * unbind disposes.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object o) {
        T target = (T) o;
        bindActivity(target);
    }

    @Override
    public void onDispatchEvent(Object subscriber, Object event) {
        T target = (T) subscriber;
        dispatchToActivity(target, event);
    }

    /**
     * Each type test is separate, with no else, so an event that is an instance of several listed
     * types reaches every matching handler in this order.
     */
    public void dispatchToActivity(T target, Object event) {
        /* real-name verify */
        if (event instanceof RealNameVerifyEvent) {
            target.onRealNameVerifyStatus((RealNameVerifyEvent) event);
        }

        if (event instanceof ProfileIndex) {
            target.onBindPhoneEvent((ProfileIndex) event);
        }

        if (event instanceof LoginEvent) {
            target.onLoginEvent((LoginEvent) event);
        }

        if (event instanceof ItemEvents) {
            target.onLoginStatusEvent((ItemEvents) event);
        }

        if (event instanceof EmptyMarkerD) {
            target.onUploadSuccessEvent((EmptyMarkerD) event);
        }

        if (event instanceof BaseMarker) {
            target.onUploadFailEvent((BaseMarker) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // The activity is null before binding and after unBindEvent, so events arriving then are
        // dropped.
        if (activity != null) {
            dispatchToActivity(activity, event);
        }
    }

    public void bindActivity(T target) {
        if (bound.compareAndSet(false, true)){
            this.activity = target;
            /* real-name verify */
            subscriptions.add(EventBus.getInstance().register(RealNameVerifyEvent.class, this, true, true));
            subscriptions.add(EventBus.getInstance().register(ProfileIndex.class, this, true, true));
            subscriptions.add(EventBus.getInstance().register(LoginEvent.class, this, true, true));
            subscriptions.add(EventBus.getInstance().register(ItemEvents.class, this, true, true));
            // These two registrations pass one flag fewer than the four above; their subscriptions
            // are otherwise handled alike.
            subscriptions.add(EventBus.getInstance().register(EmptyMarkerD.class, this, true));
            subscriptions.add(EventBus.getInstance().register(BaseMarker.class, this, true));

        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable sub = subscriptions.get(i);
                    if (!sub.isDisposed()) {
                        sub.dispose();
                    }
                }

                subscriptions.clear();
            }
            this.activity = null;
        }
    }

}
