/*
 * Connects an ExpressionViewDelegate to the event bus named in bindDelegate. Binding subscribes
 * this binder for ExpressionFlagEventArgs and TextEventArgs, and each event that reaches
 * onEventHandle is routed by dispatchEvent to the matching delegate method. An AtomicBoolean gates
 * binding and unbinding so each takes effect once per cycle. Unbinding disposes the collected
 * Disposables and drops the delegate reference.
 */
package com.duowan.minivideo.main.camera.record.delegate;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.ExpressionFlagEventArgs;
import com.duowan.minivideo.main.events.TextEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Binds the bus event handlers of an ExpressionViewDelegate to the plugin bus.
 */
public class BusEventBinder<T extends ExpressionViewDelegate> implements RxBusInterface, EventBinder {

    /**
     * Set in bindDelegate and cleared in unBindEvent; onEventHandle drops every event while it is
     * null.
     */
    private T boundDelegate;
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * True from a successful bindDelegate until the next unBindEvent; compareAndSet turns repeated
     * bind or unbind calls into no-ops.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);


    @Override
    public void bindEvent(Object target) {
        bindDelegate((T) target);
    }


    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchEvent((T) target, event);
    }


    /**
     * The two instanceof checks are independent, so an event of neither type is silently ignored.
     */
    public void dispatchEvent(T target, Object event) {
        if (event instanceof ExpressionFlagEventArgs) {
            target.onFaceStickerDecompressed((ExpressionFlagEventArgs) event);
        }
        if (event instanceof TextEventArgs) {
            target.onFaceStickerCancel((TextEventArgs) event);
        }
    }


    @Override
    public final void onEventHandle(Object args) {
        if (boundDelegate != null) {
            dispatchEvent(boundDelegate, args);
        }
    }


    public void bindDelegate(T delegate) {
        // Only the first call after construction or after an unbind takes effect; a different
        // delegate passed meanwhile is ignored.
        if (bound.compareAndSet(false, true)) {
            boundDelegate = delegate;
            // If the bus lookup returns null or something other than an EventBus, nothing is
            // subscribed, yet bound stays true until unBindEvent.
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).subscribe(ExpressionFlagEventArgs.class, this, true));
            }

            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).subscribe(TextEventArgs.class, this, true, true));
            }
        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (disposables != null) {
                for (int i = 0; i < disposables.size(); i++) {
                    Disposable d = disposables.get(i);
                    if (!d.isDisposed())
                        d.dispose();
                }

                // Emptied so the next bind cycle starts with only its own subscriptions.
                disposables.clear();
            }
            this.boundDelegate = null;
        }
    }

}
