/*
 * Connects a DeviceModule to the app EventBus: attachModule subscribes to LocationSnapshot once,
 * and each snapshot goes through handleDeviceEvent to the module's onLocationReceived. The bound
 * flag makes attach and unBindEvent each take effect once per cycle. unBindEvent disposes the
 * subscription and drops the module reference, so onEventHandle ignores later events.
 */
package com.duowan.jswebview.web.js.module;

import com.duowan.baseapi.location.LocationSnapshot;
import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceModuleBinder< T extends  DeviceModule> implements RxBusInterface, EventBinder {

    /**
     * Null until attachModule and again after unBindEvent; onEventHandle drops events while it is
     * null.
     */
    private T target;
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * Guards the bind cycle: a second attach while bound adds no duplicate subscription, and a
     * second unbind does nothing.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        attachModule((T)target);
    }

    @Override
    public void onDispatchEvent(Object key, Object event) {
        handleDeviceEvent((T)key, event);
    }

    public void handleDeviceEvent(T deviceModule, Object event) {

        if(event instanceof LocationSnapshot){
            deviceModule.onLocationReceived((LocationSnapshot) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        if (target == null) {
            return;
        }
        handleDeviceEvent(target, event);
    }

    public void attachModule(T target) {
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            subscriptions.add(EventBus.getDefault().subscribe(LocationSnapshot.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Only the first unbind after an attach disposes anything. Subscriptions that are already
        // disposed are skipped, and the list is cleared so a later attach starts empty.
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable disposable = subscriptions.get(i);
                    if (disposable.isDisposed() == false) {
                        disposable.dispose();
                    }
                }
                subscriptions.clear();
            }

            target = null;
        }
    }
}
