/*
 * Routes bus events to one AttentionCoreImpl. bindEvent remembers the target and subscribes this
 * binder to ProtocolWrapper and ProtocolErrorWrapper on the shared EventBus. onEventHandle then
 * passes each delivered event to onDispatchEvent, which calls onReceive or onError depending on
 * the event's type. unBindEvent disposes both subscriptions and drops the target, so events that
 * arrive afterwards are ignored.
 */
package com.duowan.minivideo.data.core;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ProtocolErrorWrapper;
import com.garvato.core.ent.event.ProtocolWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AttentionCoreImpl$$EventBinder<T extends AttentionCoreImpl> implements RxBusInterface, EventBinder<T> {
    private T target;
    private final ArrayList<Disposable> mSniperDisposableList = new ArrayList<>();

    /**
     * Guards binding: compareAndSet lets only the first bindEvent subscribe, so a second call
     * before unBindEvent adds no duplicate subscriptions.
     */
    private final AtomicBoolean invoke = new AtomicBoolean(false);

    @Override
    public void onDispatchEvent(T object, Object event) {
        if (event instanceof ProtocolWrapper) {
            object.onReceive((ProtocolWrapper) event);
        }
        if (event instanceof ProtocolErrorWrapper) {
            object.onError((ProtocolErrorWrapper) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        if (target != null) {
            onDispatchEvent(target, event);
        }
    }

    @Override
    public void bindEvent(T object) {
        if (invoke.compareAndSet(false, true)) {
            target = object;
            mSniperDisposableList.add(EventBus.getInstance().subscribe(ProtocolWrapper.class, this, true));
            mSniperDisposableList.add(EventBus.getInstance().subscribe(ProtocolErrorWrapper.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (invoke.compareAndSet(true, false)) {
            if (mSniperDisposableList != null) {
                for (int i = 0, size = mSniperDisposableList.size(); i < size; i++) {
                    Disposable disposable = mSniperDisposableList.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                mSniperDisposableList.clear();
            }
            // Cleared after disposal, so onEventHandle's null check drops any event still in
            // flight.
            target = null;
        }
    }
}
