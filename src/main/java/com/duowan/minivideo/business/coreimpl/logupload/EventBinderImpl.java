/*
 * Subscribes a LogUploadCoreImpl to up to eleven event types and forwards each arriving event to
 * the matching handler. bindEvent registers this binder on the default EventBus and, when it
 * exists, on the plugin bus, and keeps every subscription. onEventHandle receives the events and
 * passes them through onDispatchEvent to the bound target. unBindEvent cancels the subscriptions
 * and drops the target. The bound flag makes bind and unbind alternate, so extra calls of either
 * are ignored.
 */
package com.duowan.minivideo.business.coreimpl.logupload;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.smallvideov2.model.ConnectivityStatePair;
import com.duowan.minivideo.upload.log.model.ReportEvent2;
import com.duowan.minivideo.upload.log.model.ReportBatch;
import com.duowan.minivideo.upload.log.model.ReportEntry;
import com.duowan.minivideo.upload.log.model.ReportExtras;
import com.duowan.minivideo.upload.log.model.ReportTag;
import com.garvato.core.ent.event.ConnectStateHolder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.IgnoredEvent;
import com.garvato.core.ent.event.LoginSucceedEvent;
import com.garvato.core.ent.event.ProtocolWrapper;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Routes protocol, connectivity and login events from EventBus, and the log-collect results from
 * the plugin_entshenqu bus, to a bound LogUploadCoreImpl.
 */
public class EventBinderImpl<T extends LogUploadCoreImpl> implements RxBusInterface, EventBinder<T> {
    /**
     * Holds the Disposable of each registration, so unBindEvent can cancel exactly what bindEvent
     * made. That is six from the default bus, plus five more when the plugin bus exists.
     */
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    /**
     * Flipped by compareAndSet, so of repeated or concurrent bindEvent calls only the first
     * registers. For example, bind, bind, unbind leaves no subscription rather than a duplicate
     * set.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private T target;

    @Override
    public final void onEventHandle(Object event) {
        // Events arriving after unbind find no target and are dropped.
        if (target != null) {
            onDispatchEvent(target, event);
        }
    }

    /**
     * The checks are separate ifs, not else-if, so an event that is an instance of several listed
     * types reaches every matching handler, in the order written.
     */
    @Override
    public void onDispatchEvent(T target, Object event) {
        if (event instanceof ProtocolWrapper) {
            target.onProtocolResponse((ProtocolWrapper) event);
        }
        if (event instanceof ErrorResult) {
            target.onProtocolError((ErrorResult) event);
        }
        if (event instanceof ConnectivityStatePair) {
            target.onConnectivityChange((ConnectivityStatePair) event);
        }
        if (event instanceof ConnectStateHolder) {
            target.onEntEvent((ConnectStateHolder) event);
        }
        if (event instanceof LoginSucceedEvent) {
            target.onLoginSucceed((LoginSucceedEvent) event);
        }
        if (event instanceof IgnoredEvent) {
            target.onIgnoredEvent((IgnoredEvent) event);
        }
        if (event instanceof ReportExtras) {
            target.onLogCollectNotify((ReportExtras) event);
        }
        if (event instanceof ReportEvent2) {
            target.onLogCollectNotifyAck((ReportEvent2) event);
        }
        if (event instanceof ReportEntry) {
            target.onLogCollectUploadResult((ReportEntry) event);
        }
        if (event instanceof ReportBatch) {
            target.onLogCollectStatusResult((ReportBatch) event);
        }
        if (event instanceof ReportTag) {
            target.onReceiveUploadUrl((ReportTag) event);
        }
    }

    @Override
    public void bindEvent(T target) {
        if (bound.compareAndSet(false, true)) {
            // The target is set before the first register call, so an event delivered during
            // registration already finds it.
            this.target = target;
            disposables.add(EventBus.getDefault().register(ProtocolWrapper.class, this, true));
            disposables.add(EventBus.getDefault().register(ErrorResult.class, this, true, true));
            disposables.add(EventBus.getDefault().register(ConnectivityStatePair.class, this, true, true));
            disposables.add(EventBus.getDefault().register(ConnectStateHolder.class, this, true, true));
            disposables.add(EventBus.getDefault().register(LoginSucceedEvent.class, this, true, true));
            disposables.add(EventBus.getDefault().register(IgnoredEvent.class, this, true, true));
            // Without the plugin bus the binder still counts as bound, with no subscription there.
            if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
                // The plugin bus is fetched again here after both checks; only an EventBus
                // instance can take these registrations.
                EventBus pluginBus = (EventBus) EventApi.getPluginBus("plugin_entshenqu");
                disposables.add(pluginBus.register(ReportExtras.class, this, true, true));
                disposables.add(pluginBus.register(ReportEvent2.class, this, true, true));
                disposables.add(pluginBus.register(ReportEntry.class, this, true, true));
                disposables.add(pluginBus.register(ReportBatch.class, this, true, true));
                disposables.add(pluginBus.register(ReportTag.class, this, true, true));
            }
        }
    }

    @Override
    public void unBindEvent() {
        // Only a bound binder disposes anything; the list is cleared so a later bind starts fresh.
        if (bound.compareAndSet(true, false)) {
            // Subscriptions that are already disposed are skipped, so each one is disposed once.
            for (int i = 0; i < disposables.size(); i++) {
                Disposable disposable = disposables.get(i);
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            disposables.clear();
            target = null;
        }
    }
}
