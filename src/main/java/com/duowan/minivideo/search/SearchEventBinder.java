/*
 * Connects a SearchActivity to the app event bus for three event types, each sent to its own
 * handler: UserStatusEvent to onFollowEvent, UserOnlineEvent to onUnfollowEvent and
 * FriendStateEvent to onFollowStatusUpdate. bind stores the activity and registers one
 * subscription per type; unBindEvent disposes them all and drops the activity.
 */
package com.duowan.minivideo.search;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.subscribe.data.FriendStateEvent;
import com.duowan.minivideo.subscribe.data.UserOnlineEvent;
import com.duowan.minivideo.subscribe.data.UserStatusEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchEventBinder<T extends SearchActivity> implements RxBusInterface, EventBinder {

	private T activity;
	private final ArrayList<Disposable> subscriptions = new ArrayList<>();
	/**
	 * Guards bind and unBindEvent: a repeated bind is ignored until unBindEvent runs, and
	 * unBindEvent does nothing while unbound.
	 */
	private final AtomicBoolean bound = new AtomicBoolean(false);

	@Override
	public void bindEvent(Object object) {
		bind((T) object);
	}

	@Override
	public void onDispatchEvent(Object object, Object event) {
		dispatchEvent((T) object, event);
	}

	/**
	 * The checks are separate ifs rather than else-ifs, so an event that is an instance of more
	 * than one of these types reaches each matching handler.
	 */
	public void dispatchEvent(final T activity, final Object event) {
		if (event instanceof UserStatusEvent) {
			activity.onFollowEvent((UserStatusEvent) event);
		}

		if (event instanceof UserOnlineEvent) {
			activity.onUnfollowEvent((UserOnlineEvent) event);
		}

		if (event instanceof FriendStateEvent) {
			activity.onFollowStatusUpdate((FriendStateEvent) event);
		}
	}

	@Override
	public final void onEventHandle(Object event) {
		// Null after unBindEvent, so events arriving later are dropped.
		if (activity != null) {
			dispatchEvent(activity, event);
		}
	}
	
	public void bind(T activity) {
		if (!bound.compareAndSet(false, true)) {
			return;
		} else {
			this.activity = activity;
			subscriptions.add(EventBus.getDefault().register(UserStatusEvent.class, this, true));
			subscriptions.add(EventBus.getDefault().register(UserOnlineEvent.class, this, true));
			// The three subscriptions are disposed together by unBindEvent, which then empties the
			// list so a later bind starts from none.
			subscriptions.add(EventBus.getDefault().register(FriendStateEvent.class, this, true));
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
