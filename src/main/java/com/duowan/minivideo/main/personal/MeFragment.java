/*
 * Shows the signed-in user's own profile page: header, follower, following and like counts, logo,
 * two content tabs and a progress badge for video uploads. onCreateView returns only a ViewStub.
 * buildOrReloadPage inflates the stub once, binds the views and subscriptions, and posts the first
 * loadMeData. User data comes from requestUserInfo and DataCacheManager and is drawn by
 * updateUserInfo. The counts arrive through @BusEvent handlers that accept only responses whose
 * query ID matches the one stored by updateQueryIds. The flags currentUserId, isInitialized,
 * isMeShown and isUserVisible decide whether loads and redraws happen, and the login, logout and
 * connection events reset or reload the page through them.
 */
package com.duowan.minivideo.main.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseapi.user.UserInfoStore;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.baseapi.user.UserModel;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.viewpager.MyFragmentPagerAdapter;
import com.duowan.baseui.widget.PublishCircleProgressBar;
import com.duowan.jswebview.business.event.LogoImageEvent;
import com.duowan.minivideo.artist.ArtistCallback;
import com.duowan.minivideo.artist.events.IArtistClient_onUserFansNumRsp_EventArgs;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.UserInfoEventArgs;
import com.duowan.minivideo.main.personal.invite.InviteActivity;
import com.duowan.minivideo.main.personal.logo.LogoGuideDialogFragment;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivity;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.profile.model.ProfileDetail;
import com.duowan.minivideo.profile.model.ProfileUserEntry;
import com.duowan.minivideo.setting.SettingActivity;
import com.duowan.minivideo.shenqu.model.ShenquPosition;
import com.duowan.minivideo.subscribe.ISubscribePresenter;
import com.duowan.minivideo.subscribe.data.AnchorInfoEvent;
import com.duowan.minivideo.subscribe.data.UserInfoEvent;
import com.duowan.minivideo.userinfo.Gender;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.utils.ClickThrottle;
import com.duowan.minivideo.utils.ColorUtils;
import com.duowan.minivideo.utils.LongCountFormatUtils;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.duowan.minivideo.widget.UploadSVGAImageView;
import com.duowan.minivideo.widget.xrecyclerview.StickyScrollLinearLayout;
import com.duowan.yyprotocol.MobileSvcType;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.image.SodaCircleImageView;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.event.ConnectStateHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 个人首页主类
 *
 */
public class MeFragment extends BaseFragment {

    /**
     * Besides tagging logs, TAG is sent as the callback class name in LogoWebViewActivityBundle,
     * and the LogoImageEvent subscriber compares uploadEvent.callBackClassName against it, so
     * changing it stops upload progress dialogs from opening.
     */
    public static final String TAG = MeFragment.class.getSimpleName();

    private View rootView;
    private ViewStub meViewStub;
    /**
     * Holds the posted first-load task so onDestroyView can remove it; stays null until
     * buildOrReloadPage posts it.
     */
    private Runnable firstLoadRunnable;

    ImageView settingIcon;//设置图标图片
    SodaCircleImageView headImage;//头像
    ImageView sexIcon;//性别图标
    TextView usernameText;//用户名
    TextView uidText;//个人用户ID
    TextView signText;//个人签名
    TextView fansNumText;//粉丝数量
    TextView attentionNumText;//关注数量
    TextView admiresCountText;//获赞总数
    LinearLayout identifyLayout;//官方认证内容
    ImageView identifyIcon;//官方认证图标
    TextView identifyText;//官方认证描述
    UploadSVGAImageView logoView;//logo图标
    RelativeLayout topRelativeLayout;//上层标题栏布局
    FrameLayout meFrameLayout;//me总布局
    FrameLayout topFrameLayout;//个人信息布局
    Space fixSpace;//占位View
    StickyScrollLinearLayout stickyScrollLayout;//综合滚动
    LinearLayout topLayout;//上层布局
    LinearLayout anchorLayout;//主播信息布局
    TextView titleNameText;//自己名字
    View backgroundView;//me页面背景
    TextView editText;//编辑文本
    TextView logoText;//logo修改文本
    /**
     * Loaded in subscribeEvents before bindViews runs, because bindViews applies it to the three
     * count texts.
     */
    private Typeface numberTypeface;

    /**
     * Both child fragments are created in initTabs during bindViews, so they exist only after the
     * stub is inflated; loadMeData uses them without null checks and relies on the isInitialized
     * gate for that.
     */
    private AnchorFragment anchorFragment;//主播信息碎片
    private FavoriteVideoFragment favoriteFragment;//收藏的视频碎片
    ViewPager contentViewPager;//内容ViewPager
    PagerSlidingTabStrip tabStrip;//标签
    /**
     * The same list is given to the pager adapter; setAnchorCount and setLikeCount replace entries
     * 0 and 1 in place and then ask the tab strip to redraw.
     */
    List<String> tabTitles;//标签标题集合

    /**
     * Becomes true only inside the posted first-load runnable, and is never reset in this class;
     * loadIfVisible, reloads in buildOrReloadPage and the account event handlers do nothing while
     * it is false.
     */
    private boolean isMeShown = false;//me界面是否已经显示(主要是用于懒加载)
    /**
     * -1 means no user; logout handlers restore it, and checks such as currentUserId > 0 treat it
     * as signed out. updateUserInfo and the tab count listeners overwrite it too.
     */
    private long currentUserId = -1L;//当前用户的Id
    /**
     * Starts non-null because the click handlers in bindViews read userId, gender and icon URLs
     * from it without checks.
     */
    private UserInfo userInfo = new UserInfo();//当前显示的用户信息

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The real page sits in a ViewStub and is inflated later by buildOrReloadPage.
        rootView = inflater.inflate(R.layout.fragment_personal_viewstub, container, false);
        // meViewStub is set to null after inflation in buildOrReloadPage, and that null is what
        // loadIfVisible and buildOrReloadPage read as "page inflated". Each new view from
        // onCreateView brings a fresh stub, so the page is inflated again after the view is
        // recreated.
        meViewStub = (ViewStub) rootView.findViewById(R.id.frag_personal_vs);
        return rootView;
    }

    private ProtocolRequester protocolClient;

    /**
     * True from the end of subscribeEvents until onDestroyView; requestUserInfo results are drawn
     * only while it holds.
     */
    private boolean isInitialized = false;//主组件是否初始化完毕
    private boolean isUserVisible = false;//对用户是否可见
    /**
     * Collects the three EventBus subscriptions made in subscribeEvents; onDestroy disposes them,
     * and each is also bound to end at DESTROY.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private void subscribeEvents(View view) {
        protocolClient = new ProtocolRequester(MobileSvcType.INSTANCE);
        // Must run before bindViews, which sets this typeface on the follower, following and like
        // count texts.
        numberTypeface = Typeface.createFromAsset(getActivity().getAssets(), "DinPro-Condensed.otf");
        bindViews(view);//先绑定View的控件

        //用户信息更新，处理用户信息的广播结果
        disposables.add(EventBus.getInstance().observe(UserInfoHolder.class).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(userInfoHolder -> {
                    // Recreates the holder if it was cleared, so setProtoUserInfo always has a
                    // target before the merged data is drawn by updateUserInfo.
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }
                    userInfo.setProtoUserInfo(userInfoHolder.userInfo);
                    updateUserInfo(userInfo);
                }, error -> MLog.error(TAG, error)));

        //本人logo上传时显示上传进度
        disposables.add(EventBus.getInstance().observe(LogoImageEvent.class).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(uploadEvent -> {
            // Accepts only uploads started from this page, since bindViews passes TAG to
            // LogoWebViewActivity, and only for the current user. The progress dialog opens only
            // when the displayed userInfo also belongs to that user.
            if (TAG.equals(uploadEvent.callBackClassName) && uploadEvent.userId == currentUserId) {//本人自己的logo修改
                if (userInfo != null && userInfo.userId == currentUserId) {
                    LogoUploadProgressDialogFragment.newInstance(getFragmentManager(),
                            new LogoUploadProgressDialogFragment.LogoUploadProgressDialogFragmentBundle(
                                    userInfo.getProtoUserInfo(), uploadEvent.leftPath, uploadEvent.rightPath, "处理中"));
                }
            }
        }, error -> MLog.error(TAG, error)));

        //用于刷新加载自己的用户信息，包括：logo的刷新
        disposables.add(EventBus.getInstance().observe(UserInfoEventArgs.class).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(userEvent -> {
            // Only the logo is reloaded here; the refreshed proto data is also cached, but the
            // other header fields change on screen only at the next updateUserInfo.
            if (userEvent.userInfo.uid == currentUserId) {//本人自己的logo修改
                if (userInfo != null) {
                    userInfo.setProtoUserInfo(userEvent.userInfo);//更新内部的Protocol数据
                    DataCacheManager.getInstance().put(userInfo);//更新缓存
                    logoView.loadLogo(getContext().getApplicationContext(), userInfo.waterMarkThumbUrlRight);
                }
            }
        }, error -> MLog.error(TAG, error)));
        // Set last so that loadIfVisible and buildOrReloadPage treat the page as ready only
        // once the views and subscriptions exist.
        isInitialized = true;
    }

    private EventBinder eventBinder;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // The binder is created once and reused across view recreations; bindEvent attaches this
        // fragment's @BusEvent handlers, and onDestroyView detaches them.
        if (eventBinder == null) {
            eventBinder = new MeFragmentEventBinder<>();
        }
        eventBinder.bindEvent(this);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Keeps only the stub and clears any earlier progress view, so the first ExposeEvent inflates
     * it through ensurePublishViewInflated. On a stream error the badge is hidden and reset to 0%
     * if it exists.
     */
    private void initPublishProgress(View view) {
        publishProgressStub = (ViewStub) view.findViewById(R.id.publish_progress_layout);
        publishProgressView = null;

        EventBus.getInstance().observeFor(ExposeEvent.class, this).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            onPublishProgress(event);
        }, error -> {
            if (publishProgressView != null) {
                publishProgressView.setVisibility(View.GONE);
                publishProgressBar.setProgress(0);
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
            }
            MLog.error(TAG, error);
        });

        // Called after subscribeEvents has set isInitialized, so a user-info response arriving now
        // is drawn right away; no request is made while no account is logged in (uid not above 0).
        currentUserId = AccountUtils.getUid();
        //有用户则请求用户信息并更新数据
        if (currentUserId > 0) {
            requestUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that user-info responses arriving during teardown are cached but not
        // drawn into views being destroyed.
        isInitialized = false;//主组件未初始化组件状态
        // Removes the posted first loadMeData, so it cannot run after the view is destroyed.
        // A handler only exists while the view is attached.
        if (rootView != null && rootView.isAttachedToWindow()) {
            rootView.removeCallbacks(firstLoadRunnable);
        }
        super.onDestroyView();

        // Detaching the bus handlers keeps count responses from writing to the views of a
        // destroyed layout.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscriptions added in subscribeEvents.
        disposables.dispose();
    }

    /**
     * 当界面已经显示时才加载数据
     */
    public void loadIfVisible() {
        // Needs the stub already inflated, the views bound and the first post-inflate load done.
        // Before that, buildOrReloadPage performs the first load.
        if (meViewStub == null && isInitialized && isMeShown) {
            loadMeData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }


    /**
     * Has three cases. On the first call the stub is inflated, then views and subscriptions are
     * set up and the first load is posted. Once inflated and initialized, later calls reload only
     * after that first load ran. When the stub is gone but the views were torn down, it only logs.
     */
    public void buildOrReloadPage() {
        MLog.info(TAG, "isInit=" + isInitialized + " meFragmentVS =" + meViewStub + " meFragmentShow=" + isMeShown);
        if (meViewStub == null && isInitialized) {
            if (isMeShown) {
                loadMeData();
            }
        } else if (meViewStub == null) {
            MLog.info(TAG, "meFragmentVS is null");
        } else {
            View view = meViewStub.inflate();
            // A ViewStub can be inflated only once, so the field is nulled immediately; this also
            // marks the page as inflated for loadIfVisible.
            meViewStub = null;
            subscribeEvents(view);
            initPublishProgress(view);
            // getHandler needs an attached view, so the first load is posted only then; if the
            // view is not attached, nothing is posted and isMeShown stays false.
            if (view != null && view.isAttachedToWindow()) {
                firstLoadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadMeData();
                        // Set after the first loadMeData, so that call is not skipped by checks
                        // that depend on isMeShown, and later reloads through loadIfVisible become
                        // possible.
                        isMeShown = true;
                    }
                };
                view.getHandler().post(firstLoadRunnable);
            }
        }
    }

    /**
     * Runs only when the page is visible, an account is logged in and the views are bound. It
     * reports a view event, resyncs the shown user when needed, reloads both tabs for
     * currentUserId and issues fresh count queries. It then repaints the scroll-dependent
     * background.
     */
    private void loadMeData() {
        MLog.info(TAG, "userId:" + currentUserId + ",LoginUserId:" + AccountUtils.getUid());
        if (isUserVisible && AccountUtils.getUid() > 0 && isInitialized) {
            // A non-positive currentUserId is reported as 0.
            ServiceLocator.getService(StatisticService2.class).reportTimesEvent((
                    (currentUserId > 0) ? currentUserId : 0),
                    "20401",
                    "0001");

            //当前用户和当前后台返回的用户数据不一致则更新数据
            if (currentUserId != AccountUtils.getUid() || userInfo == null || currentUserId != userInfo.userId) {
                currentUserId = AccountUtils.getUid();
                UserInfo cacheUserInfo = DataCacheManager.getInstance().get(String.valueOf(currentUserId), UserInfo.class);
                if (cacheUserInfo != null) {
                    //有了缓存的时候才能更新界面的用户数据
                    updateUserInfo(cacheUserInfo.clone());
                }
                //请求用户信息更新数据
                requestUserInfo();
            }
            //主播页
            anchorFragment.setUserId(currentUserId);
            anchorFragment.reloadAll();

            //收藏
            favoriteFragment.setUid(currentUserId);
            favoriteFragment.loadIfEmpty();

            //更新查询的ID
            updateQueryIds();
        }

        // Repaints the background with the alpha for the last scrollOffset recorded by the sticky
        // layout listener, so the tint matches the current scroll position when the page is shown
        // again.
        if (isUserVisible && backgroundView != null) {
            backgroundView.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor("#0d0012"), scrollOffset));
        }
    }

    /**
     * 相对于父FragmentActivity的可见状态变化
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored even before the fragment has a context, so a later loadMeData sees
        // the right visibility. When the page becomes visible, the logo is reloaded and both tabs
        // are refreshed; when it is hidden, the logo animation stops.
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        if (getContext() == null) {
            return;
        }
        if (isUserVisible) {
            if (userInfo != null && logoView != null) {  // 动态更新logo
                logoView.loadLogo(getContext().getApplicationContext(), userInfo.waterMarkThumbUrlRight);
            }

            // The statistic is reported and the adapter refreshed only when the favorites tab
            // itself is the visible child.
            if (favoriteFragment != null && favoriteFragment.isVisibleToUser()) {
                //上报统计
                StatisticManager.reportEvent("20403", "0001", isCurrentUser(currentUserId) ? "1" : "2");
                favoriteFragment.refreshAdapter();
            }

            if (favoriteFragment != null) {
                favoriteFragment.reloadFavorites();
            }

            if (anchorFragment != null) {
                anchorFragment.notifyAdapterChanged();
            }
        } else {
            if (logoView != null) {  // 停止logo动画
                logoView.stopAnimation(true);
            }
        }
    }

    /**
     * Scroll distance over which the title fades in; the default of 100 is replaced in bindViews
     * by 260dp minus the title bar height minus 10 px.
     */
    private int scrollAlphaDistance = 100;
    /**
     * Last scrollY reported by the sticky layout; loadMeData reuses it to restore the background
     * tint.
     */
    private int scrollOffset = 0;

    private int statusBarHeight = 0;
    private int titleBarHeight = 0;

    /**
     * Puts the header back to its defaults on logout; passing null to the tab count setters writes
     * "0" into both tab titles, and an empty URL clears the logo.
     */
    private void resetUi() {
        //恢复默认
        fansNumText.setText("0");
        attentionNumText.setText("0");
        admiresCountText.setText("0");
        admiresCountText.setText("0");
        titleNameText.setText(getResources().getString(R.string.nickname_default));
        usernameText.setText(getResources().getString(R.string.nickname_default));
        setAnchorCount(null);
        setLikeCount(null);
        signText.setText(getResources().getString(R.string.sign_default));
        uidText.setText("ID:0");

        //去掉官方认证
        setOfficialIdentity(false, null, null);
        //恢复默认头像
        ImageLoader3.load(headImage, null, R.drawable.default_portrait);
        //清空logo
        logoView.loadLogo(getContext().getApplicationContext(), "");
    }

    /**
     * 绑定界面元素
     *
     * @param view
     */
    private void bindViews(View view) {
        settingIcon = (ImageView) view.findViewById(R.id.iv_setting);
        headImage = (SodaCircleImageView) view.findViewById(R.id.civ_head);
        sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
        usernameText = (TextView) view.findViewById(R.id.tv_username);
        uidText = (TextView) view.findViewById(R.id.tv_uid);
        signText = (TextView) view.findViewById(R.id.tv_sign);
        fansNumText = (TextView) view.findViewById(R.id.tv_fans_num);
        attentionNumText = (TextView) view.findViewById(R.id.tv_attention_num);
        admiresCountText = (TextView) view.findViewById(R.id.tv_admires_count);
        //初始化标签与ViewPager
        initTabs(view);
        identifyLayout = (LinearLayout) view.findViewById(R.id.ll_identify);
        identifyIcon = (ImageView) view.findViewById(R.id.iv_identify);
        identifyText = (TextView) view.findViewById(R.id.tv_identify);
        logoView = (UploadSVGAImageView) view.findViewById(R.id.siv_logo);
        topRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_me_top);
        meFrameLayout = (FrameLayout) view.findViewById(R.id.fl_me);
        topFrameLayout = (FrameLayout) view.findViewById(R.id.fl_me_top);
        fixSpace = (Space) view.findViewById(R.id.rl_fix);
        stickyScrollLayout = (StickyScrollLinearLayout) view.findViewById(R.id.ssll_content);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        anchorLayout = (LinearLayout) view.findViewById(R.id.ll_anchor);
        titleNameText = (TextView) view.findViewById(R.id.tv_title_name);
        // The title name starts fully transparent; the scroll alpha listener below fades it in as
        // the header scrolls away.
        titleNameText.setAlpha(0);
        backgroundView = view.findViewById(R.id.ll_bg);
        editText = (TextView) view.findViewById(R.id.tv_edit);
        editText.setOnClickListener(view1 -> {
            // The editor opens only when the displayed profile is the current user's. Otherwise a
            // toast appears only if userInfo has no valid id (0 or less); any other mismatch does
            // nothing.
            if (currentUserId == userInfo.userId) {
                PersonalEditActivity.start(getActivity(), userInfo);
            } else {
                if (userInfo.userId <= 0) {
                    ToastUtil.showShortText("服务器异常");
                }
            }
        });
        logoText = (TextView) view.findViewById(R.id.tv_logo);
        //Logo绑定点击事件
        logoText.setOnClickListener(view1 -> {
            //上报点击logo的事件
            ServiceLocator.getService(StatisticService2.class).reportTimesEvent(AccountUtils.getUid(),
                    "20317",
                    "0001");

            // Both paths end in the logo web page with currentUserId and TAG; the guide dialog,
            // when due, comes first and opens the page from its finish callback.
            if (LogoGuideDialogFragment.shouldShowGuide()) {
                LogoGuideDialogFragment.showGuide(getFragmentManager(), new LogoGuideDialogFragment.OnGuideFinishListener() {
                    @Override
                    public void onFinish() {
                        LogoWebViewActivity.start((BaseActivity) getActivity(), new LogoWebViewActivityBundle(currentUserId, TAG));
                    }
                });
            } else {
                LogoWebViewActivity.start((BaseActivity) getActivity(), new LogoWebViewActivityBundle(currentUserId, TAG));
            }
        });

        //设置向导绑定点击事件
        View settingView = view.findViewById(R.id.ll_setting);
        // The settings, invite, fans and following entries share one rule: go to the page when
        // isCurrentUser passes, otherwise start login.
        settingView.setOnClickListener(view1 -> {
            if (isCurrentUser(currentUserId)) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            } else {
                AccountUtils.login(this, 0);
            }
        });

        //邀请绑定点击事件
        View inviteView = view.findViewById(R.id.ll_invite);
        inviteView.setOnClickListener(view1 -> {
            // Only the invite entry drops taps that ClickThrottle reports as too quick.
            if (!ClickThrottle.isQuickTap()) {
                if (isCurrentUser(currentUserId)) {
                    StatisticManager.reportEvent("20702", "0001", "3");
                    startActivity(new Intent(getActivity(), InviteActivity.class));
                } else {
                    AccountUtils.login(this, 0);
                }
            }
        });

        //粉丝绑定点击事件
        View fansView = view.findViewById(R.id.ll_fans);
        fansView.setOnClickListener(view1 -> {
            if (isCurrentUser(currentUserId)) {
                FansActivity.start(getActivity(), new FansActivity.FansActivityBundle(currentUserId, userInfo.gender));
            } else {
                AccountUtils.login(this, 0);
            }
        });

        //关注绑定点击事件
        View attentionView = view.findViewById(R.id.ll_attention);
        attentionView.setOnClickListener(view1 -> {
            if (isCurrentUser(currentUserId)) {
                UserCareActivity.start(getActivity(), new UserCareActivity.UserCareActivityBundle(currentUserId, userInfo.gender));
            } else {
                AccountUtils.login(this, 0);
            }
        });
        //绑定头像的点击事件
        headImage.setOnClickListener(view1 ->
                NavigationUtils.openImageDetail(getActivity(), view1, userInfo.iconUrl144144, userInfo.getIconUrlMaxDefinition())
        );

        // Runs on every layout pass but configures the sticky layout only once, while it has no
        // content view yet, giving it the header, the sticky tab bar and the ViewPager as the
        // scrollable part.
        stickyScrollLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (stickyScrollLayout.getContentView() == null) {
                    stickyScrollLayout.setInitInterface(new StickyScrollLinearLayout.InitInterface() {
                        @Override
                        public View getTopView() {
                            return topLayout;
                        }

                        @Override
                        public View getStickyView() {
                            return anchorLayout;
                        }

                        @Override
                        public View getScrollableView() {
                            return contentViewPager;
                        }
                    });
                }
            }
        });

        stickyScrollLayout.setScrollAlphaChangeListener(new StickyScrollLinearLayout.ScrollAlphaChangeListener() {
            @Override
            public void onAlphaChanged(float alpha, int scrollY) {
                // Title alpha follows the scroll, and scrollOffset is kept so loadMeData can
                // redraw the same tint later.
                titleNameText.setAlpha(alpha);
                scrollOffset = scrollY;
                backgroundView.setBackgroundColor(ColorUtils.withAlpha(Color.parseColor("#0d0012"), scrollOffset));
            }

            @Override
            public int getAlphaDistance() {
                return scrollAlphaDistance;
            }
        });

        statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());

        titleBarHeight = ViewLayoutUtils.getHeight(topRelativeLayout);

        // The title bar is pushed below the status bar, and the spacer and header heights grow by
        // the same status bar height so content starts below both.
        ViewLayoutUtils.setTopMargin(topRelativeLayout, statusBarHeight);
        ViewLayoutUtils.setHeight(fixSpace, titleBarHeight + statusBarHeight);
        ViewLayoutUtils.setHeight(topFrameLayout, DimenConverter.dip2px(getActivity(), 260f) + statusBarHeight);

        // Example: at 3 px per dp, 260dp is 780 px; with a title bar height of 144 px the fade
        // distance is 780 - 144 - 10 = 626 px.
        scrollAlphaDistance = DimenConverter.dip2px(getActivity(), 260f) - titleBarHeight - 10;

        fansNumText.setText("0");
        fansNumText.setTypeface(numberTypeface);
        attentionNumText.setText("0");
        attentionNumText.setTypeface(numberTypeface);
        admiresCountText.setText("0");
        admiresCountText.setTypeface(numberTypeface);

        // INVISIBLE rather than GONE keeps the header layout stable until updateUserInfo makes
        // these visible.
        usernameText.setVisibility(View.INVISIBLE);
        titleNameText.setVisibility(View.INVISIBLE);
        sexIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化标签
     *
     * @param view
     */
    private void initTabs(View view) {
        contentViewPager = (ViewPager) view.findViewById(R.id.vp_content);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabLayout);
        List<Fragment> fragmentList = new ArrayList<>();
        tabTitles = new ArrayList<>();

        anchorFragment = new AnchorFragment();
        // Each count listener re-reads the account uid, stores it in currentUserId, and applies
        // the count only when it belongs to that logged-in user. Example: count "12" for uid 42
        // while uid 42 is logged in sets the first tab title to the me_anchor string followed by
        // 12.
        anchorFragment.setVideoCountListener((count, uid) -> {
            currentUserId = AccountUtils.getUid();
            if (currentUserId == uid && currentUserId > 0) {
                setAnchorCount(count);
            }
        });
        favoriteFragment = new FavoriteVideoFragment();
        favoriteFragment.setCountListener((count, uid) -> {
            currentUserId = AccountUtils.getUid();
            if (currentUserId == uid && currentUserId > 0) {
                setLikeCount(count);
            }
        });
        fragmentList.add(anchorFragment);
        fragmentList.add(favoriteFragment);
        // Titles start with a count of 0 until the child fragments report their counts.
        tabTitles.add(getString(R.string.me_anchor) + "0");
        tabTitles.add(getString(R.string.me_like) + "0");

        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList, tabTitles);
        contentViewPager.setAdapter(myFragmentPagerAdapter);
        //设置标签于ViewPager关联
        tabStrip.setViewPager(contentViewPager);
        tabStrip.setUnderlineShaderColors(Color.parseColor("#00ffd7"), Color.parseColor("#faff41"));
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position, int tabPosition) {
                //处理切换页面标签
                if (tabPosition == 0) {
                    if (favoriteFragment != null) {
                        favoriteFragment.reloadFavorites();
                    }
                    if (anchorFragment != null) {
                        anchorFragment.reloadData();
                    }
                }
                tabStrip.setTabStyle(tabPosition);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // One-shot pre-draw hook: it styles tab 0 before the first frame, removes itself so it
        // never runs again, and returns true so drawing goes ahead.
        tabStrip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tabStrip.setTabStyle(0);
                tabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    //请求用户信息并更新页面显示
    private void requestUserInfo() {
        // The lambda parameter shadows the field, hence this.userInfo. The result is always
        // cached, but the page is updated only while its views are bound.
        ServiceLocator.getService(UserInfoService.class).getUserInfo(currentUserId).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(userInfo -> {
            this.userInfo = userInfo;
            // 更新缓存
            DataCacheManager.getInstance().put(this.userInfo);
            if (isInitialized) {
                updateUserInfo(this.userInfo);
            }
        }, error -> MLog.error(TAG, "requestUserInfo error:" + error));
    }

    /**
     * 更新用户信息，仅在用户已登录时执行
     *
     * @param userInfo 用户信息
     */
    private void updateUserInfo(UserInfo userInfo) {
        // Does nothing while logged out or for a null argument. It also moves currentUserId to the
        // given user, and the count handlers then compare responses against that id.
        if (AccountUtils.isLoggedIn() && userInfo != null) {
            MLog.info("xingling", userInfo.toString());

            if (favoriteFragment != null) {
                //填充作品的性别
                favoriteFragment.setGender(userInfo.gender);
            }

            //设置用户信息
            currentUserId = userInfo.userId;
            this.userInfo = userInfo;
            //设置用户名
            usernameText.setText(FP.empty(userInfo.nickName) ?
                    getResources().getString(R.string.nickname_default) : userInfo.nickName);

            //设置用户头像
            ImageLoader3.load(headImage, FP.empty(userInfo.iconUrl144144) ?
                    userInfo.iconUrl100100 : userInfo.iconUrl144144, R.drawable.default_portrait);

            //设置用户ID
            uidText.setText("ID:" + userInfo.yyId);

            //设置用户签名
            signText.setText(FP.empty(userInfo.signature) ?
                    getResources().getString(R.string.sign_default) : userInfo.signature);

            //设置标题栏的名字
            titleNameText.setText(FP.empty(userInfo.nickName) ?
                    getResources().getString(R.string.nickname_default) : userInfo.nickName);

            //设置用户性别
            sexIcon.setImageResource((userInfo.gender == Gender.Male) ? R.drawable.person_sex_icon_man : R.drawable.person_sex_icon_women);
            sexIcon.setVisibility(View.VISIBLE);

            //显示用户名
            usernameText.setVisibility(View.VISIBLE);
            titleNameText.setVisibility(View.VISIBLE);

            // The badge needs both an icon URL and a description; if either is empty it is hidden.
            if (FP.empty(userInfo.officialIconUrl) || FP.empty(userInfo.officialDescription)) { //未认证
                setOfficialIdentity(false, null, null);
            } else { //已经认证
                setOfficialIdentity(true, userInfo.officialIconUrl, userInfo.officialDescription);
            }

            //根据URL地址更新logo
            logoView.loadLogo(getContext().getApplicationContext(), userInfo.waterMarkThumbUrlRight);
        }
    }

    @BusEvent
    public void onLikeCountEvent(ShenquPosition event) {
        // Only the response to the latest likes query counts, because likeQueryId is replaced on
        // each updateQueryIds; success also needs code 0 and the current uid.
        if (likeQueryId != null && event.entity != null && likeQueryId.equals(event.entity.getAppName())) {
            if (event.code == 0 && event.uid == currentUserId) {
                admiresCountText.setText(LongCountFormatUtils.formatCount(event.count));
            } else {
                MLog.error(TAG, "onQueryUserTotalLikeCount result=" + event.code + " uid=" + event.uid);
            }
        }
    }

    private String attentionQueryId;//关注数量查询消息ID
    private String likeQueryId;//收到赞查询消息ID

    /**
     * 用户关注好友的关注数量
     */
    @BusEvent
    public void onAttentionNumResult(UserInfoEvent event) {
        if (attentionQueryId != null && event.request != null && attentionQueryId.equals(event.request.getAppName())) {
            if (event.code == 0 && event.uid == currentUserId) {
                // One response fills both the following count and the fans count.
                attentionNumText.setText(LongCountFormatUtils.formatCount(event.followCount));
                fansNumText.setText(LongCountFormatUtils.formatCount(event.fansCount));
            } else {
                MLog.error(TAG, "onQueryAttentionFriendNum result=" + event.code + " uid=" + event.uid);
            }
        }
    }

    private String subscribeQueryId;//订阅数量查询消息ID

    /**
     * 用户订阅数目
     */
    @BusEvent
    public void onSubscribeNumResult(AnchorInfoEvent event) {
        // Accepts only responses matching subscribeQueryId; on success it adds event.level to the
        // int kept as the following text's tag and shows the sum.
        if (subscribeQueryId != null && event.request != null && subscribeQueryId.equals(event.request.getAppName())) {
            if (event.code == 0 && event.uid == currentUserId) {
                //关注数目加上订阅数目
                int count = (int) attentionNumText.getTag();
                attentionNumText.setText(LongCountFormatUtils.formatCount(count + event.level));
            } else {
                MLog.error(TAG, "onQuerySubscribeNum result=" + event.code + " uid=" + event.uid);
            }
        }
    }

    private String profileQueryId;//用户资料查询消息ID
    private String fansQueryId;//粉丝数量查询消息ID
    private String artistFansQueryId;//IArtistClient具体粉丝数量查询消息ID

    /**
     * 用户有关资料信息，根据用户类型选择查询粉丝数量的流程
     *
     * @param event 用户资料结果
     */
    @BusEvent
    public void onProfileResult(ProfileUserEntry event) {
        if (profileQueryId != null && event.extra != null && profileQueryId.equals(event.extra.getAppName())) {
            // userType 1 queries fans through UserInfoStore and every other type through
            // ArtistCallback; the returned ID decides which of the two fans handlers below accepts
            // the answer.
            if (event.userInfo.userType == 1) {
                fansQueryId = ServiceLocator.getService(UserInfoStore.class).queryFansCount(currentUserId);
            } else {
                artistFansQueryId = ServiceLocator.getService(ArtistCallback.class).queryFansCount(currentUserId);
            }
        }
    }

    /**
     * 查询用户的粉丝数量
     *
     * @param event 用户的粉丝结果
     */
    @BusEvent
    public void onFansNumResult(ProfileDetail event) {
        if (fansQueryId != null && event.extra != null && fansQueryId.equals(event.extra.getAppName())) {
            // A result is shown only when roomType is 0, the uid matches, and the score is not
            // negative; every other matched response is logged.
            if (event.roomType == 0 && event.uid == currentUserId && event.score >= 0) {
                fansNumText.setText(LongCountFormatUtils.formatCount(event.score));
            } else {
                MLog.error(TAG, "onQueryFansNum result=" + event.roomType + " uid=" + event.uid);
            }
        }
    }

    /**
     * 查询用户的粉丝数量
     *
     * @param event 用户的粉丝结果
     */
    @BusEvent
    public void onArtistFansNumResult(IArtistClient_onUserFansNumRsp_EventArgs event) {
        if (artistFansQueryId != null && event.entContextV2 != null && artistFansQueryId.equals(event.entContextV2.getAppName())) {
            // Same checks for the artist path: result 0, matching uid and a non-negative count.
            if (event.mResult == 0 && event.mUid == currentUserId && event.mCount >= 0) {
                fansNumText.setText(LongCountFormatUtils.formatCount(event.mCount));
            } else {
                MLog.error(TAG, "onQueryArtistFansNum result=" + event.mResult + " uid=" + event.mUid);
            }
        }
    }

    /**
     * 通知子页面加载或重置数据
     *
     * @param visibility 可见性
     */
    private void dispatchVisibility(boolean visibility) {
        // When visible, the children get the current uid and load. When hidden, the anchor tab
        // resets its list and the favorites list is cleared.
        if (anchorFragment != null) {
            if (visibility) {
                anchorFragment.setUserId(currentUserId);
                anchorFragment.reloadAll();
            } else {
                anchorFragment.resetList();
            }
        }

        if (favoriteFragment != null) {
            if (visibility) {
                favoriteFragment.setUid(currentUserId);
                favoriteFragment.refreshListIfEmpty();
            } else {
                favoriteFragment.resetList();
            }
        }
    }

    /**
     * Uid改变，重新请求信息
     *
     * @param event uid改变事件
     */
    @BusEvent
    public void onUserChanged(UserIdHolder event) {
        // The uid is stored even while the page has not been shown; the cache redraw, request, tab
        // reload and count queries run only after the first load.
        currentUserId = event.userId;
        if (isMeShown) {
            UserInfo cacheUserInfo = DataCacheManager.getInstance().get(String.valueOf(currentUserId), UserInfo.class);
            if (cacheUserInfo != null) {
                updateUserInfo(cacheUserInfo.clone());
            }

            requestUserInfo();
            dispatchVisibility(true);
            updateQueryIds();
        }
    }

    @BusEvent
    public void onEntConnectStateChanged(ConnectStateHolder event) {
        // On a ready connection, the same refresh as a uid change runs, but only with a logged-in
        // uid and after the first load.
        if (event.getState() == IEntClient.SvcConnectState.STATE_READY) {
            if (currentUserId > 0 && isMeShown) {
                UserInfo cacheUserInfo = DataCacheManager.getInstance().get(String.valueOf(currentUserId), UserInfo.class);
                if (cacheUserInfo != null) {
                    updateUserInfo(cacheUserInfo.clone());
                }

                requestUserInfo();
                updateQueryIds();
                dispatchVisibility(true);
            }
        }
    }

    /**
     * Each call replaces the stored IDs, so responses to older queries no longer match and are
     * ignored by the handlers.
     */
    private void updateQueryIds() {
        //更新用户资料的查询消息ID
        profileQueryId = ServiceLocator.getService(UserInfoStore.class).queryProfile(currentUserId);
        //更新关注数量的查询消息ID
        attentionQueryId = ServiceLocator.getService(ISubscribePresenter.class).queryAttentionFriendNum(currentUserId);
        //更新收到赞数量的查询消息ID
        likeQueryId = ServiceLocator.getService(ShenquService.class).queryTotalLikes(currentUserId);
    }

    /**
     * 用户注销，重置界面
     *
     * @param event 用户注销事件
     */
    @BusEvent
    public void onUserLogout(UserModel event) {
        // Views are reset only if the page was ever loaded, since they may not be inflated before
        // that.
        currentUserId = -1L;
        if (isMeShown) {
            resetUi();
            dispatchVisibility(false);
        }
    }

    /**
     * 用户注销，重置界面
     *
     * @param event 用户注销事件
     */
    @BusEvent
    public void onUserSignOut(ErrorInfo event) {
        // Handles ErrorInfo exactly like a logout: uid back to -1 and, if the page was loaded, the
        // UI and tabs are reset.
        currentUserId = -1L;
        if (isMeShown) {
            resetUi();
            dispatchVisibility(false);
        }
    }

    /**
     * 设置第一个标签的数量
     *
     * @param count
     */
    private void setAnchorCount(String count) {
        // A null count shows as 0 in the first tab title.
        if (count != null) {
            tabTitles.set(0, getString(R.string.me_anchor) + count);
        } else {
            tabTitles.set(0, getString(R.string.me_anchor) + "0");
        }
        tabStrip.notifyDataSetChanged();
    }

    /**
     * 设置第二个标签的数量
     *
     * @param count
     */
    private void setLikeCount(String count) {
        // A null count shows as 0 in the second tab title.
        if (count != null) {
            tabTitles.set(1, getString(R.string.me_like) + count);
        } else {
            tabTitles.set(1, getString(R.string.me_like) + "0");
        }
        tabStrip.notifyDataSetChanged();
    }

    /**
     * 显示或隐藏官方认证标识
     *
     * @param isOfficial 是否显示或隐藏
     * @param iconUrl   认证图标地址
     * @param desc      认证描述
     */
    private void setOfficialIdentity(boolean isOfficial, String iconUrl, String desc) {
        if (isOfficial) {
            // ico_v28 is the placeholder while the badge icon loads.
            ImageLoader3.load(identifyIcon, iconUrl, R.drawable.ico_v28);
            identifyText.setText(desc);
            identifyLayout.setVisibility(View.VISIBLE);
        } else {
            identifyLayout.setVisibility(View.GONE);
        }
    }

    //本地视频发布进度
    ViewStub publishProgressStub;
    /**
     * Stays null until the first ExposeEvent inflates it; initPublishProgress also resets it to
     * null.
     */
    View publishProgressView;
    PublishCircleProgressBar publishProgressBar;
    TextView publishValueText;
    TextView publishHintsText;

    /**
     * Maps ExposeEvent codes to the badge state. Example: event 33 with progress 40 shows the
     * badge with "上传中" and sets the bar and text to 40%. For events 18 or 34 with type 2, progress
     * only moves forward: at 60, an update to 55 is ignored.
     */
    private void onPublishProgress(ExposeEvent event) {
        MLog.debug(TAG, "publishWindow():" + event.event + ", " + event.progress);

        ensurePublishViewInflated();

        if (publishProgressView != null) {
            // 没有登录的情况下来处理.
            if (!AccountUtils.isLoggedIn()) {
                publishProgressView.setVisibility(View.GONE);
                publishProgressBar.setProgress(0);
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
                if (event.stage == 50 && event.event == 35) {
                    ToastUtil.showShortResource(R.string.toast_upload_fail_auto_save);
                }
            } else if (event.event == 17
                    || event.event == 33) {
                //开始发布，显示进度视图
                publishProgressView.setVisibility(View.VISIBLE);
                publishHintsText.setText("上传中");
                // Event 17 only shows the badge, while 33 also applies the progress carried by the
                // event.
                if (event.event == 33) {
                    publishProgressBar.setProgress(event.progress);
                    publishValueText.setText(String.format(Locale.getDefault(), "%d%%", event.progress));
                }
            } else if (event.event == 18
                    || event.event == 34) { //更新进度
                if (event.progress > publishProgressBar.getProgress() || event.type != 2) {
                    publishProgressBar.setProgress(event.progress);
                    publishValueText.setText(String.format(Locale.getDefault(), "%d%%", event.progress));
                }
            } else if (event.event == 19
                    || (event.event == 20 && event.type == 1)
                    || event.event == 35
                    || event.event == 36) { //发布失败，隐藏视图，重置进度
                publishProgressView.setVisibility(View.GONE);
                publishProgressBar.setProgress(0);
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
                // Of the codes in this group, only 35 also shows a toast.
                if (event.event == 35) {
                    ToastUtil.showShortResource(R.string.toast_upload_fail_auto_save);
                }
            } else if (event.event == 41) {
                //上传发现在黑名单
                publishProgressView.setVisibility(View.GONE);
                publishProgressBar.setProgress(0);
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
                ToastUtil.showShortResource(R.string.toast_in_black_list);
            } else {
                // 其他状态，隐藏视图并重置进度
                publishProgressView.setVisibility(View.GONE);
                publishProgressBar.setProgress(0);
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
            }
        }
    }

    /**
     * Inflates the stub only once and looks up the bar and the two texts; the badge starts hidden
     * until an event shows it.
     */
    private void ensurePublishViewInflated() {
        if (publishProgressView == null) {
            publishProgressView = publishProgressStub.inflate();
            publishProgressBar = (PublishCircleProgressBar) publishProgressView.findViewById(R.id.publish_progress);
            publishValueText = (TextView) publishProgressView.findViewById(R.id.tv_publish_value);
            publishHintsText = (TextView) publishProgressView.findViewById(R.id.tv_publish_hints);
            publishProgressView.setVisibility(View.GONE);
        }
    }
}
