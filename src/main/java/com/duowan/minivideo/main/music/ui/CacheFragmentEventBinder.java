/*
 * Routes toggle and play-state events from the plugin bus to a music store cache fragment.
 * register subscribes this binder once and stores the fragment. onEventHandle then forwards each
 * incoming event through dispatchToFragment. onDispatchEvent dispatches to an explicitly given
 * target instead. unBindEvent disposes the subscriptions and drops the fragment, so a later
 * register can bind again.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CacheFragmentEventBinder<T extends MusicStoreCacheFragment> implements RxBusInterface, EventBinder {
    /**
     * One Disposable per successful bus registration, kept so unBindEvent can cancel them.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * True between a successful register and the matching unBindEvent; compareAndSet lets only one
     * of several repeated calls act.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T fragment;

    @Override
    public void bindEvent(Object target) {
        register((T) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchToFragment((T) target, event);
    }

    public void dispatchToFragment(T fragment, Object event) {
        // The checks are independent rather than else-if, so an event matching both types would
        // reach both handlers.
        if (event instanceof ToggleEventArgs) fragment.onRefreshMusicStateEvent((ToggleEventArgs) event);
        if (event instanceof PlayStateEventArgs) fragment.onMusicStateChanged((PlayStateEventArgs) event);
    }

    @Override
    final public void onEventHandle(Object event) {
        // Events that arrive after unBindEvent has cleared the fragment are dropped.
        if (fragment != null) {
            dispatchToFragment(fragment, event);
        }
    }

    public void register(T fragment) {
        if (bound.compareAndSet(false, true)) {
            this.fragment = fragment;
            // A type is only subscribed when the plugin bus exists and is an EventBus; otherwise
            // it is skipped silently and the fragment never receives it.
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus)
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(ToggleEventArgs.class, this, true, true));

            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus)
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(PlayStateEventArgs.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable subscription = subscriptions.get(i);
                    if (!subscription.isDisposed()) {
                        subscription.dispose();
                    }
                }
                subscriptions.clear();
            }
            fragment = null;
        }
    }
}
