/*
 * Abstract profile page shared by the two entry variants. onCreateView builds the presenters and
 * the controller and resolves which user to show. The subclass then calls initViews, which wires
 * the header, the info block, the sticky scroll layout and a two-tab pager, with anchor videos at
 * index 0 and favorites at index 1. Queries go out through the controller and return through the
 * callback methods, which merge results into one UserInfo, cache it in DataCache and push it to
 * the presenters. followState, isCleared, showedUserId and requestedUserId coordinate reloads and
 * follow taps with the subclasses.
 */
package com.duowan.minivideo.main.personal.person;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.duowan.baseapi.user.UserLogoutEvent;
import com.duowan.baseapi.user.UserRefreshEvent;
import com.duowan.baseapi.user.UserStateChangedEvent;
import com.duowan.basesdk.AppEventBus;
import com.duowan.basesdk.core.CoreManager;
import com.duowan.basesdk.data.DataCache;
import com.duowan.basesdk.login.LoginUtil;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.util.NetworkUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.toast.ToastUtils;
import com.duowan.baseui.viewpager.MyFragmentPagerAdapter;
import com.duowan.minivideo.data.statistic.StatReporter;
import com.duowan.minivideo.event.UserIconEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalPresenterManager;
import com.duowan.minivideo.main.personal.anchor.AnchorFragment;
import com.duowan.minivideo.main.personal.edit.PersonalEditActivity;
import com.duowan.minivideo.main.personal.fanscare.FansActivity;
import com.duowan.minivideo.main.personal.fanscare.UserCareActivity;
import com.duowan.minivideo.main.personal.favorite.FavoriteVideoFragment;
import com.duowan.minivideo.main.personal.invite.InviteActivity;
import com.duowan.minivideo.main.personal.logo.LogoGuideDialogFragment;
import com.duowan.minivideo.main.personal.logo.LogoUploadProgressDialogFragment;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivity;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivityBundle;
import com.duowan.minivideo.main.personal.presenter.HeaderPresenter;
import com.duowan.minivideo.main.personal.presenter.InfoPresenter;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.setting.SettingActivity;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.utils.ClickUtils;
import com.duowan.minivideo.utils.ViewUtils;
import com.duowan.minivideo.widget.xrecyclerview.StickyScrollLinearLayout;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PersonalFragment extends BaseFragment implements HeaderPresenter.HeaderCallback, InfoPresenter.InfoCallback, PersonalCallback {

    StickyScrollLinearLayout stickyLayout;
    LinearLayout topLayout;
    LinearLayout anchorLayout;
    LinearLayout contentLayout;

    FrameLayout topFrame;
    Space fixSpace;

    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    List<String> tabTitles;

    protected PersonalActivityBundle userBundle;

    private BackListener backListener;
    private UserInfo userInfo = new UserInfo();
    /**
     * followState is -1 while unknown, 0 when not followed and 1 when followed; onFollowClick acts
     * only on 0 and 1.
     */
    private int followState = 0;
    /**
     * Placeholder value until initViews derives the real threshold from the header height.
     */
    private int scrollThreshold = 100;
    private boolean finishOnBack;
    /**
     * Guards resetAndReload, updateLoginState and clearAllInfo so they do nothing before
     * onCreateView or after onDestroyView.
     */
    private boolean viewCreated = false;

    private AnchorFragment anchorFragment;
    private FavoriteVideoFragment favoriteFragment;
    private PersonalPresenterManager presenterManager;
    private PersonalController controller;
    HeaderPresenter headerPresenter;
    InfoPresenter infoPresenter;
    private EventBinder eventBinder;

    /**
     * requestedUserId comes from setUserParams and showedUserId from the last loaded UserInfo. The
     * slide subclass compares the two to decide whether to reload.
     */
    protected long requestedUserId = 0;
    protected long showedUserId = 0;
    protected boolean isCleared = false;
    public static final String TAG = PersonalFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_for_viewpage, container, false);

        controller = new PersonalController();
        controller.attachView(this);

        // Presenters must exist before the subclass's initViews fetches them from the manager.
        initPresenters(view);
        viewCreated = true;
        // The bundle comes from the activity intent. When it is absent, the code falls back to
        // requestedUserId if positive, otherwise to the logged-in uid; for example,
        // requestedUserId 0 with uid 1234 shows user 1234.
        userBundle = (PersonalActivityBundle) getActivity().getIntent().getSerializableExtra(PersonalActivityBundle.TAG);
        if(userBundle == null) {
            MLog.info(TAG, "mUserID:" + requestedUserId);
            userBundle = new PersonalActivityBundle(requestedUserId <= 0 ? LoginUtil.getUid() : requestedUserId, "", "", false);
        }

        controller.start();

        return view;
    }

    private void initPresenters(View view) {
        presenterManager = new PersonalPresenterManager(view, this);
        presenterManager.addPresenter(new HeaderPresenter());
        presenterManager.addPresenter(new InfoPresenter());
    }

    @Override
    public void onDestroyView() {
        // Cleared first so reload or clear calls that arrive during teardown are ignored.
        viewCreated = false;
        infoPresenter.onDestroy();
        controller.stop();
        controller.detachView();
        presenterManager.onDestroy();
        super.onDestroyView();
        // Released after the base teardown; onViewCreated binds it again if the view is recreated.
        if(eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Setting -1 blocks follow and unfollow until onFollowStatusLoaded answers. On the viewer's
     * own profile no query is sent, so the state stays -1.
     */
    private void resetFollowState() {
        followState = -1;
        infoPresenter.setLoginUser(userBundle.isLoginUser);
        if (!userBundle.isLoginUser) {
            controller.queryFollowStatus(userBundle.getUserId());
        }
    }

    /**
     * Clears isCleared, zeroes both tab counts, then reloads user info and both video lists.
     * Nothing happens if the view does not exist.
     */
    protected void resetAndReload() {
        if(viewCreated) {
            isCleared = false;
            resetTabTitles();
            loadUserInfo();
            loadAllData();
        }
    }

    protected void updateLoginState() {
        if(viewCreated) {
            headerPresenter.setLoginUser(userBundle.isLoginUser);
        }
    }

    protected void loadUserInfo() {
        // A cached entry keyed by the user id string is shown immediately, as a clone rather than
        // the cached instance. Fresh plain and proto user info are then requested regardless of
        // the cache.
        UserInfo cacheInfo = DataCache.getInstance().get(String.valueOf(userBundle.getUserId()), UserInfo.class);
        if (cacheInfo != null) {
            applyUserInfo(cacheInfo.clone());
        }

        controller.queryUserInfo(userBundle.getUserId());
        controller.queryProtoUserInfo(userBundle.getUserId());
        resetFollowState();
        // The reported event code depends on whether the profile is the viewer's own.
        CoreManager.getCore(StatisticService2.class).reportEvent(LoginUtil.getUid(), userBundle.isLoginUser ? "20401" : "20402", "0001");
    }

    protected void loadAnchorData() {
        // Skipped until initViewPager has created the child fragment, and for ids of zero or
        // below; loadFavoriteData applies the same guard.
        if(anchorFragment != null && userBundle.getUserId() > 0) {
            anchorFragment.setUserId(userBundle.getUserId());
            anchorFragment.refreshVideoList();
        }
    }

    protected void loadFavoriteData() {
        if(favoriteFragment != null && userBundle.getUserId() > 0) {
            favoriteFragment.setUid(userBundle.getUserId());
            favoriteFragment.reload();
        }
    }

    private void loadAllData() {
        loadAnchorData();
        loadFavoriteData();
    }

    /**
     * Runs once per cycle: isCleared stays true until resetAndReload, so repeated calls do
     * nothing.
     */
    public void clearAllInfo() {
        if(!isCleared && viewCreated) {
            isCleared = true;
            resetTabTitles();
            MLog.info(TAG, "clearAllInfo");
            if (anchorFragment != null) {
                anchorFragment.clearVideos();
            }
            if(favoriteFragment != null) {
                favoriteFragment.clearData();
            }
        }
    }

    /**
     * Must be called by the subclass after super.onCreateView, because it needs the presenter
     * manager and userBundle set there. finishOnBack decides whether onBack closes the activity.
     */
    protected void initViews(View view, boolean finishOnBack) {

        this.finishOnBack = finishOnBack;

        headerPresenter = presenterManager.getPresenter(HeaderPresenter.class);
        infoPresenter = presenterManager.getPresenter(InfoPresenter.class);

        initViewPager(view);


        topFrame = view.findViewById(R.id.fl_me_top);
        fixSpace = view.findViewById(R.id.rl_fix);
        stickyLayout = view.findViewById(R.id.ssll_content);
        topLayout = view.findViewById(R.id.ll_top);
        anchorLayout = view.findViewById(R.id.ll_anchor);
        contentLayout = view.findViewById(R.id.ll_content);

        infoPresenter.setCallback(this);
        headerPresenter.setCallback(this);

        // Fires on every layout but installs the view provider only while the sticky layout still
        // has no content view.
        stickyLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (stickyLayout.getContentView() != null) {
                    return;
                }
                stickyLayout.setInitInterface(new StickyScrollLinearLayout.StickyViewProvider() {

                    @Override
                    public View getTopView() {
                        return topLayout;
                    }

                    @Override
                    public View getAnchorView() {
                        return anchorLayout;
                    }

                    @Override
                    public View getContentView() {
                        return contentLayout;
                    }
                });
            }
        });


        stickyLayout.setScrollAlphaChangeListener(new StickyScrollLinearLayout.ScrollAlphaListener() {
            @Override
            public void onScrollAlpha(float alpha, int disY) {
                headerPresenter.updateScrollAlpha(alpha, disY);
            }

            @Override
            public int getScrollThreshold() {
                return scrollThreshold;
            }

        });

        // fixSpace covers the title bar plus the status bar, and topFrame is 260dp plus the status
        // bar.
        ViewUtils.setHeight(fixSpace, headerPresenter.getTitleBarHeight() + headerPresenter.getStatusBarHeight());
        ViewUtils.setHeight(topFrame, DimenConverter.dip2px(getActivity(), 260) + headerPresenter.getStatusBarHeight());
        // The threshold is the 260dp header minus the title bar and 10px. For example, at 3x
        // density with a 144px title bar: 780 - 144 - 10 = 626.
        scrollThreshold = DimenConverter.dip2px(getActivity(), 260) - headerPresenter.getTitleBarHeight() - 10;
        presenterManager.setBundle(userBundle);

    }

    private void initViewPager(View view) {
        viewPager = view.findViewById(R.id.vp_content);
        tabStrip = view.findViewById(R.id.tabLayout);
        // Fragment order fixes the tab indexes: anchorFragment is 0 and favoriteFragment is 1.
        // updateAnchorCount, updateLikeCount, resetTabTitles and onTabSelected all rely on this
        // order.
        List<Fragment> fragmentList = new ArrayList<>();
        tabTitles = new ArrayList<>();
        anchorFragment = new AnchorFragment();
        anchorFragment.onDraftEvent((count, uid) -> {
            updateAnchorCount(count, uid);
        });
        anchorFragment.setUserId(userBundle.getUserId());
        favoriteFragment = new FavoriteVideoFragment();
        favoriteFragment.setFavorCountListener((count, uid) -> {
            updateLikeCount(count, uid);
        });
        favoriteFragment.setUid(userBundle.getUserId());
        fragmentList.add(anchorFragment);
        fragmentList.add(favoriteFragment);

        // init tab titles
        tabTitles.add(getString(R.string.me_anchor)+"0");
        tabTitles.add(getString(R.string.me_like)+"0");

        // Both titles start with a count of 0. Later updates rewrite the list in place and then
        // notify the strip.
        MyFragmentPagerAdapter mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentList,tabTitles);
        viewPager.setAdapter(mMyFragmentPagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setUnderlineShaderColors(Color.parseColor("#00ffd7"),Color.parseColor("#faff41"));
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrolled(int previousPosition, float offset, int ofspixels) {
            }

            @Override
            public void onPageSelected(int previousPosition, int position) {
                // Returning to the first tab on the viewer's own profile reloads both lists before
                // the subclass hook runs.
                if(position == 0 && isCurrentUser(userBundle.getUserId())) {
                    if(favoriteFragment != null) {
                        favoriteFragment.reload();
                    }
                    if(anchorFragment != null) {
                        anchorFragment.refreshVideoList();
                    }
                }
                tabStrip.setTabStyle(position);
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs once before the first draw to treat tab 0 as selected, so the subclass hook also
        // fires for the initial page. It then removes itself.
        tabStrip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                onTabSelected(0);
                tabStrip.setTabStyle(0);
                tabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Counts for another user or a non-positive id are ignored, so a late result for a previous
     * user cannot overwrite the titles.
     */
    private void updateAnchorCount(String count, long uid) {
        if(userBundle.getUserId() == uid && userBundle.getUserId() > 0) {
            tabTitles.set(0, getString(R.string.me_anchor) + count);
            tabStrip.notifyDataSetChanged();
        }
    }

    /**
     * The click subclass also calls this with the formatted count from its bus event.
     */
    protected void updateLikeCount(String count, long uid) {
        if(userBundle.getUserId() == uid && userBundle.getUserId() > 0) {
            tabTitles.set(1, getString(R.string.me_like) + count);
            tabStrip.notifyDataSetChanged();
        }
    }

    public void resetScroll(){
        viewPager.setCurrentItem(0);
        stickyLayout.scrollTo(0,0);
        if (anchorFragment!= null)anchorFragment.scrollToTop();
        if (favoriteFragment != null) favoriteFragment.scrollToTop();
    }


    /**
     * Null is ignored. Gender goes to the favorites list, the max-definition icon URL is broadcast
     * as a UserIconEvent, and the presenters receive the full info.
     */
    private void applyUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            if(favoriteFragment != null) {
                favoriteFragment.setGender(userInfo.gender);
            }
            this.userInfo = userInfo;
            AppEventBus.getDefault().post(new UserIconEvent(userInfo.getIconUrlMaxDefinition()));
            presenterManager.setUserInfo(userInfo);
        }
    }

    /**
     * These three login events only redo resetFollowState, which uses the bundle's stored
     * isLoginUser; the events do not recompute it.
     */
    @BusEvent
    public void onUserLogout(UserLogoutEvent event) {
        resetFollowState();
    }

    @BusEvent
    public void onUserRefresh(UserRefreshEvent event) {
        resetFollowState();
    }

    @BusEvent
    public void onUserStateChanged(UserStateChangedEvent event) {
        resetFollowState();
    }

    /**
     * The bundle is replaced only when the uid changes, so a new nick or icon for the same uid is
     * not applied. requestedUserId is always updated, but after the log line, so the log prints
     * the previous value.
     */
    public void setUserParams(long uid, String iconUrl, String nick) {
        if(userBundle != null) {
            if(userBundle.getUserId() != uid) {
                userBundle = new PersonalActivityBundle(uid, nick, iconUrl, false);
            }
        } else {
            userBundle = new PersonalActivityBundle(uid, nick, iconUrl, false);
        }
        MLog.info(TAG, "mUserID:" + requestedUserId + ",uid" + uid);
        requestedUserId = uid;
    }

    public abstract void refreshUserData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // infoPresenter stays null until initViews runs, and the framework may deliver this hint
        // before the view exists.
        if (infoPresenter != null) {
            infoPresenter.onVisibilityChanged(isVisibleToUser, userInfo.waterMarkThumbUrlRight);
        }
    }

    public void setOnBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Returns true when a listener took the back press, and false so the caller handles it
     * otherwise.
     */
    public boolean consumeBackPress() {
        if (backListener != null) {
            backListener.onBack();
            return true;
        }
        return false;
    }

    private void resetTabTitles() {
        presenterManager.clear();
        if(tabTitles != null && tabStrip != null){
            tabTitles.set(0, getString(R.string.me_anchor) + "0");
            tabTitles.set(1, getString(R.string.me_like) + "0");
            tabStrip.notifyDataSetChanged();
        }
    }

    public interface BackListener {
        void onBack();
    }

    @Override
    public void onAvatarClick(View view) {
        // The thumbnail uses iconUrl144144 when non-empty, otherwise the bundle's headUrl. The
        // full-size image uses the max-definition URL when non-empty, otherwise headUrl.
        NavigationUtils.toAvatarPreview(getActivity(), view,
                (userInfo != null) ? (!TextUtils.isEmpty(userInfo.iconUrl144144)) ? userInfo.iconUrl144144 : userBundle.headUrl : userBundle.headUrl,
                (!TextUtils.isEmpty(userInfo.getIconUrlMaxDefinition())) ? userInfo.getIconUrlMaxDefinition() : userBundle.headUrl);
    }

    @Override
    public void onEditClick() {
        // Editing opens only on the viewer's own profile.
        if (userBundle.isLoginUser) {
            PersonalEditActivity.start(getActivity(), userInfo);
        }
    }

    @Override
    public void onLogoClick() {
        CoreManager.getCore(StatisticService2.class).reportEvent(LoginUtil.getUid(), "20317", "0001");
        // When the guide dialog is due, the logo page opens only after confirm. Both paths pass
        // TAG so onLogoUploadProgress can match results to this fragment.
        if(LogoGuideDialogFragment.shouldShow()) {
            LogoGuideDialogFragment.show(getFragmentManager(), new LogoGuideDialogFragment.LogoGuideCallback() {
                @Override
                public void onConfirm() {
                    LogoWebViewActivity.start((BaseActivity) getActivity(), new LogoWebViewActivityBundle(userBundle.getUserId(), TAG));
                }
            });
        } else {
            LogoWebViewActivity.start((BaseActivity) getActivity(), new LogoWebViewActivityBundle(userBundle.getUserId(), TAG));
        }

    }

    @Override
    public void onFollowClick() {
        // Offline taps show a toast and stop, and logged-out users get the login screen. With
        // followState -1 no case matches, so the tap is dropped.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast("网络不给力", Toast.LENGTH_SHORT);
            return;
        }
        if (LoginUtil.getUid() > 0) {
            switch (followState) {
                case 0:
                    controller.follow(userBundle.getUserId());
                    break;
                case 1:
                    controller.unfollow(userBundle.getUserId());
                    break;
            }
        } else {
            LoginUtil.showLogin(this, 8, 11);
        }
    }

    @Override
    public void onFansClick() {
        // Both the fans list and the care list require a positive id and take the gender from the
        // loaded user info.
        if (userInfo != null) {
            if (userBundle.getUserId() > 0) {
                FansActivity.start(getActivity(), new FansActivity.FansActivityBundle(userBundle.getUserId(), userInfo.gender));
            }
        }
    }

    @Override
    public void onCareClick() {
        if (userInfo != null) {
            if (userBundle.getUserId() > 0) {
                UserCareActivity.start(getActivity(), new UserCareActivity.UserCareActivityBundle(userBundle.getUserId(), userInfo.gender));
            }
        }
    }

    @Override
    public void onOrderChanged(int orderType) {
        // 1 sorts by time; any other value uses the default order.
        if (orderType == 1) {
            controller.sortByTime(userBundle.getUserId());
        } else {
            controller.sortByDefault(userBundle.getUserId());
        }
    }

    @Override
    public void setUserName(String name) {
        infoPresenter.primaryText.setText(name);
    }

    @Override
    public void setUserSign(String sign) {
        infoPresenter.primaryText.setText(sign);
    }

    @Override
    public void setCountTexts(String fansCountText, String careCountText) {
        infoPresenter.secondaryText.setText(fansCountText);
        infoPresenter.primaryText.setText(careCountText);
    }

    @Override
    public void setLocationText(String location) {
        infoPresenter.locationText.setText(location);
    }

    @Override
    public void onBack() {
        // The click variant finishes its activity; the slide variant hands off to the listener, if
        // one is set.
        if(finishOnBack) {
            getActivity().finish();
        } else if(backListener != null) {
            backListener.onBack();
        }
    }

    @Override
    public void onSettingsClick() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    @Override
    public void onInviteClick() {
        // Rapid repeat taps are ignored, and the stat report runs only when the activity actually
        // starts.
        if(ClickUtils.isFastClick()){
            return;
        }
        startActivity(new Intent(getActivity(), InviteActivity.class));
        StatReporter.report("20702", "0001", "3");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once, reused across view recreations and bound before super;
        // onDestroyView unbinds it.
        if(eventBinder == null) {
            eventBinder = new SniperEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    protected abstract void onTabSelected(int index);

    // protoc user info callback
    @Override
    public void onProtoUserInfoLoaded(User.UserInfo userInfo) {
        // Proto fields are merged into the existing UserInfo, not swapped in, before the info is
        // applied.
        if (this.userInfo == null) {
            this.userInfo = new UserInfo();
        }
        this.userInfo.setProtoUserInfo(userInfo);
        applyUserInfo(this.userInfo);
    }

    @Override
    public void onLogoUploadProgress(long uid, String localFilePath, String localFilePathRight, String tag) {
        // The dialog opens only for uploads started from this fragment (TAG), for the shown user,
        // and only once that user's info has loaded.
        if(!tag.equals(TAG) || uid != userBundle.getUserId() || userInfo == null || userInfo.userId != userBundle.getUserId()) {
            return;
        }

        LogoUploadProgressDialogFragment.showDialog(getFragmentManager(),
                new LogoUploadProgressDialogFragment.LogoUploadProgressDialogFragmentBundle(
                        userInfo.getProtoUserInfo(), localFilePath, localFilePathRight, "处理中"));
    }

    @Override
    public void onProtoUserInfoChanged(User.UserInfo userInfo) {
        // Changes for other users are dropped. The merged info is cached and the watermark
        // refreshed without running a full applyUserInfo.
        if(userInfo.uid != userBundle.getUserId() || this.userInfo == null ) {
            return;
        }

        this.userInfo.setProtoUserInfo(userInfo);
        DataCache.getInstance().put(this.userInfo);
        infoPresenter.setWaterMark(this.userInfo.waterMarkThumbUrlRight);
    }

    @Override
    public void onUserInfoLoaded(UserInfo userInfo) {
        // Records the loaded id as shown, which the slide subclass compares with requestedUserId,
        // and caches the info.
        this.userInfo = userInfo;
        showedUserId = this.userInfo.userId;
        DataCache.getInstance().put(this.userInfo);
        applyUserInfo(this.userInfo);
    }

    @Override
    public void onFollowStatusLoaded(Map<Long, Boolean> followStatusMap) {
        boolean followed = false;
        // No map, an empty map or no entry for this user all count as not followed.
        if (followStatusMap != null && followStatusMap.size() > 0 && followStatusMap.containsKey(userBundle.getUserId())) {
            followed = followStatusMap.get(userBundle.getUserId());
        }
        infoPresenter.setFollowed(followed);
        followState = followed ? 1 : 0;

    }

    @Override
    public void onUserFollowed() {
        // After a follow or unfollow, the fans count is queried again and followState flips, so
        // the next tap does the opposite.
        infoPresenter.showFollowed();
        controller.queryFansCount(userBundle.getUserId());
        followState = 1;
    }

    @Override
    public void onUserUnfollowed() {
        infoPresenter.showUnfollowed();
        controller.queryFansCount(userBundle.getUserId());
        followState = 0;
    }


}
