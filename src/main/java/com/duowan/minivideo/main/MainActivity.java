/*
 * Hosts the app's main screen: a two-page ViewPager with the short-video feed fragment on page 0
 * and the personal page on page 1, plus a bottom tab bar and a record entry view. onCreate
 * subscribes to publish events and binds bus events, initViews builds the pager and tabs, and
 * onAllUiReady runs the deferred startup work: statistics, the update service, the push SDK,
 * auto-login, draft prompts and the anchor-play config. Scheme URIs, push info stored in PushPrefs
 * and Tab or publish extras are handled from onNewIntent and onResume. An intent can leave a
 * pending published video whose share dialog opens when the matching publish event arrives. A
 * second back press within 2000 ms sends the task to the background instead of finishing.
 */
package com.duowan.minivideo.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.SharePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.baseapi.user.Account;
import com.duowan.baseapi.user.LoginStateChangeEvent;
import com.duowan.baseapi.user.UserModel;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.init.PageController;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.prefs.PushPrefs;
import com.duowan.basesdk.schemelaunch.SchemeUriHandler;
import com.duowan.basesdk.schemelaunch.SodaUriServiceImpl;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.viewpager.SimpleFragmentPagerAdapter;
import com.duowan.minivideo.data.bean.AnchorPlayResult;
import com.duowan.minivideo.data.http.AnchorPlayRepository;
import com.duowan.minivideo.draft.Draft;
import com.duowan.minivideo.draft.DraftModel;
import com.duowan.minivideo.expose.ExposeTask;
import com.duowan.minivideo.main.camera.record.game.GameListPreloader;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.home.HomeFragment;
import com.duowan.minivideo.main.personal.MeFragment;
import com.duowan.minivideo.main.personal.UserInfoService;
import com.duowan.minivideo.main.playentry.RecordEntryView;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.preload.PreloadUIManager;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.smallvideov2.SmallVPFragment;
import com.duowan.minivideo.smallvideov2.SmallVideoVPFragment;
import com.duowan.minivideo.smallvideov2.videoview.SmallVideoPlayerManager;
import com.duowan.minivideo.statistic.PerformanceStatis;
import com.duowan.minivideo.statistic.StatisBase;
import com.duowan.minivideo.statistic.StatisHelper;
import com.duowan.minivideo.upgrade.UpdateActivity;
import com.duowan.minivideo.uri.UriProvider;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.userinfo.event.UserInfoResult;
import com.duowan.push.PushServiceHolder;
import com.duowan.share.dialog.ShareDialog;
import com.duowan.share.ShareInfoFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.yyappupdate.AppUpdateService;
import com.yy.yyappupdate.UpdateConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import yang.brickfw.BrickFactory;
import yang.brickfw.BrickInit;

@BrickInit
@Route(path = "/Main/Activity/")
public class MainActivity extends UpdateActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "MainActivity";
    private ViewPager viewPager;
    private FrameLayout tabBar;
    private LinearLayout homeTab;
    private ImageView homeIcon;
    private LinearLayout meTab;
    private ImageView meIcon;
    private RecordEntryView recordEntryView;

    private SmallVideoVPFragment smallVideoFragment;
    // 个人信息页面
    private MeFragment meFragment;
    /**
     * Index of the selected pager page, set in onPageSelected. dispatchTouchEvent forwards touches
     * to the feed only while it is 0, which is also the pager's initial page.
     */
    private int currentPageIndex;
    /**
     * publishPending and the three pending fields below are filled from intent extras in
     * handleTabIntent and read by the ExposeEvent subscriber in onCreate. With the defaults
     * (false, -1) no share dialog opens.
     */
    private boolean publishPending = false;
    /**
     * Set by a login state change so that the next UserModel event does not force the recommend
     * tab; that next event clears it again.
     */
    private boolean skipTabSwitch = false;
    private long pendingVideoId = -1L;
    /**
     * Set in onCreate and used by onWindowFocusChanged to log the time from creation to gaining
     * focus.
     */
    private long startTime = 0L;
    private String pendingVideoDesc = "";
    private int pendingMaterialId = -1;

    private DraftModel draftModel = new DraftModel();
    /**
     * The last dialog opened by openShareDialog, kept so that a tab click can close it. It stays
     * null until a publish completes with a share.
     */
    private ShareDialog shareDialog;
    /**
     * Created in onCreate and bound to this activity there; onDestroy unbinds it after
     * super.onDestroy.
     */
    private EventBinder eventBinder;
    /**
     * Time of the back press that showed the exit toast. Its initial value of 0 means the first
     * press can never exit.
     */
    long lastBackPressTime = 0L;

    /**
     * The intent carries no extras, so it holds no Tab value and no publish state.
     */
    public static void start(Activity from) {
        from.startActivity(new Intent(from, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // REQUIRED_PERMISSIONS is inherited. The request is not awaited, so setup below continues
        // whether or not it is granted; 0xCA is the request code passed back in the result
        // callback.
        if (!this.hasPermissions(REQUIRED_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 0xCA);
        }
        BrickFactory.init(getClass());

        // Listens for publish progress until DESTROY. A finished publish while a pending video id
        // is set from handleTabIntent looks up the local video, opens the share dialog and reports
        // the recording duration.
        EventBus.getInstance().observe(ExposeEvent.class)
                .compose(this.<ExposeEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<ExposeEvent>() {
                    @Override
                    public void accept(ExposeEvent exposeEvent) throws Exception {
                        if (exposeEvent.stage == 64 ||
                                (exposeEvent.stage == 50 && exposeEvent.event == ExposeTask.STATUS_PUBLISH_FINISH)) {
                            // Both conditions are needed, because an intent without the publish
                            // extras resets publishPending to false and pendingVideoId to -1 in
                            // handleTabIntent.
                            if (pendingVideoId >= 0 && publishPending) {
                                final LocalVideo localVideo = draftModel.getLocalVideo(pendingVideoId);
                                if (localVideo == null) {
                                    MLog.info(TAG, "no video for id:" + pendingVideoId);
                                } else {
                                    // The dialog opens only for a positive resId. If resId is 0,
                                    // the pending fields stay set, so a later matching event can
                                    // still open the dialog.
                                    long resId = exposeEvent.resId;
                                    String videoCover = localVideo.expose.getTarget().upResUrl;
                                    String videoUrl = localVideo.expose.getTarget().upSnapshotUrl;
                                    int videoHeight = localVideo.expose.getTarget().miniAppCoverRotateAngle;
                                    if (resId > 0) {
                                        // The nickname is the one stored by onUserInfoResult for
                                        // the signed-in user. A missing or empty value is passed
                                        // as "".
                                        openShareDialog(pendingMaterialId, pendingVideoId, resId, videoCover, videoUrl, FP.empty(AppPrefs.getInstance().getRawString("local_user_nickname")) ? "" : AppPrefs.getInstance().getRawString("local_user_nickname"), pendingVideoDesc, videoHeight);
                                        // Clearing both fields makes the dialog open once per
                                        // publish; a repeated event then finds pendingVideoId at
                                        // -1 and skips it.
                                        pendingVideoId = -1L;
                                        publishPending = false;
                                    }
                                    // The duration report below runs for every matching event that
                                    // finds a local video, even when resId is 0 and no dialog
                                    // opens. isEdit is "2" when the edit target's source is 1,
                                    // otherwise "1".
                                    String isEdit = "";
                                    if (localVideo.edit != null &&
                                            localVideo.edit.getTarget() != null && localVideo.edit.getTarget().source == 1) {
                                        isEdit = "2";
                                    } else {
                                        isEdit = "1";
                                    }
                                    StatisticReporter.reportRecordDuration(isEdit, String.valueOf(localVideo.expose.getTarget().duration));
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Under RxJava rules, an error ends this subscription, so later publish
                        // events go unheard until the activity is recreated.
                        MLog.error(TAG, throwable);
                    }
                });
        // Starts the onUIReady timer. onAllUiReady stops it with the same key string built from
        // this, so the two strings must match.
        RapidBoot.sTicker.start(this + " onUIReady");
        if (eventBinder == null) {
            eventBinder = new MainActivityEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MLog.info(TAG, "firstStartTime:" + (System.currentTimeMillis() - startTime) + hasFocus);
        }
    }

    /**
     * Stops the performance statistic here, on the way to UI ready. Only when a duration was
     * recorded does it build the content and send it through HiidoSDK on YYTaskExecutor, off the
     * UI thread.
     */
    private void reportStatistics() {
        StatisBase statis = StatisHelper.getInstance().get(PerformanceStatis.class);
        statis.stop();
        if (statis.hasDuration()) {
            YYTaskExecutor.execute(() -> {
                String act = statis.eventName();
                StatisContent content = statis.fillCommonFields();
                MLog.info(TAG, "sendStatisticData act = %s, StatisContent { %s }", act, content.getContent());
                HiidoSDK.instance().reportStatisticContent(act, content);
            });
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // 保持屏幕点亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenUtils screenUtils = ScreenUtils.getInstance();
        screenUtils.updateDisplayMetrics(this);
        ScreenUtils.setTransparentStatusBar(MainActivity.this);
        setContentView(R.layout.activity_main);
        RapidBoot.sTicker.start(this + " initView");
        setupViews();
        RapidBoot.sTicker.stop(this + " initView");
    }

    @Override
    public void onAllUiReady() {
        if (isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return;
        }
        RapidBoot.sTicker.stop(this + " onUIReady");
        // The preloaded flag is set before the feed fragment builds its pager adapter.
        PreloadUIManager.setPreloaded(true);
        // Depends on setupViewPager having created smallVideoFragment. recordEntryView and
        // meFragment used further down have the same need, so initViews must have run first.
        smallVideoFragment.initPagerAdapter();
        super.onAllUiReady();
        MLog.info(TAG, "onUIReady");
        reportStatistics();
        initUpdateService();
        checkForceVersions();
        RapidBoot.sTicker.start("PushSDK");
        // Push init gets the application context, not this activity, and is timed under the
        // PushSDK key.
        PushServiceHolder.getInstance().getPushService().init(BasicConfig.getInstance().getAppContext());
        RapidBoot.sTicker.stop("PushSDK");

        // When not signed in, doAutoLogin runs first; it logs in again only with a saved
        // auto-login account. Then a signed-in user gets the user draft prompt, where cancel keeps
        // the draft. A user with a saved auto-login account who is not signed in gets no prompt.
        // Anyone else gets the visitor prompt, where the cancel button deletes the draft.
        if (!AccountUtils.isSignedIn()) {
            AccountUtils.doAutoLogin();
        }
        if (AccountUtils.hasAutoLoginAccount() || AccountUtils.isSignedIn()) {
            if (AccountUtils.isSignedIn()) {
                MLog.info(TAG, "user uid:" + AccountUtils.getUid());
                showUserDraft();
            }
        } else {
            MLog.info(TAG, "no user uid:" + AccountUtils.getUid());
            showVisitorDraft();
        }

        // Both canaries load only in debuggable builds, by reflection. A missing class is logged
        // rather than failing startup.
        if (BasicConfig.getInstance().isDebuggable()) {
            prepareLeakCanary();
            prepareBlockCanary();
        }

        // The record entry config is requested once here. onResume only re-enables clicks.
        recordEntryView.requestConfig();

        GameListPreloader.preloadGameList();

        MLog.info(TAG, RapidBoot.sTicker.toString());

        // Also called from onResume after a return from a back-press exit, so the play white list
        // is refreshed there too.
        requestAnchorPlay();
        meFragment.buildOrReloadPage();
    }

    @Override
    protected void onDestroy() {
        MLog.info(TAG, "onDestroy");
        // The flag lives in a shared holder. Clearing it stops a later MainActivity's onResume
        // from treating its start as a return from a back-press exit.
        PageController.ControllerHolder.getInstance().setBackPressedExit(false);
        recordEntryView.release();
        SmallVideoPlayerManager.releaseAllPlayers();
        super.onDestroy();

        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Below Android O only, calls getInstance() on the leak canary class by reflection and then
     * init(Application) with the app context. The four caught reflection exceptions are logged and
     * startup continues.
     */
    public void prepareLeakCanary() {
        MLog.info("SoDaApp", "prepareLeakCanary start");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Object yyleakcanary = null;
            try {
                Class<?> cls = Class.forName("com.duowan.leakcanary.YYLeakcanary");
                Method irsFun = cls.getMethod("getInstance");
                yyleakcanary = irsFun.invoke(null);

                Method irsFun2 = cls.getMethod("init", Application.class);
                irsFun2.invoke(yyleakcanary, BasicConfig.getInstance().getAppContext());
            } catch (ClassNotFoundException e) {
                MLog.error("SoDaApp", " leakcanary init error =" + e);
            } catch (NoSuchMethodException e) {
                MLog.error("SoDaApp", " leakcanary init error =" + e);
            } catch (IllegalAccessException e) {
                MLog.error("SoDaApp", " leakcanary init error =" + e);
            } catch (InvocationTargetException e) {
                MLog.error("SoDaApp", " leakcanary init error =" + e);
            }
        }
    }

    /**
     * Same pattern as prepareLeakCanary, using getInstance() then install(Context). The final
     * Throwable catch means any failure here is logged and not thrown.
     */
    public void prepareBlockCanary() {
        MLog.info("SoDaApp", "prepareBlockCanary start");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Object instance = null;
            try {
                Class<?> cls = Class.forName("com.duowan.blockcanary.SodaBlockCanary");
                Method getInstanceMethod = cls.getMethod("getInstance");
                instance = getInstanceMethod.invoke(null);

                Method installMethod = cls.getMethod("install", Context.class);
                installMethod.invoke(instance, BasicConfig.getInstance().getAppContext());
            } catch (ClassNotFoundException e) {
                MLog.error("SoDaApp", " blockcanary init error =" + e);
            } catch (NoSuchMethodException e) {
                MLog.error("SoDaApp", " blockcanary init error =" + e);
            } catch (IllegalAccessException e) {
                MLog.error("SoDaApp", " blockcanary init error =" + e);
            } catch (InvocationTargetException e) {
                MLog.error("SoDaApp", " blockcanary init error =" + e);
            } catch (Throwable e) {
                MLog.error("SoDaApp", " blockcanary init error =" + e);
            }
        }
    }

    /**
     * Builds an UpdateConfig from the installed version name, the fixed channel and BasicConfig's
     * update directory as download path, then initialises AppUpdateService with it. It is called
     * once, from onAllUiReady.
     */
    private void initUpdateService() {
        String localversion = VersionUtil.getLocalVer(this).getVersionName(this);
        File file = BasicConfig.getInstance().getUpdateDir();
        String path = file.getPath();
        String channel = "soda-android";
        UpdateConfig config = new UpdateConfig.Builder(getApplicationContext()).setChannel(channel).setDownloadDir(path).setVersion(localversion).build();
        AppUpdateService.INSTANCE.init(config);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        MLog.info(TAG, "onNewIntent");
        handleSchemeIntent(newIntent);
        handlePushNotify();
        handleTabIntent(newIntent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A return after the double-back exit in onBackPressed. The flag is cleared here so this
        // block runs once per exit, and it needs the feed's player fragment to exist.
        if (PageController.ControllerHolder.getInstance().isBackPressedExit() &&
                smallVideoFragment.getPlayerFragment() != null) {
            PageController.ControllerHolder.getInstance().setBackPressedExit(false);
            // Goes back to the recommend tab if the personal page or another home tab was showing.
            if (viewPager.getCurrentItem() == 1 ||
                    smallVideoFragment.getTabState() != HomeFragment.TAB_RECOMMEND) {
                showRecommendTab();
            }
            // Autoplay is turned off and the game list preloaded again only after more than 5000
            // ms away. For example, returning after 3000 ms keeps autoplay; returning after 6000
            // ms turns it off.
            if (PageController.ControllerHolder.getInstance().getBackPressedExitDuration() > 5000) {
                smallVideoFragment.getPlayerFragment().setAutoPlay(false);
                GameListPreloader.preloadGameList();
            }

            requestAnchorPlay();
        }
        // Playback resumes only on page 0, and the personal page reloads only on page 1.
        if (viewPager.getCurrentItem() == 0)
            smallVideoFragment.startPlaybackIfReady();
        if (viewPager.getCurrentItem() == 1)
            meFragment.loadIfVisible();

        // Runs on every resume. Each handler clears its source after use (the intent data or
        // PushPrefs), so the same URI or push info is handled once.
        handleSchemeFromData();
        handlePushNotify();
        if (recordEntryView != null) {
            recordEntryView.enableClicks();
        }
    }

    private void requestAnchorPlay() {
        // Fetches the anchor play config on the io scheduler with a 5000 ms timeout, handles it on
        // the main thread and drops it at DESTROY. With code 0, the play white list is set to true
        // only when data.code265 is 1. A timeout or error is only logged and leaves Env as it was.
        AnchorPlayRepository.instance()
                .getAnchorPlay()
                .compose(this.<AnchorPlayResult>bindUntilEvent(ActivityEvent.DESTROY))
                .timeout(5000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AnchorPlayResult>() {
                    @Override
                    public void accept(AnchorPlayResult anchorPlayResult) throws Exception {
                        if (anchorPlayResult.code == 0) {
                            boolean is265 = anchorPlayResult.data.code265 == 1;
                            Env.getInstance().setPlayWhiteList(is265);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "getAnchorPlayError:" + throwable.getMessage());
                    }
                });
    }

    /**
     * The prompt depends on DraftModel's shared show-prompt flag. The flag is cleared before the
     * drafts are read, so an empty list or an unusable draft also uses up the prompt.
     */
    private void showVisitorDraft() {
        List<Draft> draftList = null;
        if (DraftModel.isShowPrompt()) {
            DraftModel.setShowPrompt(false);
            draftList = draftModel.getAll();
        } else {
            return;
        }
        if (FP.empty(draftList)) {
            MLog.info(TAG, "showVisitorDraft draftList empty");
            return;
        }
        // Only the first draft in the list is considered. It is skipped when its record directory
        // is empty, or when videoType is 1 with no segments.
        final Draft draft = draftList.get(0);
        if (draft == null) {
            MLog.info(TAG, "showVisitorDraft null == draft");
        } else if (FileUtil.isDirEmpty(draft.recordPath) || (draft.videoType == 1 && draft.segments <= 0)) {
            MLog.info(TAG, "showVisitorDraft recordPath isDirEmpty draft=" + draft.toString());
        } else {
            showDraftDialog(MainActivity.this.getString(R.string.btn_continue),
                    MainActivity.this.getString(R.string.delete),
                    new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                        @Override
                        public void onConfirm() {
                            openDraft(draft);
                        }
                    }, new ConfirmDialog.ConfirmBuilder.ConfirmCancelListener() {
                        @Override
                        public void onCancel() {
                            // For visitors, the cancel button deletes the draft by id; continue
                            // opens it through openDraft.
                            draftModel.deleteDraft(draft.draftId);
                        }
                    });
        }
    }

    /**
     * Same flow as showVisitorDraft, but cancel only closes the dialog and keeps the draft. It is
     * called from onAllUiReady and on each login success, and once the shared flag is cleared,
     * later calls return at once until the flag is set again.
     */
    private void showUserDraft() {
        List<Draft> draftList = null;
        if (DraftModel.isShowPrompt()) {
            DraftModel.setShowPrompt(false);
            draftList = draftModel.getAll();
        } else {
            return;
        }
        if (FP.empty(draftList)) {
            MLog.info(TAG, "showUserDraft draftList empty");
            return;
        }
        final Draft draft = draftList.get(0);
        if (draft == null) {
            MLog.info(TAG, "showUserDraft null == draft");
        } else if (FileUtil.isDirEmpty(draft.recordPath) || (draft.videoType == 1 && draft.segments <= 0)) {
            MLog.info(TAG, "showUserDraft recordPath isDirEmpty draft=" + draft.toString());
        } else {
            showDraftDialog(MainActivity.this.getString(R.string.btn_continue),
                    MainActivity.this.getString(R.string.cancel),
                    new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                        @Override
                        public void onConfirm() {
                            openDraft(draft);
                        }
                    }, new ConfirmDialog.ConfirmBuilder.ConfirmCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * Touching outside does not close this dialog, so an outside tap neither confirms nor cancels.
     * showSafely attaches it to this activity.
     */
    private void showDraftDialog(String okBtnText, String cancelBtnText, ConfirmDialog.ConfirmBuilder.ConfirmActionListener okListener, ConfirmDialog.ConfirmBuilder.ConfirmCancelListener cancelListener) {
        new ConfirmDialog.ConfirmBuilder()
                .canceledOnTouchOutside(false)
                .title(getString(R.string.draft_edit_not_complete))
                .confirmText(okBtnText)
                .confirmListener(okListener)
                .cancelText(cancelBtnText)
                .cancelListener(cancelListener)
                .build()
                .showSafely(this);
    }

    /**
     * 打开草稿
     */
    private void openDraft(Draft draft) {
        // Stage 16 reopens the record page with the draft. Stages 32 and 49 open the edit page from the draft
        // with mode 2. Any other stage does nothing when confirmed.
        if (draft.stage == 16) {
            NavigationUtils.navigateToRecordWithDraft(this, draft.draftId);
        } else if (draft.stage == 32
                || draft.stage == 49) {
            NavigationUtils.openEditPageWithDraft(this, 2, draft.draftId);
        }
    }

    private void setupViews() {
        // clear bitmap in memory
        Glide.get(getHostContext()).clearMemory();
        setupViewPager();
        setupBottomTabs();
    }

    /**
     * The order of addFragment calls fixes page 0 as the feed and page 1 as the personal page, and
     * every getCurrentItem check and setCurrentItem call depends on it. An offscreen limit of
     * count - 1, here 1, keeps both pages alive.
     */
    private void setupViewPager() {
        viewPager = findViewById(R.id.viewpager);
        SimpleFragmentPagerAdapter pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        smallVideoFragment = new SmallVideoVPFragment();
        // swipeStateListener is a field initialiser, so it is already set when this runs.
        smallVideoFragment.setSwipeStateListener(swipeStateListener);
        meFragment = MeFragment.newInstance();

        pagerAdapter.addFragment(smallVideoFragment);
        pagerAdapter.addFragment(meFragment);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * The bar starts transparent. Each tab click closes an open share dialog before switching
     * pages.
     */
    private void setupBottomTabs() {
        tabBar = (FrameLayout) findViewById(R.id.fl_tab);
        tabBar.setBackgroundResource(R.drawable.bg_tab_transparent);
        homeTab = (LinearLayout) findViewById(R.id.ll_home);
        homeIcon = (ImageView) findViewById(R.id.img_home);
        meTab = (LinearLayout) findViewById(R.id.ll_personal);
        meIcon = (ImageView) findViewById(R.id.img_personal);
        recordEntryView = (RecordEntryView) findViewById(R.id.lay_shoot);
        recordEntryView.setRootView(this);
        homeTab.setOnClickListener(view -> {
            // 首页
            dismissShareDialog();
            selectHomeTab();
        });
        meTab.setOnClickListener(view -> {
            // 个人信息
            dismissShareDialog();
            selectMeTab();
        });
    }

    /**
     * onHomeTabSelected receives whether the feed page was already current, as on a repeated tap,
     * so that check must run before setCurrentItem.
     */
    public void selectHomeTab() {
        smallVideoFragment.homeFragment.onHomeTabSelected(viewPager.getCurrentItem() == 0);
        homeIcon.setImageResource(R.drawable.tabbar_home_sel);
        meIcon.setImageResource(R.drawable.tabbar_me_nor);
        viewPager.setCurrentItem(0, true);
        // The bar background then follows the home fragment's current tab.
        updateTabBackground();
    }

    public void selectMeTab() {
        // The page switches only when isLoginInProgress() is false. Then a visitor, meaning no
        // account or a userId of 0 or less, is sent to login with request code 1 instead of
        // opening the personal page.
        if (!AccountUtils.isLoginInProgress()) {
            Account account = AccountUtils.getAccount();
            boolean isVisitor = account == null || account.userId <= 0;
            if (!isVisitor) {
                // On the personal page the bar always gets the opaque color, whatever the home tab
                // state.
                tabBar.setBackgroundResource(R.color.bg_0d0012);
                homeIcon.setImageResource(R.drawable.tabbar_home_nor);
                meIcon.setImageResource(R.drawable.tabbar_me_sel);
                viewPager.setCurrentItem(1, true);
                meFragment.loadIfVisible();
            } else {
                AccountUtils.loginForResult(MainActivity.this, 1, 0);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (currentPageIndex == 0) {
            // 把触摸事件转给小视频页
            smallVideoFragment.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        MLog.info(TAG, "onPageSelected:" + position);
        currentPageIndex = position;
        if (position == 1) {
            smallVideoFragment.homeFragment.onHomePageHidden();
        } else {
            smallVideoFragment.homeFragment.onHomePageShown();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * The attention and recommend tabs use the transparent bar and the topic tab the opaque color.
     * Any other state, or a null home fragment, leaves the background unchanged.
     */
    public void updateTabBackground() {
        if (smallVideoFragment.homeFragment != null) {
            switch (smallVideoFragment.homeFragment.getTabState()) {
                case HomeFragment.TAB_ATTENTION:
                    tabBar.setBackgroundResource(R.drawable.bg_tab_transparent);
                    break;
                case HomeFragment.TAB_RECOMMEND:
                    tabBar.setBackgroundResource(R.drawable.bg_tab_transparent);
                    break;
                case HomeFragment.TAB_TOPIC:
                    tabBar.setBackgroundResource(R.color.bg_0d0012);
                    break;
            }
        }
    }

    /**
     * Tab "0", "1" and "2" switch to the attention, recommend and topic tabs; any other value or a
     * missing extra changes nothing. The publish extras are read every time, so an intent without
     * them resets the pending state to false, -1, "" and -1.
     */
    public void handleTabIntent(Intent intent) {
        String tabString = intent.getStringExtra("Tab");
        MLog.info(TAG, "handleToTabs tabString=" + tabString);
        if (tabString != null) {
            if ("0".equals(tabString)) {
                showAttentionTab();
            }
            if ("1".equals(tabString)) {
                showRecommendTab();
            }
            if ("2".equals(tabString)) {
                showTopicTab();
            }
        }

        publishPending = intent.getBooleanExtra("to_main_after_save_video_and_publish", false);
        pendingVideoId = intent.getLongExtra("to_main_after_save_video_and_publish_video_id", -1L);
        // A null or empty description both end up as "".
        pendingVideoDesc = FP.empty(intent.getStringExtra("to_main_after_save_video_and_publish_video_desc")) ? "" : intent.getStringExtra("to_main_after_save_video_and_publish_video_desc");
        if (pendingVideoDesc == null) {
            pendingVideoDesc = "";
        }
        pendingMaterialId = intent.getIntExtra("to_main_after_save_video_and_publish_video_material_id", -1);
    }

    /**
     * Each show*Tab method first selects the feed page and its icons, then sets the home
     * fragment's inner tab.
     */
    public void showAttentionTab() {
        selectHomeTab();
        smallVideoFragment.homeFragment.setCurrentTab(HomeFragment.TAB_ATTENTION);
    }

    public void showRecommendTab() {
        selectHomeTab();
        smallVideoFragment.homeFragment.setCurrentTab(HomeFragment.TAB_RECOMMEND);
    }

    public void showTopicTab() {
        selectHomeTab();
        smallVideoFragment.homeFragment.setCurrentTab(HomeFragment.TAB_TOPIC);
    }

    @BusEvent
    public void onLoginStateEvent(LoginStateChangeEvent event) {
        skipTabSwitch = true;
    }

    /**
     * A UserModel event normally jumps to the recommend tab, but the jump is skipped once right
     * after a login state change. For example: login change then UserModel gives no switch; a
     * second UserModel then switches.
     */
    @BusEvent
    public void onUserModelEvent(UserModel userModel) {
        if (skipTabSwitch) {
            skipTabSwitch = false;
            return;
        }
        selectHomeTab();
        smallVideoFragment.homeFragment.setCurrentTab(HomeFragment.TAB_RECOMMEND);
    }

    @BusEvent
    public void onLoginSuccess(UserIdHolder event) {
        MLog.info(TAG, "loginSuc uid:" + AccountUtils.getUid());
        showUserDraft();
        requestUserInfo(event);
    }

    private void requestUserInfo(UserIdHolder event) {
        // The result is handled on the main thread and stored in DataCacheManager. The
        // subscription ends at DESTROY, and errors are only logged.
        ServiceLocator.get(UserInfoService.class)
                .getUserInfo(event.userId)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo userInfo) throws Exception {
                        DataCacheManager.getInstance().put(userInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.error(TAG, "requestUserInfo error:" + throwable);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        if (smallVideoFragment != null && smallVideoFragment.onBackPressed()) {
            return;
        }
        if (lastBackPressTime > 0 &&
                (System.currentTimeMillis() - lastBackPressTime) <= 2000) {
            try {
                PageController.ControllerHolder.getInstance().setBackPressedExit(true);
                moveTaskToBack(true);
            } catch (Exception e) {
                PageController.ControllerHolder.getInstance().setBackPressedExit(false);
                super.onBackPressed();
            }
            // clear bitmap in memory
            Glide.get(getHostContext()).clearMemory();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the feed's swipe state to show or hide the bottom bar. INVISIBLE keeps the bar's
     * layout space, so the pages do not resize.
     */
    private SmallVPFragment.OnSwipeStateListener swipeStateListener = new SmallVPFragment.OnSwipeStateListener() {
        @Override
        public void onStateChanged(boolean show) {
            MLog.info(this, "mPlayerViewpager  onVisibleChange show  =" + show);
            if (show) {
                showTabBar();
            } else {
                hideTabBar();
            }
        }
    };

    /**
     * Builds a type 5 share request from ShareInfoFactory and shows it. When the factory gives no
     * URL, both link fields fall back to sharePlayUrl followed by resId; for example, resId 123
     * appends "123".
     */
    private void openShareDialog(int materialId, final long videoId, long resId, String videoCover, String videoUrl, String user, String videoDesc, int miniappCoverType) {
        videoDesc = null == videoDesc ? "" : videoDesc;

        ShareRequest shareRequest = new ShareRequest();
        ShareInfo info = ShareInfoFactory.getInstance().buildShareInfo(5, materialId, 2, videoDesc, user, resId, videoCover);
        shareRequest.title = info.shareTitle;
        shareRequest.text = info.shareSummary;
        shareRequest.titleUrl = FP.empty(info.url) ? UriProvider.sharePlayUrl + resId : info.url;
        shareRequest.url = FP.empty(info.url) ? UriProvider.sharePlayUrl + resId : info.url;
        shareRequest.imageUrl = videoUrl;

        shareRequest.videoWidth = info.shareControlType;
        shareRequest.shareDesc = info.miniAppUsername;
        shareRequest.shareUrl = info.miniAppPath;
        shareRequest.subTitle = info.miniAppTitle;
        shareRequest.appName = info.miniAppSummary;
        shareRequest.videoHeight = miniappCoverType;

        shareDialog = new ShareDialog()
                .setVideoId(resId)
                .setShareRequest(shareRequest)
                .setDialogType(5)
                .setShareCallback(new ShareDialog.ShareCallback() {

                    @Override
                    public void onComplete(BasePlatform platform, int action, HashMap<String, Object> extra) {
                        int fromPage = -1;
                        int produceType = -1;
                        // fromPage and produceType come from page info recorded for the local
                        // video id. A missing map or missing key leaves -1.
                        HashMap<String, Integer> pageInfo = StatisticReporter.pageInfos.get(videoId);
                        if (pageInfo != null) {
                            fromPage = pageInfo.get("fromPage") != null ? pageInfo.get("fromPage") : -1;
                            produceType = pageInfo.get("produceType") != null ? pageInfo.get("produceType") : -1;
                        }
                        // Platform names are matched against enum names: QQ, Wechat,
                        // WechatMoments, QZone and SinaWeibo report codes 1 to 5, and other
                        // platforms report nothing. Errors and cancels are ignored.
                        if (platform.getName().equals(SharePlatform.QQ.name())) {
                            // qq
                            StatisticReporter.reportRecordStats(1, 1, fromPage, produceType);
                        } else if (platform.getName().equals(SharePlatform.Wechat.name())) {
                            // wx
                            StatisticReporter.reportRecordStats(2, 1, fromPage, produceType);
                        } else if (platform.getName().equals(SharePlatform.WechatMoments.name())) {
                            // weixin friend
                            StatisticReporter.reportRecordStats(3, 1, fromPage, produceType);
                        } else if (platform.getName().equals(SharePlatform.QZone.name())) {
                            // QZONE
                            StatisticReporter.reportRecordStats(4, 1, fromPage, produceType);
                        } else if (platform.getName().equals(SharePlatform.SinaWeibo.name())) {
                            StatisticReporter.reportRecordStats(5, 1, fromPage, produceType);
                        }
                    }

                    @Override
                    public void onError(BasePlatform platform, int action, Throwable error) {
                    }

                    @Override
                    public void onCancel(BasePlatform platform, int action) {
                    }
                });
        shareDialog.showDialog(this);
    }

    /**
     * Does nothing when no dialog has been opened yet.
     */
    private void dismissShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Only sodamobile URIs in the launch intent's data are handled, and those with the push
     * authority are left alone. Play URIs get play-from 14 and the rest go to plain handleUri.
     * Clearing the data stops the next onResume from handling it again.
     */
    private void handleSchemeFromData() {
        Uri uri = getIntent().getData();
        MLog.info(TAG, "handleScheme uri=" + uri);
        if (uri != null && "sodamobile".equals(uri.getScheme()) && !"push".equals(uri.getAuthority())) {
            SchemeUriHandler handler = SodaUriServiceImpl.getInstance();
            if (handler.isShenQuTinyVideoPlayUri(uri)) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("extra_key_play_from", 14);
                handler.handleUriWithParams(uri, param);
                MLog.info(TAG, "handleScheme 进入播放页 " + handler.toString());
            } else {
                handler.handleUri(uri);
            }
            MLog.info(TAG, "handleScheme 网页跳转到Main");
            getIntent().setData(null);
        }
    }

    private void handleSchemeIntent(Intent newIntent) {
        // Handles the new intent's URI the same way as handleSchemeFromData. The data cleared
        // afterwards is that of getIntent(), not of the new intent.
        if (newIntent != null) {
            Uri uri = newIntent.getData();
            MLog.info(TAG, "handleScheme uri=" + uri);
            if (uri != null && "sodamobile".equals(uri.getScheme()) && !"push".equals(uri.getAuthority())) {
                SchemeUriHandler handler = SodaUriServiceImpl.getInstance();
                if (handler.isShenQuTinyVideoPlayUri(uri)) {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("extra_key_play_from", 14);
                    handler.handleUriWithParams(uri, param);
                    MLog.info("PushReceiverProxy ", "进入播放页 " + handler.toString());
                } else {
                    handler.handleUri(uri);
                }
                MLog.info(TAG, "网页跳转到Main");
                getIntent().setData(null);
            }
        }
    }

    /**
     * 处理推送过来的ID值
     */
    public void handlePushNotify() {
        String notifyInfo = PushPrefs.getInstance().getRawString("notifyInfo");
        MLog.info(TAG, "handlePush notifyInfo=" + notifyInfo);
        if (!TextUtils.isEmpty(notifyInfo)) {
            PushPrefs.getInstance().clear();
            MLog.info(TAG, "handlePush + 清理信息 ");
            SchemeUriHandler handler = SodaUriServiceImpl.getInstance();
            if (handler.isHandledUriString(notifyInfo)) {
                HashMap<String, Object> param = new HashMap<>();
                param.put("extra_key_play_from", 13);
                handler.handleUriStringWithParams(notifyInfo, param);
                MLog.info(TAG, "handlePush TinyVideoPlayUri extendParam= " + param.toString());
            } else {
                HashMap<String, Object> param = new HashMap<>();
                param.put("Source_From_Push_Key", true);
                handler.handleUriStringWithParams(notifyInfo, param);
                MLog.info(TAG, "handlePush not TinyVideoPlayUri extendParam= " + param.toString());
            }
        }
    }

    @BusEvent
    public void onUserInfoResult(UserInfoResult result) {
        if (result != null && result.getError() == null) {
            UserInfo userInfo = result.getUserInfo();
            if (userInfo != null && userInfo.userId == AccountUtils.getUid()) {
                AppPrefs.getInstance().commitString("local_user_nickname", userInfo.nickName);
            }
        }
    }

    private void hideTabBar() {
        tabBar.setVisibility(View.INVISIBLE);
    }

    private void showTabBar() {
        tabBar.setVisibility(View.VISIBLE);
    }

}
