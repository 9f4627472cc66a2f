/*
 * Connects a BaseActivity to the shared EventBus so that login errors, login retry results,
 * kick-off notices, foreground changes and network changes reach the matching activity callbacks.
 * bindActivity stores the activity, registers this binder for five event classes and keeps each
 * Disposable. Events then arrive at onEventHandle, which routes them by type through
 * dispatchToActivity. unBindEvent disposes every registration and drops the activity, and the
 * bound flag lets the binder be bound and unbound again in that order.
 */
package com.duowan.baseui.basecomponent;

import android.support.annotation.NonNull;

import com.duowan.baseapi.event.Flag;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.baseapi.user.KickOffEvent;
import com.duowan.baseapi.user.ResponseResult;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

/**
 * Activity相关的事件
 **/
public class ActivityEventBinder<T extends BaseActivity> implements RxBusInterface, EventBinder {
    /**
     * Null until bound and again after unbinding; onEventHandle drops events while it is null.
     */
    private T activity;

    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    /**
     * Guards against double registration: only the first bind after construction or after an
     * unbind does any work.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object object) {
        bindActivity((T) object);
    }

    @Override
    public void onDispatchEvent(Object target, Object object) {
        // Dispatches to the given target rather than the bound activity, so it works whether or
        // not this binder is bound.
        dispatchToActivity((T) target, object);
    }

    public void dispatchToActivity(@NonNull T activity, Object object) {
        // Each type check stands alone, so an object that is an instance of several of these types
        // triggers each matching callback in this order.
        if (object instanceof ErrorInfo)
            activity.onLoginEvent((ErrorInfo) object);

        if (object instanceof ResponseResult)
            activity.onLoginRetryEvent((ResponseResult) object);

        //账号被踢
        if (object instanceof KickOffEvent)
            activity.onKickOffEvent((KickOffEvent) object);

        //app前后台切换
        if (object instanceof Flag)
            activity.onAppForegroundChanged((Flag) object);

        //网络状态变化
        if (object instanceof NetWorkEvent)
            activity.onNetWorkEvent((NetWorkEvent)object);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onEventHandle(Object object) {
        if (activity != null)
            dispatchToActivity(activity, object);
    }

    public void bindActivity(@NonNull T activity) {
        if (bound.compareAndSet(false, true)) {
            this.activity = activity;
            subscriptions.add(EventBus.getInstance().register(ErrorInfo.class, this, true));
            subscriptions.add(EventBus.getInstance().register(ResponseResult.class, this, true));
            subscriptions.add(EventBus.getInstance().register(KickOffEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().register(Flag.class, this, true));
            subscriptions.add(EventBus.getInstance().register(NetWorkEvent.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        // 立刻解除 Activity 绑定
        if (bound.compareAndSet(true, false)) {
            if (null != subscriptions) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable subscription = subscriptions.get(i);
                    if (!subscription.isDisposed()) {
                        subscription.dispose();
                    }
                }

                subscriptions.clear();
            }

            activity = null;
        }
    }
}
