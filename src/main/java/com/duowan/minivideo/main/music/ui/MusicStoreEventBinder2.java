/*
 * Routes music-store events from a named plugin event bus to a single adapter. registerEvents
 * subscribes this binder for three event types and keeps each returned Disposable. The bus then
 * calls onEventHandle, which forwards to dispatchEvent while a target is held, and dispatchEvent
 * chooses the adapter callback by the event's runtime type. unBindEvent disposes every
 * subscription and drops the target. The AtomicBoolean lets each bind and unbind take effect once
 * per cycle, so a second bind without an unbind in between is ignored.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.music.core.MusicPosition;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MusicStoreEventBinder2<T extends MusicStoreInfoAdapter> implements RxBusInterface, EventBinder {

    /**
     * Non-null only between a successful registerEvents and the next unBindEvent.
     */
    private T target;
    private final ArrayList<Disposable> disposables;
    private final AtomicBoolean registered;

    public MusicStoreEventBinder2() {
        this.disposables = new ArrayList<>();
        this.registered = new AtomicBoolean(false);
    }

    @Override
    public void bindEvent(Object target) {
        registerEvents((T) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchEvent((T) target, event);
    }

    /**
     * The type checks are independent ifs, so an event matching more than one type would reach
     * each matching callback in this order.
     */
    public void dispatchEvent(T target, Object event) {
        if (event instanceof MusicPosition) {
            MusicPosition info = (MusicPosition) event;
            target.onPositionChanged(info);
        }
        if (event instanceof MusicClipInfo) {
            MusicClipInfo info = (MusicClipInfo) event;
            target.onCollectChanged(info);
        }
        if (event instanceof MusicItemChangedEventArgs) {
            MusicItemChangedEventArgs info = (MusicItemChangedEventArgs) event;
            target.onDownloadEvent(info);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive after unBindEvent has cleared the target are dropped here.
        if (target != null) {
            dispatchEvent(target, event);
        }
    }

    public void registerEvents(T target) {
        // The compare-and-set means a repeated call neither adds duplicate subscriptions nor
        // replaces the target.
        if (registered.compareAndSet(false, true)) {
            this.target = target;
            // If the bus is absent or is not an EventBus, that type gets no subscription, but the
            // binder still counts as registered and keeps the target.
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicPosition.class, this, true));
            }
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicClipInfo.class, this, true));
            }
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicItemChangedEventArgs.class, this, true));
            }
        }
    }

    @Override
    public void unBindEvent() {
        // Only a bound binder does any work here; afterwards registerEvents can bind again.
        if (registered.compareAndSet(true, false)) {
            if (disposables != null) {
                for (int i = 0; i < disposables.size(); i++) {
                    Disposable disposable = disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                // Emptying the list lets a later registration start with only its own
                // subscriptions.
                disposables.clear();
            }
            this.target = null;
        }
    }
}
