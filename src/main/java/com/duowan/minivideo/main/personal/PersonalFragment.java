/*
 * Builds an abstract profile screen for one user. The header shows the avatar, name, ID,
 * signature, verification badge, logo, and counts of fans, following and likes, with a two-tab
 * pager of the user's own videos and favourites below it. onCreateView settles which user to show
 * in activityBundle and subscribes to three Rx EventBus streams, and onViewCreated binds the
 * @BusEvent handlers. bindViews must run before loadData or clearAllInfo, because those touch the
 * views it assigns. Each async query stores the request id it returns, and its handler applies a
 * reply only when the reply's appName matches that id and its uid matches the shown user.
 * viewReady limits loading to the time a view exists.
 */
package com.duowan.minivideo.main.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseapi.user.UserInfoStore;
import com.duowan.baseapi.user.UserModel;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.viewpager.MyFragmentPagerAdapter;
import com.duowan.jswebview.business.event.LogoImageEvent;
import com.duowan.minivideo.artist.ArtistCallback;
import com.duowan.minivideo.artist.events.IArtistClient_onUserFansNumRsp_EventArgs;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.d.UrlHolder;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.UserInfoEventArgs;
import com.duowan.minivideo.main.personal.invite.InviteActivity;
import com.duowan.minivideo.main.personal.logo.LogoGuideDialogFragment;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivity;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.profile.model.ProfileDetail;
import com.duowan.minivideo.profile.model.ProfileUserEntry;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.setting.SettingActivity;
import com.duowan.minivideo.shenqu.model.ShenquPosition;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.subscribe.data.AnchorInfoEvent;
import com.duowan.minivideo.subscribe.data.FriendStateEvent;
import com.duowan.minivideo.subscribe.data.UserInfoEvent;
import com.duowan.minivideo.subscribe.data.UserOnlineEvent;
import com.duowan.minivideo.subscribe.data.UserStatusEvent;
import com.duowan.minivideo.userinfo.Gender;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.utils.ClickThrottle;
import com.duowan.minivideo.utils.ColorUtils;
import com.duowan.minivideo.utils.LongCountFormatUtils;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.duowan.minivideo.widget.UploadSVGAImageView;
import com.duowan.minivideo.widget.xrecyclerview.StickyScrollLinearLayout;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.duowan.yyprotocol.MobileSvcType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public abstract class PersonalFragment extends BaseFragment {

    /**
     * Besides logging, this is passed as the callback class name in LogoWebViewActivityBundle and
     * compared with LogoImageEvent.callBackClassName, so only logo results started from this
     * fragment open the upload dialog.
     */
    public static final String LOG_TAG = PersonalFragment.class.getSimpleName();

    /**
     * The user being shown. Every request and every event filter reads its uid. onCreateView sets
     * it from the activity intent or a fallback, and updateUserArgs replaces it when the uid
     * changes.
     */
    protected PersonalActivityBundle activityBundle;

    /**
     * Loaded in onCreateView and applied to the three count views in bindViews.
     */
    private Typeface dinTypeface;
    private AnchorFragment anchorFragment;
    private FavoriteVideoFragment favoriteFragment;
    private ProtocolRequester clientProxy;
    /**
     * Each request-id field holds the id returned by the last query of its kind. The matching
     * handler compares it with the event's appName, so replies to other callers or to earlier
     * queries are ignored.
     */
    private String userRelationRequestId;
    private String attentionRequestId;
    private String likeCountRequestId;
    private String fansRequestId;
    private String artistFansRequestId;
    private String subscribeNumRequestId;
    private String bookRequestId;
    private String followRequestId;
    private String unfollowRequestId;
    /**
     * Receives back presses when bindViews ran with finishOnBack false, and from onBackPressed.
     */
    private BackListener backListener;
    /**
     * Holds the subscriptions made in onCreateView. clear() in onDestroyView keeps the container
     * usable for the next view, while dispose() in onDestroy ends it for good.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created once per fragment instance in onViewCreated and bound to every new view. It is
     * unbound in onDestroyView so handlers stop touching views that are gone.
     */
    private EventBinder eventBinder;
    /**
     * These view references are assigned in bindViews and stay null until it runs.
     */
    LinearLayout settingLayout, inviteLayout;
    SodaCircleImageView avatarView;
    ImageView genderIcon;
    TextView nameView, uidView, signView;
    TextView fansNumView, attentionNumView, admiresNumView;
    TextView logoButton, editView, titleNameView, subscribeButton;
    View bgView;
    UploadSVGAImageView logoView;
    StickyScrollLinearLayout scrollLayout;
    LinearLayout topLayout, anchorLayout, contentLayout;
    RelativeLayout meTopLayout;
    FrameLayout meLayout, meTopFrame;
    Space fixSpace;
    LinearLayout identifyLayout;
    ImageView identifyIcon;
    TextView identifyText;
    ViewPager contentPager;
    /**
     * Index 0 is the video tab label and index 1 the favourites tab label, each a string resource
     * followed by a count. The same list is given to the pager adapter, and edits to it are
     * followed by tabStrip.notifyDataSetChanged().
     */
    List<String> tabTitles;
    PagerSlidingTabStrip tabStrip;
    /**
     * Starts as an empty UserInfo, so click listeners reading its fields see a non-null object
     * before any load. showUserInfo and requestUserInfo replace it.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * 0 means not following and 1 means following. updateActionButtons sets -1 until the status
     * query answers, and the follow button click does nothing while the value is -1.
     */
    private int followState = 0;
    //滚动监听
    private int scrollThreshold = 100;
    /**
     * statusBarHeight and titleBarHeight are measured in bindViews to push the title bar below the
     * status bar and to size the spacer under it.
     */
    private int statusBarHeight = 0;
    private int titleBarHeight = 0;
    /**
     * This is true only between onCreateView and onDestroyView. loadData, resetHeaderViews and
     * clearAllInfo do nothing outside that window.
     */
    private boolean viewReady = false;
    /**
     * The last uid given to updateUserArgs. onCreateView uses it only when the intent carries no
     * bundle.
     */
    protected long userId = 0;
    /**
     * Set to the uid of the last UserInfo accepted by requestUserInfo.
     */
    protected long loadedUserId = 0;
    /**
     * Set by clearAllInfo and reset by loadData, so repeated clearAllInfo calls do nothing until
     * the next load.
     */
    protected boolean cleared = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_for_viewpage, container, false);
        viewReady = true;
        clientProxy = new ProtocolRequester(MobileSvcType.INSTANCE);
        //get params userid avatar nickname
        activityBundle = (PersonalActivityBundle) getActivity().getIntent().getSerializableExtra(PersonalActivityBundle.TAG);
        if (activityBundle == null) {
            MLog.info(LOG_TAG, "mUserID:" + userId);
            // Fallback bundle: the uid is userId when positive, else the logged-in uid, and both
            // text fields are empty. Example: userId 0 with login uid 42 gives a bundle for 42.
            activityBundle = new PersonalActivityBundle(userId > 0 ? userId : AccountUtils.getLoginUid(), "", "", false);
        }

        dinTypeface = Typeface.createFromAsset(getActivity().getAssets(), "DinPro-Condensed.otf");
        // Answers the subscription-status query sent by updateActionButtons. The reply must match
        // bookRequestId and be addressed to the logged-in user.
        disposables.add(
                EventBus.getDefault().toObservable(FriendStateEvent.class)
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                event -> {
                                    if (bookRequestId != null && event.request != null && bookRequestId.equals(event.request.getAppName())) {
                                        if (event.uid == AccountUtils.getLoginUid()) {
                                            boolean followed = false;
                                            // If the map is null, empty or lacks the shown uid,
                                            // followed stays false and the button shows the follow
                                            // state.
                                            if (event.friendStates != null && event.friendStates.size() > 0 && event.friendStates.containsKey(activityBundle.getUserId())) {
                                                MLog.info("jdoe", "onQueryBookAnchorBatchResult uid:" + event.uid + " friendList:" + event.friendStates.toString());
                                                followed = event.friendStates.get(activityBundle.getUserId());
                                            }
                                            // Shows the button with the matching background and
                                            // text. followState moves from -1 to 0 or 1, which
                                            // enables taps, and tag 1 marks the query as finished.
                                            subscribeButton.setVisibility(View.VISIBLE);
                                            subscribeButton.setBackgroundResource(followed ? R.drawable.bg_btn_followed : R.drawable.bg_btn_follow);
                                            subscribeButton.setText(followed ? R.string.bt_followed : R.string.bt_follow);
                                            followState = followed ? 1 : 0;
                                            subscribeButton.setTag(R.id.finish_request, 1);
                                        }
                                    }
                                },
                                error -> MLog.error(LOG_TAG, error)));

        // Result of the logo web page. The upload progress dialog opens only for events addressed
        // to LOG_TAG, and only if the loaded userInfo belongs to the shown uid, so the upload
        // never uses another user's data.
        disposables.add(
                EventBus.getDefault().toObservable(LogoImageEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(event -> {
                            if (LOG_TAG.equals(event.callBackClassName) && event.userId == activityBundle.getUserId()
                                    && userInfo != null && userInfo.userId == activityBundle.getUserId()) {
                                LogoUploadProgressDialogFragment.newInstance(getFragmentManager(), new LogoUploadProgressDialogFragment.LogoUploadProgressDialogFragmentBundle(userInfo.getProtoUserInfo(), event.leftPath, event.rightPath, "处理中"));
                            }
                        }, error -> MLog.error(LOG_TAG, error)));

        // Pushes updated protocol user info for the shown uid into userInfo, re-caches it and
        // reloads the logo. Other header views are not redrawn here.
        disposables.add(
                EventBus.getDefault().toObservable(UserInfoEventArgs.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(
                                event -> {
                                    if (event.userInfo.uid == activityBundle.getUserId() && userInfo != null) {
                                        userInfo.setProtoUserInfo(event.userInfo);
                                        DataCacheManager.getInstance().put(userInfo);
                                        logoView.loadLogo(getContext().getApplicationContext(), userInfo.waterMarkThumbUrlRight);
                                    }
                                },
                                error -> MLog.error(LOG_TAG, error)));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared first, so loadData, resetHeaderViews and clearAllInfo become no-ops from here
        // on.
        viewReady = false;
        disposables.clear();
        logoView.stopAnimation(true);
        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After dispose, anything added to this container is disposed immediately, so it cannot be
        // reused.
        disposables.dispose();
    }

    /**
     * On the user's own profile this shows edit and logo and hides follow. On any other profile it
     * shows follow, marks it pending with tag 0 and sends the status query answered through
     * FriendStateEvent. It runs on every load and on the user-change, relation and error bus
     * events, so each of those resends the query.
     */
    private void updateActionButtons() {
        //初始状态
        followState = -1;
        if (activityBundle.isLoginUser) {
            subscribeButton.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
            logoButton.setVisibility(View.VISIBLE);
        } else {
            subscribeButton.setVisibility(View.VISIBLE);
            editView.setVisibility(View.GONE);
            logoButton.setVisibility(View.GONE);
            subscribeButton.setTag(R.id.finish_request, 0);
            bookRequestId = ServiceLocator.getService(ISubscribePresenter.class).querySubscribeStatus(activityBundle.getUserId());
        }
    }

    protected void loadData() {
        // Skipped when no view exists. resetViews runs first so the previous user's values vanish
        // while the new requests are pending, and clearing cleared re-arms clearAllInfo.
        if (viewReady) {
            cleared = false;
            resetViews();
            loadPageData();
            refreshChildFragments();
        }
    }

    /**
     * Applies the same setting and invite visibility rule as bindViews. Background alpha 0
     * restores the transparent header shown at scroll top.
     */
    protected void resetHeaderViews() {
        if (viewReady) {
            if (activityBundle.isLoginUser) {
                settingLayout.setVisibility(View.VISIBLE);
                inviteLayout.setVisibility(View.VISIBLE);
            } else {
                settingLayout.setVisibility(View.GONE);
                inviteLayout.setVisibility(View.GONE);
            }
            bgView.setBackgroundColor(ColorUtils.withAlpha(getResources().getColor(R.color.color_mine), 0));

        }
    }

    protected void loadPageData() {
        // The cache is keyed by the uid as a string. A hit is shown at once as a clone, and
        // requestUserInfo later replaces it with fresh data.
        UserInfo userInfo = DataCacheManager.getInstance().get(String.valueOf(activityBundle.getUserId()), UserInfo.class);
        if (userInfo != null) {
            //先用缓存 再用最新的
            showUserInfo(userInfo.clone());
        }

        requestUserInfo();

        requestCounts();

        updateActionButtons();
        // The event id differs between the user's own profile and someone else's.
        ServiceLocator.getService(StatisticService2.class).reportTimesEvent(AccountUtils.getLoginUid(), activityBundle.isLoginUser ? "20401" : "20402", "0001");
    }

    protected void refreshAnchorFragment() {
        // A uid of 0 or less means no user was resolved, so the child list is left alone.
        if (anchorFragment != null && activityBundle.getUserId() > 0) {
            anchorFragment.setUserId(activityBundle.getUserId());
            anchorFragment.reloadData();
        }
    }

    protected void refreshFavoriteFragment() {
        if (favoriteFragment != null && activityBundle.getUserId() > 0) {
            favoriteFragment.setUid(activityBundle.getUserId());
            favoriteFragment.reloadFavorites();
        }
    }

    private void refreshChildFragments() {
        refreshAnchorFragment();
        refreshFavoriteFragment();
    }

    public void clearAllInfo() {
        // Resets the header and empties both child lists once. Later calls are skipped until
        // loadData clears the flag, and nothing happens when no view exists.
        if (!cleared && viewReady) {
            cleared = true;
            resetViews();
            MLog.info(LOG_TAG, "clearAllInfo");
            if (anchorFragment != null) {
                anchorFragment.clearData();
            }
            if (favoriteFragment != null) {
                favoriteFragment.clearList();
            }
        }
    }

    private void requestUserInfo() {
        // Captures the uid at send time. Example: a request goes out for uid 100, updateUserArgs
        // switches to 200, and the reply for 100 arrives; 100 != 200, so it is dropped. Errors are
        // only logged, leaving the cached or reset header in place.
        final long requestedUserId = activityBundle.getUserId();
        ServiceLocator.getService(UserInfoService.class)
                .getUserInfo(activityBundle.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(
                        value -> {
                            if (requestedUserId != activityBundle.getUserId()) {
                                return;
                            }
                            userInfo = value;
                            loadedUserId = userInfo.userId;
                            DataCacheManager.getInstance().put(userInfo);
                            showUserInfo(userInfo);
                        },
                        error -> MLog.error(LOG_TAG, "requestUserInfo error:" + error));
    }


    private void requestCounts() {
        // Fans come in two steps: the profile query reaches onUserProfileChanged, which then picks
        // the regular or artist fan-count query. Each count view's tag is 0 while pending and set
        // to 1 by its handler.
        userRelationRequestId = ServiceLocator.getService(UserInfoStore.class).queryProfile(activityBundle.getUserId());
        fansNumView.setTag(R.id.finish_request, 0);

        attentionRequestId = ServiceLocator.getService(ISubscribePresenter.class).queryAttentionFriendNum(activityBundle.getUserId());
        attentionNumView.setTag(R.id.finish_request, 0);

        admiresNumView.setTag(R.id.finish_request, 0);
        // The following count and fan count both arrive in onAttentionNumResult, and the like
        // count in onLikeCountResult.
        likeCountRequestId = ServiceLocator.getService(ShenquService.class).queryTotalLikes(activityBundle.getUserId());
    }

    /**
     * Reads activityBundle, so onCreateView must have set it. Each call also creates new child
     * fragments through initViewPager. With finishOnBack true, the back button finishes the
     * activity; otherwise it calls backListener.
     */
    protected void bindViews(View rootView, boolean finishOnBack) {

        settingLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting);
        inviteLayout = (LinearLayout) rootView.findViewById(R.id.ll_invite);
        avatarView = (SodaCircleImageView) rootView.findViewById(R.id.civ_head);
        genderIcon = (ImageView) rootView.findViewById(R.id.iv_sex);
        nameView = (TextView) rootView.findViewById(R.id.tv_username);
        uidView = (TextView) rootView.findViewById(R.id.tv_uid);
        signView = (TextView) rootView.findViewById(R.id.tv_sign);
        fansNumView = (TextView) rootView.findViewById(R.id.tv_fans_num);
        attentionNumView = (TextView) rootView.findViewById(R.id.tv_attention_num);
        admiresNumView = (TextView) rootView.findViewById(R.id.tv_admires_count);

        initViewPager(rootView);

        identifyLayout = (LinearLayout) rootView.findViewById(R.id.ll_identify);
        identifyIcon = (ImageView) rootView.findViewById(R.id.iv_identify);
        identifyText = (TextView) rootView.findViewById(R.id.tv_identify);
        logoView = (UploadSVGAImageView) rootView.findViewById(R.id.siv_logo);

        meTopLayout = (RelativeLayout) rootView.findViewById(R.id.rl_me_top);
        meLayout = (FrameLayout) rootView.findViewById(R.id.fl_me);
        meTopFrame = (FrameLayout) rootView.findViewById(R.id.fl_me_top);
        fixSpace = (Space) rootView.findViewById(R.id.rl_fix);
        scrollLayout = (StickyScrollLinearLayout) rootView.findViewById(R.id.ssll_content);
        topLayout = (LinearLayout) rootView.findViewById(R.id.ll_top);
        anchorLayout = (LinearLayout) rootView.findViewById(R.id.ll_anchor);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        titleNameView = (TextView) rootView.findViewById(R.id.tv_title_name);
        // The title-bar name starts fully transparent; the scroll listener raises its alpha as the
        // header scrolls away.
        titleNameView.setAlpha(0f);

        bgView = rootView.findViewById(R.id.ll_bg);
        editView = (TextView) rootView.findViewById(R.id.tv_edit);
        logoButton = (TextView) rootView.findViewById(R.id.tv_logo);
        subscribeButton = (TextView) rootView.findViewById(R.id.iv_subscribe);

        if (finishOnBack) {
            rootView.findViewById(R.id.ll_back).setOnClickListener(v -> getActivity().finish());

        } else {
            rootView.findViewById(R.id.ll_back).setOnClickListener(v -> {
                if (backListener != null) {
                    backListener.onBack();
                }
            });
        }

        if (activityBundle.isLoginUser) {
            settingLayout.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.VISIBLE);
        } else {
            settingLayout.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.GONE);
        }

        avatarView.setOnClickListener(view -> {
            /*最大头像地址 最大头像地址显示*/
            String originUrl = userInfo != null ? (!TextUtils.isEmpty(userInfo.iconUrl144144) ?
                    userInfo.iconUrl144144 : activityBundle.headUrl) : activityBundle.headUrl;
            String maxDefinitionUrl = !TextUtils.isEmpty(userInfo.getIconUrlMaxDefinition()) ?
                    userInfo.getIconUrlMaxDefinition() : activityBundle.headUrl;
            NavigationUtils.openImageDetail(getActivity(), view, originUrl, maxDefinitionUrl);
        });

        editView.setOnClickListener(v -> {
            // The button is also hidden for other users, so this check only repeats the visibility
            // rule.
            if (activityBundle.isLoginUser) {
                PersonalEditActivity.start(getActivity(), userInfo);
            }
        });

        logoButton.setOnClickListener(view -> {
            ServiceLocator.getService(StatisticService2.class).reportTimesEvent(AccountUtils.getLoginUid(), "20317", "0001");
            // When the guide must be shown, the web page opens only after the guide finishes.
            // LOG_TAG travels in the bundle and comes back as callBackClassName.
            if (LogoGuideDialogFragment.shouldShowGuide()) {
                LogoGuideDialogFragment.showGuide(getFragmentManager(), new LogoGuideDialogFragment.OnGuideFinishListener() {
                    @Override
                    public void onFinish() {
                        LogoWebViewActivity.start((BaseActivity)getActivity(), new LogoWebViewActivityBundle(activityBundle.getUserId(), LOG_TAG));
                    }
                });
            } else {
                LogoWebViewActivity.start((BaseActivity)getActivity(), new LogoWebViewActivityBundle(activityBundle.getUserId(), LOG_TAG));
            }
        });

        settingLayout.setOnClickListener(v ->
                startActivity(new Intent(getActivity(), SettingActivity.class)));

        inviteLayout.setOnClickListener(v -> {
            // Quick repeated taps are ignored, so the invite page opens and reports once.
            if (!ClickThrottle.isQuickTap()) {
                startActivity(new Intent(getActivity(), InviteActivity.class));
                StatisticManager.reportEvent("20702", "0001", "3");
            }
        });

        rootView.findViewById(R.id.ll_fans).setOnClickListener(v -> {
            // Needs a resolved uid. The user's gender is passed to the list page along with it.
            if (userInfo != null && activityBundle.getUserId() > 0) {
                FansActivity.start(getActivity(), new FansActivity.FansActivityBundle(activityBundle.getUserId(), userInfo.gender));
            }
        });

        rootView.findViewById(R.id.ll_attention).setOnClickListener(v -> {
            if (userInfo != null && activityBundle.getUserId() > 0) {
                UserCareActivity.start(getActivity(), new UserCareActivity.UserCareActivityBundle(activityBundle.getUserId(), userInfo.gender));
            }
        });

        subscribeButton.setOnClickListener(view -> {
            // Checks the network first. A logged-in user then follows or unfollows according to
            // followState, and the stored request ids let onFollowResult and onUnfollowResult
            // recognise their replies. A followState of -1 matches no case, and a user who is not
            // logged in is sent to login.
            if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                ToastUtil.showTextForDuration("网络不给力", 0);
            } else if (AccountUtils.getLoginUid() > 0) {
                switch (followState) {
                    case 0: //follow
                        followRequestId = ServiceLocator.getService(ISubscribePresenter.class).subscribe(activityBundle.getUserId());
                        break;
                    case 1:
                        unfollowRequestId = ServiceLocator.getService(ISubscribePresenter.class).unsubscribe(activityBundle.getUserId());
                        break;
                }
            } else {
                AccountUtils.loginForResult(PersonalFragment.this, 8, 11);
            }
        });

        scrollLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs after each layout of the scroll container. The interface naming the top,
                // sticky and bottom parts is set only while getContentView() still returns null.
                if (scrollLayout.getContentView() == null) {
                    scrollLayout.setInitInterface(new StickyScrollLinearLayout.InitInterface() {
                        @Override
                        public View getTopView() {
                            return topLayout;
                        }

                        @Override
                        public View getStickyView() {
                            return anchorLayout;
                        }

                        @Override
                        public View getBottomView() {
                            return contentLayout;
                        }
                    });
                }
            }
        });

        scrollLayout.setScrollAlphaChangeListener(new StickyScrollLinearLayout.ScrollAlphaChangeListener() {
            @Override
            public void onScrollAlphaChanged(float alpha, int backAlpha) {
                // The listener reports a title alpha and a background alpha as the content
                // scrolls. getMaxScrollHeight bounds that scroll with scrollThreshold.
                titleNameView.setAlpha(alpha);
                bgView.setBackgroundColor(ColorUtils.withAlpha(getResources().getColor(R.color.color_mine), backAlpha));
            }

            @Override
            public int getMaxScrollHeight() {
                return scrollThreshold;
            }
        });

        //计算高度
        statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        // Measured from meTopLayout's layout params before its top margin is added.
        titleBarHeight = ViewLayoutUtils.getHeight(meTopLayout);
        ViewLayoutUtils.addTopMargin(meTopLayout, statusBarHeight);
        ViewLayoutUtils.setHeight(fixSpace, titleBarHeight + statusBarHeight);
        ViewLayoutUtils.setHeight(meTopFrame, DimenConverter.dip2px(getActivity(), 260) + statusBarHeight);
        // Example at density 3 with a 150 px title bar: 260 dp is 780 px, so the threshold is 780
        // − 150 − 10 = 620 px. The spacer is title bar plus status bar high, and the top frame is
        // 260 dp plus the status bar.
        scrollThreshold = DimenConverter.dip2px(getActivity(), 260) - titleBarHeight - 10/*保留10像素*/;

        //set data
        editView.setVisibility(View.GONE);
        // All three action buttons stay hidden until updateActionButtons decides which ones apply.
        logoButton.setVisibility(View.GONE);
        subscribeButton.setVisibility(View.GONE);

        fansNumView.setText("0");
        fansNumView.setTypeface(dinTypeface);
        attentionNumView.setText("0");
        attentionNumView.setTypeface(dinTypeface);
        admiresNumView.setText("0");
        admiresNumView.setTypeface(dinTypeface);


        //设置初始的name值
        nameView.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the layout space. Names appear now only if the bundle carries one;
        // showUserInfo shows them later.
        titleNameView.setVisibility(View.INVISIBLE);
        genderIcon.setVisibility(View.INVISIBLE);

        if (!FP.empty(activityBundle.name)) {
            nameView.setText(activityBundle.name);
            nameView.setVisibility(View.VISIBLE);
            titleNameView.setText(activityBundle.name);
            titleNameView.setVisibility(View.VISIBLE);
        }
        //画个默认的头像
        ImageLoader3.loadImage(avatarView, activityBundle.headUrl, R.drawable.default_portrait);

    }

    private void initViewPager(View rootView) {
        // Builds both child fragments with the current uid and count callbacks, then labels the
        // tabs with a count of 0.
        contentPager = (ViewPager) rootView.findViewById(R.id.vp_content);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabLayout);

        List<Fragment> fragmentList = new ArrayList<>();
        tabTitles = new ArrayList<>();
        anchorFragment = new AnchorFragment();
        // Counts reported by the children go through uid checks in onAnchorCountChanged and
        // onFavoriteCountChanged.
        anchorFragment.setVideoCountListener((count, uid) -> onAnchorCountChanged(count, uid));
        anchorFragment.setUserId(activityBundle.getUserId());
        favoriteFragment = new FavoriteVideoFragment();
        favoriteFragment.setCountListener((count, uid) -> onFavoriteCountChanged(count, uid));
        favoriteFragment.setUid(activityBundle.getUserId());
        fragmentList.add(anchorFragment);
        fragmentList.add(favoriteFragment);
        tabTitles.add(getString(R.string.me_anchor) + "0");
        tabTitles.add(getString(R.string.me_like) + "0");
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList, tabTitles);
        contentPager.setAdapter(adapter);
        tabStrip.setViewPager(contentPager);
        tabStrip.setUnderlineShaderColors(Color.parseColor("#00ffd7"), Color.parseColor("#faff41"));
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int currPosition, int newPosition) {
                // Selecting tab 0 while viewing the logged-in user's own profile reloads both
                // child lists.
                if (newPosition == 0 && isCurrentUser(activityBundle.getUserId())) {
                    if (favoriteFragment != null) {
                        favoriteFragment.reloadFavorites();
                    }
                    if (anchorFragment != null) {
                        anchorFragment.reloadData();
                    }
                }
                // The tab style is updated before the subclass hook sees the new position.
                tabStrip.setTabStyle(newPosition);
                onTabChanged(newPosition);
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //设置第一个页卡有下划线的效果
        tabStrip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once before the first draw: it styles tab 0, calls the hook, then removes
                // itself. Returning true lets that draw go ahead.
                onTabChanged(0);
                tabStrip.setTabStyle(0);
                PersonalFragment.this.tabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }


    private void onAnchorCountChanged(String count, long uid) {
        // A count for another uid, or while no user is resolved, is dropped. Example: counts for
        // uid 100 arriving after a switch to 200 leave the label unchanged.
        if (activityBundle.getUserId() == uid && activityBundle.getUserId() > 0) {
            tabTitles.set(0, getString(R.string.me_anchor) + count);
            tabStrip.notifyDataSetChanged();
        }
    }

    /**
     * Same rule as onAnchorCountChanged, for label index 1; protected so subclasses can override
     * it.
     */
    protected void onFavoriteCountChanged(String count, long uid) {
        if (activityBundle.getUserId() == uid && activityBundle.getUserId() > 0) {
            tabTitles.set(1, getString(R.string.me_like) + count);
            tabStrip.notifyDataSetChanged();
        }
    }

    public void resetToFirstTab() {
        // Moves to the first tab and scrolls the header and both child lists back to the top.
        contentPager.setCurrentItem(0);
        scrollLayout.scrollTo(0, 0);
        if (anchorFragment != null) {
            anchorFragment.scrollToTop();
        }
        if (favoriteFragment != null) {
            favoriteFragment.scrollToTop();
        }
    }

    private void showUserInfo(final UserInfo info) {
        // A null argument changes nothing. The avatar uses the 144x144 URL if set, else the
        // 100x100 one, and a failed load keeps the current image. The badge appears only when both
        // the icon URL and the description are non-empty.
        if (info != null) {
            if(favoriteFragment != null) {
                favoriteFragment.setGender(info.gender);
            }
            userInfo = info;
            nameView.setText(FP.empty(info.nickName) ? getResources().getString(R.string.nickname_default) : info.nickName);
            ImageLoader.loadBitmap(getContext(),
                    FP.empty(info.iconUrl144144) ? info.iconUrl100100 : info.iconUrl144144,
                    new ImageLoader.BitmapLoadListener() {
                        @Override
                        public void onLoadFailed(Exception e) {

                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap) {
                            avatarView.setImageBitmap(bitmap);
                        }
                    });
            uidView.setText("ID:" + info.yyId);
            signView.setText(FP.empty(info.signature) ? getResources().getString(R.string.sign_default) : info.signature);
            titleNameView.setText(FP.empty(info.nickName) ? getResources().getString(R.string.nickname_default) : info.nickName);
            genderIcon.setImageResource(info.gender == Gender.Male ? R.drawable.person_sex_icon_man : R.drawable.person_sex_icon_women);
            genderIcon.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            titleNameView.setVisibility(View.VISIBLE);
            // Tag 1 marks the name as loaded.
            nameView.setTag(R.id.finish_request, 1);

            if (!FP.empty(info.officialIconUrl) && !FP.empty(info.officialDescription)) {
                showIdentify(true, info.officialIconUrl, info.officialDescription);
            } else {
                showIdentify(false, null, null);
            }
            // Posts the max-definition avatar URL on the EventBus.
            EventBus.getDefault().post(new UrlHolder(info.getIconUrlMaxDefinition()));
            logoView.loadLogo(getContext().getApplicationContext(), info.waterMarkThumbUrlRight);

        }
    }

    @BusEvent
    public void onFollowResult(UserStatusEvent event) {
        // An empty or null status text counts as no error. Success switches the button to
        // followed, sets followState 1 and resends the profile query, so fans refresh through
        // onUserProfileChanged. The tag is set to 1 in every case.
        if (event.getStatusText() == null || event.getStatusText().isEmpty()) {
            if (followRequestId != null && event.request != null && followRequestId.equals(event.request.getAppName())) {
                if (event.getUid() == activityBundle.getUserId()) {
                    if (event.isSuccess()) {
                        subscribeButton.setBackgroundResource(R.drawable.bg_btn_followed);
                        subscribeButton.setText(R.string.bt_followed);
                        userRelationRequestId = ServiceLocator.getService(UserInfoStore.class).queryProfile(activityBundle.getUserId());
                        followState = 1;
                    } else {
                        ToastUtil.showShortText("关注失败");
                    }
                }
            }
        } else {
            MLog.error(LOG_TAG, "onSubscribeResult error = " + event.getStatusText());
        }
        subscribeButton.setTag(R.id.finish_request, 1);
    }

    @BusEvent
    public void onUnfollowResult(UserOnlineEvent event) {
        // Mirror of onFollowResult: success returns the button to follow, sets followState 0 and
        // resends the profile query.
        if (unfollowRequestId != null && event.request != null && unfollowRequestId.equals(event.request.getAppName())) {
            if (event.getUid() == activityBundle.getUserId()) {
                if (event.isSuccess()) {
                    subscribeButton.setBackgroundResource(R.drawable.bg_btn_follow);
                    subscribeButton.setText(R.string.bt_follow);
                    userRelationRequestId = ServiceLocator.getService(UserInfoStore.class).queryProfile(activityBundle.getUserId());
                    followState = 0;
                } else {
                    ToastUtil.showShortText("取消关注失败");
                }
            }
        }
        subscribeButton.setTag(R.id.finish_request, 1);
    }

    @BusEvent
    public void onLikeCountResult(ShenquPosition event) {
        // Code 0 with the shown uid is success. Any other matched reply is logged and the count
        // stays as it was.
        if (likeCountRequestId != null && event.entity != null && likeCountRequestId.equals(event.entity.getAppName())) {
            if (event.code == 0 && event.uid == activityBundle.getUserId()) {
                admiresNumView.setText(LongCountFormatUtils.formatCount(event.count));
            } else {
                MLog.error(LOG_TAG, "onQueryUserTotalLikeCount result=" + event.code + " uid=" + event.uid);
            }
        }
        admiresNumView.setTag(R.id.finish_request, 1);
    }

    @BusEvent
    public void onAttentionNumResult(UserInfoEvent event) {
        // One reply carries both the following count and the fan count, so both views are updated
        // together.
        if (attentionRequestId != null && event.request != null && attentionRequestId.equals(event.request.getAppName())) {
            if (event.code == 0 && event.uid == activityBundle.getUserId()) {
                attentionNumView.setText(LongCountFormatUtils.formatCount(event.followCount));
                fansNumView.setText(LongCountFormatUtils.formatCount(event.fansCount));
            } else {
                MLog.error(LOG_TAG, "onQueryAttentionFriendNum result=" + event.code + " uid=" + event.uid);
            }
        }
        attentionNumView.setTag(R.id.finish_request, 1);
    }

    @BusEvent
    public void onSubscribeNumResult(AnchorInfoEvent event) {
        // Applies only to a reply matching subscribeNumRequestId and the shown uid. The sum of
        // event.level and the integer from attentionNumView.getTag() is shown.
        if (subscribeNumRequestId != null && event.request != null && subscribeNumRequestId.equals(event.request.getAppName())) {
            if (event.code == 0 && event.uid == activityBundle.getUserId()) {
                int attentionNum = (Integer) attentionNumView.getTag();
                attentionNumView.setText(LongCountFormatUtils.formatCount(attentionNum + event.level));
            } else {
                MLog.error(LOG_TAG, "onQuerySubscribeNum result=" + event.code + " uid=" + event.uid);
            }
        }
        attentionNumView.setTag(R.id.finish_request, 1);
    }

    @BusEvent
    public void onUserProfileChanged(ProfileUserEntry event) {
        // userType 1 selects the regular fan-count query, answered in onFansNumResult. Any other
        // type selects the artist query, answered in onArtistFansNumResult. The tag goes back to 0
        // because a fan count is pending again.
        if (userRelationRequestId != null && event.extra != null && userRelationRequestId.equals(event.extra.getAppName())) {
            if (event.userInfo.userType == 1) {
                fansRequestId = ServiceLocator.getService(UserInfoStore.class).queryFansCount(activityBundle.getUserId());
            } else {
                artistFansRequestId = ServiceLocator.getService(ArtistCallback.class).queryFansCount(activityBundle.getUserId());
            }
        }
        fansNumView.setTag(R.id.finish_request, 0);
    }

    @BusEvent
    public void onFansNumResult(ProfileDetail event) {
        if (fansRequestId != null && event.extra != null && fansRequestId.equals(event.extra.getAppName())) {
            // roomType 0 is read as success, and score carries the fan count. A negative score is
            // logged rather than shown.
            if (event.roomType == 0 && event.uid == activityBundle.getUserId() && event.score >= 0) {
                fansNumView.setText(LongCountFormatUtils.formatCount(event.score));
            } else {
                MLog.error(LOG_TAG, "onQueryFansNum result=" + event.roomType + " uid=" + event.uid);
            }
        }
        fansNumView.setTag(R.id.finish_request, 1);
    }

    @BusEvent
    public void onArtistFansNumResult(IArtistClient_onUserFansNumRsp_EventArgs event) {
        if (artistFansRequestId != null && event.entContextV2 != null && artistFansRequestId.equals(event.entContextV2.getAppName())) {
            // mResult 0 with the shown uid and a count of 0 or more is shown. Anything else is
            // logged.
            if (event.mResult == 0 && event.mUid == activityBundle.getUserId() && event.mCount >= 0) {
                fansNumView.setText(LongCountFormatUtils.formatCount(event.mCount));
            } else {
                MLog.error(LOG_TAG, "onQueryArtistFansNum result=" + event.mResult + " uid=" + event.mUid);
            }
        }
        fansNumView.setTag(R.id.finish_request, 1);
    }

    @BusEvent
    public void onUserChangeEvent(UserIdHolder idHolder) {

        // A change of login user can switch between own and other profile, so the action buttons
        // are rebuilt.
        updateActionButtons();
    }

    @BusEvent
    public void onUserRelationChanged(UserModel userModel) {
        updateActionButtons();

    }

    @BusEvent
    public void onUserError(ErrorInfo errorInfo) {

        updateActionButtons();
    }

    /**
     * The bundle is replaced only when the uid changes, so the same uid keeps its name, head URL
     * and isLoginUser. A new bundle always has hasIconCache false. Nothing is reloaded here;
     * loadData has to run afterwards.
     */
    public void updateUserArgs(long uid, String headUrl, String name) {
        if (activityBundle != null) {
            if (activityBundle.getUserId() != uid) {
                activityBundle = new PersonalActivityBundle(uid, name, headUrl, false);
            }
        } else {
            activityBundle = new PersonalActivityBundle(uid, name, headUrl, false);
        }

        MLog.info(LOG_TAG, "mUserID:" + userId + ",uid" + uid);
        // userId is updated even when the bundle is kept, so the onCreateView fallback always sees
        // the latest uid.
        userId = uid;
    }

    //设置官方认证
    private void showIdentify(boolean has, String iconUrl, String description) {
        if (has) {
            // ico_v28 is the placeholder while the badge icon loads.
            ImageLoader3.loadImage(identifyIcon, iconUrl, R.drawable.ico_v28);
            identifyText.setText(description);
            identifyLayout.setVisibility(View.VISIBLE);
        } else {
            identifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the new tab index on each page selection, and once with 0 before the first draw.
     */
    protected abstract void onTabChanged(int newPosition);

    /**
     * Declared for subclasses; this class never calls it.
     */
    public abstract void refreshUserData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without a context the fragment is not attached, and nothing is done. Becoming visible
        // reloads the logo and refreshes both child adapters, the favourites only once loaded;
        // becoming hidden stops the logo animation.
        if (getContext() != null) {
            if (isVisibleToUser) {
                logoView.loadLogo(getContext().getApplicationContext(), userInfo.waterMarkThumbUrlRight);
                if (favoriteFragment != null && favoriteFragment.isLoaded()) {
                    favoriteFragment.refreshAdapter();
                }

                if (anchorFragment != null) {
                    anchorFragment.notifyAdapterChanged();
                }
            } else {
                logoView.stopAnimation(true);
            }
        }

    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    /**
     * Returns true when the listener took the back press, false so the caller can handle it.
     */
    public boolean onBackPressed() {
        if (backListener != null) {
            backListener.onBack();
            return true;
        }
        return false;
    }

    public interface BackListener {

        void onBack();
    }

    private void resetViews() {
        // Puts every header field back to its placeholder and loads the logo with an empty URL.
        // Tab titles are reset only after initViewPager has built them.
        fansNumView.setText("0");
        attentionNumView.setText("0");
        admiresNumView.setText("0");
        admiresNumView.setText("0");

        titleNameView.setText(getResources().getString(R.string.nickname_default));
        nameView.setText(getResources().getString(R.string.nickname_default));
        signView.setText(getResources().getString(R.string.sign_default));
        uidView.setText("ID:0");
        showIdentify(false, null, null);
        ImageLoader3.loadImage(avatarView, null, R.drawable.default_portrait);
        logoView.loadLogo(getContext().getApplicationContext(), "");
        if (tabTitles != null && tabStrip != null) {
            tabTitles.set(0, getString(R.string.me_anchor) + "0");
            tabTitles.set(1, getString(R.string.me_like) + "0");
            tabStrip.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // One binder is kept per fragment and bound again for each new view, matching the unbind
        // in onDestroyView. Binding happens before the base class's onViewCreated.
        if (eventBinder == null) {
            eventBinder = new PersonalFragmentBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
