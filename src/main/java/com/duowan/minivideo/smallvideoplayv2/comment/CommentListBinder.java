/*
 * Connects one CommentListPresenter to four EventBus event types (comment count, comment list,
 * single-comment page and list error) and routes each delivered event to the matching presenter
 * method. subscribe registers the binder itself as the receiver for each type and keeps the four
 * disposables. onEventHandle forwards events to dispatchEvent while a target is bound. unBindEvent
 * disposes all four subscriptions and clears the target, after which bindEvent can subscribe
 * again.
 */
package com.duowan.minivideo.smallvideoplayv2.comment;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.d.CommentCountEvent;
import com.duowan.minivideo.event.CommentListErrorEvent;
import com.duowan.minivideo.d.CommentListEvent;
import com.duowan.minivideo.d.CommentPage;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommentListBinder<T extends CommentListPresenter> implements RxBusInterface, EventBinder {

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

    /**
     * Each type is checked on its own rather than with else-if, so an object of several of these
     * types reaches every matching handler.
     */
    public void dispatchEvent(T target, Object event) {
        if (event instanceof CommentCountEvent) {
            target.onCountResult((CommentCountEvent) event);
        }
        if (event instanceof CommentListEvent) {
            target.onCommentListEvent((CommentListEvent) event);
        }
        if (event instanceof CommentPage) {
            target.onCommentByIdEvent((CommentPage) event);
        }
        if (event instanceof CommentListErrorEvent) {
            target.onCommentListError((CommentListErrorEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        if (target != null) {
            dispatchEvent(target, event);
        }
    }

    public void subscribe(T target) {
        // Only the first call while unbound subscribes. A later call while bound keeps the first
        // target.
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            disposables.add(EventBus.getDefault().subscribe(CommentCountEvent.class, this, true, true));
            // CommentListEvent and CommentPage use the three-argument subscribe. These are the two
            // types whose presenter handlers are declared without sync = true.
            disposables.add(EventBus.getDefault().subscribe(CommentListEvent.class, this, true));
            disposables.add(EventBus.getDefault().subscribe(CommentPage.class, this, true));
            disposables.add(EventBus.getDefault().subscribe(CommentListErrorEvent.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Every still-live subscription is disposed and the list is cleared for the next bind. The
        // target is nulled so late events are dropped in onEventHandle.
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
