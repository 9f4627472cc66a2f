/*
 * Subscribes one CommentCountPresenter to CommentCountEvent on the app-wide EventBus and forwards
 * each delivered event to onCommentCountEvent. subscribe registers the binder itself as the
 * receiver and keeps the disposable. onEventHandle dispatches while a target is set. unBindEvent
 * disposes the subscription and clears the target so that binding can happen again.
 */
package com.duowan.minivideo.smallvideoplayv2.comment;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.d.CommentCountEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 评论总数绑定
 */
public class CommentCountBinder<T extends CommentCountPresenter> implements RxBusInterface, EventBinder {

    private final ArrayList<Disposable> disposables = new ArrayList<>();

    private final AtomicBoolean bound = new AtomicBoolean(false);

    private T target;

    @Override
    public void bindEvent(Object object) {
        subscribe((T) object);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchEvent((T) target, event);
    }

    public void dispatchEvent(T target, Object event) {
        if (event instanceof CommentCountEvent) {
            target.onCommentCountEvent((CommentCountEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        if (target != null) {
            dispatchEvent(target, event);
        }
    }

    public void subscribe(T target) {
        // Only the first bind while unbound subscribes. A later call keeps the earlier target and
        // adds no duplicate subscription.
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            disposables.add(EventBus.getDefault().subscribe(CommentCountEvent.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Runs once per bind. Disposing and clearing the list lets the next subscribe start empty,
        // and nulling the target makes onEventHandle drop late events.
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
            this.target = null;
        }
    }

}
