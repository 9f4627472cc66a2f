/*
 * Routes three game-expression events from the shared EventBus to a GameExpressionViewDelegate.
 * register subscribes this binder once and stores the target. Incoming events then reach
 * onEventHandle, which forwards them through dispatch to the matching delegate callback.
 * unBindEvent disposes the subscriptions and drops the target, after which a later register may
 * subscribe again. The AtomicBoolean keeps register and unBindEvent paired, so subscriptions are
 * never added twice in a row.
 */
package com.duowan.minivideo.main.camera.record.delegate;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.game.event.EmptyEventB;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionPlayEvent;
import com.duowan.minivideo.main.camera.record.game.event.NoneSelectEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

public class GameEventBinder<T extends GameExpressionViewDelegate> implements RxBusInterface, EventBinder {


    /**
     * Subscriptions returned by EventBus.register; unBindEvent disposes all of them together.
     */
    private final ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * True between a successful register and the next unBindEvent; because of compareAndSet, a
     * repeated call to either method does nothing.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        final T t = (T) target;
        register(t);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        final T t = (T) target;
        dispatch(t, event);
    }

    private T target;

    /**
     * Each instanceof is checked on its own, so an event goes to the callback for its class;
     * events of any other class are ignored.
     */
    public void dispatch(T target, Object event) {

        if (event instanceof ExpressionPlayEvent) {
            target.onSelectGameExpressionItem((ExpressionPlayEvent) event);
        }
        if (event instanceof NoneSelectEvent) {
            target.onCancelGameExpression((NoneSelectEvent) event);
        }
        if (event instanceof EmptyEventB) {
            target.onChangeExpression((EmptyEventB) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive before register or after unBindEvent are dropped, because target is
        // null at those times.
        if (target == null) {
            return;
        }
        dispatch(target, event);
    }


    public void register(T target) {
        if (bound.compareAndSet(false, true)) {
            this.target = target;

            disposables.add(EventBus.getDefault().register(ExpressionPlayEvent.class, this, true));
            disposables.add(EventBus.getDefault().register(NoneSelectEvent.class, this, true, true));
            disposables.add(EventBus.getDefault().register(EmptyEventB.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {

            if (disposables != null) {
                for (int i = 0; i < disposables.size(); i++) {
                    Disposable disposabl = disposables.get(i);
                    if (!disposabl.isDisposed()){
                        disposabl.dispose();
                    }

                }
                disposables.clear();
            }
            target = null;
        }
    }


}
