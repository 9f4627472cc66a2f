/*
 * Connects a HotTopicCoreImpl to the "plugin_entshenqu" event bus so music item change events
 * reach its refreshMusicDownloadState. bindTarget subscribes once for MusicItemChangedEventArgs
 * and keeps the returned Disposable, and incoming events pass through onEventHandle to the bound
 * target. unBindEvent disposes the subscriptions and drops the target, so onEventHandle ignores
 * later events.
 */
package com.duowan.minivideo.main.videotopic.hottopic;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class HotTopicEventBinder<T extends HotTopicCoreImpl>
        implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    private T target;
    /**
     * compareAndSet on this flag lets bind and unbind each take effect once per cycle; a second
     * bind without an unbind keeps the first target.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    @Override
    public void bindEvent(Object target) {
        bindTarget((T)target);
    }

    @Override
    public void onDispatchEvent(Object holder, Object data) {
        dispatchEvent((T)holder, data);
    }

    public void dispatchEvent(T core, Object data) {
        if(data instanceof MusicItemChangedEventArgs) {
            core.refreshMusicDownloadState((MusicItemChangedEventArgs)data);
        }
    }

    @Override
    public final void onEventHandle(Object data) {
        if(null != target) {
            dispatchEvent(target, data);
        }
    }

    public void bindTarget(T core) {
        if (bound.compareAndSet(false, true)) {
            this.target = core;
            // Subscription only happens when that bus exists and is an EventBus; otherwise the
            // target is set and bound is true, but nothing is subscribed.
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(MusicItemChangedEventArgs.class, this, true, true));
            }
        }
    }

    @Override
    public void unBindEvent() {
        if(bound.compareAndSet(true, false)) {
            if (null != disposables) {
                for (int i = 0; i < disposables.size(); i++) {
                    Disposable disposable = disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                disposables.clear();
            }
            this.target = null;
        }
    }
}
