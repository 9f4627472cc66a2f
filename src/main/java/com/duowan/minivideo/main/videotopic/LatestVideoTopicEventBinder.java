/*
 * Routes four event types from the shared EventBus to handler methods of a
 * LatestVideoTopicFragment. subscribe, reached through bindEvent, remembers the fragment and
 * registers this binder for each type, collecting the returned Disposables. Events then go through
 * onEventHandle to dispatchEvent, which picks the fragment handler by runtime type. unBindEvent
 * disposes everything and forgets the fragment, and an AtomicBoolean keeps each of these
 * transitions from running twice in a row.
 */
package com.duowan.minivideo.main.videotopic;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.TopicListErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.duowan.minivideo.smallvideov2.model.IndexTimestamp;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ConnectStateHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LatestVideoTopicEventBinder<T extends LatestVideoTopicFragment> implements RxBusInterface, EventBinder  {
  private T fragment;
  private final ArrayList<Disposable> subscriptions = new ArrayList<>();
  private final AtomicBoolean bound = new AtomicBoolean(false);

  public LatestVideoTopicEventBinder() {
  }

  @Override
  public void bindEvent(Object target) {
    // The cast throws ClassCastException when the target is not a LatestVideoTopicFragment.
    this.subscribe((T)((LatestVideoTopicFragment)target));
  }

  @Override
  public void onDispatchEvent(Object target, Object event) {
    this.dispatchEvent((T)((LatestVideoTopicFragment)target), event);
  }

  public void dispatchEvent(T target, Object event) {
    if (event instanceof IndexTimestamp) {
      target.onVideoDeleteResult((IndexTimestamp)event);
    }

    if (event instanceof TopicListErrorEventArgs) {
      target.onQueryTopicError((TopicListErrorEventArgs)event);
    }

    if (event instanceof TopicListEventArgs) {
      target.onQueryTopicResult((TopicListEventArgs)event);
    }

    if (event instanceof ConnectStateHolder) {
      target.onSvcConnectChange((ConnectStateHolder)event);
    }

  }

  @Override
  public final void onEventHandle(Object event) {
    if (this.fragment != null) {
      this.dispatchEvent(this.fragment, event);
    }

  }

  public void subscribe(T target) {
    // Only the call that flips the flag from false to true stores the target, so a different
    // fragment passed while bound is ignored until unBindEvent.
    if (this.bound.compareAndSet(false, true)) {
      this.fragment = target;
      this.subscriptions.add(EventBus.getInstance().subscribe(IndexTimestamp.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(TopicListErrorEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(TopicListEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(ConnectStateHolder.class, this, true, true));
    }
  }

  @Override
  public void unBindEvent() {
    // This runs only while bound, so a repeated unbind does nothing, and clearing the list lets a
    // later subscribe start from an empty one.
    if (this.bound.compareAndSet(true, false)) {
      if (this.subscriptions != null) {
        for (int i=0; i < this.subscriptions.size(); i++) {
          Disposable subscription = this.subscriptions.get(i);
          if (!subscription.isDisposed()) {
            subscription.dispose();
          }
        }
        this.subscriptions.clear();
      }
      this.fragment = null;
    }
  }
}
