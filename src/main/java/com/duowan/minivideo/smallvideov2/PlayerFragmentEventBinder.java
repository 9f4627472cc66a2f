/*
 * Connects a SmallVideoPlayerFragment to the app EventBus for topic-list results and topic-list
 * errors, forwarding each event to the matching fragment handler. bindFragment registers both
 * subscriptions once and stores the fragment; unBindEvent disposes them, clears the list and nulls
 * the fragment, after which incoming events are ignored. The AtomicBoolean makes a second bind or
 * unbind without the opposite call in between a no-op.
 */
package com.duowan.minivideo.smallvideov2;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.TopicListErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerFragmentEventBinder<T extends SmallVideoPlayerFragment> implements RxBusInterface, EventBinder {


    private T fragment;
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
     * Independent ifs: an argument matching both types would reach both handlers, error first.
     */
    public void dispatchEvent(T fragment, Object arg) {

        if (arg instanceof TopicListErrorEventArgs) {
            fragment.onQueryTopicError((TopicListErrorEventArgs) arg);
        }

        if (arg instanceof TopicListEventArgs) {
            fragment.onTopicListReceived((TopicListEventArgs) arg);
        }

    }

    @Override
    final public void onEventHandle(Object event) {
        if (fragment != null) {
            dispatchEvent(fragment, event);
        }
    }


    public void bindFragment(T fragment) {
        // A second call while bound is ignored, so the fragment passed first stays the target.
        if (mBinded.compareAndSet(false, true)) {
            this.fragment = fragment;
            mSmallVideoPlayFragmentEvents.add(EventBus.getDefault().register(TopicListErrorEventArgs.class, this, true));
            mSmallVideoPlayFragmentEvents.add(EventBus.getDefault().register(TopicListEventArgs.class, this, true));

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
                // Emptying the list keeps a later bind from holding already disposed entries.
                mSmallVideoPlayFragmentEvents.clear();
            }
            fragment = null;
        }
    }
}
