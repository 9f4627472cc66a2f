/*
 * Connects a RecordChooseDialogFragment to the shared EventBus so it hears network changes:
 * bindFragment subscribes once and keeps the fragment, onEventHandle forwards each NetWorkEvent to
 * it, and unBindEvent disposes the subscription and drops the fragment. Binding again has no
 * effect until an unbind resets the flag.
 */
package com.duowan.minivideo.main.playentry;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChooseDialogEventBinder<T extends RecordChooseDialogFragment>
        implements RxBusInterface, EventBinder {
    private T boundFragment;
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * Guards bind and unbind with compareAndSet so each happens once per cycle, even if called
     * twice or from two threads.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object renderer) {
        bindFragment((T) renderer);
    }

    public void dispatchEvent(T renderer, Object event) {
        if (event instanceof NetWorkEvent) {
            renderer.onNetworkChanged((NetWorkEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events arriving after unBindEvent find no fragment and are dropped.
        if (boundFragment != null) {
            dispatchEvent(boundFragment, event);
        }
    }

    public void bindFragment(T fragment) {
        if (bound.compareAndSet(false, true)) {
            boundFragment = fragment;
            subscriptions.add(EventBus.getDefault().subscribe(NetWorkEvent.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable d = subscriptions.get(i);
                    if (!d.isDisposed()) {
                        d.dispose();
                    }
                }
                subscriptions.clear();
            }
            boundFragment = null;
        }
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        // Unlike onEventHandle, this delivers to the given target whether or not anything is
        // bound.
        dispatchEvent((T) target, event);
    }
}
