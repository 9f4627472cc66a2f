/*
 * Connects a MusicTopicActivity to two event sources: eleven event types come from the shared
 * EventBus, and four more come from the bus that EventApi returns for the plugin key, when that
 * bus exists. subscribe, reached through bindEvent, stores the activity and keeps every Disposable
 * in one list, whichever bus it came from, so unBindEvent can dispose them together and drop the
 * activity. Delivered events pass through onEventHandle to dispatchEvent, which maps each of the
 * fifteen types to its own activity handler. An AtomicBoolean keeps binding and unbinding from
 * repeating while already in that state.
 */
package com.duowan.minivideo.main.videotopic;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.ConfigEventArgs;
import com.duowan.minivideo.main.events.ContractGroupListEventArgs;
import com.duowan.minivideo.main.events.VideoGroupFollowErrorEventArgs;
import com.duowan.minivideo.main.events.VideoGroupIsFollowErrorEventArgs;
import com.duowan.minivideo.main.events.VideoGroupMemberErrorEventArgs;
import com.duowan.minivideo.main.events.VideoTopicFollowRankEventArgs;
import com.duowan.minivideo.main.events.TopicAdminListEventArgs;
import com.duowan.minivideo.main.events.TopicAdminReqErrorEventArgs;
import com.duowan.minivideo.main.events.StopTopicMusicEvent;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.TopicListErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.duowan.minivideo.main.music.core.MusicPosition;
import com.duowan.minivideo.main.music.ui.MusicClipInfo;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.EntResponseEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MusicTopicEventBinder<T extends MusicTopicActivity> implements RxBusInterface, EventBinder {
  /**
   * This is the target for onEventHandle. It is set only by a successful subscribe and cleared by
   * unBindEvent.
   */
  private T activity;
  private final ArrayList<Disposable> subscriptions = new ArrayList<>();
  /**
   * Guards subscribe and unBindEvent with compare-and-set, so concurrent or repeated calls act at
   * most once per state change.
   */
  private final AtomicBoolean bound = new AtomicBoolean(false);

  public MusicTopicEventBinder() {
  }

  @Override
  public void bindEvent(Object target) {
    // The cast fails with ClassCastException for any target that is not a MusicTopicActivity.
    this.subscribe((T)((MusicTopicActivity)target));
  }

  @Override
  public void onDispatchEvent(Object target, Object event) {
    // Dispatches to an explicitly given target instead of the stored one. It works even when
    // nothing is bound, and it throws ClassCastException if the target is not a
    // MusicTopicActivity.
    this.dispatchEvent((T)((MusicTopicActivity)target), event);
  }

  /**
   * Every check runs even after a match, so an event that is an instance of several listed types
   * triggers each corresponding handler. An unlisted type is silently ignored.
   */
  public void dispatchEvent(T target, Object event) {
    if (event instanceof ConfigEventArgs) {
      target.onConfigEvent((ConfigEventArgs)event);
    }

    if (event instanceof EntResponseEvent) {
      target.onEntEvent((EntResponseEvent)event);
    }

    if (event instanceof TopicListErrorEventArgs) {
      target.onTopicListError((TopicListErrorEventArgs)event);
    }

    if (event instanceof VideoGroupFollowErrorEventArgs) {
      target.onVideoGroupFollowError((VideoGroupFollowErrorEventArgs)event);
    }

    if (event instanceof VideoGroupMemberErrorEventArgs) {
      target.onVideoGroupMemberError((VideoGroupMemberErrorEventArgs)event);
    }

    if (event instanceof VideoTopicFollowRankEventArgs) {
      target.onVideoTopicFollowRank((VideoTopicFollowRankEventArgs)event);
    }

    if (event instanceof VideoGroupIsFollowErrorEventArgs) {
      target.onVideoGroupIsFollowError((VideoGroupIsFollowErrorEventArgs)event);
    }

    if (event instanceof TopicListEventArgs) {
      target.onTopicListResult((TopicListEventArgs)event);
    }

    if (event instanceof ContractGroupListEventArgs) {
      target.onContractGroupList((ContractGroupListEventArgs)event);
    }

    if (event instanceof TopicAdminListEventArgs) {
      target.onTopicAdminList((TopicAdminListEventArgs)event);
    }

    if (event instanceof TopicAdminReqErrorEventArgs) {
      target.onTopicAdminReqError((TopicAdminReqErrorEventArgs)event);
    }

    if (event instanceof MusicPosition) {
      target.onMusicPosition((MusicPosition)event);
    }

    if (event instanceof MusicClipInfo) {
      target.onCollectStateChanged((MusicClipInfo)event);
    }

    if (event instanceof MusicItemChangedEventArgs) {
      target.onMusicItemChanged((MusicItemChangedEventArgs)event);
    }

    if (event instanceof StopTopicMusicEvent) {
      target.onStopTopicMusic((StopTopicMusicEvent)event);
    }

  }

  @Override
  public final void onEventHandle(Object event) {
    // Events that arrive before bind or after unbind find a null activity and are discarded.
    if (this.activity != null) {
      this.dispatchEvent(this.activity, event);
    }

  }

  public void subscribe(T target) {
    // When already bound, a call with another activity changes nothing, and the original activity
    // keeps receiving events.
    if (this.bound.compareAndSet(false, true)) {
      this.activity = target;
      // These eleven registrations on the shared bus do not depend on the plugin bus and are made
      // on every successful bind.
      this.subscriptions.add(EventBus.getInstance().subscribe(ConfigEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(EntResponseEvent.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(TopicListErrorEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(VideoGroupFollowErrorEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(VideoGroupMemberErrorEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(VideoTopicFollowRankEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(VideoGroupIsFollowErrorEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(TopicListEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(ContractGroupListEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(TopicAdminListEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(TopicAdminReqErrorEventArgs.class, this, true, true));
      // The plugin bus is looked up again for each event type; when it is absent or not an
      // EventBus, MusicPosition, MusicClipInfo, MusicItemChangedEventArgs and StopTopicMusicEvent are
      // never delivered, and a later bind does not retry while bound.
      if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
        this.subscriptions.add(((EventBus)EventApi.getPluginBus("plugin_entshenqu")).subscribe(MusicPosition.class, this, true, true));
      }

      if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
        // Unlike the other fourteen registrations, MusicClipInfo uses the three-argument subscribe
        // overload.
        this.subscriptions.add(((EventBus)EventApi.getPluginBus("plugin_entshenqu")).subscribe(MusicClipInfo.class, this, true));
      }

      if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
        this.subscriptions.add(((EventBus)EventApi.getPluginBus("plugin_entshenqu")).subscribe(MusicItemChangedEventArgs.class, this, true, true));
      }

      if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
        this.subscriptions.add(((EventBus)EventApi.getPluginBus("plugin_entshenqu")).subscribe(StopTopicMusicEvent.class, this, true, true));
      }
    }
  }

  @Override
  public void unBindEvent() {
    if (this.bound.compareAndSet(true, false)) {
      if (this.subscriptions != null) {
        // Disposables from both buses sit in the same list, so one pass releases them all. Ones
        // already disposed are skipped.
        for (int i=0; i < this.subscriptions.size(); i++) {
          Disposable subscription = this.subscriptions.get(i);
          if (!subscription.isDisposed()) {
            subscription.dispose();
          }
        }
        this.subscriptions.clear();
      }
      // After this, onEventHandle drops events, while the flag is already false so a fresh
      // subscribe can bind a new activity.
      this.activity = null;
    }
  }
}
