/*
 * Connects a CommentListPresenter to the EventBus so each InteractDetailEvent reaches its
 * onInteractDetailResult. bindPresenter stores the presenter and keeps the subscription's
 * Disposable; unBindEvent disposes it and drops the presenter, after which a later bindPresenter
 * can subscribe again. The bound flag turns repeated bind or unbind calls into no-ops.
 */
package com.duowan.minivideo.smallvideoplayv2;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.d.InteractDetailEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommentEventBinder<T extends CommentListPresenter> implements RxBusInterface, EventBinder {

    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    private T presenter;

    /**
     * compareAndSet on this flag lets only the first of repeated bindPresenter calls subscribe,
     * and only one unBindEvent tear the subscription down.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    /**
     * Any event that is not an InteractDetailEvent is ignored.
     */
    public void dispatchEvent(T p, Object v) {
        if (v instanceof InteractDetailEvent) {
            p.onInteractDetailResult((InteractDetailEvent) v);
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
        // Events arriving after unBindEvent has cleared the presenter are dropped.
        if (this.presenter != null) {
            this.dispatchEvent(this.presenter, v);
        }
    }

    public void bindPresenter(T p) {
        if (this.bound.compareAndSet(false, true)) {
            this.presenter = p;
            this.subscriptions.add(EventBus.getInstance().subscribe(InteractDetailEvent.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Skips already disposed entries, then empties the list so the next bind starts with no
        // stale subscriptions.
        if (this.bound.compareAndSet(true, false)) {
            if (this.subscriptions != null) {
                Disposable c;
                for (int i = 0; i < this.subscriptions.size(); i++) {
                    if (!(c = this.subscriptions.get(i)).isDisposed()) {
                        c.dispose();
                    }
                }
                this.subscriptions.clear();
            }
            presenter = null;
        }
    }
}
