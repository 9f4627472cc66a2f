/*
 * Routes event-bus events to an AnchorFragment. bindFragment stores the fragment, registers this
 * binder for five event classes and keeps each returned Disposable. The bus then calls
 * onEventHandle, which forwards to dispatchToFragment, where an instanceof chain picks the
 * fragment handler. unBindEvent disposes every subscription and drops the fragment reference. An
 * AtomicBoolean gates both methods, so a repeated bind or unbind does nothing until the opposite
 * call has run.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.draft.event.DraftEvent;
import com.duowan.minivideo.d.IdCount;
import com.duowan.minivideo.shenqu.model.ShenquDetailState;
import com.duowan.minivideo.shenqu.model.ShenquIndexState;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnchorFragmentBinder<T extends AnchorFragment> implements RxBusInterface, EventBinder {

    private final ArrayList<Disposable> subscriptions = new ArrayList<Disposable>();

    @Override
    public void bindEvent(Object o) {
        bindFragment((T)o);
    }

    @Override
    public void onDispatchEvent(Object o, Object o1) {
        dispatchToFragment((T)o, o1);
    }

    /**
     * Each check is a separate if, not else-if, so an object that is an instance of several listed
     * types reaches every matching handler; types not listed are ignored.
     */
    public void dispatchToFragment(T fragment, Object event) {
        if (event instanceof ExposeEvent) {
            fragment.onExposeEvent((ExposeEvent)event);
        }
        if (event instanceof ShenquIndexState) {
            fragment.onVideoCountEvent((ShenquIndexState)event);
        }
        if (event instanceof ShenquDetailState) {
            fragment.onDetailStateEvent((ShenquDetailState)event);
        }
        if (event instanceof DraftEvent) {
            fragment.onDraftEvent((DraftEvent)event);
        }
        if (event instanceof IdCount) {
            fragment.onIdCountEvent((IdCount)event);
        }
    }
    @Override
    final public void onEventHandle(Object event) {
        // The null check drops events that arrive after unBindEvent has cleared the fragment.
        if (fragment != null) {
            dispatchToFragment(fragment, event);
        }
    }

    private T fragment;
    private final AtomicBoolean bound = new AtomicBoolean(false);

    public void bindFragment(T fragment) {
        // compareAndSet lets only the first bind after construction or after an unbind register; a
        // second bindFragment while bound keeps the original fragment and adds no duplicate
        // subscriptions.
        if (this.bound.compareAndSet(false, true)) {
            this.fragment = fragment;
            subscriptions.add(EventBus.getInstance().register(ExposeEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().register(ShenquIndexState.class, this, true));
            subscriptions.add(EventBus.getInstance().register(ShenquDetailState.class, this, true));
            subscriptions.add(EventBus.getInstance().register(DraftEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().register(IdCount.class, this, true));

        }
    }

    @Override
    public void unBindEvent() {
        if (this.bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable reference = subscriptions.get(i);
                    if (!reference.isDisposed()) {
                        reference.dispose();
                    }
                }
                subscriptions.clear();
            }
            this.fragment = null;
        }
    }
}
