/*
 * Fans out eleven bus event types to a PersonalFragment. bindFragment stores the fragment,
 * registers this binder for each type and keeps the Disposables. Every delivered event goes
 * through onEventHandle into dispatchToFragment, whose instanceof chain calls the matching
 * fragment method. unBindEvent disposes the subscriptions and clears the fragment. One
 * AtomicBoolean guards bind and unbind, so they take effect only in alternation, and events that
 * reach a cleared binder are dropped.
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
import com.duowan.minivideo.subscribe.data.UserOnlineEvent;
import com.duowan.minivideo.subscribe.data.UserStatusEvent;
import com.yy.android.sniper.annotation.inject.auxiliary.RxBusInterface;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PersonalFragmentBinder<T extends PersonalFragment> implements RxBusInterface, EventBinder {

    private final ArrayList<Disposable> subscriptions = new ArrayList<Disposable>();

    @Override
    public void bindEvent(Object o) {
        bindFragment((T)o);
    }

    @Override
    public void onDispatchEvent(Object o, Object o1) {
        dispatchToFragment((T)o, o1);
    }

    /**
     * Mapping from event class to handler, as coded: UserOnlineEvent goes to onUnfollowResult,
     * ShenquPosition to onLikeCountResult, UserInfoEvent to onAttentionNumResult, AnchorInfoEvent
     * to onSubscribeNumResult and ProfileDetail to onFansNumResult. This list must stay in step
     * with the register calls in bindFragment; otherwise an event type is never received, or is
     * received and ignored.
     */
    public void dispatchToFragment(T fragment, Object event) {
        if (event instanceof UserStatusEvent) {
            fragment.onFollowResult((UserStatusEvent)event);
        }
        if (event instanceof UserOnlineEvent) {
            fragment.onUnfollowResult((UserOnlineEvent)event);
        }
        if (event instanceof ShenquPosition) {
            fragment.onLikeCountResult((ShenquPosition)event);
        }
        if (event instanceof UserInfoEvent) {
            fragment.onAttentionNumResult((UserInfoEvent)event);
        }
        if (event instanceof AnchorInfoEvent) {
            fragment.onSubscribeNumResult((AnchorInfoEvent)event);
        }
        if (event instanceof ProfileUserEntry) {
            fragment.onUserProfileChanged((ProfileUserEntry)event);
        }
        if (event instanceof ProfileDetail) {
            fragment.onFansNumResult((ProfileDetail)event);
        }
        if (event instanceof IArtistClient_onUserFansNumRsp_EventArgs) {
            fragment.onArtistFansNumResult((IArtistClient_onUserFansNumRsp_EventArgs)event);
        }
        if (event instanceof UserIdHolder) {
            fragment.onUserChangeEvent((UserIdHolder)event);
        }
        // Every if is checked, so an object that is an instance of several listed types triggers
        // each matching handler in this order.
        if (event instanceof UserModel) {
            fragment.onUserRelationChanged((UserModel)event);
        }
        if (event instanceof ErrorInfo) {
            fragment.onUserError((ErrorInfo)event);
        }
    }
    @Override
    final public void onEventHandle(Object event) {
        if (fragment != null) {
            dispatchToFragment(fragment, event);
        }
    }

    private T fragment;
    private final AtomicBoolean bound = new AtomicBoolean(false);

    public void bindFragment(T fragment) {
        // Registration order matches dispatch order, and the compareAndSet limits registration to
        // once per bound period.
        if (this.bound.compareAndSet(false, true)) {
            this.fragment = fragment;
            subscriptions.add(EventBus.getInstance().register(UserStatusEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().register(UserOnlineEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().register(ShenquPosition.class, this, true));
            subscriptions.add(EventBus.getInstance().register(UserInfoEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().register(AnchorInfoEvent.class, this, true));
            subscriptions.add(EventBus.getInstance().register(ProfileUserEntry.class, this, true));
            subscriptions.add(EventBus.getInstance().register(ProfileDetail.class, this, true));
            subscriptions.add(EventBus.getInstance().register(IArtistClient_onUserFansNumRsp_EventArgs.class, this, true));
            subscriptions.add(EventBus.getInstance().register(UserIdHolder.class, this, true));
            subscriptions.add(EventBus.getInstance().register(UserModel.class, this, true));
            subscriptions.add(EventBus.getInstance().register(ErrorInfo.class, this, true));

        }
    }

    @Override
    public void unBindEvent() {
        // Only a bound binder disposes. Each Disposable that is not yet disposed is disposed, the
        // list is emptied for the next bind and the fragment reference is released.
        if (this.bound.compareAndSet(true, false)) {
            if (subscriptions != null) {
                for (int i = 0; i < subscriptions.size(); i++) {
                    Disposable reference = subscriptions.get(i);
                    if (!reference.isDisposed()) {
                        reference.dispose();
                    }
                }
                subscriptions.clear();
            }
            this.fragment = null;
        }
    }
}
