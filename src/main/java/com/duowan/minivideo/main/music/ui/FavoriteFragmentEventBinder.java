/*
 * Subscribes a music store favorites fragment to six event types and forwards each received event
 * to the fragment's matching handler. Login events come from the default EventBus and the other
 * five from the plugin bus, so a missing plugin bus leaves only the login subscription. register
 * and unBindEvent are guarded by an AtomicBoolean, so one bind cycle subscribes and disposes once.
 * onEventHandle ignores events while no fragment is stored.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.IntEventArgs;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.MusicListEvent;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FavoriteFragmentEventBinder<T extends MusicStoreFavoriteFragment> implements RxBusInterface, EventBinder {
    /**
     * Holds the Disposables returned by the buses, at most six per bind cycle.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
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
     * Each instanceof test is separate, so an event matching several types is delivered to every
     * matching handler, in this order.
     */
    public void dispatchToFragment(T fragment, Object event) {
        if (event instanceof UserIdHolder) fragment.onLoginEvent((UserIdHolder) event);
        // MusicListEvent is posted by MusicStoreDataParser.parseFavoriteListData after a response
        // with code 0.
        if (event instanceof MusicListEvent) fragment.onMusicListEvent((MusicListEvent) event);
        // IntEventArgs carries the failure code from parseFavoriteListData, or -1 when parsing
        // threw.
        if (event instanceof IntEventArgs) fragment.onMusicEmptyEvent((IntEventArgs) event);
        if (event instanceof MusicItemChangedEventArgs)
            fragment.onMusicDownloadEvent((MusicItemChangedEventArgs) event);
        if (event instanceof PlayStateEventArgs) fragment.onPlayStateEvent((PlayStateEventArgs) event);
        if (event instanceof ToggleEventArgs) fragment.onRefreshMusicStateEvent((ToggleEventArgs) event);
    }

    @Override
    final public void onEventHandle(Object event) {
        if (fragment != null) {
            dispatchToFragment(fragment, event);
        }
    }

    public void register(T fragment) {
        // A second register while bound keeps the first fragment and adds no duplicate
        // subscriptions.
        if (bound.compareAndSet(false, true)) {
            this.fragment = fragment;
            // Registered without the plugin bus check, so this subscription exists even when the
            // plugin bus is absent.
            subscriptions.add(EventBus.getDefault().register(UserIdHolder.class, this, true));
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus)
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicListEvent.class, this, true));

            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus)
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(IntEventArgs.class, this, true));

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
        // Only the call that flips bound from true to false disposes anything. Entries that are
        // already disposed are skipped, and the list is emptied so the next register starts fresh.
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
            // With the fragment cleared, onEventHandle drops later events instead of calling into
            // the unbound fragment.
            fragment = null;
        }
    }
}
