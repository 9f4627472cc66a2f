/*
 * Drives the author area of a small-video player view: holds the current SmallVideoPlayInfo, whose
 * ownerId is the anchor the view shows, and turns view actions into requests and bus events back
 * into view updates. Follow checks and follow actions go through the ISubscribePresenter service,
 * whose results come back as StatusMapEvent and UserStatusEvent, while user details are fetched
 * directly with ProtocolRequester and shown on the main thread. onEventBind and onEventUnBind
 * attach and detach a PresenterEventBinder that routes those events here, and setVideoInfo must be
 * called before events can match an owner, since getOwnerId yields 0 without it.
 */
package com.duowan.minivideo.smallvideoplayv2.userinfo;

import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.mvp.presenter.Presenter;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.subscribe.data.StatusMapEvent;
import com.duowan.minivideo.subscribe.data.UserOnlineEvent;
import com.duowan.minivideo.subscribe.data.UserStatusEvent;
import com.duowan.yyprotocol.MobileSvcType;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;
import com.garvato.core.ent.event.LoginStateEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserInfoPresenter extends Presenter<UserInfoView2> implements EventCompat {
    private ProtocolRequester requester = new ProtocolRequester(MobileSvcType.DEFAULT);
    private EventBinder eventBinder;

    private SmallVideoPlayInfo videoInfo;

    /**
     * 检测本人是否已经关注主播
     * 没关注也可能是请求不成功
     *
     * @param uid 主播yyid
     */
    public void checkHasFollow(long uid) {
        MLog.info("UserInfoPresenter", "checkHasFollow, uid: %d", uid);
        // A uid of 0 means no owner is known, so nothing is sent; the answer arrives later as a
        // StatusMapEvent handled in onBookAnchorBatchResult.
        if (uid != 0) {
            List<Long> uids = new ArrayList<>();
            uids.add(uid);
            ServiceLocator.getService(ISubscribePresenter.class).checkSubscribeStatus(AccountUtils.getUid(), uids);
        }
    }


    public void followAnchor(long anchorUid) {
        // Only positive uids are followed; the outcome arrives as a UserStatusEvent handled by
        // onFollowEvent.
        if (anchorUid > 0) {
            MLog.info("UserInfoPresenter", "follow anchor, uid: %d", anchorUid);
            ServiceLocator.getService(ISubscribePresenter.class).subscribeWithDeviceInfo(anchorUid);
        } else {
            MLog.info("UserInfoPresenter", "follow anchor, invalid uid: %d, do nothing", anchorUid);
        }
    }

    /**
     * 获取主播的用户信息
     */
    public void queryUserInfoDetail(boolean logoMissing) {
        long uid = getOwnerId();
        MLog.info("UserInfoPresenter", "queryUserInfoDetail, uid: %d", uid);
        // Fetches only when an owner is known and logoMissing is true; otherwise this call does
        // nothing.
        if(uid > 0) {
            if(logoMissing) {
                fetchUserInfo(uid);
            }
        }
    }

    private void fetchUserInfo(long uid) {
        User.GetUserInfoReq request = new User.GetUserInfoReq();
        request.uids = new long[1];
        request.uids[0] = uid;
        // The response is observed on the main thread because the success path updates the view.
        requester.request(User.GetUserInfoResp.class, request).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(getUserInfoRespFlowable -> {
                    MLog.debug("UserInfoPresenter", "getUserInfoRespFlowable resp:" + getUserInfoRespFlowable);
                    if (getUserInfoRespFlowable == null) {
                        MLog.error("UserInfoPresenter", "getUserInfoRespFlowable fail,request error:getUserInfoResp = NULL");
                    } else if (getUserInfoRespFlowable.code == 0) {
                        // Only a reply with exactly one entry is shown, matching the single uid
                        // sent; any other count is ignored without logging.
                        if (getUserInfoRespFlowable.userInfoList.length == 1) {
                            User.UserInfo userInfo = getUserInfoRespFlowable.userInfoList[0];
                            com.duowan.minivideo.userinfo.UserInfo userInfo2 = new com.duowan.minivideo.userinfo.UserInfo();
                            userInfo2.setProtoUserInfo(userInfo);
                            view.showUserInfo(userInfo2);
                        }

                    } else {
                        MLog.error("UserInfoPresenter", "getUserInfoRespFlowable fail,request error:" + getUserInfoRespFlowable.message);
                    }

                }, throwable -> {
                    MLog.error("UserInfoPresenter", "getUserSettingRespFlowable fail,request error:" + throwable.getMessage());
                    throwable.printStackTrace();
                });
    }

    @BusEvent(sync = true)
    public void onFollowEvent(UserStatusEvent event) {
        {
            long uid = event.getUid();
            boolean isFollow = event.isSuccess();
            String msg = event.getMessage();
            // Events for other anchors are ignored; on success the follow is announced to
            // ShenquService, the view is told, and the cached flag on videoInfo is set to match.
            if (isViewAttached() && uid == getOwnerId()) {
                if (isFollow) {
                    ServiceLocator.getService(ShenquService.class).notifyFollowed(getOwnerId());
                    view.onFollowSuccess();
                    videoInfo.isFollowing = true;
                } else {
                    view.showFollowError(msg);
                }
            }
        }
    }

    @BusEvent(sync = true)
    public void onUnfollowEvent(UserOnlineEvent event) {
        {
            long uid = event.getUid();
            boolean success = event.isSuccess();
            // A failed unfollow is still reported to the view but leaves videoInfo.isFollowing
            // unchanged.
            if (isViewAttached() && uid == getOwnerId()) {
                view.onUnfollowResult(success);
                if (success) {
                    videoInfo.isFollowing = false;
                }
            }
        }
    }

    @BusEvent(sync = true)
    public void onLoginStateEvent(LoginStateEvent event) {
        long uid = event.getUid();
        // Only events for the current account count; a login re-queries the follow state for the
        // shown owner, and otherwise the view is reset to not following.
        if(isViewAttached() && uid == AccountUtils.getUid()) {
            if(AccountUtils.isLogined()) {
                checkHasFollow(getOwnerId());
            } else {
                view.setFollowing(false);
            }
        }
    }


    @BusEvent(sync = true)
    public void onBookAnchorBatchResult(StatusMapEvent event) {
        long uid = event.uid;
        Map<Long, Boolean> friendInfo = event.statusMap;
        // Needs a non-null map, an attached view and video info; keys are anchor uids, so for
        // example an entry of ownerId to true marks the owner as followed both in the view and in
        // videoInfo.
        if (friendInfo != null && isViewAttached() && hasVideoInfo()) {
            MLog.info("UserInfoPresenter", "onQueryBookAnchorBatchResult uid:" + uid + " userId:" + AccountUtils.getUid()
                    + " friendList:" + friendInfo);
            if (uid == AccountUtils.getUid() && friendInfo.containsKey(getOwnerId())) {
                Boolean isFollowing = friendInfo.get(getOwnerId());
                // A null value for the owner shows not-following but leaves videoInfo.isFollowing
                // as it was.
                if (isFollowing != null) {
                    view.setFollowing(isFollowing);
                    videoInfo.isFollowing = isFollowing;
                } else {
                    view.setFollowing(false);
                }
            }
        }
    }

    public void setVideoInfo(SmallVideoPlayInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    private boolean hasVideoInfo() {
        return videoInfo != null;
    }

    private long getOwnerId() {
        // 0 stands for no video and never matches a positive uid check.
        return videoInfo != null ? videoInfo.ownerId : 0;
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused, so binding again after an unbind registers
        // through the same instance.
        if (eventBinder == null) {
            eventBinder = new PresenterEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
