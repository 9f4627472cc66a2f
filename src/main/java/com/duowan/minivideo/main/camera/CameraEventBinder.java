/*
 * Routes EventBus events of two types to one CameraCoreImpl target. bind stores the target and
 * subscribes for ProtocolWrapper and ErrorResult. Each delivered event reaches onEventHandle,
 * which forwards it through dispatchEvent to the matching target method. unBindEvent disposes the
 * subscriptions and drops the target, and the AtomicBoolean makes only the first bind after an
 * unbind take effect.
 */
package com.duowan.minivideo.main.camera;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.ProtocolWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraEventBinder<T extends CameraCoreImpl> implements RxBusInterface, EventBinder {
    private T target;
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * Guards against double subscription: compareAndSet makes a repeated bind, or an unBindEvent
     * without a prior bind, do nothing.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        bind((T)target);
    }

    @Override
    public void onDispatchEvent(Object target, Object eventArgs) {
        dispatchEvent((T)target, eventArgs);
    }

    public void dispatchEvent(T target, Object eventArgs) {
        if (eventArgs instanceof ProtocolWrapper) {
            target.onProtocolMessage((ProtocolWrapper) eventArgs);
        }
        if (eventArgs instanceof ErrorResult) {
            target.onEntResponse((ErrorResult) eventArgs);
        }
    }

    @Override
    public final void onEventHandle(Object eventArgs) {
        // Events that arrive after unBindEvent has cleared the target are dropped.
        if (target != null) {
            dispatchEvent(target, eventArgs);
        }
    }

    public void bind(T target) {
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            subscriptions.add(EventBus.getInstance().subscribe(ProtocolWrapper.class, this, true));
            subscriptions.add(EventBus.getInstance().subscribe(ErrorResult.class, this, true, true));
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
                // Clearing the list lets a later bind start with only its own two subscriptions.
                subscriptions.clear();
            }
            target = null;
        }
    }
}
