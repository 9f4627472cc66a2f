/*
 * Routes the expression-type list events from the plugin bus named "plugin_entshenqu" to one
 * ExpressionContainerComponent. subscribe records the component and registers this binder for
 * ExpressionTypeListEventArgs and ExpressionTypeErrorEventArgs, collecting the Disposables. The
 * bus delivers each event to onEventHandle, and dispatch calls onExpressionTypesLoaded or
 * onExpressionTypesFailed. unBindEvent disposes the subscriptions and clears the component. An
 * AtomicBoolean flag means subscribe works only from the unbound state and unBindEvent only from
 * the bound state.
 */
package com.duowan.minivideo.main.camera.record.expression;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.ExpressionTypeErrorEventArgs;
import com.duowan.minivideo.main.events.ExpressionTypeListEventArgs;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExpressionContainerBinder<T extends ExpressionContainerComponent> implements RxBusInterface, EventBinder {
    private T component;

    /**
     * Holds one Disposable per registration, emptied on unbind so a later subscribe begins fresh.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<Disposable>();

    /**
     * Is set by a successful subscribe and reset by unBindEvent.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        subscribe((T) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object e) {
        dispatch((T) target, e);
    }

    /**
     * A success event and an error event each reach exactly one callback. Events of other types
     * fall through untouched.
     */
    public void dispatch(T c, Object e) {
        if (e instanceof ExpressionTypeListEventArgs) {
            c.onExpressionTypesLoaded((ExpressionTypeListEventArgs) e);
        }
        if (e instanceof ExpressionTypeErrorEventArgs) {
            c.onExpressionTypesFailed((ExpressionTypeErrorEventArgs) e);
        }
    }

    @Override
    final public void onEventHandle(Object eventArg) {
        // Once unBindEvent has nulled the component, any late event is discarded.
        if (component != null) {
            dispatch(component, eventArg);
        }
    }

    public void subscribe(T component) {
        // A second subscribe while already bound is ignored, keeping the original component.
        if (bound.compareAndSet(false, true)) {
            this.component = component;

            // If the lookup does not yield an EventBus, no registration is made, but the bound
            // flag stays set.
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(ExpressionTypeListEventArgs.class, this, true));
            }

            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                subscriptions.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(ExpressionTypeErrorEventArgs.class, this, true));
            }


        }
    }

    @Override
    public void unBindEvent() {
        // While unbound this does nothing, so calling it twice is harmless.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable subscription = subscriptions.get(i);
                    if (!subscription.isDisposed()) {
                        subscription.dispose();
                    }
                }
                // Emptying the list after disposal keeps a later bind from disposing stale entries
                // again.
                subscriptions.clear();
            }
            this.component = null;
        }
    }
}
