/*
 * Forwards NetWorkEvent events from the shared EventBus to a VideoEffectTagFragment's
 * onNetworkChanged. The first attach, reached through bindEvent, keeps the fragment and registers
 * a single subscription, and while bound, bus events pass through onEventHandle to that fragment.
 * unBindEvent disposes the subscriptions, clears the list and drops the fragment, after which
 * events are ignored until attach runs again.
 */
package com.duowan.minivideo.main.camera.edit;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TagFragmentEventBinder<T extends VideoEffectTagFragment> implements RxBusInterface, EventBinder {
    private T fragment;
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);

    public void bindEvent(Object target) {
        this.attach((T)(VideoEffectTagFragment)target);
    }

    public void onDispatchEvent(Object target, Object event) {
        this.handleEvent((T)(VideoEffectTagFragment)target, event);
    }

    /**
     * Any event that is not a NetWorkEvent is ignored.
     */
    public void handleEvent(T target, Object event) {
        if (event instanceof NetWorkEvent) {
            target.onNetworkChanged((NetWorkEvent)event);
        }

    }

    public final void onEventHandle(Object event) {
        if (this.fragment != null) {
            this.handleEvent(this.fragment, event);
        }

    }

    public void attach(T target) {
        // If already bound, the new target is ignored and the first fragment stays attached.
        if (this.bound.compareAndSet(false, true)) {
            this.fragment = target;
            this.disposables.add(EventBus.getDefault().register(NetWorkEvent.class, this, true));
        }

    }

    public void unBindEvent() {
        if (this.bound.compareAndSet(true, false)) {
            if (this.disposables != null) {
                // Disposes only subscriptions not already disposed, then clears the list so a
                // later attach starts from empty.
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
