/*
 * Links one PlayInfoEventListener to SmallVideoEvent traffic on the plugin bus named
 * plugin_entshenqu. bind registers this binder once and keeps the target. The bus then calls
 * onEventHandle, which forwards only SmallVideoEvent instances to the target's onPlayInfoEvent.
 * unBindEvent disposes the registration and clears the target, after which bind works again.
 */
package com.duowan.minivideo.smallvideov2.widget;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.d.SmallVideoEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *<p>
 * 事件绑定器，用于绑定一个订阅者和事件关联
 *</p>
 */
public class SmallVideoEventBinder<T extends SmallVideoInfoView.PlayInfoEventListener> implements RxBusInterface, EventBinder {

	private final ArrayList<Disposable> disposables = new ArrayList();
	private T target;
	private final AtomicBoolean bound = new AtomicBoolean(false);

	@Override
	public void bindEvent(Object target) {
		bind((T) target);
	}

	@Override
	public void onDispatchEvent(Object eventBindObj, Object event) {
		dispatchEvent((T) eventBindObj, event);
	}

	public void dispatchEvent(T eventBindObj, Object event) {
		if (event instanceof SmallVideoEvent) {
			eventBindObj.onPlayInfoEvent((SmallVideoEvent) event);
		}
	}

	@Override
	public final void onEventHandle(Object pEvent) {
		if (target != null) {
			dispatchEvent(target, pEvent);
		}
	}
	public void bind(T target) {
		// The compare-and-set makes repeated bind calls no-ops until unBindEvent resets the flag,
		// so the bus never gets a duplicate registration.
		if (bound.compareAndSet(false, true)) {
			this.target = target;
			// If no bus by that name exists, or it is not an EventBus, the target is kept but no
			// events are registered for it.
			if (EventApi.getPluginBus("plugin_entshenqu") != null
					&& EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
				disposables.add(((EventBus) EventApi.getPluginBus("plugin_entshenqu")).register(SmallVideoEvent.class,
						this, true, true));
			}
		}
	}

	@Override
	public void unBindEvent() {
		if (bound.compareAndSet(true, false)) {
			if (disposables != null) {
				for (int i = 0; i < disposables.size(); i++) {
					Disposable disposable = disposables.get(i);
					if (!disposable.isDisposed()) {
						disposable.dispose();
					}
				}
				disposables.clear();
			}
			target = null;
		}
	}
}
