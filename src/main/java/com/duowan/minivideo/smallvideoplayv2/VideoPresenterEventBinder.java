/*
 * Ties a SmallVideoPlayPresenter to the EventBus for two event types. bindPresenter stores the
 * presenter and keeps one Disposable per subscribed type; onEventHandle forwards each event to the
 * stored presenter; unBindEvent disposes both subscriptions and clears the presenter, so a later
 * bind starts fresh. The bound flag turns repeated bind or unbind calls into no-ops.
 */
package com.duowan.minivideo.smallvideoplayv2;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.events.ShenquInfoErrorEvent;
import com.duowan.minivideo.smallvideov2.model.ShenquDetailResult;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Routes EventBus events to the bound presenter: ShenquDetailResult to onShenquDetailResult,
 * ShenquInfoErrorEvent to onShenquInfoError.
 */
public class VideoPresenterEventBinder<T extends SmallVideoPlayPresenter> implements RxBusInterface, EventBinder {

    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    private T presenter;

    /**
     * compareAndSet on this flag lets only one of several repeated bind calls subscribe, and only
     * one unbind tear the subscriptions down.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    public void dispatchEvent(T p, Object v) {
        if (v instanceof ShenquDetailResult) {
            p.onShenquDetailResult((ShenquDetailResult) v);
        }
        // Two separate checks rather than else-if; an object matching neither type is ignored.
        if (v instanceof ShenquInfoErrorEvent) {
            p.onShenquInfoError((ShenquInfoErrorEvent) v);
        }
    }

    @Override
    public void onDispatchEvent(Object p, Object v) {
        dispatchEvent((T) p, v);
    }

    @Override
    public void bindEvent(Object p) {
        this.bindPresenter((T) p);
    }

    @Override
    public final void onEventHandle(Object v) {
        // After unbind the presenter is null, so events still in flight are dropped.
        if (this.presenter != null) {
            this.dispatchEvent(this.presenter, v);
        }
    }

    public void bindPresenter(T p) {
        if (this.bound.compareAndSet(false, true)) {
            this.presenter = p;
            // Two subscriptions are stored, so unbinding has to dispose both of them.
            this.subscriptions.add(EventBus.getInstance().subscribe(ShenquDetailResult.class, this, true, true));
            this.subscriptions.add(EventBus.getInstance().subscribe(ShenquInfoErrorEvent.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (this.bound.compareAndSet(true, false)) {
            if (this.subscriptions != null) {
                Disposable c;
                // Skips entries already disposed; clearing the list afterward leaves it empty for
                // the next bind.
                for (int i = 0; i < this.subscriptions.size(); i++) {
                    if (!(c = this.subscriptions.get(i)).isDisposed()) {
                        c.dispose();
                    }
                }
                this.subscriptions.clear();
            }
            // Releases the presenter reference so the binder no longer holds it after unbind.
            presenter = null;
        }
    }
}
