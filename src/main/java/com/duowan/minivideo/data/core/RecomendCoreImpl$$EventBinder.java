/*
 * Connects a RecomendCoreImpl to EventBus. bindEvent subscribes this binder to ProtocolWrapper and
 * ErrorResult events, onEventHandle passes each event to the target's onReceive or onError
 * according to its type, and unBindEvent disposes both subscriptions and clears the target. The
 * invoke flag makes binding and unbinding alternate, so a repeated bind, or an unbind with no bind
 * before it, does nothing.
 */
package com.duowan.minivideo.data.core;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.ProtocolWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecomendCoreImpl$$EventBinder<T extends RecomendCoreImpl>  implements RxBusInterface, EventBinder<T> {

    private final ArrayList<Disposable> mSniperDisposableList = new ArrayList<>();
    private final AtomicBoolean invoke = new AtomicBoolean(false);

    private T target;

    public RecomendCoreImpl$$EventBinder(){}

    @Override
    public void onDispatchEvent(T target, Object event) {
        if(event instanceof ProtocolWrapper){
            target.onReceive( (ProtocolWrapper)event);
        }
        if(event instanceof ErrorResult){
            target.onError( (ErrorResult)event);
        }

    }
    
    @Override
    public final void onEventHandle(Object event) {
        // Events delivered after unBindEvent has cleared the target are dropped here.
        if (target == null) {
            return;
        }
        onDispatchEvent(target, event);
    }

    @Override
    public void bindEvent(T target) {
        // Only the first bind since the last unbind stores the target and subscribes; later calls
        // keep the first target.
        if(this.invoke.compareAndSet(false, true)) {
            this.target = target;
            mSniperDisposableList.add(EventBus.getInstance().subscribe(ProtocolWrapper.class, this, true));
            mSniperDisposableList.add(EventBus.getInstance().subscribe(ErrorResult.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        if(this.invoke.compareAndSet(true, false)) {
            if(this.mSniperDisposableList != null) {
                this.unBindEvent(mSniperDisposableList);
                // Clearing the list lets a later bind start from an empty list.
                mSniperDisposableList.clear();
            }
            this.target = null;
        }
    }

    private void unBindEvent(ArrayList<Disposable> disposableList) {
        if (disposableList == null) {
            return;
        }
        for (int i = 0; i < disposableList.size(); i++) {
            Disposable d = disposableList.get(i);
            if (!d.isDisposed()) {
                d.dispose();
            }
        }
    }
}
