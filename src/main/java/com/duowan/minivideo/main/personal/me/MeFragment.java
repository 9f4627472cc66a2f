/*
 * Drives the signed-in user's own profile page. Only a shell with a ViewStub is built at first;
 * the first resumeInit inflates the real layout and creates a MePresenter, a
 * PersonalPresenterManager holding a ProfilePresenter and an ActionPresenter, and a two-tab pager
 * of AnchorFragment and FavoriteVideoFragment. Bus events for logout, account reset, user switch
 * and service readiness, plus resumeInit and tryLazyInit from the host, all work through
 * currentUserId: cached UserInfo is painted first, then the presenter is asked for fresh data.
 * Presenter results come back through the MeView callbacks as user info, header texts and publish
 * progress. The initialized, meShown and userVisible flags decide which refresh paths do any work.
 */
package com.duowan.minivideo.main.personal.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.Space;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.baseapi.service.expose.PublishExposeEvent;
import com.duowan.baseapi.user.AccountResetEvent;
import com.duowan.baseapi.user.LogoutEvent;
import com.duowan.baseapi.user.UserSwitchEvent;
import com.duowan.basesdk.account.LoginUtil;
import com.duowan.basesdk.core.CoreManager;
import com.duowan.basesdk.data.DataCache;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.toast.ToastUtils;
import com.duowan.baseui.viewpager.MyFragmentPagerAdapter;
import com.duowan.baseui.widget.PublishCircleProgressBar;
import com.duowan.minivideo.data.statistic.EventStatistics;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.personal.PersonalPresenterManager;
import com.duowan.minivideo.main.personal.anchor.AnchorFragment;
import com.duowan.minivideo.main.personal.component.ActionPresenter;
import com.duowan.minivideo.main.personal.component.ProfilePresenter;
import com.duowan.minivideo.main.personal.edit.PersonalEditActivity;
import com.duowan.minivideo.main.personal.fanscare.FansActivity;
import com.duowan.minivideo.main.personal.fanscare.UserCareActivity;
import com.duowan.minivideo.main.personal.favorite.FavoriteVideoFragment;
import com.duowan.minivideo.main.personal.invite.InviteActivity;
import com.duowan.minivideo.main.personal.logo.LogoGuideDialogFragment;
import com.duowan.minivideo.main.personal.logo.LogoUploadProgressDialogFragment;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivity;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivityBundle;
import com.duowan.minivideo.main.personal.person.PersonalActivityBundle;
import com.duowan.minivideo.navigation.AvatarNavigator;
import com.duowan.minivideo.setting.SettingActivity;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.utils.ColorUtils;
import com.duowan.minivideo.utils.FeatureToggle;
import com.duowan.minivideo.utils.ViewUtils;
import com.duowan.minivideo.widget.xrecyclerview.StickyScrollLinearLayout;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.event.SvcConnectStateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the callback for both header presenters and as the MeView of MePresenter, so header
 * clicks, user info and publish progress all arrive as calls on this one instance.
 */
public class MeFragment extends BaseFragment implements ProfilePresenter.ProfileCallback, ActionPresenter.ActionCallback, MeView {
    /**
     * Used as the log tag and also as the source tag handed to LogoWebViewActivity;
     * showLogoUploadDialog reacts only when the tag it receives equals this value.
     */
    public  static final String TAG                 = MeFragment.class.getSimpleName();

    /**
     * Created in initViews, so it stays null until the stub is inflated; that is why the
     * ready-state and notify paths check it for null.
     */
    private             MePresenter presenter;

    /**
     * Set true at the end of initViews and cleared first in onDestroyView; refreshData,
     * tryLazyInit and onUserInfoChanged leave the views alone while it is false.
     */
    private             boolean                 initialized;
    /**
     * Sets the user to -1. Only when the page has already been shown does it clear the header and
     * both tab counts and make both tabs start over.
     */
    @BusEvent
    public void onAccountReset(AccountResetEvent notify) {
        currentUserId = -1;
        if (meShown) {
            resetUserInfo();
            dispatchVisibility(false);
        }
    }

    @BusEvent
    public void onEntConnected(SvcConnectStateEvent connectStateNotice) {
        // Only the ready state is handled. With a signed-in uid and a shown page, cached info is
        // painted first, then the user info and page data are requested and both tabs are rebound
        // to the uid.
        if (connectStateNotice.getState() == IEntClient.SvcConnectState.STATE_READY) {
            if (currentUserId > 0 && meShown) {
                // The cache key is the uid as a decimal string, so uid 1234 reads key "1234"; on a
                // miss nothing is painted and the presenter query below still runs.
                UserInfo cacheUserInfo = DataCache.getInstance().get(
                        ((currentUserId + "")), UserInfo.class);
                if (cacheUserInfo != null) {
                    applyUserInfo(cacheUserInfo.clone());
                }
                notifyPresenterUser();
                if (presenter != null)
                    presenter.loadData(currentUserId);
                dispatchVisibility(true);
            }
        }
    }

    // 将当前用户通知到 presenter
    private void notifyPresenterUser() {
        if (presenter != null)
            presenter.queryUserInfo(currentUserId);
    }

    /**
     * Same steps as onAccountReset: the user id drops to -1 and, once shown, the header and tabs
     * are reset.
     */
    @BusEvent
    public void onLogout(LogoutEvent event) {
        currentUserId = -1;
        if (meShown) {
            resetUserInfo();
            dispatchVisibility(false);
        }
    }

    @BusEvent
    public void onUserSwitch(UserSwitchEvent switchNotice) {
        // The new uid is taken from the event, not from LoginUtil. The presenter is called here
        // without a null check; meShown is set only in the first-refresh runnable, which runs
        // after initViews has created the presenter.
        currentUserId = switchNotice.uid;
        if (meShown) {
            UserInfo cacheUserInfo = DataCache.getInstance().get(
                    ((currentUserId + "")), UserInfo.class);
            if (cacheUserInfo != null) {
                // 先用缓存显示
                applyUserInfo(cacheUserInfo.clone());
            }
            notifyPresenterUser();
            dispatchVisibility(true);
            presenter.loadData(currentUserId);
        }
    }


    public static MeFragment newInstance() {
        return new MeFragment();
    }

    private View                    contentView;
    private EventBinder             eventBinder;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a light shell is inflated here; the profile layout behind frag_personal_vs waits
        // for resumeInit, and lazyStub being non-null marks it as not yet inflated.
        contentView = inflater.inflate(R.layout.fragment_personal_viewstub, container, false);
        lazyStub = (ViewStub) contentView.findViewById(R.id.frag_personal_vs);
        return contentView;
    }

    StickyScrollLinearLayout stickyScrollLayout;

    LinearLayout topLayout;
    LinearLayout anchorLayout;
    FrameLayout topFrameLayout;
    Space      fixSpace;
    ViewPager  contentViewPager;
    PagerSlidingTabStrip tabStrip;
    ViewStub publishProgressStub;
    View publishProgressView;
    PublishCircleProgressBar publishProgressBar;
    TextView publishValueText;
    TextView publishHintsText;
    /**
     * Index 0 is the anchor tab title and index 1 the like tab title, each made of a base string
     * plus a count; this list is passed to the pager adapter, and the update methods edit it in
     * place and then notify the strip.
     */
    List<String> tabTitles;

    ProfilePresenter headerComponent;
    ActionPresenter infoComponent;
    private PersonalPresenterManager moduleManager;

    /**
     * Both presenters must be added here before initHeader, which looks them up by class.
     */
    private void initModules(@NonNull View view) {
        moduleManager = new PersonalPresenterManager(view, this);
        moduleManager.addPresenter(new ProfilePresenter());
        moduleManager.addPresenter(new ActionPresenter());
    }

    /**
     * Order matters: the presenter is attached before the modules exist, initHeader needs the
     * modules, and initialized is set only once the header is wired. The uid is read afterwards,
     * and no query is sent when it is not positive.
     */
    private void initViews(@NonNull View view) {
        presenter = new MePresenter();
        presenter.attachView(this);
        initModules(view);
        initHeader(view);
        presenter.init();
        initialized = true;

        currentUserId = LoginUtil.getUid();
        if (currentUserId > 0) {
            notifyPresenterUser();
        }
    }

    private ViewStub lazyStub;
    private Runnable firstRefreshRunnable;
    @Override
    public void onDestroyView() {
        // initialized is cleared first, so refresh paths do nothing during teardown. Removing the
        // pending first-refresh runnable keeps it from running after the view is gone.
        initialized = false;
        if (contentView != null && contentView.isAttachedToWindow())
            contentView.removeCallbacks(firstRefreshRunnable);

        // The presenter is released before it is detached and the modules are destroyed before the
        // base teardown; the bus binding is dropped last, after super.onDestroyView.
        if (presenter != null) {
            presenter.release();
            presenter.detachView();
        }
        if (moduleManager != null) {
            moduleManager.destroy();
        }

        super.onDestroyView();

        if (eventBinder != null)
            eventBinder.unBindEvent();
    }

    /**
     * Becomes true only inside the first-refresh runnable, after refreshData returns normally, and
     * nothing in this class sets it back to false; the bus handlers and resumeInit use it to tell
     * that the page has been displayed.
     */
    private boolean meShown              = false;

    /**
     * Refreshes only when the stub is gone, the views are built and the page has been shown once;
     * before that it does nothing and the first load is left to resumeInit.
     */
    public void tryLazyInit(){
        if(lazyStub == null && initialized && meShown){
            refreshData();
        }
    }
    /**
     * On the first call the stub is still present, so the layout is inflated, views are built and
     * the first refresh is posted. Later calls refresh only once the page has been shown. With the
     * stub gone but initialized false, as after onDestroyView, it logs and returns.
     */
    public void resumeInit() {

        MLog.info(TAG,"isInit="+initialized+" meFragmentVS ="+lazyStub+" meFragmentShow="+meShown);
        if (lazyStub != null || !initialized) {
            if (lazyStub == null) {
                MLog.info(TAG, "meFragmentVS is null");
                return;
            }
            // 首次显示时才加载布局
            View inflated = lazyStub.inflate();
            // Nulling the stub records that the layout is inflated; resumeInit and tryLazyInit
            // test this, and it keeps ViewStub.inflate from being called twice.
            lazyStub = null;
            initViews(inflated);
            // The first refresh is posted instead of run directly, so it runs after the current
            // message. It is posted only while the view is attached, because getHandler needs an
            // attached view; the runnable is kept so onDestroyView can remove it.
            if (inflated != null && inflated.isAttachedToWindow())
                inflated.getHandler().post(firstRefreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            refreshData();
                            meShown = true;
                        } catch (Exception e) {
                            MLog.error(TAG, "onActivityResumeInit error");
                        }
                    }
                });
        } else if (meShown) {
            refreshData();
        }

    }

    /**
     * -1 means no user. Many paths overwrite it from LoginUtil.getUid(), including both tab count
     * listeners and refreshData.
     */
    private long currentUserId = -1;
    private UserInfo   userInfo        = new UserInfo();

    /**
     * Requires the fragment to be visible, a positive signed-in uid and built views; the statistic
     * is reported before anything is loaded.
     */
    private void refreshData() {
        if (userVisible && LoginUtil.getUid() > 0 && initialized) {
            CoreManager.getCore(StatisticService2.class).reportEvent(currentUserId > 0 ? currentUserId : 0, "20401", "0001");

            // The user is reloaded only when the signed-in uid differs from currentUserId or from
            // the loaded userInfo. For example, with currentUserId 5 and a new login uid 7,
            // currentUserId becomes 7, key "7" is read from the cache and the presenter is queried
            // for 7. The tab and presenter loads below run on every call.
            if (currentUserId != LoginUtil.getUid() || userInfo == null || currentUserId != userInfo.userId) {
                currentUserId = LoginUtil.getUid();
                UserInfo cacheUserInfo = DataCache.getInstance().get(
                        ((currentUserId + "")), UserInfo.class);
                if (cacheUserInfo != null) {
                    applyUserInfo(cacheUserInfo.clone());
                }
                notifyPresenterUser();
            }

            anchorFragment.setUserId(currentUserId);
            anchorFragment.reloadDrafts();
            favoriteFragment.setUid(currentUserId);
            favoriteFragment.loadFirstPage();
            presenter.loadData(currentUserId);
        }
        // The title bar colour is set again from the last scroll offset whenever the fragment is
        // visible and the header exists, even without a signed-in user.
        if (userVisible && headerComponent != null && headerComponent.titleBar != null) {
            headerComponent.titleBar.setBackgroundColor(ColorUtils.getAlphaColor(Color.parseColor("#0d0012"), scrollY));
        }
    }

    /**
     * Stays 100 until initHeader sets it to the header height minus the title bar height minus 10
     * px.
     */
    private int     alphaScrollMax    = 100;
    /**
     * Last offset reported by the sticky layout; refreshData uses it to restore the title bar
     * alpha.
     */
    private int     scrollY           = 0;

    private boolean userVisible       = false;

    /**
     * May be called before any view exists. The flag is stored first so later refreshData calls
     * see it, and everything else is skipped while there is no context.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (getContext() == null) {
            return;
        }
        // Showing the page shows the watermark of the loaded user; hiding it calls onHide on the
        // action presenter.
        if (isVisibleToUser) {
            if (userInfo != null && infoComponent != null) {
                infoComponent.showWatermark(userInfo.waterMarkThumbUrlRight);
            }
        } else if (infoComponent != null){
            infoComponent.onHide();
        }
        if (isVisibleToUser) {
            // The favourites statistic is reported only when the favourites tab itself is the
            // visible one.
            if (favoriteFragment != null && favoriteFragment.isUserVisible()) {
                EventStatistics.report("20403", "0001",
                        isLoginUser(currentUserId) ? "1" : "2");
            }
        }
        if (favoriteFragment != null && isVisibleToUser) {
            favoriteFragment.reload();
        }
    }

    /**
     * 未登录时刷新
     */
    private void resetUserInfo() {
        moduleManager.reset();

        updateAnchorCount(null);
        updateLikeCount(null);
    }

    /**
     * initTabs runs first so contentViewPager exists when the sticky layout asks for its pager
     * view; the presenters are looked up before their callbacks and sizes are used.
     */
    private void initHeader(@NonNull View root) {
        headerComponent = (ProfilePresenter) moduleManager.getPresenter(ProfilePresenter.class);
        infoComponent = (ActionPresenter) moduleManager.getPresenter(ActionPresenter.class);
        initTabs(root);

        topFrameLayout = (FrameLayout) root.findViewById(R.id.fl_me_top);
        fixSpace = (Space) root.findViewById(R.id.rl_fix);
        stickyScrollLayout = (StickyScrollLinearLayout) root.findViewById(R.id.ssll_content);
        topLayout = (LinearLayout) root.findViewById(R.id.ll_top);
        anchorLayout = (LinearLayout) root.findViewById(R.id.ll_anchor);
        publishProgressStub = (ViewStub) root.findViewById(R.id.publish_progress_layout);
        publishProgressView = null;

        headerComponent.setCallback(this);
        infoComponent.setCallback(this);

        // The provider needs the top, anchor and pager views, so it is set on a layout pass; the
        // null check keeps it from being set again once the sticky layout reports a content view.
        stickyScrollLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (stickyScrollLayout.getContentView() == null) {
                    stickyScrollLayout.setInitInterface(
                            new StickyScrollLinearLayout.StickyViewProvider() {
                                @Override
                                public View getTopView() {
                                    return topLayout;
                                }

                                @Override
                                public View getAnchorView() {
                                    return anchorLayout;
                                }

                                @Override
                                public View getPagerView() {
                                    return contentViewPager;
                                }
                            }
                    );
                }
            }
        });

        // Each scroll is passed on to the header presenter with its alpha, and the offset is kept
        // in scrollY for refreshData.
        stickyScrollLayout.setScrollAlphaChangeListener(new StickyScrollLinearLayout.ScrollAlphaListener() {

            @Override
            public void onScrollAlphaChanged(float alpha, int scrollY) {
                headerComponent.onScrollAlphaChanged(alpha, scrollY);
                MeFragment.this.scrollY = scrollY;
            }

            @Override
            public int getMaxScrollDistance() {
                return alphaScrollMax;
            }
        });

        // The fixed space equals the title bar plus the status bar, and the top frame is 260dp
        // plus the status bar.
        ViewUtils.setHeight(fixSpace, headerComponent.getTitleBarHeight() + headerComponent.getStatusBarHeight());
        ViewUtils.setHeight(topFrameLayout, DimenConverter.dip2px(getActivity(), 260F) + headerComponent.getStatusBarHeight());

        // If dip2px gives 780 px for 260dp and the title bar is 150 px, the maximum scroll is 780
        // - 150 - 10 = 620.
        alphaScrollMax = DimenConverter.dip2px(getActivity(), 260F) - headerComponent.getTitleBarHeight() - 10;

        moduleManager.bindBundle((PersonalActivityBundle)null);
    }

    private FavoriteVideoFragment favoriteFragment;
    private AnchorFragment    anchorFragment;


    /**
     * The pager holds exactly two tabs, the anchor list at index 0 and the favourites at index 1,
     * which matches the indices the count updates write into tabTitles.
     */
    private void initTabs(@NonNull View root) {
        contentViewPager = (ViewPager) root.findViewById(R.id.vp_content);
        tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.tabLayout);

        List<Fragment> fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        anchorFragment = new AnchorFragment();
        // Each count callback carries the uid it was computed for. currentUserId is read again
        // from LoginUtil, and the title changes only when the two match and are positive, so
        // counts for another user are dropped.
        anchorFragment.setOnCountChangeListener((totalSize, dirtyUid) -> {
            currentUserId = LoginUtil.getUid();
            if (currentUserId == dirtyUid && currentUserId > 0) {
                updateAnchorCount(totalSize);
            }
        });

        favoriteFragment = new FavoriteVideoFragment();
        favoriteFragment.setOnCountChangeListener((totalSize, dirtyUid) -> {
            currentUserId = LoginUtil.getUid();
            if (currentUserId == dirtyUid && currentUserId > 0) {
                updateLikeCount(totalSize);
            }
        });
        fragments.add(anchorFragment);
        fragments.add(favoriteFragment);
        // Both titles start with a count of "0" until a count callback arrives.
        tabTitles.add(getString(R.string.me_anchor) + "0");
        tabTitles.add(getString(R.string.me_like) + "0");

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
                fragments, tabTitles);
        contentViewPager.setAdapter(adapter);

        tabStrip.setViewPager(contentViewPager);
        tabStrip.setUnderlineShaderColors(Color.parseColor("#00ffd7"), Color.parseColor("#faff41"));

        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Any tab selection reloads both lists, not only the selected one, and then applies
            // the style the strip reports.
            @Override
            public void onPageSelected(int position, int tabStyle) {
                if (favoriteFragment != null) {
                    favoriteFragment.reload();
                }
                if (anchorFragment != null) {
                    anchorFragment.refreshVideoList();
                }
                tabStrip.setTabStyle(tabStyle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Applies tab style 0 once before the first draw and then removes itself; returning true
        // lets that draw go ahead.
        tabStrip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tabStrip.setTabStyle(0);
                tabStrip.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;
            }
        });
    }

    /**
     * true rebinds both tabs to currentUserId and calls their reload-on-error and finish-load-more
     * paths; false makes the anchor tab reload from the start and the favourites tab refresh.
     */
    private void dispatchVisibility(boolean isVisible) {
        if (anchorFragment != null) {
            if (isVisible) {
                anchorFragment.setUserId(currentUserId);
                anchorFragment.reloadOnError();
            } else {
                anchorFragment.reloadFromStart();
            }
        }
        if (favoriteFragment != null) {
            if (isVisible) {
                favoriteFragment.setUid(currentUserId);
                favoriteFragment.finishLoadMore();
            } else {
                favoriteFragment.refresh();
            }
        }
    }


    /**
     * For example, null gives the base string plus "0", and "12" gives the base string plus "12";
     * the result replaces index 0 of tabTitles.
     */
    private void updateAnchorCount(@Nullable String totalSize) {
        String title;
        if (totalSize != null) {
            title = getString(R.string.me_anchor) + totalSize;
        } else {
            title = getString(R.string.me_anchor) + "0";
        }
        tabTitles.set(0, title);
        tabStrip.notifyDataSetChanged();
    }

    /**
     * 更新点赞数量更新
     *
     * @param totalSize 点赞文案
     */
    private void updateLikeCount(@Nullable String totalSize) {
        String title;
        if (totalSize != null) {
            title = getString(R.string.me_like) + totalSize;
        } else {
            title = getString(R.string.me_like) + "0";
        }
        tabTitles.set(1, title);
        tabStrip.notifyDataSetChanged();
    }

    /**
     * The progress view is inflated on the first event. Without a signed-in user it is hidden and
     * zeroed, with a toast only for step 50 and status 35. Signed in, statuses 17 and 33 show the
     * view, 18 and 34 move the value, 19, 35, 36, and 20 with publishType 1 hide it, 41 hides it
     * with its own toast, and anything else hides it.
     */
    private void updatePublishProgress(PublishExposeEvent event) {
        MLog.debug(TAG, "publishWindow():" + event.status + ", " + event.progress);
        ensurePublishProgressView();
        if (publishProgressView != null) {
            if(!LoginUtil.isLogined()){
                publishProgressView.setVisibility(View.GONE);
                publishProgressBar.setProgress(0);
                // The format prints the number followed by a percent sign, so 0 becomes "0%".
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
                if (event.step == 50 && event.status == 35) {
                    ToastUtils.show(R.string.toast_upload_fail_auto_save);
                }
            } else if (event.status == 17 || event.status == 33) {
                publishProgressView.setVisibility(View.VISIBLE);
                publishHintsText.setText("上传中");
                // Both statuses show the view, but only 33 also sets the bar and the percentage
                // text.
                if (event.status == 33) {
                    publishProgressBar.setProgress(event.progress);
                    publishValueText.setText(String.format(Locale.getDefault(), "%d%%", event.progress));
                }
            } else if (event.status == 18 || event.status == 34) {
                // For publishType 2 a value below the current bar is ignored, so the bar never
                // moves back; other types always take the event value. With the bar at 60 and an
                // event of 40, type 2 keeps 60 and type 1 drops to 40.
                if(event.progress > publishProgressBar.getProgress() || event.publishType != 2) {
                    publishProgressBar.setProgress(event.progress);
                    publishValueText.setText(String.format(Locale.getDefault(), "%d%%", event.progress));
                }
            } else if (event.status == 19 || (event.status == 20 && event.publishType == 1)
                || event.status == 35 || event.status == 36) {
                publishProgressView.setVisibility(View.GONE);
                publishProgressBar.setProgress(0);
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
                // All four statuses in this branch hide and zero the view, and only 35 also shows
                // the upload-failure toast.
                if (event.status == 35) {
                    ToastUtils.show(R.string.toast_upload_fail_auto_save);
                }
            } else if (event.status == 41) {
                publishProgressView.setVisibility(View.GONE);
                publishProgressBar.setProgress(0);
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
                ToastUtils.show(R.string.toast_in_black_list);
            } else {
                publishProgressView.setVisibility(View.GONE);
                publishProgressBar.setProgress(0);
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
            }
        }
    }

    /**
     * publishProgressStub is looked up in initHeader, so this needs initViews to have run. It
     * inflates once, caches the three child views, and starts hidden; the caller decides
     * visibility.
     */
    private void ensurePublishProgressView() {
        if (publishProgressView == null) {
            publishProgressView = publishProgressStub.inflate();
            publishProgressBar = (PublishCircleProgressBar) publishProgressView.findViewById(R.id.publish_progress);
            publishValueText = (TextView) publishProgressView.findViewById(R.id.tv_publish_value);
            publishHintsText = (TextView) publishProgressView.findViewById(R.id.tv_publish_hints);
            publishProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHeaderAction(int action) {
        // Action 1 goes to the primary action and every other value to the secondary one, both for
        // currentUserId.
        if(action == 1){
            presenter.doPrimaryAction(currentUserId);
        }else{
            presenter.doSecondaryAction(currentUserId);
        }
    }

    /**
     * This and the next three setters write straight into the action presenter's text views, so
     * they need initHeader to have run.
     */
    @Override
    public void setUserName(String name) {
        infoComponent.titleText.setText(name);
    }

    @Override
    public void setUserSubtitle(String subtitle) {
        infoComponent.descText.setText(subtitle);
    }

    @Override
    public void setUserNameAndInfo(String name, String info) {
        infoComponent.titleText.setText(name);
        infoComponent.descText.setText(info);
    }

    @Override
    public void setUserTag(String tag) {
        infoComponent.tagText.setText(tag);
    }

    @Override
    public void onProtoUserInfoChanged(User.UserInfo info) {
        // A holder is created if there is none, the proto info is merged into it, and it is then
        // applied, so applyUserInfo takes its userId as currentUserId.
        if(userInfo==null){
            userInfo=new UserInfo();
        }
        userInfo.setProtoUserInfo(info);
        applyUserInfo(userInfo);
    }

    @Override
    public void showLogoUploadDialog(long uid, String videoId, String fileCachePath, String sourceTag) {
        // The dialog opens only when the request came from this fragment's TAG and the uid matches
        // both currentUserId and the loaded userInfo.
        if(sourceTag.equals(TAG)&&uid==currentUserId&&userInfo!=null&&userInfo.userId==currentUserId)
            LogoUploadProgressDialogFragment.showDialog(getFragmentManager(),new LogoUploadProgressDialogFragment.LogoUploadProgressDialogFragmentBundle(userInfo.getProtoUserInfo(),videoId,fileCachePath,"处理中"));
    }

    @Override
    public void onProtoUserInfoUpdated(User.UserInfo info) {
        // Updates for other users are ignored. The merged info is cached and the watermark is
        // shown again, but applyUserInfo is not called.
        if(info.uid==currentUserId&&userInfo!=null) {
            userInfo.setProtoUserInfo(info);
            DataCache.getInstance().put(userInfo);
            infoComponent.showWatermark(userInfo.waterMarkThumbUrlRight);
        }
    }

    @Override
    public void onPublishProgress(PublishExposeEvent event) {
        updatePublishProgress(event);
    }

    @Override
    public void onPublishError(Throwable t) {
        // The view is reset only if it was ever inflated, while the error is logged every time.
        if (publishProgressView != null) {
            publishProgressView.setVisibility(View.GONE);
            publishProgressBar.setProgress(0);
            publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
        }
        MLog.error(TAG, t);
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // The info is always stored and cached, but the views are updated only while they are built.
        this.userInfo=userInfo;
        DataCache.getInstance().put(userInfo);
        if (initialized) {
            applyUserInfo(userInfo);
        }
    }

    /**
     * Does nothing when not signed in or when info is null. Otherwise the favourites tab gets the
     * gender, the info's userId becomes currentUserId and the info is handed to the module
     * manager.
     */
    private void applyUserInfo(UserInfo userInfo) {
        if (LoginUtil.isLogined()) {
            if (userInfo != null) {
                MLog.info("tester", userInfo.toString());
                // 更新用户性别
                if (favoriteFragment != null) {
                    favoriteFragment.setGender(userInfo.gender);
                }
                currentUserId = userInfo.userId;
                this.userInfo = userInfo;
                moduleManager.setUserInfo(userInfo);
            }
        }
    }

    @Override
    public void onSettingClick() {
        // Settings open only when isLoginUser accepts currentUserId; otherwise LoginUtil.toLogin
        // takes over.
        if(isLoginUser(currentUserId)){
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }else{
            LoginUtil.toLogin(this,0);
        }
    }

    @Override
    public void onInviteClick() {
        // While FeatureToggle reports disabled, the click does nothing at all.
        if(!FeatureToggle.isDisabled()) {
            if (isLoginUser(currentUserId)) {
                EventStatistics.report("20702", "0001", "3");
                startActivity(new Intent(getActivity(), InviteActivity.class));
            } else {
                LoginUtil.toLogin(this, 0);
            }
        }
    }

    @Override
    public void onAvatarClick(View view) {
        // Passes the clicked view and two icon URLs from the loaded userInfo to the avatar
        // preview.
        AvatarNavigator.toAvatarPreview(getActivity(), view, userInfo.iconUrl144144,userInfo.getIconUrlMaxDefinition());
    }

    @Override
    public void onEditClick() {
        // The editor opens only when the loaded info belongs to currentUserId. On a mismatch a
        // toast is shown only if the info's id is not positive; a mismatch with a positive id does
        // nothing.
        if (currentUserId == userInfo.userId) {
            PersonalEditActivity.start(getActivity(), userInfo);
        } else if(userInfo.userId <= 0){
            ToastUtils.show("服务器异常");
        }
    }

    @Override
    public void onLogoClick() {
        // Both branches open the logo page with currentUserId and TAG, and TAG is what lets
        // showLogoUploadDialog match the result to this fragment. When the guide must show, the
        // page opens only after it is confirmed.
        CoreManager.getCore(StatisticService2.class).reportEvent(LoginUtil.getUid(), "20317", "0001");
        if (LogoGuideDialogFragment.needShow())
            LogoGuideDialogFragment.showGuide(getFragmentManager(), new LogoGuideDialogFragment.LogoGuideCallback() {
                @Override
                public void onConfirm() {
                    LogoWebViewActivity.start((BaseActivity) getActivity(),new LogoWebViewActivityBundle(currentUserId,TAG));
                }
            });
        else
            LogoWebViewActivity.start((BaseActivity) getActivity(),new LogoWebViewActivityBundle(currentUserId,TAG));
    }

    @Override
    public void onFansClick() {
        // 仅允许查看本人
        if(isLoginUser(currentUserId)) {
            // The loaded user's gender is passed along with the uid.
            FansActivity.start(getActivity(), new FansActivity.FansActivityBundle(currentUserId, userInfo.gender));
        }else{
            LoginUtil.toLogin(this,0);
        }
    }

    @Override
    public void onCareClick() {
        // 仅允许查看本人
        if(isLoginUser(currentUserId)) {
            // The loaded user's gender is passed along with the uid.
            UserCareActivity.start(getActivity(), new UserCareActivity.UserCareActivityBundle(currentUserId, userInfo.gender));
        }else{
            LoginUtil.toLogin(this,0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and reused when the view is recreated. It is bound here and
        // unbound at the end of onDestroyView, so the BusEvent handlers receive events only while
        // a view exists.
        if (eventBinder == null) {
            eventBinder = new MeFragmentEventProxy<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
