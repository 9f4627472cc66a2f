/*
 * Binds one RecordProcessComponent to VideoRecordEventResult events on the shared EventBus and
 * passes each such event to the component's onCombineResult. bindEvent calls attach, which
 * subscribes only on its first call. unBindEvent disposes the subscription and drops the target,
 * after which a later attach can subscribe again.
 */
package com.duowan.minivideo.main.camera.record.component.process;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

public class ComponentEventBinder<T extends RecordProcessComponent> implements RxBusInterface, EventBinder {
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * Flipped by compareAndSet in attach and unBindEvent, so repeated binds add a single
     * subscription and repeated unbinds dispose it once.
     */
    private final AtomicBoolean attached = new AtomicBoolean(false);
    private T target;

    @Override
    public void bindEvent(Object target) {
        attach((T) target);
    }

    @Override
    public void onDispatchEvent(Object targetObject, Object event) {
        dispatchEvent((T) targetObject, event);
    }

    public void dispatchEvent(T target, Object event) {
        // Any other event type is ignored; the method is not final, so a subclass may route more
        // types.
        if (event instanceof VideoRecordEventResult) {
            target.onCombineResult((VideoRecordEventResult) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive after unBindEvent find target null and are dropped.
        if (target != null) {
            dispatchEvent(target, event);
        }
    }

    public void attach(T target) {
        if (attached.compareAndSet(false, true)) {
            this.target = target;
            disposables.add(EventBus.getInstance().subscribe(VideoRecordEventResult.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (attached.compareAndSet(true, false)) {
            if (disposables != null) {
                for (int i = 0; i < disposables.size(); i++) {
                    Disposable subscription = disposables.get(i);
                    if (!subscription.isDisposed()) {
                        subscription.dispose();
                    }
                }
                // Cleared so that a later attach starts with only its own subscription.
                disposables.clear();
            }
            target = null;
        }
    }
}
