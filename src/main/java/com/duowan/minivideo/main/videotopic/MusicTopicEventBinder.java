package com.duowan.minivideo.main.videotopic;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.events.ConfigEventArgs;
import com.duowan.minivideo.main.events.DownloadEventArgs;
import com.duowan.minivideo.main.events.EntErrorEventArgsAa;
import com.duowan.minivideo.main.events.EntErrorEventArgsAb;
import com.duowan.minivideo.main.events.EntErrorEventArgsAc;
import com.duowan.minivideo.main.events.EntErrorEventArgsAd;
import com.duowan.minivideo.main.events.EntErrorEventArgsAe;
import com.duowan.minivideo.main.events.EntErrorEventArgsAf;
import com.duowan.minivideo.main.events.MarkerEventS;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.TopicListErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.duowan.minivideo.main.music.core.MusicPosition;
import com.duowan.minivideo.main.music.ui.MusicClipInfo;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.EntStateEventArgs;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Routes events from the main bus and from the "plugin_entshenqu" plugin bus to one
 * MusicTopicActivity, held only between subscribe and unBindEvent.
 */
public class MusicTopicEventBinder<T extends MusicTopicActivity> implements RxBusInterface, EventBinder {
  private T activity;
  private final ArrayList<Disposable> subscriptions = new ArrayList<>();
  private final AtomicBoolean bound = new AtomicBoolean(false);

  public MusicTopicEventBinder() {
  }

  @Override
  public void bindEvent(Object target) {
    this.subscribe((T)((MusicTopicActivity)target));
  }

  @Override
  public void onDispatchEvent(Object target, Object event) {
    this.dispatchEvent((T)((MusicTopicActivity)target), event);
  }

  /**
   * Separate ifs rather than else-if, so an event matching several types reaches every matching
   * handler. The order of checks here differs from the subscription order and matters only for
   * such events.
   */
  public void dispatchEvent(T target, Object event) {
    if (event instanceof ConfigEventArgs) {
      target.onConfigEvent((ConfigEventArgs)event);
    }

    if (event instanceof EntStateEventArgs) {
      target.onEntStateEvent((EntStateEventArgs)event);
    }

    if (event instanceof TopicListErrorEventArgs) {
      target.onTopicListError((TopicListErrorEventArgs)event);
    }

    if (event instanceof EntErrorEventArgsAa) {
      target.onEntErrorAa((EntErrorEventArgsAa)event);
    }

    if (event instanceof EntErrorEventArgsAc) {
      target.onEntErrorAc((EntErrorEventArgsAc)event);
    }

    if (event instanceof EntErrorEventArgsAd) {
      target.onEntErrorAd((EntErrorEventArgsAd)event);
    }

    if (event instanceof EntErrorEventArgsAb) {
      target.onEntErrorAb((EntErrorEventArgsAb)event);
    }

    if (event instanceof TopicListEventArgs) {
      target.onTopicListResult((TopicListEventArgs)event);
    }

    if (event instanceof DownloadEventArgs) {
      // A DownloadEventArgs event cancels a download rather than reporting one.
      target.cancelDownload((DownloadEventArgs)event);
    }

    if (event instanceof EntErrorEventArgsAe) {
      target.onEntErrorAe((EntErrorEventArgsAe)event);
    }

    if (event instanceof EntErrorEventArgsAf) {
      target.onEntErrorAf((EntErrorEventArgsAf)event);
    }

    if (event instanceof MusicPosition) {
      target.onMusicPosition((MusicPosition)event);
    }

    if (event instanceof MusicClipInfo) {
      target.onMusicClipInfo((MusicClipInfo)event);
    }

    if (event instanceof MusicItemChangedEventArgs) {
      target.onMusicItemChanged((MusicItemChangedEventArgs)event);
    }

    if (event instanceof MarkerEventS) {
      target.onMarkerEvent((MarkerEventS)event);
    }

  }

  @Override
  public final void onEventHandle(Object event) {
    // Events that arrive after unBindEvent cleared the activity are dropped.
    if (this.activity != null) {
      this.dispatchEvent(this.activity, event);
    }

  }

  public void subscribe(T target) {
    // Only the first call while unbound subscribes, so repeat binds never register the binder
    // twice. Up to fifteen subscriptions are kept: eleven on the main bus, four on the plugin bus.
    if (this.bound.compareAndSet(false, true)) {
      this.activity = target;
      this.subscriptions.add(EventBus.getInstance().subscribe(ConfigEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(EntStateEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(TopicListErrorEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(EntErrorEventArgsAa.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(EntErrorEventArgsAc.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(EntErrorEventArgsAd.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(EntErrorEventArgsAb.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(TopicListEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(DownloadEventArgs.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(EntErrorEventArgsAe.class, this, true, true));
      this.subscriptions.add(EventBus.getInstance().subscribe(EntErrorEventArgsAf.class, this, true, true));
      // The plugin bus is looked up again for each event type; when it is absent or not an
      // EventBus, MusicPosition, MusicClipInfo, MusicItemChangedEventArgs and MarkerEventS are
      // never delivered, and a later bind does not retry while bound.
      if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
        this.subscriptions.add(((EventBus)EventApi.getPluginBus("plugin_entshenqu")).subscribe(MusicPosition.class, this, true, true));
      }

      if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
        // Uses the three-argument subscribe overload, unlike every other subscription here.
        this.subscriptions.add(((EventBus)EventApi.getPluginBus("plugin_entshenqu")).subscribe(MusicClipInfo.class, this, true));
      }

      if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
        this.subscriptions.add(((EventBus)EventApi.getPluginBus("plugin_entshenqu")).subscribe(MusicItemChangedEventArgs.class, this, true, true));
      }

      if (EventApi.getPluginBus("plugin_entshenqu") != null && EventApi.getPluginBus("plugin_entshenqu") instanceof EventBus) {
        this.subscriptions.add(((EventBus)EventApi.getPluginBus("plugin_entshenqu")).subscribe(MarkerEventS.class, this, true, true));
      }
    }
  }

  @Override
  public void unBindEvent() {
    // Only a bound binder tears down; main-bus and plugin-bus subscriptions are disposed alike.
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
      // Cleared last, so any event arriving after disposal finds null and is ignored.
      this.activity = null;
    }
  }
}
