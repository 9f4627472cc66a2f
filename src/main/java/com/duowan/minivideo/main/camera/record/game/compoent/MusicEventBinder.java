/*
 * Subscribes a MusicEntryComponent to six music event types on the shared EventBus and routes each
 * incoming event to the matching handler. bindTarget subscribes at most once until the next
 * unbind, using an atomic flag. unBindEvent disposes every subscription and drops the target, and
 * events that arrive with no target are ignored.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.camera.record.game.event.MusicBlockEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicDownloadErrorEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelPositionEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelSetEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicResumeEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;

public class MusicEventBinder<T extends MusicEntryComponent> implements RxBusInterface, EventBinder<T> {

    /**
     * One Disposable per subscribed event type, added in bindTarget and disposed and cleared in
     * unBindEvent.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    /**
     * compareAndSet on this flag makes a second bind without an unbind, or an unbind without a
     * bind, do nothing.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    private T target;

    @Override
    public void bindEvent(T target) {
        bindTarget(target);

    }

    @Override
    public void onDispatchEvent(T target, Object evt) {
        dispatchEvent(target, evt);
    }

    /**
     * The checks are independent rather than else-if, so an object matching several event types
     * reaches each matching handler.
     */
    public void dispatchEvent(T target, Object evt) {

        if (evt instanceof MusicPanelEvent) target.onDownloadStart(((MusicPanelEvent) evt));

        if (evt instanceof MusicPanelPositionEvent) target.onDownloadProgress(((MusicPanelPositionEvent) evt));

        if (evt instanceof MusicPanelSetEvent) target.onDownloadComplete(((MusicPanelSetEvent) evt));

        if (evt instanceof MusicDownloadErrorEvent) target.onDownloadError(((MusicDownloadErrorEvent) evt));

        if (evt instanceof MusicBlockEvent) target.onMusicBlockEvent(((MusicBlockEvent) evt));

        if (evt instanceof MusicResumeEvent) target.onMusicResumeEvent(((MusicResumeEvent) evt));
    }

    @Override
    public final void onEventHandle(Object evt) {

        // Read once into a local so that an unbind clearing the field mid-dispatch cannot leave a
        // null target.
        T target = this.target;
        if (null != target) {
            dispatchEvent(target, evt);
        }
    }

    public void bindTarget(T target) {
        // The target is stored before subscribing, so events delivered during subscription already
        // have somewhere to go.
        if (bound.compareAndSet(false, true)) {
            this.target = target;

            subscriptions.add(EventBus.getDefault().subscribe(MusicPanelEvent.class, this, true));
            subscriptions.add(EventBus.getDefault().subscribe(MusicPanelPositionEvent.class, this, true));
            subscriptions.add(EventBus.getDefault().subscribe(MusicPanelSetEvent.class, this, true));
            subscriptions.add(EventBus.getDefault().subscribe(MusicDownloadErrorEvent.class, this, true));
            subscriptions.add(EventBus.getDefault().subscribe(MusicBlockEvent.class, this, true));
            subscriptions.add(EventBus.getDefault().subscribe(MusicResumeEvent.class, this, true));
        }
    }

    @Override
    public void unBindEvent() {
        if (bound.compareAndSet(true, false)) {
            if (null != subscriptions) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable disposable = subscriptions.get(i);
                    // Already-disposed subscriptions are skipped; clearing the list afterwards
                    // lets a later bindTarget start from empty.
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
                subscriptions.clear();
            }
            this.target = null;
        }
    }

}
