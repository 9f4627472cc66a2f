/*
 * Routes four kinds of bus events to a RecordEntryView: network changes, the entry config posted
 * by requestPlayEntry, the SVGA result posted by downloadSvga and the cover list posted by
 * downloadCovers. bindView records the view and opens one subscription per event type, and
 * onEventHandle forwards to the view only while bound. unBindEvent disposes every subscription,
 * empties the list and forgets the view, so bindView must be called again before events resume.
 */
package com.duowan.minivideo.main.playentry;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.duowan.minivideo.main.playentry.model.PlayEntryData;
import com.duowan.minivideo.main.playentry.model.PlayEntryResult;
import com.duowan.minivideo.main.playentry.model.PlayStyleList;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecordEntryEventBinder<T extends RecordEntryView> implements RxBusInterface,
        EventBinder {
    private T boundView;
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();
    private final AtomicBoolean bound = new AtomicBoolean(false);

    @Override
    public void bindEvent(Object renderer) {
        // The cast requires renderer to be a RecordEntryView; anything else fails here with
        // ClassCastException.
        bindView((T) renderer);
    }

    public void dispatchEvent(T renderer, Object event) {
        if (event instanceof NetWorkEvent) {
            renderer.onNetWorkEvent((NetWorkEvent) event);
        }
        if (event instanceof PlayEntryData) {
            renderer.onConfigEvent((PlayEntryData) event);
        }
        if (event instanceof PlayEntryResult) {
            renderer.onIconEvent((PlayEntryResult) event);
        }
        if (event instanceof PlayStyleList) {
            renderer.onImagesEvent((PlayStyleList) event);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        if (boundView != null) {
            dispatchEvent(boundView, event);
        }
    }

    public void bindView(T view) {
        // Only the first bind after construction or after unBindEvent subscribes; repeated binds
        // would otherwise stack duplicate subscriptions and deliver each event several times.
        if (bound.compareAndSet(false, true)) {
            boundView = view;

            subscriptions.add(EventBus.getDefault().subscribe(NetWorkEvent.class, this, true));
            subscriptions.add(EventBus.getDefault().subscribe(PlayEntryData.class, this, true));
            subscriptions.add(EventBus.getDefault().subscribe(PlayEntryResult.class, this, true));
            subscriptions.add(EventBus.getDefault().subscribe(PlayStyleList.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable d = subscriptions.get(i);
                    if (!d.isDisposed()) {
                        d.dispose();
                    }
                }
                // Clearing lets the next bindView start from an empty list instead of keeping
                // disposed entries.
                subscriptions.clear();
            }
            boundView = null;
        }
    }

    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchEvent((T) target, event);
    }
}
