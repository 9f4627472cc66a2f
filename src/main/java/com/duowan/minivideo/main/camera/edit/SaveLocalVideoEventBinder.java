/*
 * Delivers LocalVideoPair2 events from the shared EventBus to a SaveLocalVideoFragment. bindEvent
 * calls attach, which keeps the fragment and registers one subscription the first time, and bus
 * events then reach the fragment through onEventHandle. unBindEvent disposes every stored
 * subscription, empties the list and forgets the fragment, so later bus events do nothing and a
 * new attach can register again.
 */
package com.duowan.minivideo.main.camera.edit;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.opt.LocalVideoPair2;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SaveLocalVideoEventBinder<T extends SaveLocalVideoFragment> implements RxBusInterface, EventBinder {
    private T fragment;
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * Tracks whether a subscription is live, and compareAndSet makes a repeated attach or unbind a
     * no-op.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    public void bindEvent(Object target) {
        this.attach((T)(SaveLocalVideoFragment)target);
    }

    /**
     * Unlike onEventHandle, this uses the given target rather than the attached fragment.
     */
    public void onDispatchEvent(Object target, Object event) {
        this.handleEvent((T)(SaveLocalVideoFragment)target, event);
    }

    public void handleEvent(T target, Object event) {
        if (event instanceof LocalVideoPair2) {
            target.onLocalVideoPair((LocalVideoPair2)event);
        }

    }

    /**
     * Drops the event when no fragment is attached, for example after unBindEvent.
     */
    public final void onEventHandle(Object event) {
        if (this.fragment != null) {
            this.handleEvent(this.fragment, event);
        }

    }

    public void attach(T target) {
        if (this.bound.compareAndSet(false, true)) {
            this.fragment = target;
            this.disposables.add(EventBus.getDefault().register(LocalVideoPair2.class, this, true));
        }

    }

    public void unBindEvent() {
        if (this.bound.compareAndSet(true, false)) {
            if (this.disposables != null) {
                for(int i = 0; i < this.disposables.size(); ++i) {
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
