/*
 * Routes comment-related bus events to a CommentPresenter. bindTarget stores the presenter and
 * registers this object for three event types, and onEventHandle forwards each event to that
 * presenter through dispatchEvent, which calls the presenter method matching the event's type. The
 * bound flag pairs each bind with exactly one unBindEvent, which disposes the subscriptions and
 * drops the target. bindEvent and onDispatchEvent cast an untyped target to T and delegate.
 */
package com.duowan.minivideo.smallvideoplayv2.comment;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.event.AddCommentEvent;
import com.duowan.minivideo.d.CodeHolder;
import com.duowan.minivideo.d.ErrorHolderC;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RxEventDispatcher<T extends CommentPresenter> implements RxBusInterface, EventBinder {

    /**
     * Holds the subscriptions that bindTarget gets back from register; unBindEvent disposes them
     * and then empties the list.
     */
    private final ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * compareAndSet on this flag lets bind and unbind each run once per cycle, so a second
     * bindTarget before unBindEvent is ignored and the first target stays.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    private T target;

    @Override
    public void bindEvent(Object target) {
        T presenter = (T) target;
        bindTarget(presenter);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        T presenter = (T) target;
        dispatchEvent(presenter, event);
    }

    /**
     * Each instanceof check is independent, so an object that matches more than one type reaches
     * every matching handler; any other event type is ignored.
     */
    public void dispatchEvent(T target, Object event) {
        if (event instanceof AddCommentEvent) {
            target.onAddCommentResult((AddCommentEvent) event);
        }

        if (event instanceof ErrorHolderC) {
            target.onAddCommentError((ErrorHolderC) event);
        }

        if (event instanceof CodeHolder) {
            target.onDeleteCommentResult((CodeHolder) event);
        }
    }

    @Override
    public final void onEventHandle(Object type) {
        // After unBindEvent the target is null, so events that arrive later are dropped instead of
        // reaching a released presenter.
        if (target != null) {
            dispatchEvent(target, type);
        }
    }

    public void bindTarget(T target) {
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            disposables.add(EventBus.getDefault().register(AddCommentEvent.class, this, true, true));
            disposables.add(EventBus.getDefault().register(ErrorHolderC.class, this, true, true));
            disposables.add(EventBus.getDefault().register(CodeHolder.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (disposables != null) {
                for (int i = 0; i < disposables.size(); i++) {
                    Disposable disposable = disposables.get(i);
                    // Subscriptions that are already disposed are skipped.
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                // Emptying the list lets a later bindTarget start over with only its own three
                // subscriptions.
                disposables.clear();
            }
            target = null;
        }
    }

}
