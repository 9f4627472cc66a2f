/*
 * Routes bus events to a MusicStoreActivity while it is bound. bindActivity stores the activity
 * and subscribes this binder once: marker events come from the default EventBus, and album list,
 * name and music item events come from the bus registered under the plugin name, when that bus is
 * an EventBus. Each subscription's Disposable is kept. The bus calls onEventHandle, which hands
 * the event to dispatchEvent, and dispatchEvent picks the activity callback by the event's runtime
 * type. unBindEvent disposes the kept subscriptions and drops the activity.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.MarkerEvent;
import com.duowan.minivideo.main.events.MusicItemEventArgs;
import com.duowan.minivideo.main.events.MusicAlbumListEventArgs;
import com.duowan.minivideo.main.events.NameEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityEventBinder<T extends MusicStoreActivity> implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * A compare-and-set flag, so a second bind before an unbind does nothing, and so does an
     * unbind that is not preceded by a bind.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T activity;

    @Override
    public void bindEvent(Object o) {
        bindActivity((T) o);
    }

    @Override
    public void onDispatchEvent(Object o, Object o1) {
        dispatchEvent((T) o, o1);
    }

    /**
     * These are separate ifs, not else-ifs, so an object that matches several of these types
     * reaches each matching callback, in this order.
     */
    public void dispatchEvent(T activity, Object dispatchObj) {
        if (dispatchObj instanceof MarkerEvent) {
            activity.onMarkerEvent(((MarkerEvent) dispatchObj));
        }
        if (dispatchObj instanceof MusicAlbumListEventArgs) {
            activity.onNavInfo(((MusicAlbumListEventArgs) dispatchObj));
        }
        if (dispatchObj instanceof NameEventArgs) {
            activity.onNavInfoError(((NameEventArgs) dispatchObj));
        }
        if (dispatchObj instanceof MusicItemEventArgs) {
            activity.onMusicClipResponse(((MusicItemEventArgs) dispatchObj));
        }
    }

    @Override
    public final void onEventHandle(Object dispatchObj) {
        // The activity is null before binding and after unBindEvent, and events that arrive then
        // are dropped.
        if (activity != null) {
            dispatchEvent(activity, dispatchObj);
        }
    }

    public void bindActivity(T activity) {
        if (bound.compareAndSet(false, true)) {
            this.activity = activity;
            disposables.add(EventBus.getDefault().register(MarkerEvent.class, this, true, true));
            // If no bus is registered under the plugin name, or it is not an EventBus, that event
            // type is left unsubscribed and no Disposable is added. The marker subscription above
            // does not depend on it.
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicAlbumListEventArgs.class, this, true));
            }
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(NameEventArgs.class, this, true));
            }
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicItemEventArgs.class, this, true, true));
            }
        }
    }

    @Override
    public void unBindEvent() {
        // Only the call that flips the flag from true to false tears down, so the list is disposed
        // and cleared once per binding.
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
            activity = null;
        }
    }
}
