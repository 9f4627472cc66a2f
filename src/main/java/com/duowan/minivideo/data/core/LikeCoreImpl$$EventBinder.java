/*
 * Connects a LikeCoreImpl to the EventBus. bindEvent registers for RequestPair and ErrorResult
 * events and keeps their disposables. onEventHandle forwards each event to the bound target, and
 * unBindEvent disposes the registrations and clears the target.
 */
package com.duowan.minivideo.data.core;

import com.duowan.basesdk.EventBus;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.RequestPair;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LikeCoreImpl$$EventBinder<T extends LikeCoreImpl> implements RxBusInterface, EventBinder<T> {
  private final ArrayList<Disposable> mSniperDisposableList = new ArrayList<Disposable>();

  /**
   * Flips from false to true on bind and back on unbind, so repeated bindEvent calls register only
   * once and unBindEvent only acts after a bind.
   */
  private final AtomicBoolean invoke = new AtomicBoolean(false);

  private T target;

  @Override
  public final void onEventHandle(Object event) {
    // After unbind the target is null, so events that still arrive are dropped.
    if (target != null) {
      onDispatchEvent(target, event);
    }
  }

  @Override
  public void onDispatchEvent(T target ,Object event) {
    // The two checks are independent rather than else-if, so every event is tested against both
    // types.
    if(event instanceof RequestPair) {
      target.onReceive((RequestPair)event);
    }

    if(event instanceof ErrorResult) {
      target.onError((ErrorResult)event);
    }

  }

  @Override
  public void bindEvent(T target) {
    if (invoke.compareAndSet(false, true)){
      this.target = target;
      mSniperDisposableList.add(EventBus.getDefault().register(RequestPair.class, this, true));
      mSniperDisposableList.add(EventBus.getDefault().register(ErrorResult.class, this, true, true));
    }
  }
  
  @Override
  public void unBindEvent() {
    if (invoke.compareAndSet(true, false)){
      if (mSniperDisposableList != null){
        for(int i = 0; i < mSniperDisposableList.size(); i++) {
          Disposable disposable = mSniperDisposableList.get(i);
          if (!disposable.isDisposed()){
            disposable.dispose();
          }
        }
        mSniperDisposableList.clear();
      }
      target = null;
    }
  }
}
