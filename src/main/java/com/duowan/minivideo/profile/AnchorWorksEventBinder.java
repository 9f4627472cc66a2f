/*
 * Connects an AnchorWorksImpl to the event bus. bindAnchor stores the target and subscribes this
 * binder to ProtocolWrapper events, and onEventHandle routes each incoming event to the stored
 * target's onQueryAnchorWorksRsp. unBindEvent disposes the subscription and drops the target,
 * after which binding can happen again.
 */
package com.duowan.minivideo.profile;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ProtocolWrapper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

/**
 * anchor works 事件绑定类
 */
public class AnchorWorksEventBinder<T extends AnchorWorksImpl> implements RxBusInterface, EventBinder {

    private final ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * Guards bind and unbind, so a second bindAnchor without an unbind in between is ignored and
     * keeps the first target and subscription.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    private T anchor;

    public void routeEvent(T anchor, Object event) {
        if (event instanceof ProtocolWrapper) {
            anchor.onQueryAnchorWorksRsp((ProtocolWrapper) event);
        }
    }

    /**
     * Bind a target to Event Bundler
     *
     * @param target the generic target
     */
    @Override
    public void bindEvent(Object target) {
        bindAnchor((T) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        // Routes to the passed target rather than the bound one, so it works even when nothing is
        // bound.
        routeEvent((T) target, event);
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events arriving after unBindEvent has cleared the target are dropped.
        if (anchor != null) {
            routeEvent(anchor, event);
        }
    }

    /**
     * Bind a target to Event Bundler
     *
     * @param target The Generic Target
     */
    public void bindAnchor(T target) {
        if (bound.compareAndSet(false, true)) {
            anchor = target;

            // The returned Disposable is kept so that unBindEvent can end this subscription.
            disposables.add(
                    EventBus.getDefault().register(ProtocolWrapper.class, this, true)
            );
        }
    }

    @Override
    public void unBindEvent() {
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

            anchor = null;
        }
    }
}
