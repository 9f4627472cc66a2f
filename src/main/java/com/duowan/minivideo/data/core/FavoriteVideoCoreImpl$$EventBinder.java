/*
 * Connects a FavoriteVideoCoreImpl to the EventBus. bindEvent subscribes this binder to
 * RequestPair and ErrorResult events, and each arriving event is routed to the target's onReceive
 * or onError. unBindEvent drops both subscriptions and the target.
 */
package com.duowan.minivideo.data.core;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.RequestPair;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FavoriteVideoCoreImpl$$EventBinder<T extends FavoriteVideoCoreImpl> implements RxBusInterface,
    EventBinder<T> {

    private final ArrayList<Disposable> mSniperDisposableList = new ArrayList<Disposable>();

    /**
     * Guards bind and unbind with compareAndSet. Only the first bindEvent registers; later calls
     * are ignored until unBindEvent has run, and only a bound binder can unbind.
     */
    private final AtomicBoolean invoke = new AtomicBoolean(false);

    private T target;

    @Override
    public void onDispatchEvent(T target, Object event) {
        if (event instanceof RequestPair) target.onReceive((RequestPair) event);
        if (event instanceof ErrorResult) target.onError((ErrorResult) event);
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive after unBindEvent has cleared the target are dropped, not dispatched.
        if (null != target) onDispatchEvent(target, event);
    }

    @Override
    public void bindEvent(T target) {
        if (invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(EventBus.getDefault().register(RequestPair.class, this, true));
            mSniperDisposableList.add(EventBus.getDefault().register(ErrorResult.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (invoke.compareAndSet(true, false)) {
            if (null != mSniperDisposableList) {
                for (int i = 0; i < mSniperDisposableList.size(); i++) {
                    Disposable disposable = mSniperDisposableList.get(i);
                    if (!disposable.isDisposed()) disposable.dispose();
                }
                // Clearing the list after disposing means a later bindEvent starts with only its
                // own two subscriptions.
                mSniperDisposableList.clear();
            }
            target = null;
        }
    }

}
