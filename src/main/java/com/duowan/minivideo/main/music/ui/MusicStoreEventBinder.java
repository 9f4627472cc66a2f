/*
 * Connects a MusicStoreFragment to five plugin bus event types: category list pages, list error
 * messages, item changes, play state and toggle refreshes. register stores the fragment and
 * subscribes once per bind cycle, and skips every subscription when the plugin bus is absent or
 * not an EventBus. onEventHandle forwards incoming events through dispatchToFragment while a
 * fragment is bound. unBindEvent disposes the subscriptions and clears the fragment so a later
 * register can bind again.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.MessageEventArgs;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.MusicListEvent2;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MusicStoreEventBinder<T extends MusicStoreFragment> implements RxBusInterface, EventBinder {
    /**
     * Holds the Disposables from register so unBindEvent can cancel them; emptied on each unbind.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * Set by the first register and reset by the first unBindEvent after it; repeated calls in the
     * same state do nothing.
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

    /**
     * Each test is independent rather than else-if, so an event of several matching types reaches
     * each of their handlers.
     */
    public void dispatchToFragment(T fragment, Object event) {
        // MusicListEvent2 and MessageEventArgs are the success and failure events posted by
        // MusicStoreDataParser.parseInfoData.
        if (event instanceof MusicListEvent2) fragment.onMusicListEvent((MusicListEvent2) event);
        if (event instanceof MessageEventArgs) fragment.onMusicEmptyEvent((MessageEventArgs) event);
        if (event instanceof MusicItemChangedEventArgs)
            fragment.onMusicDownloadEvent((MusicItemChangedEventArgs) event);
        if (event instanceof PlayStateEventArgs) fragment.onPlayStateEvent((PlayStateEventArgs) event);
        if (event instanceof ToggleEventArgs) fragment.onRefreshMusicStateEvent((ToggleEventArgs) event);
    }

    @Override
    final public void onEventHandle(Object event) {
        // The fragment is null once unBindEvent has run, so events delivered after unbinding reach
        // no fragment.
        if (fragment != null) {
            dispatchToFragment(fragment, event);
        }
    }

    public void register(T fragment) {
        if (bound.compareAndSet(false, true)) {
            this.fragment = fragment;

            // The list and message types are registered with three arguments and the remaining
            // three with an extra true, the same split FavoriteFragmentEventBinder uses.
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus)
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicListEvent2.class, this, true));

            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus)
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MessageEventArgs.class, this, true));

            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus)
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicItemChangedEventArgs.class, this, true, true));

            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus)
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(PlayStateEventArgs.class, this, true, true));

            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus)
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(ToggleEventArgs.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                // Walks the list by index, disposes only entries not yet disposed, then clears it
                // so a rebind starts with an empty list.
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
