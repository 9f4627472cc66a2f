/*
 * Shows the video owner's avatar, name and follow button for one short video and handles taps on
 * the owner area and the follow button. updateData binds a SmallVideoPlayInfo, draws it and can
 * ask a UserInfoPresenter to check the follow state and fetch user details. The UserInfoView2
 * callbacks update playInfo.isFollowing or the avatar and name, then redraw through
 * updateFollowState. The view attaches to the presenter when it enters the window and detaches
 * when it leaves, and register and unregister do the same on demand. countPlay counts plays since
 * the last updateData and shows a follow guide on the second one.
 */
package com.duowan.minivideo.smallvideov2.subview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.data.statistic.VideoPlayStatisticReporter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideoplayv2.userinfo.UserInfoView2;
import com.duowan.minivideo.smallvideoplayv2.userinfo.UserInfoPresenter;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayCallback;
import com.duowan.minivideo.smallvideov2.animation.FollowAnimationHelper;
import com.duowan.minivideo.smallvideov2.action.ActionCallback;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.widget.IconCircleImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

/**
 * 小视频的用户信息视图，包含头像名字和关注操作部分
 */
public class UserInfoView extends FrameLayout implements View.OnClickListener, UserInfoView2 {

    private IconCircleImageView avatarView;
    private TextView nameText;
    private TextView followText;
    private View userLayout;

    /**
     * Created lazily by countPlay on the first guide and reused afterwards.
     */
    private FollowAnimationHelper guideHelper;
    private UserInfoPresenter followHelper;

    private SmallVideoPlayInfo playInfo;

    private SmallVideoPlayCallback activityInteractor;
    private ActionCallback guideCallback;

    /**
     * Cast to Activity when loading the avatar and used for strings, colours and toasts, so it
     * must be set before updateData runs.
     */
    private Context activityContext;

    public UserInfoView(Context context) {
        super(context);
        initView(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Also forwarded to the avatar view when it exists, which it does after any constructor has
     * run.
     */
    public void setActivityContext(Context context) {
        activityContext = context;
        if (avatarView != null) {
            avatarView.setActivityContext(activityContext);
        }
    }

    public Context getActivityContext() {
        return activityContext;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_small_video_user_info, this);

        followHelper = new UserInfoPresenter();

        nameText = findViewById(R.id.tv_name);
        userLayout = findViewById(R.id.ll_user);
        userLayout.setOnClickListener(this);
        avatarView = findViewById(R.id.img_avatar);
        followText = findViewById(R.id.tv_follow);
        followText.setOnClickListener(this);

        // The name is capped at 43% of the screen's short side; the cap is reapplied after each
        // name change.
        nameText.setMaxWidth(ScreenUtils.getInstance().percentOfShortSide(0.43f));
    }

    public void setActivityInteractor(SmallVideoPlayCallback activityInteractor) {
        this.activityInteractor = activityInteractor;
    }

    public void setInteractGuideCallback(ActionCallback guideCallback) {
        this.guideCallback = guideCallback;
    }

    /**
     * A null playInfo is only logged and the previous binding stays. Otherwise the stored follow
     * state is drawn at once, and only when checkFollowState is true is the presenter asked to
     * refresh it.
     */
    public void updateData(SmallVideoPlayInfo playInfo, boolean checkFollowState) {
        if (playInfo == null) {
            MLog.error("UserInfoView", "updateData, play info is null");
        } else {
            MLog.info("UserInfoView", "updateData, this =" + this + " info=" + playInfo);
            this.playInfo = playInfo;

            // Resetting the count means countPlay shows the guide on the second play after this
            // binding, not over the view's lifetime.
            this.playInfo.playCount = 0;

            followHelper.setVideoInfo(playInfo);

            if (!FP.empty(playInfo.ownerName)) {
                nameText.setText(playInfo.ownerName);
            } else {
                nameText.setText("");
            }
            nameText.setMaxWidth(ScreenUtils.getInstance().percentOfShortSide(0.43f));

            // INVISIBLE rather than GONE keeps the owner area's space for local videos while
            // hiding it.
            userLayout.setVisibility(playInfo.isLocalVideo() ? INVISIBLE : VISIBLE);
            loadAvatar(playInfo.resId, playInfo.userLogoUrl);

            updateFollowState();

            if (checkFollowState) {
                refreshFollow();
            }
        }
    }

    public void register() {
        followHelper.attachView(this);
    }

    /**
     * Requires playInfo to be bound. The presenter is asked for user details with true when the
     * video carries no logo URL.
     */
    private void refreshFollow() {
        checkFollowState();
        followHelper.queryUserInfoDetail(TextUtils.isEmpty(playInfo.userLogoUrl));
    }

    public void unregister() {
        followHelper.detachView();
    }

    private void loadAvatar(long resId, String logoUrl) {
        // With a certification icon URL the avatar is drawn with that badge; otherwise only the
        // avatar, both falling back to the default portrait.
        if (playInfo.certInfo != null && !TextUtils.isEmpty(playInfo.certInfo.iconUrl)) {
            avatarView.loadIdentifyAndAvatarInActivity((Activity) getActivityContext(), logoUrl, playInfo.certInfo.iconUrl, R.drawable.default_portrait);
        } else {
            avatarView.loadAvatarInActivity((Activity) getActivityContext(), logoUrl, R.drawable.default_portrait);
        }
    }


    public String getTvOwnerName() {
        return nameText != null ? nameText.getText().toString() : "";
    }

    /**
     * The own-video case hides the button without notifying the callback. For others, the button
     * shows only while not following, and the callback hears each redraw. Needs playInfo bound
     * unless the current uid equals 0.
     */
    private void updateFollowState() {
        if (getOwnerId() == AccountUtils.getUid()) {
            followText.setVisibility(GONE);
        } else {
            followText.setText(getActivityContext().getString(playInfo.isFollowing ? R.string.followed : R.string.follow));
            followText.setTextColor(ContextCompat.getColor(getActivityContext(), playInfo.isFollowing ? R.color.color_text_light_cc : R.color.black));
            followText.setVisibility(playInfo.isFollowing ? GONE : VISIBLE);
            if (activityInteractor != null) {
                activityInteractor.onFollowStateUpdated(getResId(), playInfo.isFollowing);
            }
        }
    }

    /**
     * Returns 0 when nothing is bound, so updateFollowState and onUserInfoClick can run before
     * updateData.
     */
    private long getOwnerId() {
        return playInfo == null ? 0 : playInfo.ownerId;
    }

    private long getResId() {
        return playInfo == null ? 0 : playInfo.resId;
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        followHelper.attachView(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        followHelper.detachView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_user) {
            onUserInfoClick();
        } else if (v.getId() == R.id.tv_follow) {
            onFollowClick();
        }
    }

    /**
     * Does nothing without a callback, without playInfo, or when the callback reports a logged-out
     * user.
     */
    public void checkFollowState() {
        if (activityInteractor != null) {
            if (playInfo == null) {
                MLog.info("UserInfoView", "checkHasFollow, play info is null");
            } else if (activityInteractor.isLoggedIn()) {
                followHelper.checkHasFollow(getOwnerId());
            }
        }
    }

    private void onUserInfoClick() {
        // Clicks act only when checkNetworkAvailable() returns true.
        if (activityInteractor != null && activityInteractor.checkNetworkAvailable()) {
            long userId = getOwnerId();
            // For a video waiting to be published the current account's uid is used instead of the
            // owner's.
            if (playInfo != null && playInfo.isWaitPublish) {
                userId = AccountUtils.getUid();
            }

            MLog.info("UserInfoView", "onUserInfoClick, ownerId: %d", userId);

            // A uid of 0 or below opens nothing; name and logo are passed as empty strings when
            // null.
            if (userId > 0) {
                if (playInfo != null) {
                    activityInteractor.openPersonal(new PersonalActivityBundle(userId,
                            playInfo.ownerName!=null ? playInfo.ownerName : "",
                            playInfo.userLogoUrl!=null ? playInfo.userLogoUrl : "", avatarView.hasIconCache()));
                } else {
                    activityInteractor.openPersonal(new PersonalActivityBundle(userId, "", "", false));
                }
            }
        }
    }

    private void onFollowClick() {
        MLog.info("UserInfoView", "onFollowClick");
        if (activityInteractor != null) {
            if (guideCallback != null) {
                // onStart fires on every follow tap with a callback set, even when the checks
                // below stop the follow.
                guideCallback.onStart();
            }

            // Videos waiting to be published cannot be followed from here, nor a view with no play
            // info bound yet.
            if (activityInteractor.checkNetworkAvailable() && (playInfo != null && !playInfo.isWaitPublish)) {

                if (!activityInteractor.isLoggedIn()) {
                    // When logged out, loginForResult(3, 2) is called instead of following.
                    activityInteractor.loginForResult(3, 2);
                } else {
                    // The animation and follow request start only when the device also has a
                    // network; otherwise a toast is shown and no request is sent.
                    if (NetworkUtils.isNetworkAvailable(getActivityContext())) {
                        startFollowAnimation();
                        followHelper.followAnchor(getOwnerId());
                    } else {
                        activityInteractor.showToastRes(R.string.str_network_not_capable);
                    }
                }

                // The follow flag and event are recorded whenever the outer checks pass, including
                // the login and no-network branches.
                VideoPlayStatisticReporter.getInstance().setFollow(1);
                StatisticManager.reportEvent("20201", "0005",
                        playInfo.resId + "", activityInteractor.getClickPosition() + "", String.valueOf(playInfo.playFrom));
            }
        }
    }

    private void startFollowAnimation() {
        // Fades the button from opaque to transparent over 1000 ms after a 1000 ms delay; the text
        // switches to "followed" once the animation begins and the button is hidden when it ends.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setStartOffset(1000);
        followText.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
                followText.setText(getActivityContext().getString(R.string.followed));
                followText.setTextColor(ContextCompat.getColor(getActivityContext(), R.color.color_text_light_cc));
            }

            @Override public void onAnimationEnd(Animation animation) {
                followText.setVisibility(GONE);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void setFollowing(boolean following) {
        // Requires playInfo to be bound, as do the other callbacks that write isFollowing.
        playInfo.isFollowing = following;
        updateFollowState();
    }

    @Override
    public void showFollowError(String msg) {
        MLog.info("UserInfoView", "onFollowFailed, msg:" + msg);

        // Clearing the animation stops a pending fade so the redraw shows the stored state.
        followText.clearAnimation();
        updateFollowState();

        // With a message, it is shown and the state is forced to not-following; with a blank
        // message a fixed toast is shown and the stored state is kept.
        if (!StringUtils2.isBlank(msg)) {
            if (activityInteractor != null) {
                activityInteractor.showToastText(msg);
            }
            playInfo.isFollowing = false;
            updateFollowState();
        } else {
            Toast.makeText(getActivityContext(), "关注失败，请再试试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override public void onFollowSuccess() {
        playInfo.isFollowing = true;
        updateFollowState();
    }

    @Override public void onUnfollowResult(boolean success) {
        if (success) {
            playInfo.isFollowing = false;
            updateFollowState();
        }
    }

    @Override public void showUserInfo(UserInfo userInfo) {
        // The avatar is reloaded from the user's 100x100 icon URL and the name replaced, with the
        // width cap reapplied.
        loadAvatar(getResId(), userInfo.iconUrl100100);
        nameText.setText(userInfo.nickName);
        nameText.setMaxWidth(ScreenUtils.getInstance().percentOfShortSide(0.43f));
    }

    public void countPlay() {
        if (playInfo != null) {
            playInfo.playCount++;
            // 第二次播放且未关注他人时展示关注引导
            if (playInfo.playCount == 2
                    && !playInfo.isFollowing && playInfo.ownerId != AccountUtils.getUid()) {
                if (guideHelper == null) {
                    guideHelper = new FollowAnimationHelper();
                }
                guideHelper.showGuide(followText);
            }
        }
    }

}
