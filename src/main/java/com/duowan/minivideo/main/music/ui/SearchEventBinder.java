/*
 * Routes five event types from the bus registered under the plugin name to a bound
 * MusicStoreSearchFragment: search results, resets, music info updates, info state refreshes and
 * play state changes. bindFragment subscribes once and keeps each Disposable, but only when that
 * bus is an EventBus. The bus calls onEventHandle, which hands events to dispatchEvent while a
 * fragment is held, and dispatchEvent picks the callback by runtime type. unBindEvent disposes the
 * subscriptions and releases the fragment, and an atomic flag makes binding and unbinding
 * alternate.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.MusicSearchResultEvent;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.duowan.minivideo.main.events.UrlEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchEventBinder<T extends MusicStoreSearchFragment> implements RxBusInterface, EventBinder {
    /**
     * Subscriptions made by bindFragment. unBindEvent disposes them all and then empties the list.
     */
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * The compare-and-set flag ignores a repeated bind while bound, and an unbind while unbound.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T fragment;

    @Override
    public void bindEvent(Object o) {
        // The unchecked cast erases to MusicStoreSearchFragment, so any other object fails here
        // with a ClassCastException.
        bindFragment((T) o);
    }

    @Override
    public void onDispatchEvent(Object o, Object o1) {
        dispatchEvent((T) o, o1);
    }

    /**
     * These are independent ifs, so an object matching several types reaches each matching
     * callback, in this order.
     */
    public void dispatchEvent(T fragment, Object dispatchObj) {
        if (dispatchObj instanceof MusicSearchResultEvent) {
            fragment.onSearchResult(((MusicSearchResultEvent) dispatchObj));
        }
        if (dispatchObj instanceof UrlEventArgs) {
            fragment.onSearchReset(((UrlEventArgs) dispatchObj));
        }
        if (dispatchObj instanceof MusicItemChangedEventArgs) {
            fragment.onMusicInfoUpdate(((MusicItemChangedEventArgs) dispatchObj));
        }
        if (dispatchObj instanceof ToggleEventArgs) {
            fragment.onRefreshMusicInfoState(((ToggleEventArgs) dispatchObj));
        }
        if (dispatchObj instanceof PlayStateEventArgs) {
            fragment.onMusicStateChanged(((PlayStateEventArgs) dispatchObj));
        }
    }

    @Override
    public final void onEventHandle(Object dispatchObj) {
        // Null before binding and after unbinding, so events that arrive then are dropped.
        if (fragment != null) {
            dispatchEvent(fragment, dispatchObj);
        }
    }

    public void bindFragment(T fragment) {
        if (bound.compareAndSet(false, true)) {
            this.fragment = fragment;
            // The bus is looked up again for each type. When it is missing or not an EventBus,
            // that type is skipped, yet the binder is still marked bound.
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicSearchResultEvent.class, this, true));
            }
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(UrlEventArgs.class, this, true));
            }
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicItemChangedEventArgs.class, this, true, true));
            }
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(ToggleEventArgs.class, this, true, true));
            }
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(PlayStateEventArgs.class, this, true, true));
            }
        }
    }

    @Override
    public void unBindEvent() {
        // Only the call that flips the flag from true to false disposes the subscriptions and
        // clears the list, so a repeated unbind is a no-op.
        if (bound.compareAndSet(true, false)) {
            if (disposables != null) {
                for (int i = 0; i < disposables.size(); i++) {
                    Disposable disposable = disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                disposables.clear();
            }
            // Releasing the fragment last makes onEventHandle drop any event still arriving during
            // teardown.
            fragment = null;
        }
    }
}
