/*
 * Routes event bus events to a RecordGameComponent. bindTarget stores the target and subscribes
 * this binder to ExpressionPlayEvent and ClearSelectionEvent. The bus delivers events through
 * onEventHandle, and dispatchEvent forwards each event type to its handler method on the target.
 * unBindEvent disposes the subscriptions and drops the target. The atomic flag turns a repeated
 * bind or a repeated unbind into a no-op.
 */
package com.duowan.minivideo.main.camera.record.a.e;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.game.event.ClearSelectionEvent;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionPlayEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * BusEventBinder
 *
 */
public class BusEventBinder<T extends RecordGameComponent> implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> mBindings = new ArrayList<>();
    private final AtomicBoolean mXBinded = new AtomicBoolean(false);
    private T mXT;

    @Override
    public void bindEvent(Object target) {
        bindTarget((T) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchEvent((T) target, event);
    }

    public void dispatchEvent(T target, Object event) {
        if (event instanceof ExpressionPlayEvent) {
            target.onGameStateEvent((ExpressionPlayEvent) event);
        }

        if (event instanceof ClearSelectionEvent) {
            target.onGameChangeEvent((ClearSelectionEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive after unBindEvent has cleared the target are dropped.
        if (mXT != null) {
            dispatchEvent(mXT, event);
        }
    }

    public void bindTarget(T target) {
        // A second bindTarget without an unbind in between keeps the first target and adds no
        // duplicate subscriptions.
        if (mXBinded.compareAndSet(false, true)) {
            mXT = target;
            mBindings.add(EventBus.getInstance().subscribe(ExpressionPlayEvent.class, this, true));
            mBindings.add(EventBus.getInstance().subscribe(ClearSelectionEvent.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Only the bound-to-unbound transition disposes anything. Clearing the list lets a later
        // bindTarget start again with fresh subscriptions.
        if (mXBinded.compareAndSet(true, false)) {
            if (mBindings != null) {
                for (int i = 0; i < mBindings.size(); i++) {
                    Disposable unitBinder = mBindings.get(i);
                    if (!unitBinder.isDisposed()) {
                        unitBinder.dispose();
                    }
                }
                mBindings.clear();
            }
            mXT = null;
        }
    }

}
