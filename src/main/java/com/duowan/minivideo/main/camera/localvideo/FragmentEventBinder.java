/*
 * Subscribes a VideoLocalListFragment2 to BooleanEvent on the default EventBus and passes incoming
 * events to its onLocalVideosQueried. The bound flag pairs subscribe with unBindEvent. Only the
 * first subscribe after construction or after an unbind registers and stores the fragment. Only an
 * unbind while bound disposes the subscriptions and clears the fragment. Events reaching
 * onEventHandle after unbinding are dropped because the fragment reference is then null.
 */
package com.duowan.minivideo.main.camera.localvideo;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.localvideo.event.BooleanEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FragmentEventBinder<T extends VideoLocalListFragment2> implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T fragment;

    public FragmentEventBinder() {
    }

    /**
     * Casts without checking, so a target that is not a VideoLocalListFragment2 throws
     * ClassCastException.
     */
    public void bindEvent(Object target) {
        this.subscribe((T) (VideoLocalListFragment2) target);
    }

    public void onDispatchEvent(Object target, Object event) {
        this.dispatchBusEvent((T) (VideoLocalListFragment2) target, event);
    }

    public void dispatchBusEvent(T target, Object event) {
        // Any other event type is ignored.
        if (event instanceof BooleanEvent) {
            target.onLocalVideosQueried((BooleanEvent) event);
        }

    }

    public final void onEventHandle(Object event) {
        if (this.fragment != null) {
            this.dispatchBusEvent(this.fragment, event);
        }
    }

    public void subscribe(T targetFragment) {
        // A second call while bound is ignored, so the first fragment stays bound.
        if (this.bound.compareAndSet(false, true)) {
            this.fragment = targetFragment;
            this.subscriptions.add(EventBus.getDefault().register(BooleanEvent.class, this, true));
        }
    }

    public void unBindEvent() {
        if (this.bound.compareAndSet(true, false)) {
            if (this.subscriptions != null) {
                for (int i = 0; i < this.subscriptions.size(); i++) {
                    Disposable disposable = this.subscriptions.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }

                this.subscriptions.clear();
            }

            this.fragment = null;
        }
    }
}
