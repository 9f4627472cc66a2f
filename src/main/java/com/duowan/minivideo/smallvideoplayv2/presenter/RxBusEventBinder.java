/*
 * Connects one LikePresenter to the global EventBus. bindPresenter registers this object for eight
 * like-related event types and keeps the returned disposables, incoming events are routed by type
 * to the matching presenter handler, and unBindEvent disposes them all. An atomic flag guards both
 * steps, so each takes effect once per cycle and they must alternate.
 */
package com.duowan.minivideo.smallvideoplayv2.presenter;

import com.duowan.basesdk.EventBus;
import com.duowan.jswebview.business.event.TimestampEvent;
import com.duowan.minivideo.d.AddCommentLike;
import com.duowan.minivideo.events.AddCommentLikeError;
import com.duowan.minivideo.d.AddLikeEvent;
import com.duowan.minivideo.d.CancelCommentLike;
import com.duowan.minivideo.events.CancelCommentLikeError;
import com.duowan.minivideo.d.FavorPage;
import com.duowan.minivideo.d.IsLikeResult;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RxBusEventBinder<T extends LikePresenter> implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * True between a successful bind and the next unbind; compareAndSet on it stops duplicate
     * registration and duplicate disposal.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T presenter;

    /**
     * Each type is tested separately without else, so an object matching several listed types
     * reaches every matching handler.
     */
    public void dispatchEvent(T target, Object data) {
        if (data instanceof IsLikeResult) {
            target.onIsLikeResult((IsLikeResult) data);
        }
        if (data instanceof AddLikeEvent) {
            target.onAddLikeResult((AddLikeEvent) data);
        }
        if (data instanceof FavorPage) {
            target.onCancelLikeResult((FavorPage) data);
        }
        if (data instanceof CancelCommentLike) {
            target.onCommentLikeCancelled((CancelCommentLike) data);
        }
        if (data instanceof CancelCommentLikeError) {
            target.onCommentLikeCancelError((CancelCommentLikeError) data);
        }
        if (data instanceof AddCommentLike) {
            target.onCommentLikeAdded((AddCommentLike) data);
        }
        if (data instanceof AddCommentLikeError) {
            target.onCommentLikeAddError((AddCommentLikeError) data);
        }
        if (data instanceof TimestampEvent) {
            target.onLoginSuccess((TimestampEvent) data);
        }
    }


    @Override
    public final void onEventHandle(Object data) {
        if (presenter != null)
            dispatchEvent(presenter, data);
    }

    @Override
    public void bindEvent(Object target) {
        // After erasure the cast is to LikePresenter, so any other target fails here with a
        // ClassCastException.
        this.bindPresenter((T) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        this.dispatchEvent((T) target, event);
    }

    public void bindPresenter(T target) {
        // A second bind without an unbind in between is ignored and keeps the first presenter.
        if (bound.compareAndSet(false, true)) {
            presenter = target;
            subscriptions.add(EventBus.getInstance().register(IsLikeResult.class, this, true));
            subscriptions.add(EventBus.getInstance().register(AddLikeEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().register(FavorPage.class, this, true));
            subscriptions.add(EventBus.getInstance().register(CancelCommentLike.class, this, true));
            subscriptions.add(EventBus.getInstance().register(CancelCommentLikeError.class, this, true));
            // The three events the presenter marks sync use the longer register form.
            subscriptions.add(EventBus.getInstance().register(AddCommentLike.class, this, true, true));
            subscriptions.add(EventBus.getInstance().register(AddCommentLikeError.class, this, true, true));
            subscriptions.add(EventBus.getInstance().register(TimestampEvent.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Only a bound binder unregisters; afterwards the list is empty and presenter null, so a
        // later bind registers afresh.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); ++i) {
                    Disposable subscription = subscriptions.get(i);
                    if (!subscription.isDisposed()) {
                        subscription.dispose();
                    }
                }
                subscriptions.clear();
            }
            presenter = null;
        }
    }
}
