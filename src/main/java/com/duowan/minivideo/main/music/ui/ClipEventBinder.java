/*
 * Forwards item-selected events from the bus registered under the plugin name to a bound
 * MusicClipCompoent, through its onMusicDownloadEvent. bindComponent subscribes once and keeps the
 * Disposable. onEventHandle forwards only while a component is held. unBindEvent disposes the
 * subscription and releases the component.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.MusicItemSelectedEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClipEventBinder<T extends MusicClipCompoent> implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * The compare-and-set flag makes bind and unbind strictly alternate, so repeated calls of
     * either are ignored.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T component;

    @Override
    public void bindEvent(Object o) {
        bindComponent((T) o);
    }

    @Override
    public void onDispatchEvent(Object o, Object o1) {
        dispatchEvent((T) o, o1);
    }

    public void dispatchEvent(T component, Object dispatchObj) {
        if (dispatchObj instanceof MusicItemSelectedEventArgs) {
            component.onMusicDownloadEvent(((MusicItemSelectedEventArgs) dispatchObj));
        }
    }

    @Override
    public final void onEventHandle(Object dispatchObj) {
        // Events that arrive before binding or after unbinding find a null component and are
        // dropped.
        if (component != null) {
            dispatchEvent(component, dispatchObj);
        }
    }

    public void bindComponent(T component) {
        if (bound.compareAndSet(false, true)) {
            this.component = component;
            // When no EventBus is registered under the plugin name, binding still marks the binder
            // bound and stores the component, but no events arrive.
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicItemSelectedEventArgs.class, this, true, true));
            }
        }
    }

    @Override
    public void unBindEvent() {
        // Dispose every subscription before nulling the component, so no event is routed to a
        // component that is being released.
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
            component = null;
        }
    }
}
