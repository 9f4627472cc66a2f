/*
 * Routes ToggleEvent messages from the shared EventBus to one CommentInputFragment through its
 * onKeyboardStateEvent. bindEvent or bindFragment stores the fragment and subscribes this binder
 * once, onEventHandle forwards incoming events while a fragment is held, and unBindEvent disposes
 * the subscription and drops the fragment. The attached flag pairs each bind with one unbind.
 */
package com.duowan.minivideo.smallvideov2.comment;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.smallvideov2.model.ToggleEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommentInputEventBinder<T extends CommentInputFragment> implements RxBusInterface, EventBinder {

    private final ArrayList<io.reactivex.disposables.Disposable> disposables = new ArrayList<>();
    private T fragment;
    /**
     * compareAndSet on this flag turns repeated binds into no-ops until unBindEvent runs, so no
     * duplicate subscription is added.
     */
    private final AtomicBoolean attached = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        bindFragment((T) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchToFragment((T) target, event);
    }

    public void dispatchToFragment(T targetFragment, Object event) {
        // Events of any other type are ignored.
        if (event instanceof ToggleEvent) {
            targetFragment.onKeyboardStateEvent((ToggleEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        if (fragment != null) {
            dispatchToFragment(fragment, event);
        }
    }

    public void bindFragment(T fragment) {
        // Only the first bind after construction or after an unbind takes effect; a different
        // fragment passed later is not stored.
        if (attached.compareAndSet(false, true)) {
            this.fragment = fragment;
            disposables.add(EventBus.getInstance().subscribe(ToggleEvent.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (attached.compareAndSet(true, false)) {
            if (disposables != null) {
                for (int i = 0; i < disposables.size(); i++) {
                    io.reactivex.disposables.Disposable disposable = disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                disposables.clear();
            }
            // With the reference cleared, late events reaching onEventHandle do nothing.
            fragment = null;
        }
    }
}
