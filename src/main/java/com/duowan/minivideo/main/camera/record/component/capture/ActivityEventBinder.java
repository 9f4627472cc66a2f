/*
 * Subscribes one CaptureBtnComponent to RecordStatus and RecordConfig events on the global bus. It
 * forwards them to onCaptureStateEvent and onRecordEvent. bindActivity stores the target and
 * registers once. onEventHandle routes incoming events through dispatchEvent. unBindEvent disposes
 * the registrations and clears the target, and an atomic flag makes repeated binds or unbinds do
 * nothing.
 */
package com.duowan.minivideo.main.camera.record.component.capture;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.event.RecordConfig;
import com.duowan.minivideo.main.camera.record.event.RecordStatus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityEventBinder<T extends CaptureBtnComponent> implements RxBusInterface, EventBinder {

    /**
     * Non-null only between a bind and the next unbind; events outside that window are ignored by
     * onEventHandle.
     */
    private T activity;

    private final ArrayList<Disposable> disposables = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public final void onEventHandle(Object event) {
        if (activity != null) {
            dispatchEvent(activity, event);
        }
    }

    /**
     * 事件转发，把所有的监听事件转发执行到被Bind的对象里面
     *
     * @param activity
     * @param event
     */
    public void dispatchEvent(T activity, Object event) {

        // Separate type checks, so each event goes only to the handler for its own type.
        if (event instanceof RecordStatus) {
            activity.onCaptureStateEvent((RecordStatus) event);
        }
        if (event instanceof RecordConfig) {
            activity.onRecordEvent((RecordConfig) event);
        }

    }

    /**
     * 事件订阅
     *
     * @param activity
     */
    public void bindActivity(T activity) {
        // A second bind while bound keeps the original target and registers nothing more.
        if (bound.compareAndSet(false, true)) {
            this.activity = activity;
            disposables.add(EventBus.getInstance().register(RecordStatus.class, this, true));
            disposables.add(EventBus.getInstance().register(RecordConfig.class, this, true));
        }
    }

    @Override
    public void bindEvent(Object dialog) {
        this.bindActivity((T) dialog);
    }

    @Override
    public void onDispatchEvent(Object dialog, Object event) {
        dispatchEvent((T) dialog, event);
    }

    @Override
    public void unBindEvent() {
        // Disposes only subscriptions that are still live, then empties the list so a later bind
        // starts fresh.
        if (bound.compareAndSet(true, false)) {
            for (int i = 0; null != disposables && i < disposables.size(); ++i) {
                Disposable d = disposables.get(i);
                if (!d.isDisposed()) {
                    d.dispose();
                }
            }
            if (null != disposables) {
                disposables.clear();
            }
            activity = null;
        }
    }


}
