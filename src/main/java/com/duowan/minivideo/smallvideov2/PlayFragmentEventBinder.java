/*
 * Connects a SmallVideoPlayFragmentV2 to the app EventBus for ConnectivityStatePair, EmptyEvent
 * and UserIdHolder events, and forwards each received event to the matching handler on that
 * fragment. bindFragment registers the three subscriptions and keeps their Disposables;
 * unBindEvent disposes them and drops the fragment reference. The AtomicBoolean lets each bind or
 * unbind take effect once per cycle, so a repeated call neither registers twice nor disposes
 * twice.
 */
package com.duowan.minivideo.smallvideov2;

import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.smallvideov2.model.ConnectivityStatePair;
import com.duowan.minivideo.smallvideov2.model.EmptyEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayFragmentEventBinder<T extends SmallVideoPlayFragmentV2> implements RxBusInterface, EventBinder {

    private T mFragment;
    private final ArrayList<Disposable> mSmallVideoPlayFragmentEvents = new ArrayList<>();
    private final AtomicBoolean mBinded = new AtomicBoolean(false);


    @SuppressWarnings("unchecked")
    @Override
    public void bindEvent(Object fragment) {
        bindFragment((T) fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDispatchEvent(Object fragment, Object arg) {
        dispatchEvent((T) fragment, arg);
    }

    /**
     * The checks are separate ifs, not else-if, so an object that is an instance of more than one
     * of these types reaches every matching handler.
     */
    public void dispatchEvent(T fragment, Object arg) {
        if (arg instanceof ConnectivityStatePair) {
            fragment.onConnectivityChanged((ConnectivityStatePair) arg);
        }

        if (arg instanceof EmptyEvent) {
            fragment.onEmptyEvent((EmptyEvent) arg);
        }

        if (arg instanceof UserIdHolder) {
            fragment.onUserEvent((UserIdHolder) arg);
        }

    }

    @Override
    final public void onEventHandle(Object event) {
        // Events still delivered after unBindEvent find mFragment null and are dropped.
        if (mFragment != null) {
            dispatchEvent(mFragment, event);
        }
    }


    public void bindFragment(T fragment) {
        // Only the first call after construction or after an unbind registers; a second
        // bindFragment with a different fragment is ignored and the first fragment stays bound.
        if (mBinded.compareAndSet(false, true)) {
            mFragment = fragment;
            mSmallVideoPlayFragmentEvents.add(EventBus.getDefault().register(ConnectivityStatePair.class, this, true, true));
            mSmallVideoPlayFragmentEvents.add(EventBus.getDefault().register(EmptyEvent.class, this, true, true));
            mSmallVideoPlayFragmentEvents.add(EventBus.getDefault().register(UserIdHolder.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (mBinded.compareAndSet(true, false)) {
            if (mSmallVideoPlayFragmentEvents != null) {
                for (int i = 0; i < mSmallVideoPlayFragmentEvents.size(); i++) {
                    Disposable subscriber = mSmallVideoPlayFragmentEvents.get(i);
                    if (!subscriber.isDisposed()) {
                        subscriber.dispose();
                    }
                }
                // Clearing lets a later bindFragment start from an empty list instead of carrying
                // over disposed subscriptions.
                mSmallVideoPlayFragmentEvents.clear();
            }
            mFragment = null;
        }
    }
}
