/*
 * Subscribes a WebViewFragment to account events on EventBus and forwards each event to the
 * matching fragment method. bindFragment registers three subscriptions and keeps their
 * Disposables, and unBindEvent disposes them and drops the fragment. An AtomicBoolean makes each
 * call take effect once per bind cycle, so repeated binds are ignored until the binder is unbound.
 */
package com.duowan.jswebview.web;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.AccountInfo2;
import com.garvato.core.ent.event.LoginEvent;
import com.garvato.core.ent.event.LogoutEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 绑定事件，并处理
 */
public class WebEventBinder<T extends WebViewFragment> implements RxBusInterface, EventBinder {

    private T fragment;
    private final ArrayList<Disposable> disposables = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        bindFragment((T) target);
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchEvent((T) target, event);
    }

    /**
     * Uses separate checks rather than else-if, so an event matching several types reaches each
     * handler. AccountInfo2 goes to onLoginFail.
     */
    public void dispatchEvent(T fragment, Object event) {
        if (event instanceof AccountInfo2) {
            fragment.onLoginFail((AccountInfo2) event);
        }
        if (event instanceof LoginEvent) {
            fragment.onLoginEvent((LoginEvent) event);
        }
        if (event instanceof LogoutEvent) {
            fragment.onLogoutEvent((LogoutEvent) event);
        }
    }

    /**
     * 消息处理函数
     *
     * @param event 订阅的消息
     */
    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive with no bound fragment, before binding or after unbinding, are
        // dropped.
        if (this.fragment != null) {
            dispatchEvent(this.fragment, event);
            return;
        }
    }

    public void bindFragment(T fragment) {
        // Only the first call after construction or after unbinding stores the fragment and
        // registers. A later call with another fragment is ignored.
        if (bound.compareAndSet(false, true)) {
            this.fragment = fragment;
            disposables.add(EventBus.getDefault().register(AccountInfo2.class, this, true, true));
            disposables.add(EventBus.getDefault().register(LoginEvent.class, this, true, true));
            disposables.add(EventBus.getDefault().register(LogoutEvent.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Does nothing if not bound. Otherwise it disposes each live subscription, empties the
        // list and clears the fragment, so the binder can be bound again.
        if (bound.compareAndSet(true, false)) {
            if (null != this.disposables) {
                final int size = this.disposables.size();
                for (int i = 0; i < size; i++) {
                    final Disposable disposable = this.disposables.get(i);
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                this.disposables.clear();
            }
            this.fragment = null;
        }
    }
}
