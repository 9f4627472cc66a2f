/*
 * Connects a MeFragment to the app EventBus for ten event types and hands each incoming event to
 * the matching fragment handler. registerFragment stores the fragment and keeps one Disposable per
 * observed type. unBindEvent disposes them all and drops the fragment. An AtomicBoolean gates both
 * calls, so a second register or an unbind without a register does nothing. Events reach
 * dispatchToFragment in two ways: through onDispatchEvent with an explicit target, or through
 * onEventHandle with the stored fragment.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.basesdk.EventBus;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseapi.user.UserModel;
import com.duowan.minivideo.artist.events.IArtistClient_onUserFansNumRsp_EventArgs;
import com.duowan.minivideo.profile.model.ProfileDetail;
import com.duowan.minivideo.profile.model.ProfileUserEntry;
import com.duowan.minivideo.shenqu.model.ShenquPosition;
import com.duowan.minivideo.subscribe.data.AnchorInfoEvent;
import com.duowan.minivideo.subscribe.data.UserInfoEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;
import com.garvato.core.ent.event.ConnectStateHolder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MeFragmentEventBinder
        <T extends MeFragment>
        implements RxBusInterface, EventBinder {

    private T fragment;

    /**
     * Set to true by the first registerFragment and back to false by unBindEvent; compareAndSet
     * makes each transition happen once even if two threads race.
     */
    private final AtomicBoolean subscribed = new AtomicBoolean(false);

    /**
     * One Disposable per observed class, added in registerFragment order and emptied by
     * unBindEvent.
     */
    private final ArrayList<Disposable> subscriptions = new ArrayList<>();

    @Override
    public void bindEvent(Object target) {
        // The cast to MeFragment throws ClassCastException for any other target; the cast to T is
        // unchecked.
        this.registerFragment((T) (MeFragment) target);
    }

    @Override
    public void unBindEvent() {
        // Returns early unless a registration is active, so repeated unbinds, or an unbind before
        // any bind, change nothing.
        if (!subscribed.compareAndSet(true, false)) {
            return;
        }
        if (subscriptions != null) {
            int count = subscriptions.size();
            for (int i = 0; i < count; i++) {
                Disposable subscription = subscriptions.get(i);
                // Disposables already disposed elsewhere are skipped; the rest are disposed before
                // the list is cleared for a later registration.
                if (!subscription.isDisposed()) {
                    subscription.dispose();
                }
            }
            subscriptions.clear();
        }
        // With the fragment cleared, onEventHandle drops any event still delivered after
        // unbinding.
        this.fragment = null;
    }


    @Override
    public void onDispatchEvent(Object target, Object event) {
        dispatchToFragment((T) (MeFragment) target, event);
    }

    /**
     * Each test is a separate if rather than else-if, so an object matching several listed types
     * reaches every matching handler. An object of an unlisted type is ignored. For example, a
     * UserModel event calls only onUserLogout.
     */
    public void dispatchToFragment(T target, Object arg) {
        if (arg instanceof ShenquPosition) {
            target.onLikeCountEvent((ShenquPosition) arg);
        }
        if (arg instanceof UserInfoEvent) {
            target.onAttentionNumResult((UserInfoEvent) arg);
        }
        if (arg instanceof AnchorInfoEvent) {
            target.onSubscribeNumResult((AnchorInfoEvent) arg);
        }
        if (arg instanceof ProfileUserEntry) {
            target.onProfileResult((ProfileUserEntry) arg);
        }
        if (arg instanceof ProfileDetail) {
            target.onFansNumResult((ProfileDetail) arg);
        }
        if (arg instanceof IArtistClient_onUserFansNumRsp_EventArgs) {
            target.onArtistFansNumResult((IArtistClient_onUserFansNumRsp_EventArgs) arg);
        }
        if (arg instanceof UserIdHolder) {
            target.onUserChanged((UserIdHolder) arg);
        }
        if (arg instanceof ConnectStateHolder) {
            target.onEntConnectStateChanged((ConnectStateHolder) arg);
        }
        if (arg instanceof UserModel) {
            target.onUserLogout((UserModel) arg);
        }
        if (arg instanceof ErrorInfo) {
            target.onUserSignOut((ErrorInfo) arg);
        }
    }

    @Override
    public final void onEventHandle(Object event) {
        // Events that arrive before registration or after unBindEvent find no fragment and are
        // dropped.
        if (fragment != null) {
            dispatchToFragment(this.fragment, event);
        }
    }


    public void registerFragment(T target) {
        // Only the first call after construction or after unBindEvent registers; later calls
        // return without replacing the stored fragment.
        if (!subscribed.compareAndSet(false, true)) {
            return;
        }
        // The fragment is stored before the first observe call, so onEventHandle has a target from
        // the moment any subscription exists.
        this.fragment = target;
        // Each observe call registers this binder for one class, and the returned Disposable is
        // kept so unBindEvent can cancel it. The ten classes here match the ten checks in
        // dispatchToFragment.
        subscriptions.add(EventBus.getInstance().observe(ShenquPosition.class, this, true));
        subscriptions.add(EventBus.getInstance().observe(UserInfoEvent.class, this, true));
        subscriptions.add(EventBus.getInstance().observe(AnchorInfoEvent.class, this, true));
        subscriptions.add(EventBus.getInstance().observe(ProfileUserEntry.class, this, true));
        subscriptions.add(EventBus.getInstance().observe(ProfileDetail.class, this, true));
        subscriptions.add(EventBus.getInstance().observe(IArtistClient_onUserFansNumRsp_EventArgs.class, this, true));
        subscriptions.add(EventBus.getInstance().observe(UserIdHolder.class, this, true));
        subscriptions.add(EventBus.getInstance().observe(ConnectStateHolder.class, this, true));
        subscriptions.add(EventBus.getInstance().observe(UserModel.class, this, true));
        subscriptions.add(EventBus.getInstance().observe(ErrorInfo.class, this, true));

    }
}
