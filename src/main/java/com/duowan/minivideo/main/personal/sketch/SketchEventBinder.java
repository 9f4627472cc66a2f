/*
 * Connects SmallVideoSketchFragment to EventBus for three event types: bindFragment registers this
 * binder and keeps each subscription, onEventHandle routes incoming events to the held fragment,
 * and unBindEvent disposes the subscriptions and drops the fragment. The atomic flag turns
 * repeated binds or unbinds into no-ops and lets the same binder be bound again after an unbind.
 */
package com.duowan.minivideo.main.personal.sketch;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.personal.sketch.event.EnterEditModeEvent;
import com.duowan.minivideo.main.personal.sketch.placeholder.LocalVideoChangedEvent;
import com.duowan.minivideo.main.personal.sketch.event.SelectionChangedEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

public class SketchEventBinder<T extends SmallVideoSketchFragment> implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    private T fragment;
    private final AtomicBoolean bound = new AtomicBoolean(false);

    public SketchEventBinder() {
    }

    @Override
    public void bindEvent(Object target) {
        // The target must be a SmallVideoSketchFragment, otherwise the cast throws.
        this.bindFragment((T)(SmallVideoSketchFragment) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        this.dispatchEvent((T)(SmallVideoSketchFragment) target, event);
    }

    public void dispatchEvent(T target, Object event) {
        // Independent checks, so every matching handler runs; each event type maps to one fragment
        // method.
        if(event instanceof EnterEditModeEvent) {
            target.onEnterEditModeEvent((EnterEditModeEvent)event);
        }

        if(event instanceof SelectionChangedEvent) {
            target.onDraftCountChanged((SelectionChangedEvent)event);
        }

        if(event instanceof LocalVideoChangedEvent) {
            target.onVideoStatusChanged((LocalVideoChangedEvent)event);
        }

    }

    @Override
    public final void onEventHandle(Object event) {
        // Events arriving after an unbind, when fragment is null, are dropped.
        if (this.fragment != null) {
            this.dispatchEvent(this.fragment, event);
        }
    }

    public void bindFragment(T target) {
        // Only the first bind after construction or unbind stores the fragment and registers;
        // later calls keep the earlier target.
        if (this.bound.compareAndSet(false, true)) {
            this.fragment = target;
            this.disposables.add(EventBus.getDefault().register(EnterEditModeEvent.class, this, true, true));
            this.disposables.add(EventBus.getDefault().register(SelectionChangedEvent.class, this, true, true));
            this.disposables.add(EventBus.getDefault().register(LocalVideoChangedEvent.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Disposes only live subscriptions, then clears the list so the next bind starts fresh.
        if (this.bound.compareAndSet(true, false)) {
            if (this.disposables != null) {
                for (int i = 0; i < this.disposables.size(); i++) {
                    Disposable disposable = this.disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                this.disposables.clear();
            }
            this.fragment = null;
        }
    }
}
