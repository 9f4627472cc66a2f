/*
 * Routes UI-related EventBus events to a UiModule. attachModule subscribes once to EventMarker,
 * ShareConfig, UserIdHolder and BindPhoneResultEvent, and handleUiEvent sends them to
 * onPageBackEvent, onShareEvent, onLoginEvent and onBindPhoneStateEvent. The module is reached
 * either through onEventHandle, which uses the attached target, or through onDispatchEvent, which
 * uses the key given with the event. unBindEvent disposes every subscription and clears the target
 * so later deliveries are ignored.
 */
package com.duowan.jswebview.web.js.module;

import com.duowan.baseapi.service.share.config.ShareConfig;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.duowan.jswebview.business.event.EventMarker;
import com.duowan.jswebview.business.event.BindPhoneResultEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class UiModuleBinder<T extends UiModule> implements RxBusInterface, EventBinder {

    /**
     * Null until attachModule and again after unBindEvent; onEventHandle drops events while it is
     * null.
     */
    private T target;
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    /**
     * Guards the bind cycle: a repeated attach while bound adds no duplicate subscriptions, and a
     * repeated unbind does nothing.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object target) {
        attachModule((T) target);
    }

    @Override
    public void onDispatchEvent(Object key, Object event) {
        handleUiEvent((T) key, event);
    }

    /**
     * Independent if checks: an event object that is an instance of several of these types reaches
     * each matching handler in order.
     */
    public void handleUiEvent(T uiModule, Object event) {

        if (event instanceof EventMarker) {

            uiModule.onPageBackEvent((EventMarker) event);
        }

        //分享EVENT
        if (event instanceof ShareConfig) {

            uiModule.onShareEvent((ShareConfig) event);
        }

        //登录EVENT
        if (event instanceof UserIdHolder) {
            uiModule.onLoginEvent((UserIdHolder) event);
        }

        // 绑定手机号
        if (event instanceof BindPhoneResultEvent) {
            uiModule.onBindPhoneStateEvent((BindPhoneResultEvent) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        if (target == null) {
            return;
        }
        handleUiEvent(target, event);
    }

    public void attachModule(T target) {
        if (bound.compareAndSet(false, true)) {
            this.target = target;
            subscriptions.add(EventBus.getDefault().subscribe(EventMarker.class, this, true));
            subscriptions.add(EventBus.getDefault().subscribe(ShareConfig.class, this, true));
            subscriptions.add(EventBus.getDefault().subscribe(UserIdHolder.class, this, true));
            // BindPhoneResultEvent is subscribed with one more true argument than the other three
            // types.
            subscriptions.add(EventBus.getDefault().subscribe(BindPhoneResultEvent.class, this, true, true));
        }
    }

    @Override
    public void unBindEvent() {
        // Only the first unbind after an attach disposes anything. Already disposed subscriptions
        // are skipped, and the list is cleared so a later attach starts empty.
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
