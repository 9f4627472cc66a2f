/*
 * Connects one VideoLocalPresenter to the event buses. bindPresenter subscribes this object to
 * four event types, the buses call onEventHandle, and dispatchToPresenter routes each event by its
 * runtime type to the matching presenter handler. The bound flag and the stored presenter are
 * shared state, and binding and unbinding each take effect once per cycle. After unBindEvent,
 * events are dropped until the next bind.
 */
package com.duowan.minivideo.main.camera.localvideo.presenter;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.localvideo.event.ForegroundEvent;
import com.duowan.minivideo.main.camera.localvideo.event.NavigateEvent;
import com.duowan.minivideo.main.camera.localvideo.event.TranscodeResultEvent;
import com.duowan.minivideo.opt.LocalVideoPair2;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PresenterEventBinder<T extends VideoLocalPresenter> implements RxBusInterface, EventBinder {

    private T presenter;
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * compareAndSet lets only the first bind, and only the first unbind after it, do any work.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object presenter) {
        // The cast checks only against VideoLocalPresenter, the erasure of T, and throws
        // ClassCastException for any other object.
        bindPresenter((T) presenter);
    }

    @Override
    public void onDispatchEvent(Object presenter, Object event) {
        dispatchToPresenter((T) presenter, event);
    }

    @Override
    public void unBindEvent() {
        // Only a bound binder tears down; a repeated call, or a call before binding, does nothing.
        if (bound.compareAndSet(true, false)) {
            if (disposables != null) {
                Disposable eventBinder = null;
                // Disposes each subscription not already disposed, then clears the list so the
                // next bind starts empty.
                for (int i = 0; i < disposables.size(); i++) {
                    eventBinder = disposables.get(i);
                    if (!eventBinder.isDisposed()) {
                        eventBinder.dispose();
                    }
                }
                disposables.clear();
            }
            presenter = null;
        }
    }

    public void dispatchToPresenter(T presenter, Object event) {
        // These are separate checks rather than else-if, so an object matching several types
        // reaches every matching handler.
        if (event instanceof LocalVideoPair2) {
            presenter.onRecordChanged((LocalVideoPair2) event);
        }

        if (event instanceof NavigateEvent) {
            presenter.onNavigateEvent((NavigateEvent) event);
        }

        if (event instanceof ForegroundEvent) {
            presenter.onForegroundEvent((ForegroundEvent) event);
        }

        if (event instanceof TranscodeResultEvent) {
            presenter.onTranscodeResult((TranscodeResultEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // presenter is null once unbound, so events still in flight after unBindEvent are ignored.
        if (presenter != null)
            dispatchToPresenter(presenter, event);
    }

    public void bindPresenter(T presenter) {
        // ForegroundEvent goes through registerSync, which matches the sync flag on
        // onForegroundEvent.
        if (bound.compareAndSet(false, true)) {
            this.presenter = presenter;
            disposables.add(EventBus.getDefault().register(LocalVideoPair2.class, this, true));
            disposables.add(EventBus.getDefault().register(NavigateEvent.class, this, true));
            disposables.add(EventBus.getDefault().registerSync(ForegroundEvent.class, this, true, true));

            // TranscodeResultEvent is subscribed only when the plugin_entshenqu bus exists and is
            // an EventBus; otherwise the presenter never receives transcode results.
            if (EventApi.getPluginBus("plugin_entshenqu") != null
                    && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu"))
                        .register(TranscodeResultEvent.class, this, true));
            }
        }
    }
}
