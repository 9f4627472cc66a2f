/*
 * Runs a music topic screen: a header with the cover, music name, singer and works count, a
 * two-tab pager of hot and latest videos, title-bar clip and share actions, and a bottom bar that
 * starts recording with the music. Intent extras seed the topic and music fields in onCreate, and
 * bus events such as onTinyVideoTopicList later fill the header and musicInfo. A music action on a
 * file that is not yet local goes through handleMusicFunction to a download, and
 * onMusicDownloadStateChanged then runs the pending action through executeMusicFunction. Drags
 * reach headerHelper through touchListener, and scrollListener moves the header, the pager and
 * each page's translation view.
 */
package com.duowan.minivideo.main.videotopic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FixedFragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.baseapi.record.IRecordCore;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.baseapi.shenqu.IShenquCore;
import com.duowan.basesdk.AppBus;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.CoreManager;
import com.duowan.basesdk.login.LoginState;
import com.duowan.basesdk.util.ActivityUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.widget.SafeClickListener;
import com.duowan.baseui.widget.dialog.BaseLoadingDialog;
import com.duowan.minivideo.artist.TabItem;
import com.duowan.minivideo.constants.ShareConstants;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.VideoRecordConstants;
import com.duowan.minivideo.main.camera.statistic.CameraStats;
import com.duowan.minivideo.main.events.ContractGroupListEvent;
import com.duowan.minivideo.main.events.EnterRecordEvent;
import com.duowan.minivideo.main.events.FollowRankEvent;
import com.duowan.minivideo.main.events.MusicDownloadStateEvent;
import com.duowan.minivideo.main.events.MusicPlayStateEvent;
import com.duowan.minivideo.main.events.RefreshBottomBarEvent;
import com.duowan.minivideo.main.events.StopTopicMusicEvent;
import com.duowan.minivideo.main.events.TinyVideoTopicListEvent;
import com.duowan.minivideo.main.events.TopicAdminListEvent;
import com.duowan.minivideo.main.events.TopicAdminReqErrorEvent;
import com.duowan.minivideo.main.events.TopicListErrorEvent;
import com.duowan.minivideo.main.events.VideoGroupFollowErrorEvent;
import com.duowan.minivideo.main.events.VideoGroupIsFollowErrorEvent;
import com.duowan.minivideo.main.events.VideoGroupMemberErrorEvent;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicStoreClient;
import com.duowan.minivideo.main.music.ui.MusicClipCompoent;
import com.duowan.minivideo.main.music.ui.MusicClipListener;
import com.duowan.minivideo.main.music.ui.MusicConverContainerLayout;
import com.duowan.minivideo.main.music.ui.MusicInfo;
import com.duowan.minivideo.main.videotopic.hottopic.HotTopicClient;
import com.duowan.minivideo.navigation.MusicNavigator;
import com.duowan.minivideo.widget.TopicLoadingDialog;
import com.duowan.share.ShareInfoFactory;
import com.duowan.share.dialog.ShareDialog;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.app.AppContextHolder;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.request.ImageRequest;
import com.yy.mobile.imageloader.transform.ImageTransformation;
import com.yy.mobile.imageloader.transform.RoundCornerTransformation;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.headerviewpager.HeaderViewPagerHelper;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableViewHolder;
import com.yy.mobile.ui.widget.headerviewpager.TouchCallbackLayout;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.MediaFileUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.ent.event.EntGroupEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 音乐话题
 */
@Route(path = "/Music/Topic")
public class MusicTopicActivty extends BaseActivity implements View.OnClickListener {
    /**
     * Created lazily by getLoadingDialog and reused; onCreate stores the same instance in
     * loadingDialog.
     */
    private TopicLoadingDialog cachedDialog;
    private BaseLoadingDialog loadingDialog;
    private EventBinder eventBinder;
    /**
     * Keeps the drag state and the expanded flag of the header and reports drags to
     * scrollListener; it is built in onCreate before any touch can reach it.
     */
    private HeaderViewPagerHelper headerHelper;
    private TouchCallbackLayout touchLayout;
    /**
     * Sends both intercepted and ordinary touches from the root layout to headerHelper.
     * updateHeaderLayout attaches it only after the header has been measured, so a drag never runs
     * with an unset headerHeight.
     */
    private TouchCallbackLayout.TouchEventListener touchListener = new TouchCallbackLayout.TouchEventListener() {
        @Override
        public boolean onLayoutInterceptTouchEvent(MotionEvent event) {
            return MusicTopicActivty.this.headerHelper.onInterceptTouchEvent(event, 0);
        }
        @Override
        public boolean onLayoutTouchEvent(MotionEvent event) {
            return MusicTopicActivty.this.headerHelper.onTouchEvent(event);
        }
    };
    /**
     * Cover view that shows the download and play state; a tap toggles playback, and
     * updateTitleAlpha hides it once the header is fully collapsed.
     */
    private MusicConverContainerLayout topicNameLayout;
    private View headerView;
    /**
     * This field and pagerLayoutParams are changed only on the pre-HONEYCOMB path of
     * collapseHeader and expandHeader, which move views by margins instead of by translation.
     */
    private FrameLayout.LayoutParams headerLayoutParams;
    private TextView musicNameView;
    private TextView musicSingerView;
    private TextView musicWorksView;
    private PagerSlidingTabStrip tabStrip;
    private FixedTouchViewPager pager;
    private FrameLayout.LayoutParams pagerLayoutParams;
    private AnchorTabPagerAdapter pagerAdapter;
    /**
     * Holds the banner image view that initBottomBar looks up; onTinyVideoTopicList loads the
     * topic cover into it.
     */
    private BannerHolder bannerHolder = new BannerHolder();
    private View bottomBar;
    private View rightLayout;
    private ImageView shareButton;
    private ImageView collectButton;
    private TextView joinButton;
    private SimpleTitleBar titleBar;
    private Interpolator scrollInterpolator = new DecelerateInterpolator();
    /**
     * Pages keyed by pager position, filled in instantiateItem; isViewBeingDragged reads the entry
     * for the current item to ask whether its list is being dragged.
     */
    private SparseArray<ScrollableListener> pageFragments = new SparseArray<>();
    /**
     * Set in onPause to whether musicInfo was in the PLAY state at that moment.
     */
    private boolean wasPlaying;
    private String topicName = "";
    private String topicImageUrl = "";
    /**
     * Starts empty and is set from the topic id in onTinyVideoTopicList; until then
     * fetchTopicIfNeeded makes no request.
     */
    private String topicId = "";
    /**
     * Index of the tab to open, read from the "NAV_ID" extra; getInt gives 0 when the extra is
     * missing.
     */
    private int navId = 0;
    private String topicIcon = "";
    private String bannerLinkUrl = "";
    /**
     * Type code read from the "type" entry of the topic's extend info; it is null until that
     * arrives and is compared with "2", "4" and "10".
     */
    private String musicType;
    private String musicId = "";
    private String musicSinger = "";
    private boolean isBlocking = false;
    private boolean isFollowing = false;
    private boolean isAdmin = false;
    /**
     * Key for finding this music in MusicStoreClient and for matching download events; a blank
     * value means there is nothing to play or download.
     */
    private String musicUrl = "";
    private boolean isTitleShown = false;
    private MusicClipCompoent clipFragment;
    /**
     * Added to the pager's top margin on the pre-HONEYCOMB path; no code here assigns it, so it
     * keeps its default of 0.
     */
    private int basePagerMargin;
    /**
     * Music record shared by the play, clip, record and download paths, and changed in place by
     * several handlers. It may be null until the intent, onTinyVideoTopicList or
     * dispatchMusicFunction supplies one.
     */
    private MusicInfo musicInfo;
    private String musicMd5;
    /** 在头部使用的封面图片参数*/
    private ImageTransformation imageOptions = new RoundCornerTransformation(44.0F);
    /**
     * Passed unchanged to MusicNavigator.toTopicShare.
     */
    public boolean isFromShare = false;
    /**
     * From the "from" extra. A value of 1 sends a finished clip or recording back through
     * MusicNavigator.backToRecord instead of starting a new record screen, and it also picks the
     * source code reported in recordMusic.
     */
    private int fromSource = 0;


    /**
     * Distance the header can move up: its measured height minus the navigation bar and nav
     * heights. It stays 0 until the first layout pass in updateHeaderLayout.
     */
    private int headerHeight;
    /**
     * Reads the extras, builds the views and the tab pager, opens the requested tab and binds bus
     * events. The event binding comes last, so handlers run only after every view they touch
     * exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_topic_info);
        loadingDialog = getLoadingDialog();
        // Turns off the store client's auto-play-next setting before any music on this screen is
        // played.
        CoreManager.getCore(MusicStoreClient.class).setAutoPlayNext(false);
        headerHelper = new HeaderViewPagerHelper(this, scrollListener);
        if (getIntent().getExtras() != null) {
            topicName = getIntent().getExtras().getString("group_topic");
            navId = getIntent().getExtras().getInt("NAV_ID");
            musicInfo = getIntent().getParcelableExtra("music_info");
            Logger.info("MusicTopicActivty", "onCreate mMusicInfo: " + musicInfo);
            // A "music_info" extra overrides the url, singer and id, and replaces the name taken
            // from "group_topic" with the music name.
            if (musicInfo != null) {
                musicUrl = musicInfo.musicUrl;
                musicSinger = musicInfo.singer;
                musicId = String.valueOf(musicInfo.id);
                topicName = musicInfo.name;
            }
            fromSource = getIntent().getIntExtra("from", 0);
        }
        initViews();
        // Makes a request only when topicId is non-empty and musicType is not "4".
        fetchTopicIfNeeded();
        // A negative index leaves the pager on its default page.
        if (navId >= 0) {
            pager.setCurrentItem(navId);
        }
        // The tab strip builds its tab views during layout, so the bold text waits for the first
        // pre-draw; the listener then removes itself so it runs once.
        tabStrip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                updateTabBoldText(tabStrip, navId);
                tabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        CameraStats.reportEnterMusicTopic();
        if (eventBinder == null) {
            eventBinder = new MusicTopicActivtyEventBinder< MusicTopicActivty >();
        }
        eventBinder.bindEvent(this);
    }

    /**
     * Recomputes the bottom bar and collect button visibility whenever this event is posted; the
     * event's source is read but not used.
     */
    @BusEvent(sync = true)
    public void onRefreshBottomBarEvent(RefreshBottomBarEvent event) {
        event.getSource();
        updateBottomBarVisibility();
    }

    /**
     * Below JELLY_BEAN_MR2 the bottom bar and collect button are hidden. A logged-in user sees
     * them only when IRecordCore reports recording as enabled, and a logged-out user always sees
     * them. Both views change visibility together in every case.
     */
    private void updateBottomBarVisibility() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bottomBar.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
        } else {
            if (LoginState.isLoggedIn()) {
                if (CoreManager.getCore(IRecordCore.class).isRecordEnabled()) {
                    bottomBar.setVisibility(View.VISIBLE);
                    collectButton.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                    collectButton.setVisibility(View.GONE);
                }
            }else {
                bottomBar.setVisibility(View.VISIBLE);
                collectButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @BusEvent(sync = true)
    public void onEntGroupEvent(EntGroupEvent event){

    }

    /**
     * Updates the topic name, tab index and source from the new intent and switches tab.
     * musicInfo, the header and the loaded topic data keep their earlier values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onCreate, the "music_info" extra is not read here.
        if (intent.getExtras() != null) {
            topicName = intent.getExtras().getString("group_topic");
            navId = intent.getExtras().getInt("NAV_ID");
            fromSource = intent.getIntExtra("from", 0);
        }
        if (navId >= 0) {
            pager.setCurrentItem(navId);
        }
    }

    /**
     * Finds the views, wires the cover tap, builds the two tabs and their pager, then sets up the
     * title bar, right actions and bottom bar.
     */
    private void initViews() {
        musicNameView = (TextView)findViewById(R.id.music_name);
        musicSingerView = (TextView)findViewById(R.id.music_singer);
        musicWorksView = (TextView)findViewById(R.id.music_works);
        topicNameLayout = (MusicConverContainerLayout)findViewById(R.id.topic_name_layout);
        // With a music url: if the file is downloaded and exists, a tap toggles between stop and
        // play. Otherwise, when online, it downloads with PLAY_FUNC so playback starts when the
        // download finishes. Without a url, the tap only shows a network toast when offline.
        topicNameLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (!ValidUtils.isBlank(musicUrl)) {
                    if (musicInfo != null && musicInfo.state == IMusicStoreClient.DownLoadState.FINISH && FileUtil.isFileExist(musicInfo
                            .musicPath)) {
                        if (musicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                            musicInfo.playState = IMusicStoreClient.PlayState.STOP;
                            // The cover is set to STOP before the store client is told to stop, so
                            // the view changes without waiting for the player.
                            topicNameLayout.updateMusicState(topicImageUrl, musicInfo.state, musicInfo.playState, 0);
                            CoreManager.getCore(MusicStoreClient.class).playLocalMusic(musicInfo.musicPath, false);
                        } else {
                            playMusic();
                        }
                    } else {
                        if (!isNetworkAvailable()) {
                            Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            handleMusicFunction("PLAY_FUNC");
                        }
                    }
                } else {
                    if (!isNetworkAvailable()) {
                        Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        // Neutral cover with no image until topic data arrives.
        topicNameLayout.updateMusicState("", IMusicStoreClient.DownLoadState.NORMAL, IMusicStoreClient.PlayState.NORMAL, 0);
        bottomBar = (View) findViewById(R.id.bottom_bar);
        joinButton = (TextView) findViewById(R.id.bottom_bar_video_join);
        touchLayout = (TouchCallbackLayout)findViewById(R.id.fl_root);
        headerView = (View) findViewById(R.id.rl_header);
        headerLayoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_anchor_info);
        pager = (FixedTouchViewPager) findViewById(R.id.pager_anchor_info_tab);
        pagerLayoutParams = (FrameLayout.LayoutParams) pager.getLayoutParams();
        // With only two tabs, a limit of 2 keeps both pages alive, so pageFragments and
        // scrollableFragments keep entries for both while the user switches tabs.
        pager.setOffscreenPageLimit(2);
        // Tab types 0 and 1 are mapped to the hot and latest fragments in
        // AnchorTabPagerAdapter.getItem.
        List<TabItem> tabItems = new ArrayList<>();
        TabItem hottestTab = new TabItem();
        hottestTab.title = getString(R.string.video_hot);
        hottestTab.type = 0;
        tabItems.add(hottestTab);
        TabItem latestTab = new TabItem();
        latestTab.title = getString(R.string.video_latest);
        latestTab.type = 1;
        tabItems.add(latestTab);
        pagerAdapter = new AnchorTabPagerAdapter(getSupportFragmentManager(), tabItems);
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        tabStrip.setIndicatorColors(Color.parseColor("#00ffd7"), Color.parseColor("#faff41"));
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.OnTabPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                return;
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            // The second argument, state, is checked against the tab count and used as the tab
            // index. Only while the header is expanded does this bold the new tab and move every
            // page's translation view to -headerHeight at once, so the page that just appeared
            // lines up under the expanded header.
            @Override
            public void onPageSelected(int position, int state) {
                if (pagerAdapter != null && pagerAdapter.getTabItems() != null) {
                    if (state < pagerAdapter.getTabItems().size()) {
                        if (headerHelper.isHeaderExpanded()) {
                            updateTabBoldText(tabStrip, state);
                            animateHeaderTranslation(-headerHeight, 0, null);
                        }
                    }
                }
            }
        });
        // Order matters: initRightTitleView puts its view into titleBar and creates collectButton,
        // and initBottomBar's visibility update then changes collectButton, so both must run
        // first.
        initTitleBar();
        initRightTitleView();
        initBottomBar();
    }

    /**
     * Marks the music as playing and updates the cover. The store client is asked to play only
     * when the download has finished; otherwise the PLAY mark stays on musicInfo.
     */
    private void playMusic() {
        musicInfo.playState = IMusicStoreClient.PlayState.PLAY;
        topicNameLayout.updateMusicState(topicImageUrl, musicInfo.state, musicInfo.playState, 0);
        if (musicInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
            CoreManager.getCore(MusicStoreClient.class).playLocalMusic(musicInfo.musicPath, true);
        }
    }

    /**
     * Asks HotTopicClient for topic details when a topic id is known and the music type is not
     * "4"; Long.valueOf throws if topicId is not numeric.
     */
    private void fetchTopicIfNeeded() {
        if (!MediaFileUtils.isNullOrEmpty(topicId) && !MediaFileUtils.equal("4", musicType)) {
            CoreManager.getCore(HotTopicClient.class).queryTopicDetail(Long.valueOf(topicId));
        }
    }

    /**
     * Finds the first LinearLayout child of root, taken as the tab container, and sets fake bold
     * on the TextView whose child index equals pos while clearing it on the others. With pos 1,
     * the second child is bold and the first is plain. A pos outside the child range leaves every
     * tab plain.
     */
    public void updateTabBoldText(ViewGroup root, int pos){
        int tabCount = root.getChildCount();
        LinearLayout tabContainer = null;
        for(int j = 0; j < tabCount; j++){
            View childView = root.getChildAt(j);
            if(childView instanceof LinearLayout){
                tabContainer = (LinearLayout)childView;
                break;
            }
        }
        if(tabContainer != null){
            int textCount = tabContainer.getChildCount();
            for(int i = 0; i < textCount; i++){
                View childView = tabContainer.getChildAt(i);
                if(childView instanceof TextView){
                    TextView text = (TextView)childView;
                    if(i == pos){
                        text.getPaint().setFakeBoldText(true);
                    }else{
                        text.getPaint().setFakeBoldText(false);
                    }
                }
            }
        }
    }

    /**
     * Sets the same drawable whatever the follow state is.
     */
    private void setCollectIcon(){
        collectButton.setBackgroundResource(R.drawable.video_shoot_music_scisso_icon);
    }

    private void setShareIcon(){
        shareButton.setBackgroundResource(R.drawable.video_topic_nav_btn_share_white_nor);
    }

    /**
     * Inflates the right-side title actions. The collect button opens the clip panel directly when
     * the music file is already on disk; otherwise, when online, it downloads with CLIP_FUNC so
     * the clip panel opens on completion.
     */
    public void initRightTitleView(){
            rightLayout = getLayoutInflater().inflate(R.layout.layout_music_topic_right, null, false);
            titleBar.setRightView(rightLayout);
            collectButton = (ImageView)rightLayout.findViewById(R.id.right_title_collect);
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(musicInfo != null && FileUtil.isFileExist(musicInfo.musicPath)){
                        startClip();
                    }else{
                        if (!isNetworkAvailable()) {
                            Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            handleMusicFunction("CLIP_FUNC");
                        }
                    }
                }
            });
            shareButton = (ImageView)rightLayout.findViewById(R.id.right_title_share);
            setShareIcon();
            // Offline, this only opens the topic share page. Online, a logged-in user gets the
            // topic share page and a logged-out user the login screen. Then, whatever the login
            // state, a music share dialog is shown when the host can be used as a FragmentActivity
            // and musicInfo exists.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isNetworkAvailable()){
                        MusicNavigator.toTopicShare(MusicTopicActivty.this, topicName, musicType, topicImageUrl, 0, topicId,"", "","",isFromShare,topicIcon, isAdmin);
                    } else {
                        if (LoginState.isLoggedIn()) {
                            if (musicInfo != null && FileUtil.isFileExist(musicInfo.musicPath)) {
                            }
                            MusicNavigator.toTopicShare(MusicTopicActivty.this, topicName, musicType, topicImageUrl, 0, topicId,"", "","",isFromShare,topicIcon, isAdmin);
                        } else {
                            LoginState.toLogin(MusicTopicActivty.this);
                        }
                        FragmentActivity at = ActivityUtils.toFragmentActivity(getContext());
                        if(at != null && musicInfo !=null){
                            String musicSinger = musicInfo.singer;
                            String musicName = musicInfo.name;
                            // A null or empty name is turned into an empty string before the share
                            // text is built.
                            if (musicName == null || musicName.equals("")){
                                musicName="";
                            }
                            ShareRequest shareRequest = new ShareRequest();
                            ShareInfo shareInfo = ShareInfoFactory.getInstance().create(4, 0, 1, musicName, musicSinger, musicInfo.id);
                            shareRequest.title = shareInfo.shareTitle;
                            shareRequest.summary = shareInfo.shareSummary;
                            // When the factory returns no url, both links fall back to
                            // MUSIC_SHARE_URL followed by the music id.
                            shareRequest.url = (CollectionUtils.isEmpty(shareInfo.url)) ? ShareConstants.MUSIC_SHARE_URL + musicInfo.id : shareInfo.url;
                            shareRequest.webUrl = (CollectionUtils.isEmpty(shareInfo.url)) ? ShareConstants.MUSIC_SHARE_URL + musicInfo.id : shareInfo.url;
                            shareRequest.imageUrl = musicInfo.imgUrl;
                            new ShareDialog().setShareRequest(shareRequest).setShareType(4).showDialog(at);
                        }
                    }
                }
            });
    }

    /**
     * Stops playback first so the clip panel is not competing with the cover player. It then shows
     * a clip component for musicInfo with 20 passed as its second argument. The confirm callback
     * receives the chosen start and end seconds.
     */
    private void startClip() {
        musicInfo.playState = IMusicStoreClient.PlayState.STOP;
        topicNameLayout.updateMusicState(topicImageUrl, musicInfo.state, musicInfo.playState, 0);
        CoreManager.getCore(MusicStoreClient.class).playLocalMusic(musicInfo.musicPath, false);
        clipFragment = MusicClipCompoent.newInstance(musicInfo, 20, new MusicClipListener() {
            @Override
            public void onClipConfirm(MusicInfo musicInfo, int startTimeS, int endTimeS) {
                // Posts EnterRecordEvent, then either returns to the recorder (fromSource 1) or
                // starts a new recording behind the permission check, both with the chosen crop
                // range.
                AppBus.getDefault().post(new EnterRecordEvent());
                if (fromSource == 1) {
                    MusicNavigator.backToRecord(getContext(), MusicTopicActivty.this.musicInfo, startTimeS, endTimeS);
                } else {
                    startRecordWithPermission(getContext(), null, VideoRecordConstants.VideoPlayType.NORMAL, "", "", MusicTopicActivty
                            .this.musicInfo, startTimeS, endTimeS, null);
                }
                MusicTopicActivty.this.clipFragment.dismissClip();
            }
        });
        // The component is shown under the tag "MusicClipCompoent" only if it is not already
        // showing.
        if (!clipFragment.isShowing()) {
            clipFragment
                    .show(getSupportFragmentManager(), "MusicClipCompoent");
        }

    }


    /**
     * Sets up the sticky title bar; its back button stops the music before finishing.
     */
    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.sticky_title_bar);
        // Returning true consumes every touch on the title bar, so drags on it do not reach the
        // header or pager beneath.
        titleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The length filter cuts any text set on the center title to 12 characters.
        titleBar.getCenterTitleTextView().setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
        titleBar.setBg(R.color.bg_mine);
        // Starts fully transparent to match the expanded header; updateTitleAlpha makes it opaque
        // once the header is fully collapsed.
        titleBar.getBackground().setAlpha(0);
        titleBar.setLeftBtn(R.drawable.icon_nav_white, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setMusicPlaying(false);
                finish();
            }
        });
    }

    /**
     * Stops the music after the default back handling, so playback does not go on once the screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setMusicPlaying(false);
    }

    /**
     * Animates the translation view of every registered page to translationY. A null interpolator
     * leaves the animator's interpolator as it is, and a duration of 0 moves the view at once.
     * scrollableFragments is filled only on HONEYCOMB and later, so on older systems this does
     * nothing.
     */
    private void animateHeaderTranslation(float translationY, long duration, Interpolator interpolator){
        for (int i = 0; i < scrollableFragments.size(); i++) {
            ScrollableViewHolder scrollableViewHolder = scrollableFragments.valueAt(i);
            if (scrollableViewHolder != null && scrollableViewHolder.getTranslationView() != null) {
                if (interpolator == null) {
                    scrollableViewHolder.getTranslationView().animate().translationY(translationY)
                            .setDuration(duration).start();
                } else {
                    scrollableViewHolder.getTranslationView().animate().translationY(translationY)
                            .setDuration(duration).setInterpolator(interpolator).start();
                }
            }
        }
    }

    /**
     * Sets the bottom bar visibility and its click handling, then finds the banner view used by
     * onTinyVideoTopicList.
     */
    private void initBottomBar() {
        updateBottomBarVisibility();
        // A local file is recorded at once whether online or not. With no local file, an offline
        // tap shows a toast and an online tap downloads with RECORD_FUNC, so recording starts when
        // the download finishes.
        bottomBar.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (musicInfo != null) {
                }
                if (!isNetworkAvailable()) {
                    if (musicInfo != null && FileUtil.isFileExist(musicInfo.musicPath)) {
                        recordMusic(musicInfo.musicPath);
                    } else {
                        Toast.makeText(getContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (musicInfo != null && FileUtil.isFileExist(musicInfo.musicPath)) {
                        recordMusic(musicInfo.musicPath);
                    } else {
                        handleMusicFunction("RECORD_FUNC");
                    }
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        bannerHolder.banner = (RecycleImageView) findViewById(R.id.tv_banner);
    }

    /**
     * 录制音乐
     * @param musicPath
     */
    private void recordMusic(String musicPath) {
        AppBus.getDefault().post(new EnterRecordEvent());
        // getMusicDuration is divided by 1000, so 15500 gives 15. Any result of 20 or more, or
        // below 0, becomes 0: a 45000 gives 45, which then becomes 0.
        int duration = CoreManager.getCore(MusicStoreClient.class).getMusicDuration(musicPath)/1000;
        if(duration >= 20 || duration < 0){
            duration = 0;
        }
        setMusicPlaying(false);
        if (fromSource == 1) {
            MusicNavigator.backToRecord(getContext(), musicInfo, 0, duration);
        } else {
            startRecordWithPermission(getContext(), null, VideoRecordConstants.VideoPlayType.NORMAL, "", "", musicInfo,
                    0, duration, null);
        }
        // Source 0 or 1 is reported as 0 and any other source as 1.
        CameraStats.reportRecordSource((fromSource == 1 || fromSource == 0) ? 0 : 1);
    }

    /**
     * Reports the click and asks for the CAMERA and RECORD_AUDIO permissions. The record screen
     * opens only in onGranted with the captured arguments; a denial is only logged.
     */
    public void startRecordWithPermission(final Context context, final ArrayList<? extends Parcelable> picPathList,
                                          final VideoRecordConstants.VideoPlayType mode, final String musicType, final String extension,
                                          final MusicInfo musicInfo, final int cropLeftS, final int cropRightS, final Map<String, String>
                                                  videoExtendInfo) {
        CameraStats.reportClickRecord();
        checkPermissions(new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                MusicNavigator.toVideoRecord(context, picPathList, mode, musicType, extension, musicInfo, cropLeftS, cropRightS,
                        videoExtendInfo);
            }

            @Override
            public void onDenied() {
                Logger.warn("MusicTopicActivty", "go record but no permission!");
            }
        }, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    /**
     * Fractions outside 0 to 1 are ignored. alpha = (1 - fraction)^1.5 is only tested against
     * zero, which happens only at fraction 1, so the title has two modes. At 1 the cover is hidden
     * and the bar shows the topic name on an opaque background. Any smaller fraction, such as 0.5
     * (alpha about 0.35), shows the cover and a transparent bar.
     */
    private void updateTitleAlpha(float fractionAll, boolean allowUserScrollable) {

        if (fractionAll >= 0 && fractionAll <= 1) {
            float alpha = (float) Math.pow(1 - fractionAll, 1.5);
            if (alpha == 0) {
                isTitleShown = true;
                topicNameLayout.setVisibility(View.GONE);
                titleBar.getCenterTitleTextView().setText(topicName);
                titleBar.getBackground().setAlpha(255);
                setCollectIcon();
                setShareIcon();
            } else {
                isTitleShown = false;
                topicNameLayout.setVisibility(View.VISIBLE);
                titleBar.getBackground().setAlpha(0);
                titleBar.setLeftBtn(R.drawable.icon_nav_white);
                setCollectIcon();
                setShareIcon();
            }
        }
    }


    /**
     * When a music url is set, copies the path and state from the store's record if that download
     * has finished and its file exists. The cover then shows the real state when a local file is
     * ready, and a neutral state otherwise. With no url it shows a neutral cover with no image.
     */
    private void refreshMusicState() {
        if (!ValidUtils.isBlank(musicUrl)) {
            MusicInfo music = CoreManager.getCore(MusicStoreClient.class)
                    .getMusicByUrl(musicUrl);
            if (music != null) {
                if (music.state == IMusicStoreClient.DownLoadState.FINISH && FileUtil.isFileExist(music.musicPath)) {
                    if (musicInfo != null) {
                        musicInfo.musicPath = music.musicPath;
                        musicInfo.state = music.state;
                    }
                }
            }
            if (musicInfo != null && musicInfo.state == IMusicStoreClient.DownLoadState.FINISH && FileUtil.isFileExist(musicInfo.musicPath)) {
                topicNameLayout.updateMusicState(topicImageUrl, musicInfo.state, musicInfo.playState, 0);
            } else {
                topicNameLayout.updateMusicState(topicImageUrl, IMusicStoreClient.DownLoadState.NORMAL, IMusicStoreClient.PlayState.NORMAL, 0);
            }
        } else {
            topicNameLayout.updateMusicState("", IMusicStoreClient.DownLoadState.NORMAL, IMusicStoreClient.PlayState.NORMAL, 0);
        }
    }

    /**
     * Starts a download only when the store has no record for musicUrl, or when its record is
     * neither DOWNLOADING nor FINISH. A second tap during a download is therefore ignored rather
     * than starting another. A FINISH record makes this a no-op; callers check for the local file
     * before they get here.
     */
    private void handleMusicFunction(String function) {
        // 查看音乐是否已经正在下载
        MusicInfo musicDown = CoreManager.getCore(MusicStoreClient.class)
                .getMusicByUrl(musicUrl);
        if (musicDown != null
                && (musicDown.state != IMusicStoreClient.DownLoadState.DOWNLOADING) && musicDown.state != IMusicStoreClient.DownLoadState.FINISH) {
            dispatchMusicFunction(function);
        } else if(musicDown == null) {
            dispatchMusicFunction(function);
        }
    }

    /**
     * Records which action to run after download in musicFunction. An existing musicInfo is
     * downloaded only if it has a url. A missing one is built from the topic fields. When
     * musicInfo exists but its url is blank, nothing happens.
     */
    private void dispatchMusicFunction(String musicFunction) {
        if (musicInfo != null && !ValidUtils.isBlank(musicInfo.musicUrl)) {
            if ("PLAY_FUNC".equals(musicFunction)) {
                musicInfo.playState = IMusicStoreClient.PlayState.PLAY;
            }
            // The function name travels with the music record; onMusicDownloadStateChanged reads
            // it from the event's music when the download finishes.
            musicInfo.musicFunction = musicFunction;
            CoreManager.getCore(MusicStoreClient.class).downloadMusic(musicInfo);
        } else if (musicInfo == null) {
            musicInfo = new MusicInfo();
            musicInfo.musicFunction = musicFunction;
            musicInfo.musicUrl = musicUrl;
            musicInfo.imgUrl = topicImageUrl;
            musicInfo.name = topicName;
            if ("PLAY_FUNC".equals(musicFunction)) {
                musicInfo.playState = IMusicStoreClient.PlayState.PLAY;
            }
            CoreManager.getCore(MusicStoreClient.class).downloadMusic(musicInfo);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Still measures the header and attaches touch handling, so the collapsing header works even
     * when the topic list fails to load.
     */
    @BusEvent(sync = true)
    public void onTopicListError(TopicListErrorEvent event) {
        Logger.info("MusicTopicActivty", "onQueryTinyVideoTopicListError entError = " + event.getEntError());
        updateHeaderLayout("", "");
    }

    /**
     * Events for other urls are ignored; the event's music url must be non-null, as equals is
     * called on it. When the music has finished, a music whose canPlayMusic is false, as onPause
     * sets on musicInfo, gets the NORMAL play state. The cover shows the download progress. The
     * pending action runs only when the download has finished and playback is allowed, so a
     * download that finishes in the background does not play or record.
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicDownloadStateChanged(MusicDownloadStateEvent event) {
        MusicInfo music = event.getMusic();
        if (music.musicUrl.equals(musicUrl)) {
            Logger.info("MusicTopicActivty", "refreshMusicDownloadState music = " + music);
            if (music.state == IMusicStoreClient.DownLoadState.FINISH) {
                if (!music.canPlayMusic) {
                    music.playState = IMusicStoreClient.PlayState.NORMAL;
                }
                if (musicInfo != null) {
                    musicInfo.playState = music.playState;
                }
            }
            topicNameLayout.updateMusicState(topicImageUrl, music.state, music.playState, music.musicProgress);
            if (musicInfo != null && music.state == IMusicStoreClient.DownLoadState.FINISH) {
                musicInfo.state = music.state;
                musicInfo.musicPath = music.musicPath;
            }
            if (music.state == IMusicStoreClient.DownLoadState.FINISH && music.canPlayMusic) {
                executeMusicFunction(music.musicFunction);
            }
        }
    }

    /**
     * 执行音乐操作
     * @param background
     */
    public void executeMusicFunction(String background) {
        // Runs the action named by background: play, record or clip. Recording uses the local path
        // when the file exists and falls back to musicUrl otherwise. Any other value, including
        // null, does nothing.
        if ("PLAY_FUNC".equals(background)) {
            playMusic();
        } else if ("RECORD_FUNC".equals(background)) {
            if (musicInfo != null && FileUtil.isFileExist(musicInfo.musicPath)) {
                recordMusic(musicInfo.musicPath);
            } else {
                recordMusic(musicUrl);
            }
        } else if ("CLIP_FUNC".equals(background)) {
            startClip();
        }
    }

    /**
     * Only logs the follow error; no state or view changes.
     */
    @BusEvent(sync = true)
    public void onVideoGroupFollowError(VideoGroupFollowErrorEvent event) {
        Logger.info("MusicTopicActivty", "onQueryVideoGroupFollowError entError = " + event.getEntError());
    }

    @BusEvent(sync = true)
    public void onVideoGroupMemberError(VideoGroupMemberErrorEvent event) {
        Logger.info("MusicTopicActivty", "onQueryVideoGroupMemberError entError = " + event.getEntError());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A result of 0 with success flips isFollowing. An unfollow also re-requests the group info,
     * and the admin list when this user is an admin. A result of 1 shows a failure toast, and any
     * other result is ignored. The local topicName comes from the event and hides the field.
     */
    @BusEvent(sync = true)
    public void onFollowRankResult(FollowRankEvent event) {
        int result = event.getResult();
        String topicName = event.getTopicName();
        boolean isFollow = event.isSuccess();
        Logger.info("MusicTopicActivty", "onQueryVideoTopicFollowRank result = " + result + " topicName = "
                + topicName + " isSuccess = " + isFollow + " extendInfo = " + event.getExtendInfo());
        if (result == 0 && isFollow) {
            if (collectButton != null && isFollowing) {
                isFollowing = false;
                setCollectIcon();
                CoreManager.getCore(IShenquCore.class).reqVideoGroupInfo(topicName);
                if (isAdmin && !ValidUtils.isBlank(topicId)) {
                    CoreManager.getCore(IShenquCore.class).reqTopicAdminList(Long.parseLong(topicId));
                }
                Toast.makeText(getContext(), "取消关注小组！", Toast.LENGTH_SHORT).show();
            } else if (collectButton != null && !isFollowing){
                isFollowing = true;
                setCollectIcon();
                Toast.makeText(getContext(), "成功关注小组！", Toast.LENGTH_SHORT).show();
            }
        } else if (result == 1) {
            Toast.makeText(getContext(), "操作失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @BusEvent(sync = true)
    public void onVideoGroupIsFollowError(VideoGroupIsFollowErrorEvent event) {
        Logger.info("MusicTopicActivty", "onQueryVideoGroupIsFollowError entError = " + event.getEntError());
    }

    /**
     * Handles topic data for this screen. extendInfo and the topic list are dereferenced, so both
     * must be non-null. Only page 0 with result 0 and topic type 1 updates the screen; later pages
     * and other types change nothing here.
     */
    @BusEvent(sync = true)
    public void onTinyVideoTopicList(TinyVideoTopicListEvent event) {
        int result = event.getResult();
        long topicId = event.getTopicId();
        String bannerUrl = event.getBannerUrl();
        String topicName = event.getTopicName();
        String introduction = event.getIntroduction();
        int userCnt = event.getUserCnt();
        int workCount = event.getWorkCount();
        int pageCount = event.getPageCount();
        int page = event.getPage();
        List<ShenquProtocol.TinyVideoTopicMarshall> lt = event.getTopicList();
        int topicType = event.getTopicType();
        String errInfo = event.getErrorInfo();
        int isLast = event.getIsLast();
        Map extendInfo = event.getExtendInfo();
        Logger.info("MusicTopicActivty", "onQueryTinyVideoTopicList result = " + result
                + " topicId = " + topicId + " bannerUrl = " + bannerUrl + " topicName = "
                + topicName + " introduction = " + introduction + " userCnt = "
                + userCnt + " workCount = " + workCount + " pageCount = " + pageCount
                + " page = " + page + " topicType = " + topicType + " errorInfo = " + errInfo
                + " isLast = " + isLast + " lt.size() = " + lt.size() + " extendInfo = " + extendInfo);
        Logger.info("MusicTopicActivty", "hello onQueryTinyVideoTopicList"
                + " descriptionLinkWord=" + (String) extendInfo.get("descriptionLinkWord")
                + ",descriptionLinkWordLink=" + (String) extendInfo.get("descriptionLinkWordLink"));
        // Nothing is done once the activity is no longer valid, so late network replies do not
        // touch views that are gone.
        if (checkActivityValid()) {
            // Result 504, an "Isblocking" key in extend info, or result 1 with topic id 0 and the
            // name check all end the screen with a "music does not exist" toast.
            if ((result == 1 && MediaFileUtils.isNullOrEmpty(topicName) != null && topicId == 0)
                    || (extendInfo.containsKey("Isblocking"))
                    || (result == 504)) {
                toast("音乐不存在!");
                finish();
            } else if (result == 0 && page == 0) {
                if (topicType == 1) {
                    Logger.info("MusicTopicActivty", "onQueryTinyVideoTopicList  reqVideoTopicGroupIsFollow");
                    CoreManager.getCore(IShenquCore.class).reqVideoTopicGroupIsFollow(topicName);
                    if (!extendInfo.containsKey("Isblocking")) {
                        CoreManager.getCore(IShenquCore.class).reqVideoGroupInfo(topicName);
                    }
                    // Stores the topic id from the server so later requests, such as the unfollow
                    // path's admin list query, can use it.
                    this.topicId = String.valueOf(topicId);

                    if (!MediaFileUtils.equal("4", musicType)) {
                        CoreManager.getCore(HotTopicClient.class).
                                queryTopicDetail(Long.valueOf(this.topicId));
                    }

                    // The reply arrives in onTopicAdminList, which sets isAdmin.
                    CoreManager.getCore(IShenquCore.class).reqTopicAdminList(topicId);
                    bannerLinkUrl = (String) extendInfo.get("bannerLinkUrl");
                    topicIcon = (String) extendInfo.get("topicIcon");
                    musicType = (String) extendInfo.get("type");
                    topicImageUrl = bannerUrl;
                    // Loads the cover into the banner with a placeholder drawable and the
                    // 44-radius rounded-corner transform.
                    ImageRequest.with(bannerHolder.banner, topicImageUrl, R.drawable.video_shoot_music_bg_default).
                            transform(new ImageTransformation[]{imageOptions}).load();
                    // For type "2" the join button gets different text; other types keep the
                    // layout's text.
                    if ("2".equals(musicType)) {
                        joinButton.setText("发起合演");
                    }
                    // Type "10" carries the music fields in extend info. They are merged into an
                    // existing musicInfo, or used to build a new one that takes the local path and
                    // state from the store's record so already downloaded music is not fetched
                    // again. The header texts and the cover state are then refreshed.
                    if ("10".equals(musicType)) {
                        musicUrl = (String) extendInfo.get("musicUrl");
                        musicMd5 = (String) extendInfo.get("musicMd5");
                        musicId = (String) extendInfo.get("musicId");
                        musicSinger = (String) extendInfo.get("singer");
                        if (musicInfo != null) {
                            musicInfo.musicUrl = musicUrl;
                            musicInfo.musicMd5 = musicMd5;
                            musicInfo.imgUrl = topicImageUrl;
                        } else {
                            musicInfo = new MusicInfo();
                            musicInfo.name = topicName;
                            musicInfo.id = MediaFileUtils.safeParseLong(musicId);
                            musicInfo.singer = musicSinger;
                            MusicInfo music = CoreManager.getCore(MusicStoreClient.class).getMusicByUrl(musicUrl);
                            if (music != null) {
                                musicInfo.musicPath = music.musicPath;
                                musicInfo.state = music.state;
                            }
                            musicInfo.musicUrl = musicUrl;
                            musicInfo.imgUrl = topicImageUrl;
                        }
                        musicNameView.setText(topicName);
                        titleBar.setTitle(topicName, getResources().getColor(R.color.font_color_10));
                        musicSingerView.setText(introduction);
                        // Shows the works count through the formatted string resource.
                        musicWorksView.setText(getString(R.string.music_topic_num, workCount));
                        refreshMusicState();
                    }
                    // The field is updated last, after the topic name has been used for requests
                    // and titles above.
                    this.topicName = topicName;
                    if ("Isblocking".equals(extendInfo.get("Isblocking"))) {
                        rightLayout.setVisibility(View.GONE);
                        isBlocking = true;
                        TextView centerTitle = titleBar.getCenterTitleTextView();
                        if (centerTitle == null || centerTitle.getText() == null
                                || centerTitle.getText().length() == 0) {
                            bottomBar.setVisibility(View.GONE);
                            collectButton.setVisibility(View.GONE);
                        }
                        introduction = "";
                        bannerUrl = "";
                    } else {
                        rightLayout.setVisibility(View.VISIBLE);
                        updateBottomBarVisibility();
                        isBlocking = false;
                    }
                    // The header is measured again only while the cover is visible, which is the
                    // expanded mode.
                    if (topicNameLayout != null && topicNameLayout.getVisibility() == View.VISIBLE) {
                        updateHeaderLayout(bannerUrl, introduction);
                    }
                }
            }
        }
    }

    /**
     * Adds a one-shot layout listener that removes itself, using the older method name below
     * JELLY_BEAN. It measures the header and sets headerHeight = height minus the navigation bar
     * and nav heights; with 600, 48 and 96 that is 456 px. The pager is pushed down by the full
     * 600 so it starts below the header, and only then is the touch listener attached. The two
     * arguments are not used.
     */
    private void updateHeaderLayout(String bannerUrl, String introduction) {
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            headerView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            headerView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                        int height = headerView.getHeight();
                        headerHeight = height - getResources()
                                .getDimensionPixelSize(R.dimen.navigation_bar_height)
                                - getResources().getDimensionPixelSize(R.dimen.nav_height);
                        pager.setTranslationY(height);
                        touchLayout.setTouchEventListener(touchListener);
                    }
                });

    }

    /**
     * An accepted reply (result 0 and applyStatus 0) triggers a fresh group info request for the
     * current topic.
     */
    @BusEvent(sync = true)
    public void onContractGroupList(ContractGroupListEvent event) {
        int result = event.getResult();
        String errorInfo = event.getErrorInfo();
        int applyStatus = event.getApplyStatus();
        long topicId = event.getTopicId();
        long applyUid = event.getApplyUid();
        event.getExtendInfo();
        Logger.info("MusicTopicActivty", "onContractGroupList result = " + result +
                " errorInfo = " + errorInfo + " applyStatus = " + applyStatus + " topicId = " + topicId +
                " applyUid = " + applyUid);
        if (result == 0 && applyStatus == 0) {
            CoreManager.getCore(IShenquCore.class).reqVideoGroupInfo(topicName);
        }
    }

    /**
     * isAdmin becomes true only for result 0 with an admin flag of 1; any other reply sets it back
     * to false. It is read by the share action and the unfollow path.
     */
    @BusEvent(sync = true)
    public void onTopicAdminList(TopicAdminListEvent event) {
        int result = event.getResult();
        String errorInfo = event.getErrorInfo();
        int isAdmin = event.getIsAdmin();
        long topicId = event.getTopicId();
        long applyUid = event.getApplyUid();
        event.getExtendInfo();
        Logger.info("MusicTopicActivty", "onTopicAdminList result = " + result +
                " errorInfo = " + errorInfo + " isAdmin = " + isAdmin + " topicId = " + topicId +
                " applyUid = " + applyUid);
        this.isAdmin = (result == 0 && isAdmin == 1);
    }

    @BusEvent(sync = true)
    public void onTopicAdminReqError(TopicAdminReqErrorEvent event) {
        Logger.info("MusicTopicActivty", "onTopicAdminReqError entError = " + event.getEntError());
    }

    /**
     * Stops the topic music when another part of the app posts this event on the plugin bus.
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onStopTopicMusic(StopTopicMusicEvent event) {
        Logger.info("MusicTopicActivty", "onStopTopicMusic...");
        setMusicPlaying(false);
    }

    /**
     * Does nothing without musicInfo or an existing file. For a finished download it sets PLAY or
     * NORMAL, updates the cover, tells the store client and posts MusicPlayStateEvent with the id
     * and new state so other listeners can follow. While downloading it only stores the wish in
     * canPlayMusic, which onMusicDownloadStateChanged checks on completion.
     */
    public void setMusicPlaying(boolean canPlayMusic) {
        if(musicInfo != null){
            if( FileUtil.isFileExist(musicInfo.musicPath)){
                if(musicInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
                    musicInfo.playState = canPlayMusic ? IMusicStoreClient.PlayState.PLAY : IMusicStoreClient.PlayState.NORMAL;
                    topicNameLayout.updateMusicState(topicImageUrl, musicInfo.state, musicInfo.playState, 0);
                    CoreManager.getCore(MusicStoreClient.class).playLocalMusic(musicInfo.musicPath, canPlayMusic);

                    PluginBus.INSTANCE.get().post(new MusicPlayStateEvent(musicInfo.id, musicInfo.playState));
                } else if(musicInfo.state == IMusicStoreClient.DownLoadState.DOWNLOADING){
                    musicInfo.canPlayMusic = canPlayMusic;
                }
            }
        }
    }

    /**
     * Records whether music was playing and clears canPlayMusic, so a download that finishes in
     * the background does not start its action; store playback is turned off.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(musicInfo != null) {
            wasPlaying = musicInfo.playState == IMusicStoreClient.PlayState.PLAY;
            musicInfo.canPlayMusic = false;
        }
        CoreManager.getCore(MusicStoreClient.class).setPlayEnabled(false);
    }

    /**
     * Allows playback again for this music and in the store client; the music is not restarted
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (musicInfo != null) {
            musicInfo.canPlayMusic = true;
        }
        CoreManager.getCore(MusicStoreClient.class).setPlayEnabled(true);
    }

    /**
     * Unbinding stops bus events from reaching this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageOptions = null;
        if(eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }


    /**
     * Created during field initialization, before onCreate passes it to headerHelper. The touch
     * slop comes from the application context, since no view exists yet.
     */
    private HeaderViewPagerHelper.OnHeaderScrollListener scrollListener = new HeaderViewPagerHelper.OnHeaderScrollListener() {
        private int touchSlop = ViewConfiguration.get(AppContextHolder.getInstance().getAppContext()).getScaledTouchSlop();

        @Override
        public boolean isViewBeingDragged(MotionEvent event) {
            try {
                ScrollableListener sc = pageFragments.get(pager.getCurrentItem());
                return sc.getScrollHelper()
                        .isViewBeingDragged(event, sc.getScrollableView());
            } catch(Throwable ex){
                Logger.error("MusicTopicActivty", "isViewBeingDragged error! " + ex);
            }
            return false;
        }

        @Override
        public void onFractionChanged(float fractionAll) {
        }

        // Moves the header by deltaY. It expands at or above unhiddenFactor and collapses at or
        // below -headerHeight; in between, the header, pager and page views follow the finger at
        // once. Before HONEYCOMB, unhiddenFactor becomes headerHeight and titlebarHeight becomes
        // 0.
        @Override
        public void onMove(float fractionAll, float deltaY) {
            float newTranslationY = headerView.getTranslationY() + deltaY;

            int titlebarHeight = headerHeight;
            int unhiddenFactor = 0;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                unhiddenFactor = headerHeight;
                titlebarHeight = 0;
            }
            if (newTranslationY >= unhiddenFactor) {
                expandHeader(0);
            } else if (newTranslationY <= -headerHeight) {
                collapseHeader(0);
            } else {
                headerView.animate().translationY(newTranslationY).setDuration(0).start();
                // With headerHeight 456, bar heights 48 and 96, and a new translation of -100, the
                // pager moves to 456 - 100 + 144 = 500; at the ends this gives 600 when expanded
                // and 144 when collapsed, matching expandHeader and collapseHeader.
                pager.animate()
                        .translationY(titlebarHeight + newTranslationY + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) + getResources().getDimensionPixelSize(R.dimen.nav_height))
                        .setDuration(0).start();
                // With the numbers above the fraction is 100 / 456, about 0.22. A positive
                // translation uses 1 minus the ratio.
                float fraction = Math.abs(newTranslationY / headerHeight);
                if (newTranslationY > 0) {
                    fraction = 1 - fraction;
                }
                if(newTranslationY < -getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                        || (newTranslationY > 0 && newTranslationY < headerHeight - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height))){
                    updateTitleAlpha(fraction, true);
                } else {
                    updateTitleAlpha(fraction, false);
                }

                // Page translation views move opposite to the header, offset by titlebarHeight:
                // -(-100) - 456 = -356 in the example.
                animateHeaderTranslation(-newTranslationY - titlebarHeight, 0, null);

            }
        }

        @Override
        public void onRelease(boolean isUp, float vy) {
            float curTranslationY = headerView.getTranslationY();
            if (curTranslationY == 0 || curTranslationY == -headerHeight){
                return;
            }

            if (headerHelper.getDownY() - headerHelper.getLastY() < -touchSlop) {
                expandHeader(computeDuration(true, curTranslationY, isUp, vy));
            } else if (headerHelper.getDownY() - headerHelper.getLastY() > touchSlop) {
                collapseHeader(computeDuration(false, curTranslationY, isUp, vy));
            } else if (curTranslationY > -headerHeight / 2f) {
                expandHeader(computeDuration(true, curTranslationY, isUp, vy));
            } else {
                collapseHeader(computeDuration(false, curTranslationY, isUp, vy));
            }
        }

        // Uses 300 ms unless isUp is set. Then it divides the remaining distance by the release
        // speed in px per ms and multiplies by 1.5, capped at 300. Expanding from -200 with
        // headerHeight 456 leaves 256 px; at 2000 px/s (2 px/ms) that gives 128 × 1.5 = 192 ms. A
        // zero speed divides to infinity, which the cast and the cap turn into 300.
        private long computeDuration(boolean isExpand, float curTranslationY, boolean isUp, float vy) {
            long duration = 300;
            if (isUp) {
                // 根据松开手的时候速度计算接下来的动效时间
                float distance = isExpand ? Math.abs(headerHeight) - Math.abs(curTranslationY) : Math.abs(curTranslationY);
                float velocity = Math.abs(vy);
                float velocityPxPerMs = velocity / 1000;
                duration = (long) ((distance / velocityPxPerMs) * 1.5f);
                if (duration > 300) {
                    duration = 300;
                }
            }
            return duration;
        }

        // Before HONEYCOMB the header and pager are moved by margins and their translations reset.
        // Later systems animate the header to -headerHeight, the pager to just below the two bars,
        // and the page views to 0. Both paths mark the header collapsed and switch the title to
        // its opaque mode.
        private void collapseHeader(long duration) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                headerLayoutParams.topMargin = -headerHeight;
                headerView.setLayoutParams(headerLayoutParams);
                headerView.animate().translationY(0).setDuration(duration)
                        .setInterpolator(scrollInterpolator).start();
                pagerLayoutParams.topMargin = basePagerMargin;
                pager.setLayoutParams(pagerLayoutParams);
                pager.animate().translationY(0).setDuration(duration)
                        .setInterpolator(scrollInterpolator).start();
            } else {
                headerView.animate().translationY(-headerHeight).setDuration(duration)
                        .setInterpolator(scrollInterpolator).start();
                pager.animate().translationY(getResources().getDimensionPixelSize(R.dimen.nav_height) + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)).setDuration(duration)
                        .setInterpolator(scrollInterpolator).start();
                animateHeaderTranslation(0, duration, scrollInterpolator);
            }
            headerHelper.setHeaderExpanded(false);
            updateTitleAlpha(1, true);
        }

        // Mirror of collapseHeader: by margins before HONEYCOMB, otherwise the header animates to
        // 0, the pager to the full header height and the page views to -headerHeight. The header
        // is then marked expanded and the cover mode restored.
        private void expandHeader(long duration) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                headerLayoutParams.topMargin = 0;
                headerView.setLayoutParams(headerLayoutParams);
                headerView.animate().translationY(0).setDuration(duration)
                        .setInterpolator(scrollInterpolator).start();
                pagerLayoutParams.topMargin = headerHeight + basePagerMargin;
                pager.setLayoutParams(pagerLayoutParams);
                pager.animate().translationY(0).setDuration(duration)
                        .setInterpolator(scrollInterpolator).start();
            } else {
                headerView.animate().translationY(0).setDuration(duration)
                        .setInterpolator(scrollInterpolator).start();
                pager.animate()
                        .translationY(headerHeight + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height) + getResources().getDimensionPixelSize(R.dimen.nav_height)).setDuration(duration)
                        .setInterpolator(scrollInterpolator).start();
                animateHeaderTranslation(-headerHeight, duration, scrollInterpolator);
            }
            headerHelper.setHeaderExpanded(true);
            updateTitleAlpha(0, false);
        }

    };

    /**
     * Creates the dialog on first use and returns the same instance afterwards.
     */
    public TopicLoadingDialog getLoadingDialog() {
        if (cachedDialog == null) {
            cachedDialog = new TopicLoadingDialog(getContext());
        }

        return cachedDialog;
    }

    public class BannerHolder {
        private RecycleImageView banner;
    }

    /**
     * Builds one page per TabItem and registers each page with the activity's scroll maps when the
     * pager instantiates it.
     */
    public class AnchorTabPagerAdapter extends FixedFragmentStatePagerAdapter {
        private List<TabItem> tabItems = new ArrayList<>();

        public AnchorTabPagerAdapter(FragmentManager fm, List<TabItem> tabItems) {
            super(fm);
            this.tabItems = tabItems;
        }

        public List<TabItem> getTabItems() {
            return tabItems;
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            TabItem tabItem = tabItems.get(position);

            Bundle bundle = new Bundle();
            // Each page gets the topic name and music id and singer as they are when the page is
            // created, so a page created before topic data arrives carries the intent values.
            bundle.putString("group_topic", topicName);
            if (musicInfo != null) {
                bundle.putLong("key_music_id", musicInfo.id);
                bundle.putString("key_music_singer", musicInfo.singer);
            }
            if (tabItem != null) {
                switch (tabItem.type) {
                    // Type 0 gets play source 11 and the hot list; type 1 gets 12 and the latest
                    // list.
                    case 0:
                        bundle.putInt("key_play_from", 11);
                        fragment = HotVideoTopicFragment.newInstance(bundle);
                        break;
                    case 1:
                        bundle.putInt("key_play_from", 12);
                        fragment = LatestVideoTopicFragment.newInstance(bundle);
                        break;
                }
            }
            // A null tab item or an unknown type falls back to the hot list.
            if (fragment == null) {
                return HotVideoTopicFragment.newInstance(bundle);
            } else {
                return fragment;
            }
        }

        /**
         * Also runs for fragments the base adapter restores or reuses, so both maps are refilled
         * after a state restore. A page that does not implement ScrollableListener throws, because
         * the drag detection needs it. Translation views are kept only on HONEYCOMB and later,
         * matching the translation-based header path.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof ScrollableListener) {
                pageFragments.put(position, (ScrollableListener) obj);
            } else {
                throw new IllegalStateException(
                        "Fragment must implements ScrollableListener.");
            }
            if (obj instanceof ScrollableViewHolder && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                scrollableFragments.put(position, (ScrollableViewHolder) obj);
            }

            return obj;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).title;
        }

    }

    /**
     * Field initializers run in the order written and all before onCreate, so this map exists
     * before any page registers in it, even though it is declared last.
     */
    private SparseArray<ScrollableViewHolder> scrollableFragments = new SparseArray<>();
}
