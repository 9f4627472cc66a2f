/*
 * Routes event-bus events to one bound RecordActivity. bindActivity stores the activity and
 * subscribes this object to four event types, and then the bus calls onEventHandle, which hands
 * each event to dispatchEvent. dispatchEvent picks the activity handler by the event's runtime
 * type. unBindEvent disposes every subscription and drops the activity, so a bind, unbind, bind
 * cycle works. The atomic flag makes a repeated bind or unbind do nothing.
 */
package com.duowan.minivideo.main.camera.record;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.event.RecordEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelSetEvent;
import com.duowan.minivideo.main.events.FlagEventArgs;
import com.duowan.minivideo.opt.LocalVideoPair2;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecordComponent<T extends RecordActivity> implements RxBusInterface, EventBinder {

    /**
     * Null before bindActivity and after unBindEvent; onEventHandle relies on that to ignore
     * events.
     */
    private T activity;

    /**
     * One Disposable per bus registration: three, or four when the plugin bus is present.
     */
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive after unBindEvent, or before any bind, are dropped here instead of
        // failing on a null activity.
        if (activity != null) {
            dispatchEvent(activity, event);
        }
    }

    /**
     * 事件转发，把所有的监听事件转发执行到被Bind的对象里面
     *
     * @param activity
     * @param event
     */
    public void dispatchEvent(T activity, Object event) {
        // These are separate ifs, not else-ifs, so an object matching several types reaches every
        // matching handler.
        if (event instanceof MusicPanelSetEvent) {
            activity.onMusicBeatEvent((MusicPanelSetEvent) event);
        }
        if (event instanceof LocalVideoPair2) {
            activity.onLocalVideoPair((LocalVideoPair2) event);
        }
        if (event instanceof RecordEvent) {
            activity.onRecordEvent((RecordEvent) event);
        }
        if (event instanceof FlagEventArgs) {
            activity.onExpressionShowEvent((FlagEventArgs) event);
        }
    }


    /**
     * 事件订阅
     *
     * @param activity
     */
    public void bindActivity(T activity) {
        // Only the first bind since the last unbind wins; a second call keeps the first activity
        // and adds no duplicate subscriptions.
        if (bound.compareAndSet(false, true)) {
            this.activity = activity;
            disposables.add(EventBus.getInstance().registerWithOption(MusicPanelSetEvent.class, this, true, true));
            disposables.add(EventBus.getInstance().register(LocalVideoPair2.class, this, true));
            disposables.add(EventBus.getInstance().register(RecordEvent.class, this, true));
            // FlagEventArgs is subscribed only when the plugin bus exists and is an EventBus;
            // otherwise the activity never receives onExpressionShowEvent.
            if (EventApi.getPluginBus("plugin_entshenqu") != null
                    && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu"))
                        .registerWithOption(FlagEventArgs.class, this, true, true));
            }
        }
    }

    @Override
    public void bindEvent(Object dialog) {
        // The cast is unchecked, so callers must pass the activity type this component was
        // declared for.
        this.bindActivity((T) dialog);
    }

    @Override
    public void onDispatchEvent(Object dialog, Object event) {
        // Dispatches to the object passed in, not the bound activity, and does not apply the null
        // check in onEventHandle.
        dispatchEvent((T) dialog, event);
    }

    @Override
    public void unBindEvent() {
        // Only an unbind that follows a bind does any work; other calls leave the state unchanged.
        if (bound.compareAndSet(true, false)) {
            for (int i = 0; null != disposables && i < disposables.size(); ++i) {
                Disposable d = disposables.get(i);
                if (!d.isDisposed()) {
                    d.dispose();
                }
            }
            if (null != disposables) {
                disposables.clear();
            }
            activity = null;
        }
    }


}
