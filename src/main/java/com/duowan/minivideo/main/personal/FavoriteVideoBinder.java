/*
 * Delivers four bus event types to a FavoriteVideoFragment: FavorResult, IdCount,
 * FavorTinyVideoEvent and the fieldless PersonalMarkerEvent, which triggers onRefreshEvent.
 * bindFragment registers once and keeps each Disposable. onEventHandle checks that the fragment is
 * still set and passes the event to dispatchToFragment. unBindEvent disposes all subscriptions and
 * clears the fragment, and the AtomicBoolean keeps bind and unbind alternating.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.d.FavorResult;
import com.duowan.minivideo.d.FavorTinyVideoEvent;
import com.duowan.minivideo.d.IdCount;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FavoriteVideoBinder<T extends FavoriteVideoFragment> implements RxBusInterface, EventBinder {

    private final ArrayList<Disposable> subscriptions = new ArrayList<Disposable>();

    @Override
    public void bindEvent(Object o) {
        bindFragment((T)o);
    }

    @Override
    public void onDispatchEvent(Object o, Object o1) {
        dispatchToFragment((T)o, o1);
    }

    /**
     * Separate if statements send an object matching several types to each matching handler;
     * IdCount goes to onVideoDeleted.
     */
    public void dispatchToFragment(T fragment, Object event) {
        if (event instanceof FavorResult) {
            fragment.onFavorListEvent((FavorResult)event);
        }
        if (event instanceof IdCount) {
            fragment.onVideoDeleted((IdCount)event);
        }
        if (event instanceof FavorTinyVideoEvent) {
            fragment.onFavorCountEvent((FavorTinyVideoEvent)event);
        }
        if (event instanceof PersonalMarkerEvent) {
            fragment.onRefreshEvent((PersonalMarkerEvent)event);
        }
    }
    @Override
    final public void onEventHandle(Object event) {
        if (fragment != null) {
            dispatchToFragment(fragment, event);
        }
    }

    private T fragment;
    private final AtomicBoolean bound = new AtomicBoolean(false);

    public void bindFragment(T fragment) {
        // The four register calls run only on the false-to-true transition, so the subscription
        // list never holds duplicates.
        if (this.bound.compareAndSet(false, true)) {
            this.fragment = fragment;
            subscriptions.add(EventBus.getInstance().register(FavorResult.class, this, true));
            subscriptions.add(EventBus.getInstance().register(IdCount.class, this, true));
            subscriptions.add(EventBus.getInstance().register(FavorTinyVideoEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().register(PersonalMarkerEvent.class, this, true));

        }
    }

    @Override
    public void unBindEvent() {
        // After disposal the list is cleared, so a later bind starts from an empty list.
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
            this.fragment = null;
        }
    }

}
