/*
 * Relays FavorTinyVideoEvent from EventBus to a PersonFragmentForClick target while bound.
 * bindToBus stores the target and registers once, keeping the subscription in disposables. The bus
 * calls back through onEventHandle, which forwards to handleEvent only while a target is set.
 * unBindEvent disposes each stored subscription and clears the target, so events that arrive
 * afterwards are dropped.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.d.FavorTinyVideoEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards FavorTinyVideoEvent from EventBus to the target's onFavorCountResult while bound.
 */
public class PersonFragmentEventBinder<T extends PersonFragmentForClick> implements RxBusInterface, EventBinder {
    
    private final ArrayList<Disposable> disposables = new ArrayList<Disposable>();
    
    private final AtomicBoolean bound = new AtomicBoolean(false);
    
    @Override
    public void bindEvent(Object target) {
        bindToBus((T) target);
    }
    
    public void bindToBus(final T target) {
        // compareAndSet turns repeated bind calls into no-ops until unBindEvent runs, so the
        // target is registered at most once per binding.
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            disposables.add(EventBus.getDefault().register(FavorTinyVideoEvent.class, this, true));
        }
    }
    
    @Override
    public void unBindEvent() {
        // Only the call that flips bound back to false disposes anything; a second unbind does
        // nothing.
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
    
    @Override
    public void onDispatchEvent(Object targetObject, Object obj) {
        handleEvent((T) targetObject, obj);
    }
    
    public void handleEvent(T target, Object object) {
        if (object instanceof FavorTinyVideoEvent) {
            target.onFavorCountResult((FavorTinyVideoEvent) object);
        }
    }

    private T target;

    @Override
    public final void onEventHandle(Object o) {
        if (target != null) {
            handleEvent(target, o);
        }
    }

}
