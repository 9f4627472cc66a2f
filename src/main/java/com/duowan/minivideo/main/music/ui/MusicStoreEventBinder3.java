/*
 * Connects one MusicStoreLocalMusic subscriber to the plugin bus named plugin_entshenqu. bindEvent
 * attaches the target, which registers this binder for MusicItemListEventArgs and ToggleEventArgs
 * when that bus is an EventBus, and keeps the returned subscriptions. Events that reach
 * onEventHandle are routed to the attached subscriber's matching handler. The bound flag lets
 * attach work only once until unBindEvent disposes the subscriptions and drops the subscriber.
 */
package com.duowan.minivideo.main.music.ui;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.MusicItemListEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

public class MusicStoreEventBinder3<T extends MusicStoreLocalMusic> implements RxBusInterface, EventBinder {

    /**
     * Subscriptions returned by the bus during attach; unBindEvent disposes and empties them.
     */
    private final ArrayList<Disposable> disposables = new ArrayList<Disposable>();

    /**
     * True from a successful attach until the next unBindEvent. compareAndSet turns a second
     * attach, even from another thread, into a no-op.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    /**
     * 当前的事件订阅者.
     */
    private T currentMusic;

    @Override
    public void bindEvent(Object target) {
        // The target must be a MusicStoreLocalMusic, or this cast fails.
        T music = (T) target;

        attach(music);
    }

    @Override
    public void onDispatchEvent(Object observer, Object event) {
        T observerTemp = (T) observer;
        dispatchEvent(observerTemp, event);
    }

    /**
     * Each event type goes to its own handler, and events of any other type are ignored.
     */
    public void dispatchEvent(T music, Object evt) {
        if (evt instanceof MusicItemListEventArgs) {
            music.onMusicListEvent((MusicItemListEventArgs) evt);
        }
        if (evt instanceof ToggleEventArgs) {
            music.onRefreshMusicInfoState((ToggleEventArgs) evt);
        }
    }

    /**
     * 调用了dispatchEvent()
     */
    @Override
    public final void onEventHandle(final Object evt) {
        // Events that arrive after unBindEvent, when no subscriber is held, are dropped.
        if (currentMusic != null) {
            dispatchEvent(currentMusic, evt);
        }
    }


    public void attach(T music) {
        if (bound.compareAndSet(false, true)) {
            this.currentMusic = music;

            // Each registration needs the named bus to exist and to be an EventBus. If it is not,
            // attach still marks the binder bound but holds no subscriptions.
            if (EventApi.getPluginBus("plugin_entshenqu") != null) {
                if (EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                    disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicItemListEventArgs.class, this, true));
                }
            }

            if (EventApi.getPluginBus("plugin_entshenqu") != null) {
                if (EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                    disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu"))
                            .register(ToggleEventArgs.class, this, true, true));
                }
            }
        }
    }

    /**
     * 解除事件绑定.
     */
    @Override
    public void unBindEvent() {
        // Only the first unBindEvent after an attach does any work, and later calls return at
        // once.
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
            // With bound reset and the subscriber dropped, a later attach can register a new
            // subscriber.
            currentMusic = null;
        }
    }
}
