/*
 * Connects an ApiChannel to login and logout events from the app EventBus. bindChannel subscribes
 * this binder to LoginEvent and LogoutEvent and keeps the returned Disposables. onEventHandle then
 * routes each event to dispatchEvent, which calls the channel's onLogin or onLogout. unBindEvent
 * disposes the subscriptions and drops the channel, after which the binder can be bound again. The
 * AtomicBoolean makes each bind and unbind take effect only once per cycle.
 */
package com.duowan.jswebview.web.js.bridge;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.LoginEvent;
import com.garvato.core.ent.event.LogoutEvent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChannelBinder<T extends ApiChannel> implements RxBusInterface, EventBinder {
    private final ArrayList<io.reactivex.disposables.Disposable> disposables = new ArrayList<>();
    private T channel;
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object channel) {
        bindChannel((T) channel);
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (disposables != null) {
                for (int i = 0; i < disposables.size(); i++) {
                    io.reactivex.disposables.Disposable disposable = disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }

                disposables.clear();
            }

            channel = null;
        }
    }

    @Override
    public void onDispatchEvent(Object target, Object param) {
        dispatchEvent((T) target, param);
    }


    public void dispatchEvent(T channel, Object param) {
        if (param instanceof LoginEvent) {
            channel.onLogin((LoginEvent) param);
        }
        if (param instanceof LogoutEvent) {
            channel.onLogout((LogoutEvent) param);
        }
    }

    @Override
    public final void onEventHandle(Object pram) {
        // Events that arrive after unBindEvent find channel null and are dropped.
        if (channel != null) {
            dispatchEvent(channel, pram);
        }
    }

    public void bindChannel(T channel) {
        // A second bind while already bound is ignored, so the first channel is kept.
        if (bound.compareAndSet(false, true)) {
            this.channel = channel;
            disposables.add(EventBus.getInstance().subscribe(LoginEvent.class, this, true, true));
            disposables.add(EventBus.getInstance().subscribe(LogoutEvent.class, this, true, true));
        }
    }
}
