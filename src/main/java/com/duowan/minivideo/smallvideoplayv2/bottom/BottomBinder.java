/*
 * Connects one BottomPresenter to the app-wide EventBus for CountHolder and IndexTimestamp events
 * and routes each delivered event to the matching presenter handler. bindEvent registers the
 * binder itself as the receiver for both types and remembers the target. onEventHandle forwards
 * events while a target is set. unBindEvent disposes the subscriptions and drops the target, after
 * which another bindEvent can subscribe again.
 */
package com.duowan.minivideo.smallvideoplayv2.bottom;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.smallvideov2.model.CountHolder;
import com.duowan.minivideo.smallvideov2.model.IndexTimestamp;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BottomBinder<T extends BottomPresenter> implements RxBusInterface, EventBinder {

    private final ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * Makes binding and unbinding one-time transitions, so a repeated bind adds no duplicate
     * subscription and a repeated unbind does nothing.
     */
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
     * The types are checked separately rather than with else-if, so an object of both types
     * reaches both handlers.
     */
    public void dispatchEvent(T target, Object event) {
        if (event instanceof CountHolder) {
            target.onVideoStateEvent((CountHolder) event);
        }
        if (event instanceof IndexTimestamp) {
            target.onDeleteReqEvent((IndexTimestamp) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive before any bind or after unBindEvent are dropped here because the
        // target is null.
        if (target != null) {
            dispatchEvent(target, event);
        }
    }

    public void subscribe(T target) {
        // A call made while already bound is ignored along with its target, so the first target
        // stays until unBindEvent.
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            disposables.add(EventBus.getDefault().subscribe(CountHolder.class, this, true, true));
            disposables.add(EventBus.getDefault().subscribe(IndexTimestamp.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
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
