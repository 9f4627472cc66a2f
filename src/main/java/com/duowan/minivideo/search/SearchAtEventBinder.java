/*
 * Connects a SearchAtActivity to the app event bus so that each FansListEvent reaches its
 * onSubscribeResult. bind stores the activity and registers one subscription; unBindEvent disposes
 * it and drops the activity, after which events are ignored.
 */
package com.duowan.minivideo.search;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.subscribe.data.FansListEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchAtEventBinder<T extends SearchAtActivity> implements RxBusInterface, EventBinder {

	private T activity;
	private final ArrayList<Disposable> subscriptions = new ArrayList<>();
	/**
	 * Guards bind and unBindEvent: a second bind is ignored until unBindEvent runs, and
	 * unBindEvent does nothing while unbound.
	 */
	private final AtomicBoolean bound = new AtomicBoolean(false);

	@Override
	public void bindEvent(Object object) {
		// After erasure the cast checks against SearchAtActivity, so binding any other kind of
		// object throws ClassCastException.
		bind((T) object);
	}

	@Override
	public void onDispatchEvent(Object object, Object event) {
		dispatchEvent((T) object, event);
	}

	public void dispatchEvent(final T activity, final Object event) {
		if (event instanceof FansListEvent) {
			activity.onSubscribeResult((FansListEvent)event);
		}
	}

	@Override
	public final void onEventHandle(Object event) {
		// Null after unBindEvent, so a late event is dropped instead of reaching a destroyed
		// activity.
		if (activity != null) {
			dispatchEvent(activity, event);
		}
	}
	
	public void bind(T activity) {
		if (!bound.compareAndSet(false, true)) {
			return;
		} else {
			this.activity = activity;
			subscriptions.add(EventBus.getDefault().register(FansListEvent.class, this, true));
		}
	}

	@Override
	public void unBindEvent() {
		if (!bound.compareAndSet(true, false)) {
			return;
		} else {
			if (subscriptions != null) {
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
