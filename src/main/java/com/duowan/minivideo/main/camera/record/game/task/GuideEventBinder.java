/*
 * Connects a GuideHelper to the app EventBus so that each ExpressionPlayEvent it receives is
 * handed to the helper's onSelectExpressionItem. bindEvent stores the helper and registers for
 * ExpressionPlayEvent. Events then arrive either through onEventHandle, which uses the stored
 * helper, or through onDispatchEvent, which uses the given target. unBindEvent disposes every
 * subscription and drops the helper, after which onEventHandle ignores events.
 */
package com.duowan.minivideo.main.camera.record.game.task;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionPlayEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class GuideEventBinder<T extends GuideHelper> implements RxBusInterface, EventBinder {

    private final ArrayList<Disposable> localSubs = new ArrayList<>();

    /**
     * True while bound. attachPresenter sets it from false to true and unBindEvent sets it back,
     * so a second attach before unbinding is ignored and keeps the first target and its single
     * subscription.
     */
    private final AtomicBoolean isDestroyed = new AtomicBoolean(false);

    private T eventExecutor;

    @Override
    public void bindEvent(final Object target) {
        attachPresenter((T) target);
    }

    @Override
    public void onDispatchEvent(final Object target, final Object event) {
        handleEvent((T) target, event);
    }

    public void handleEvent(final T target, final Object event) {
        if (event instanceof ExpressionPlayEvent) {
            target.onSelectExpressionItem((ExpressionPlayEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive after unBindEvent has cleared the executor are dropped here.
        if (eventExecutor != null) {
            handleEvent(eventExecutor, event);
        }
    }

    public void attachPresenter(final T eventExecutor) {
        if (isDestroyed.compareAndSet(false, true)) {
            this.eventExecutor = eventExecutor;
            // The Disposable is kept so that unBindEvent can cancel this subscription later.
            localSubs.add(EventBus.getInstance().register(ExpressionPlayEvent.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Only the first unbind after a successful attach does any work; repeated calls do
        // nothing.
        if (isDestroyed.compareAndSet(true, false)) {
            if (localSubs != null) {
                for (int i = 0; i < localSubs.size(); i++) {
                    Disposable disposable = localSubs.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                localSubs.clear();
            }
            eventExecutor = null;
        }
    }
}
