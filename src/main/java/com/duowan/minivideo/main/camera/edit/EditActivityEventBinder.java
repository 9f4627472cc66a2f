/*
 * Routes LocalVideoPair2 events from the shared EventBus to an EditActivity. attach stores the
 * activity and registers this binder once, and events arriving through onEventHandle go to that
 * stored activity, while onDispatchEvent uses whatever target it is given. unBindEvent disposes
 * the subscription and clears the activity, after which bus events are dropped until attach runs
 * again.
 */
package com.duowan.minivideo.main.camera.edit;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.opt.LocalVideoPair2;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditActivityEventBinder<T extends EditActivity> implements RxBusInterface,
        EventBinder {
    private T activity;
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * Guards attach and unBindEvent: a second attach without an unbind is ignored and keeps the
     * first activity, and an unbind without an attach does nothing.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    public void bindEvent(Object target) {
        this.attach((T)(EditActivity)target);
    }

    public void onDispatchEvent(Object target, Object event) {
        this.handleEvent((T)(EditActivity)target, event);
    }

    /**
     * Event types other than LocalVideoPair2 are ignored.
     */
    public void handleEvent(T target, Object event) {
        if (event instanceof LocalVideoPair2) {
            target.onLocalVideoPair((LocalVideoPair2)event);
        }

    }

    public final void onEventHandle(Object event) {
        if (this.activity != null) {
            this.handleEvent(this.activity, event);
        }

    }

    public void attach(T target) {
        if (this.bound.compareAndSet(false, true)) {
            this.activity = target;
            this.disposables.add(EventBus.getDefault().register(LocalVideoPair2.class, this, true));
        }

    }

    public void unBindEvent() {
        if (this.bound.compareAndSet(true, false)) {
            if (this.disposables != null) {
                for(int i = 0; i < this.disposables.size(); ++i) {
                    Disposable disposable = this.disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }

                this.disposables.clear();
            }

            this.activity = null;
        }
    }
}
