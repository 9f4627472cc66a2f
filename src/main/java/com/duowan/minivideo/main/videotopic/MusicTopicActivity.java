/*
 * Shows a music topic page: a draggable header with the topic's music, cover and counts sits above
 * a two-tab pager of hot and latest videos, with buttons to play, collect, clip, share and record
 * with that music. onCreate reads the intent, builds the views and binds the bus handlers;
 * onTopicListResult later fills in the topic data, creates or updates musicInfo and measures the
 * header. Music that is not yet on disk is downloaded through checkMusicThenRun and prepareMusic,
 * which store the requested action on musicInfo, and onMusicItemChanged shows progress and runs
 * that action once the download finishes while the page may play. Header drags pass from
 * TouchCallbackLayout through ViewPagerHeaderHelper into pagerTouchListener, which moves the
 * header, the pager and the sticky views together and switches the title bar between transparent
 * and opaque. Playback state lives on musicInfo and is mirrored into topicNameLayout and
 * IMusicCore.
 */
package com.duowan.minivideo.main.videotopic;

import android.Manifest;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.baseapi.lifecycle.NamedState;
import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.SharePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.basesdk.Constant;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.ContextUtils;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dialog.LoadingDialog;
import com.duowan.baseui.dialog.ProgressLoadingDialog;
import com.duowan.baseui.util.DebouncedClickListener;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.dialog2.DialogLinkManager;
import com.duowan.minivideo.artist.ArtistTab;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.VideoRecordConstants;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.events.ConfigEventArgs;
import com.duowan.minivideo.main.events.ContractGroupListEventArgs;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.MusicRecordStartEvent;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.StopTopicMusicEvent;
import com.duowan.minivideo.main.events.TopicAdminListEventArgs;
import com.duowan.minivideo.main.events.TopicAdminReqErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.duowan.minivideo.main.events.VideoGroupFollowErrorEventArgs;
import com.duowan.minivideo.main.events.VideoGroupIsFollowErrorEventArgs;
import com.duowan.minivideo.main.events.VideoGroupMemberErrorEventArgs;
import com.duowan.minivideo.main.events.VideoTopicFollowRankEventArgs;
import com.duowan.minivideo.main.music.MusicReport;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicPosition;
import com.duowan.minivideo.main.music.ui.MusicClipCompoent;
import com.duowan.minivideo.main.music.ui.MusicClipInfo;
import com.duowan.minivideo.main.music.ui.MusicConverContainerLayout;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.videotopic.hottopic.HotTopicCore;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.uri.UriProvider;
import com.duowan.minivideo.widget.ConfirmDialog2;
import com.duowan.share.ShareInfoFactory;
import com.duowan.share.dialog.ShareDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.imageloader.transform.YYBitmapTransformation;
import com.yy.mobile.imageloader.transform.YYBlurBitmapTransformation;
import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.StickyViewListener;
import com.yy.mobile.ui.widget.headerviewpager.TouchCallbackLayout;
import com.yy.mobile.ui.widget.headerviewpager.ViewPagerHeaderHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TextSizeUtil;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.ent.event.EntResponseEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Opened through the ARouter path "/Music/Topic"; the intent may carry group_topic, NAV_ID,
 * music_info, from and record_duration.
 */
@Route(path = "/Music/Topic")
public class MusicTopicActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MusicTopicActivity";

    /**
     * Set in onPause from whether musicInfo was in the PLAY state at that moment.
     */
    private boolean wasPlaying;
    /**
     * Public and not changed inside this class; it is handed unchanged to
     * NavigationUtils.unusedNavigation by the share button.
     */
    public boolean shouldRefresh = false;
    private TopicBannerHolder bannerHolder = new TopicBannerHolder();

    /**
     * Topic name given to every tab fragment as "group_topic". It comes from the intent, is
     * replaced by the music name when a music_info extra exists, and is replaced again by the
     * server's topic name in onTopicListResult.
     */
    private String groupTopic = "";
    /**
     * Banner image url from the topic reply, also used as the cover in every
     * topicNameLayout.bindMusic call; it stays empty until that reply arrives.
     */
    private String coverUrl = "";
    /**
     * String form of the server topic id. It is empty until onTopicListResult sets it, and
     * loadHotTopic and the admin-list request in onVideoTopicFollowRank skip their calls while it
     * is blank.
     */
    private String topicId = "";
    /**
     * Index of the tab to open; getInt returns 0 when NAV_ID is absent, so the hot tab is the
     * default.
     */
    private int navId = 0;
    private String topicIcon = "", bannerLinkUrl = "";
    /**
     * musicUrl is the key that matches download events in onMusicItemChanged and cache lookups
     * through getMusicInfoByUrl; a blank value means the page has no playable music.
     */
    private String musicUrl = "", musicMd5;

    /**
     * Play and download state of the page's music, shared by every handler. It is null until a
     * music_info extra, a music topic reply or prepareMusic creates it, so most code paths check
     * for null first.
     */
    private MusicStoreInfoData musicInfo;
    private String musicId = "";
    private String singer = "";
    /**
     * The "type" entry of the topic reply's extended info; null until the first successful reply.
     */
    private String topicType;

    private TextView titleCenterText;
    private TextView musicNameText;
    private TextView singerText;
    private TextView durationText;
    private TextView worksText;

    private ImageView shareButton;
    private ImageView clipButton;
    private ImageView collectButton;

    /**
     * Flipped by onVideoTopicFollowRank on each successful follow or unfollow reply.
     */
    private boolean isFollowing = false;
    /**
     * Set only by onTopicAdminList; read by the share navigation and by the unfollow branch of
     * onVideoTopicFollowRank.
     */
    private boolean isAdmin = false;
    /**
     * True while updateHeaderAlpha keeps the title bar fully opaque, which happens only when the
     * header is fully collapsed.
     */
    private boolean titleOpaque = false;
    private boolean isBlocking = false;

    /**
     * The clip dialog last created by startClip; onMusicPosition leaves the prepare state alone
     * while this dialog is attached.
     */
    private MusicClipCompoent clipComponent;

    /**
     * From the "record_duration" extra, 20 when absent; it limits the range offered by the clip
     * dialog.
     */
    private int recordDuration;

    /**
     * Parsed from the "musicDuration" entry of a music topic reply and shown through
     * formatDuration.
     */
    private int musicDuration;

    private EventBinder eventBinder;

    private TextView bottomJoinText;
    private View bottomBar;

    private TouchCallbackLayout rootLayout;
    private View headerView;
    private PagerSlidingTabStrip tabStrip;
    private FixedTouchViewPager viewPager;
    private AnchorTabPagerAdapter pagerAdapter;
    /**
     * The ConfirmDialog2 returned by getConfirmDialog, created once in onCreate.
     */
    private DialogLinkManager topBarHelper;
    private ConfirmDialog2 musicPlayerView;

    /**
     * Shared by expandHeader and collapseHeader so both settle with the same deceleration curve.
     */
    private Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Page fragments keyed by pager position, filled in instantiateItem and read by
     * isViewBeingDragged for the page currently shown.
     */
    private SparseArray<ScrollableListener> scrollableListeners = new SparseArray<>();

    private int headerTopMargin;
    /**
     * Zero until setupHeaderLayoutListener measures the header; on the translation path the
     * expanded header sits at 0 and the collapsed one at minus this value.
     */
    private int headerScrollRange;   //头部移动的Y轴距离
    /**
     * Captured once in initTopicViews; the code changes its top margin only on the pre-Honeycomb
     * path of expand and collapse.
     */
    private FrameLayout.LayoutParams headerLayoutParams;
    private FrameLayout.LayoutParams pagerLayoutParams;

    private View rightTitleView;
    private LoadingDialog loadingDialog;
    private SimpleTitleBar titleBar;
    private ProgressLoadingDialog progressDialog;
    /**
     * Blur applied to the banner image in onTopicListResult; set to null in onDestroy.
     */
    private YYBitmapTransformation blurTransform = new YYBlurBitmapTransformation(44.0F);
    /**
     * Holds the collected-state subscriptions started in onTopicListResult; all of them are
     * disposed in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private MusicConverContainerLayout topicNameLayout;
    /**
     * From the "from" extra. A value of 1 sends the chosen music to the editor instead of the
     * recorder, and 2 is flagged in the record reports.
     */
    private int fromSource = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_topic_info);
        topBarHelper = getConfirmDialog();
        // Clears IMusicCore's current-playing flag before this page binds any music.
        ServiceLocator.getCore(IMusicCore.class).setCurrentMusicPlaying(false);
        // pagerTouchListener is a field initializer, so it already exists here; the helper must
        // exist before initTopicViews registers the tab listener that calls getHeaderExpand.
        headerHelper = new ViewPagerHeaderHelper(this, pagerTouchListener);
        if (getIntent().getExtras() != null) {
            groupTopic = getIntent().getExtras().getString("group_topic");
            navId = getIntent().getExtras().getInt("NAV_ID");
            // When a music_info extra is present, its url, singer, id and name take over from the
            // plain topic extras.
            musicInfo = getIntent().getParcelableExtra("music_info");
            MLog.info(TAG, "onCreate mMusicInfo: " + musicInfo);
            if (musicInfo != null) {
                musicUrl = musicInfo.musicUrl;
                singer = musicInfo.singer;
                musicId = String.valueOf(musicInfo.id);
                groupTopic = musicInfo.name;
            }

            fromSource = getIntent().getIntExtra("from", 0);
            recordDuration = getIntent().getIntExtra("record_duration", 20);
        }
        // initTopicViews creates the pager and tab strip, which the tab selection and the pre-draw
        // listener below need.
        initTopicViews();
        // At this point topicId is still empty, so this call sends no request; onTopicListResult
        // asks for the cover once the id is known.
        loadHotTopic();

        // A missing NAV_ID reads as 0 and still selects the first tab.
        if (navId >= 0) {
            viewPager.setCurrentItem(navId);
        }

        // The tab text views exist only once the strip is laid out, so the bolding waits for the
        // first pre-draw; the listener removes itself so it runs once.
        tabStrip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                updateTabBoldState(tabStrip, navId);
                tabStrip.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        MusicReport.reportMusicEvent0001("3");

        if (eventBinder == null) {
            eventBinder = new MusicTopicEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @BusEvent(sync = true)
    public void onConfigEvent(ConfigEventArgs eventArgs) {
        // A config change only re-evaluates which bottom controls are shown.
        eventArgs.getConfig();
        updateBottomBarVisibility();
    }

    /**
     * Shows or hides the record bar, clip button and collect button together: hidden below API 18,
     * shown when logged out, and when logged in shown only while the NamedState core reports
     * itself active.
     */
    private void updateBottomBarVisibility() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bottomBar.setVisibility(View.GONE);
            clipButton.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
            return;
        }

        if (!AccountUtils.isLoggedIn()) {
            bottomBar.setVisibility(View.VISIBLE);
            clipButton.setVisibility(View.VISIBLE);
            collectButton.setVisibility(View.VISIBLE);
            return;
        }

        final NamedState config = ServiceLocator.getCore(NamedState.class);
        if (config.isActive()) {
            bottomBar.setVisibility(View.VISIBLE);
            clipButton.setVisibility(View.VISIBLE);
            collectButton.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            clipButton.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
        }
    }

    @BusEvent(sync = true)
    public void onEntEvent(EntResponseEvent shenquEvent) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Called when the activity is reused. Only the topic name, tab and source are refreshed;
        // music_info and record_duration are not read again, so musicInfo keeps its earlier value.
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            groupTopic = intent.getExtras().getString("group_topic");
            navId = intent.getExtras().getInt("NAV_ID");
            fromSource = intent.getIntExtra("from", 0);
        }
        if (navId >= 0) {
            viewPager.setCurrentItem(navId);
        }
    }


    /**
     * Finds the header views, wires the music toggle, builds the two-tab pager and its tab strip,
     * then sets up the title bar and the bottom bar, in that order.
     */
    private void initTopicViews() {
        musicNameText = findViewById(R.id.music_name);
        singerText = findViewById(R.id.music_singer);
        worksText = findViewById(R.id.music_works);
        durationText = findViewById(R.id.topic_music_duration);
        topicNameLayout = findViewById(R.id.topic_name_layout);
        topicNameLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View view) {
                // Without a music url, the toast shows only when the network is down and the click
                // then does nothing.
                if (BlankUtil.isBlank(musicUrl)) {
                    if (!isNetworkStrictlyAvailable()) {
                        Toast.makeText(getHostContext(), "", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                if (musicInfo == null) {
                    return;
                }

                // A playing track is stopped here; any other state starts playback through
                // playMusic.
                if (musicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                    musicInfo.playState = IMusicStoreClient.PlayState.STOP;
                    topicNameLayout.bindMusic(coverUrl, musicInfo.prepareState, musicInfo.playState);
                    // The stop call uses the same key playback started with: the local path when
                    // the download finished and the file exists, otherwise the streaming url.
                    if (musicInfo.state == IMusicStoreClient.DownLoadState.FINISH && YYFileUtils.isFileExisted(musicInfo.musicPath)) {
                        ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(musicInfo.musicPath, false);
                    } else {
                        ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(musicInfo.musicUrl, false);
                    }
                } else {
                    playMusic();
                }
            }

            @Override
            protected void onRapidClick() {

            }
        });
        // Placeholder state before any topic data: no cover, prepare state 1 and the NORMAL play
        // state.
        topicNameLayout.bindMusic("", 1, IMusicStoreClient.PlayState.NORMAL);

        bottomBar = findViewById(R.id.bottom_bar);
        bottomJoinText = findViewById(R.id.bottom_bar_video_join);

        rootLayout = findViewById(R.id.fl_root);
        headerView = findViewById(R.id.rl_header);
        headerLayoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();

        tabStrip = findViewById(R.id.tabs_anchor_info);
        viewPager = findViewById(R.id.pager_anchor_info_tab);
        pagerLayoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();

        // A limit of 2 keeps both tab fragments alive, so switching tabs never recreates them.
        viewPager.setOffscreenPageLimit(2);

        // The tabId values chosen here drive the fragment choice in getItem: 0 builds the hot list
        // and 1 the latest list.
        List<ArtistTab> tabs = new ArrayList<>();
        ArtistTab artistHotTab = new ArtistTab();
        artistHotTab.tabName = getString(R.string.video_hot);
        artistHotTab.tabId = 0;
        tabs.add(artistHotTab);

        ArtistTab artistLatestTab = new ArtistTab();
        artistLatestTab.tabName = getString(R.string.video_latest);
        artistLatestTab.tabId = 1;
        tabs.add(artistLatestTab);

        pagerAdapter = new AnchorTabPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
        tabStrip.setUnderlineShaderColors(Color.parseColor("#00ffd7"), Color.parseColor("#faff41"));
        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int page, int position) {
                // Ignores selections whose position has no matching tab item.
                if (pagerAdapter == null || pagerAdapter.getTabItems() == null || position >= pagerAdapter.getTabItems().size()) {
                    return;
                }
                // When the header is expanded, the new tab is bolded and its sticky view jumps at
                // once to the expanded offset, so the page just shown lines up with the header.
                if (headerHelper.getHeaderExpand()) {
                    updateTabBoldState(tabStrip, position);
                    animateStickyViews(-headerScrollRange, 0, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        initTitleBar();
        initBottomBar();
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicPosition(MusicPosition musicPosition) {
        if (2 != musicPosition.position) {
            if (null == clipComponent || !clipComponent.isAdded()) {
                musicInfo.prepareState = 1;
                topicNameLayout.bindMusic(coverUrl, musicInfo.prepareState, musicInfo.playState);
            }
        }
    }

    /**
     * Marks the music as playing. With the download state FINISH it plays the local path with
     * prepare state 1; otherwise it streams the url and sets prepare state 2 until onMusicPosition
     * resets it. Called by the header click and by runMusicFunction for "PLAY_FUNC".
     */
    private void playMusic() {
        musicInfo.playState = IMusicStoreClient.PlayState.PLAY;
        if (musicInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
            ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(musicInfo.musicPath, true);
            topicNameLayout.bindMusic(coverUrl, 1, musicInfo.playState);
        } else {
            ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(musicInfo.musicUrl, true);
            musicInfo.prepareState = 2;
            topicNameLayout.bindMusic(coverUrl, musicInfo.prepareState, musicInfo.playState);
        }
        MusicReport.reportMusicEvent0005("");
    }

    private void loadHotTopic() {
        // Requests the topic cover only for a non-empty id and a topic type other than "4".
        if (!StringUtils.isEmpty(topicId) && !StringUtils.equal("4", topicType)) {
            ServiceLocator.getCore(HotTopicCore.class).getTopicCover(Long.valueOf(topicId));
        }
    }

    /**
     * Holds the banner image view; initBottomBar assigns it and onTopicListResult loads the
     * blurred cover into it.
     */
    public class TopicBannerHolder {
        private RecycleImageView bannerView;
    }

    /**
     * Builds one fragment per ArtistTab and registers each created fragment as a scroll listener
     * and, where it is one, a sticky-view listener, so the header drag code can query and move the
     * page currently shown.
     */
    public class AnchorTabPagerAdapter extends FixedFragmentStatePagerAdapter {
        private List<ArtistTab> tabItems = new ArrayList<>();

        public AnchorTabPagerAdapter(FragmentManager fm, List<ArtistTab> tabs) {
            super(fm);
            tabItems = tabs;
        }

        public List<ArtistTab> getTabItems() {
            return tabItems;
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            ArtistTab item = tabItems.get(position);
            Fragment fragment = null;
            Bundle args = new Bundle();
            // Every fragment gets the topic name; the music id and singer are added only if
            // musicInfo is already known when the fragment is built.
            args.putString("group_topic", groupTopic);
            if (musicInfo != null) {
                args.putLong("key_music_id", musicInfo.id);
                args.putString("key_music_singer", musicInfo.singer);
            }
            if (item != null) {
                switch (item.tabId) {
                    case 0:
                        //hot
                        args.putInt("key_play_from", 11);
                        // The hot and latest fragments differ in the "key_play_from" value put
                        // above: 11 for hot and 12 for latest.
                        fragment = HotVideoTopicFragment.newInstance(args);
                        break;
                    case 1:
                        //latest
                        args.putInt("key_play_from", 12);
                        fragment = LatestVideoTopicFragment.newInstance(args);
                        break;
                }
            }
            // A null item or an unknown tabId falls back to a hot fragment, so getItem never
            // returns null.
            if (fragment == null) {
                fragment = HotVideoTopicFragment.newInstance(args);
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The registration runs on every instantiation, including fragments the adapter brings
            // back, so the listener maps always point at the live fragments for each position.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof ScrollableListener) {
                scrollableListeners.put(position, (ScrollableListener) obj);
            } else {
                // Header dragging depends on every page being a ScrollableListener, so any other
                // fragment type fails right away.
                throw new IllegalStateException("Fragment must implements ScrollableListener.");
            }

            if (obj instanceof StickyViewListener) {
                // Sticky views are registered only on Honeycomb and later, matching the
                // translation-based animation path that moves them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    stickyListeners.put(position, (StickyViewListener) obj);
                }
            }
            return obj;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabItems.get(position).tabName;
        }
    }

    /**
     * Finds the first LinearLayout child of parent, which holds the tab views, and fake-bolds only
     * the TextView whose index equals page. For example page 1 leaves the first tab normal and
     * bolds the second; nothing changes when no LinearLayout child exists.
     */
    public void updateTabBoldState(ViewGroup parent, int page) {
        int childCount = parent.getChildCount();
        LinearLayout ll = null;
        for (int j = 0; j < childCount; j++) {
            View child = parent.getChildAt(j);
            if (child instanceof LinearLayout) {
                ll = (LinearLayout) child;
                break;
            }
        }

        if (null != ll) {
            childCount = ll.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = ll.getChildAt(i);
                if (child instanceof TextView) {
                    TextView tv = (TextView) child;
                    if (i == page) {
                        tv.getPaint().setFakeBoldText(true);
                    } else {
                        tv.getPaint().setFakeBoldText(false);
                    }
                }
            }
        }
    }

    /**
     * Resets the clip button background; updateHeaderAlpha calls this on every alpha change, as it
     * does updateShareIcon.
     */
    private void updateClipIcon() {
        clipButton.setBackgroundResource(R.drawable.video_shoot_music_scisso_icon);
    }

    private void updateShareIcon() {
        shareButton.setBackgroundResource(R.drawable.video_topic_nav_btn_share_white_nor);
    }

    public void initTitleBar() {
        // The title bar background starts fully transparent so the header shows through until
        // updateHeaderAlpha makes it opaque.
        titleBar = findViewById(R.id.sticky_title_bar);
        titleBar.setBg(R.color.bg_mine);
        titleBar.getBackground().setAlpha(0);
        rightTitleView = getLayoutInflater().inflate(R.layout.layout_music_topic_right, null, false);
        titleBar.setRightView(rightTitleView);

        titleCenterText = rightTitleView.findViewById(R.id.simple_title_center_text);

        // Swallow all touches on the title bar
        titleBar.setOnTouchListener((v, event) -> true);

        //左侧返回
        View leftView = rightTitleView.findViewById(R.id.simple_title_left);
        leftView.setOnClickListener(v -> {
            // Stopping the music before finish keeps playback from going on after the page closes.
            setPlaying(false);
            finish();
        });
        //收藏
        collectButton = rightTitleView.findViewById(R.id.right_title_collect);
        collectButton.setOnClickListener(v -> {
            // Collecting needs a network and a login; logged-out users are sent to login and
            // nothing is toggled. Otherwise the current isCollected value picks cancelFavorite or
            // addToFavoriteList, and each choice sends its own report.
            if (!isNetworkStrictlyAvailable()) {
                ToastUtil.showShortText("");
            } else {
                if (AccountUtils.isLoggedIn()) {
                    if (musicInfo == null) {
                        // a topic without music has nothing to collect
                    } else if (musicInfo.isCollected()) {
                        //取消收藏
                        ServiceLocator.getCore(IMusicCore.class).cancelFavorite(musicInfo.id);
                        MusicReport.reportMusicEvent0004("3");
                    } else {
                        //收藏
                        ServiceLocator.getCore(IMusicCore.class).addToFavoriteList(musicInfo.id);
                        MusicReport.reportMusicEvent0003("3");
                    }
                } else {
                    // Inside this lambda this is the activity, which is what loginForResult
                    // receives.
                    AccountUtils.loginForResult(this, 6, 8);
                }
            }
        });
        clipButton = rightTitleView.findViewById(R.id.right_title_clip);
        clipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the music on disk, a beat config that is not cached but has a local path is
                // first loaded from disk behind the loading dialog. Success and failure both go on
                // to startClip, so a failed load only loses the beat data.
                if (musicInfo != null && YYFileUtils.isFileExisted(musicInfo.musicPath)) {
                    if (MusicDataRepository.getInstance().getCachedBeatConfig(musicInfo.id) == null
                            && !BlankUtil.isBlank(musicInfo.beatConfigPath)) {
                        showLoadingDialog();
                        MusicDataRepository.getInstance().loadBeatConfigFromDisk(musicInfo.id, musicInfo.beatConfigPath).subscribe(beatConfig -> {
                            hideLoadingDialog();
                            startClip();
                        }, throwable -> {
                            MLog.error(TAG, "getMusicBeatConfig ", throwable);
                            hideLoadingDialog();
                            startClip();
                        });
                    } else {
                        startClip();
                    }
                } else {
                    // Without a local file, clipping needs the network: the music downloads with
                    // "CLIP_FUNC" and onMusicItemChanged opens the clip dialog when it finishes.
                    if (!isNetworkStrictlyAvailable()) {
                        ToastUtil.showShortText("");
                        return;
                    } else {
                        checkMusicThenRun("CLIP_FUNC");
                    }
                }
                // Reported on every clip click except the early return for no network and no file.
                MusicReport.reportMusicEvent0002("3");
            }
        });
        //分享
        shareButton = rightTitleView.findViewById(R.id.right_title_share);
        updateShareIcon();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing of either kind requires the network.
                if (!isNetworkStrictlyAvailable()) {
                    ToastUtil.showShortText("");
                    return;
                }
                // Logged-in users also go through NavigationUtils.unusedNavigation with the
                // topic's fields before the share dialog is built.
                if (AccountUtils.isLoggedIn()) {
                    if (musicInfo != null && YYFileUtils.isFileExisted(musicInfo.musicPath)) {
                    }
                    NavigationUtils.unusedNavigation(MusicTopicActivity.this, groupTopic, topicType, coverUrl,
                            0L, topicId, "", "", "", shouldRefresh, topicIcon, isAdmin);

                }
                FragmentActivity fragmentActivity = ContextUtils.getFragmentActivity(getHostContext());
                // The share dialog needs a FragmentActivity host and known music; without either,
                // nothing is shown.
                if (fragmentActivity != null && musicInfo != null) {
                    String singer = musicInfo.singer;
                    String name = musicInfo.name;
                    if (name == null || name.equals("")) {
                        name = "";
                    }
                    ShareRequest shareRequest = new ShareRequest();
                    ShareInfo shareInfo = ShareInfoFactory.getInstance().buildShareInfo(
                            4,
                            0,
                            1,
                            name,
                            singer,
                            musicInfo.id,
                            musicInfo.musicUrl);
                    shareRequest.title = shareInfo.shareTitle;
                    shareRequest.text = shareInfo.shareSummary;
                    // When FP.empty(shareInfo.url) holds, both links become
                    // UriProvider.shareMusicUrl with the music id appended; for id 123 that is the
                    // share url followed by "123".
                    shareRequest.titleUrl = FP.empty(shareInfo.url) ? UriProvider.shareMusicUrl + musicInfo.id : shareInfo.url;
                    shareRequest.url = FP.empty(shareInfo.url) ? UriProvider.shareMusicUrl + musicInfo.id : shareInfo.url;
                    shareRequest.imageUrl = musicInfo.imgUrl;
                    shareRequest.videoWidth = shareInfo.shareControlType;
                    shareRequest.shareDesc = shareInfo.miniAppUsername;
                    shareRequest.shareUrl = shareInfo.miniAppPath;
                    shareRequest.subTitle = shareInfo.miniAppTitle;
                    shareRequest.appName = shareInfo.miniAppSummary;
                    new ShareDialog()
                            .setShareRequest(shareRequest)
                            .setDialogType(4)
                            .setShareListener(new ShareDialog.PlatformClickListener() {
                                @Override
                                public void onPlatformSelected(SharePlatform platform) {
                                    // Each platform sends event "0002" with its own code when
                                    // chosen; onComplete sends "0003" with the same per-platform
                                    // codes, and opening the dialog sends "0001".
                                    if (platform.equals(SharePlatform.WechatMoments)) {
                                        StatisticManager.reportEvent("20702", "0002", "2", "3");
                                    } else if (platform.equals(SharePlatform.SinaWeibo)) {
                                        StatisticManager.reportEvent("20702", "0002", "2", "1");
                                    } else if (platform.equals(SharePlatform.QZone)) {
                                        StatisticManager.reportEvent("20702", "0002", "2", "5");
                                    } else if (platform.equals(SharePlatform.QQ)) {
                                        StatisticManager.reportEvent("20702", "0002", "2", "4");
                                    } else if (platform.equals(SharePlatform.Wechat)) {
                                        StatisticManager.reportEvent("20702", "0002", "2", "2");
                                    }
                                }
                            })
                            .setShareCallback(new ShareDialog.ShareCallback() {
                                @Override
                                public void onComplete(BasePlatform platform, int action, HashMap<String, Object> hashMap) {
                                    String platformName = platform.getName();
                                    if (platformName.equals(SharePlatform.WechatMoments.name())) {
                                        StatisticManager.reportEvent("20702", "0003", "2", "3");
                                    } else if (platformName.equals(SharePlatform.SinaWeibo.name())) {
                                        StatisticManager.reportEvent("20702", "0003", "2", "1");
                                    } else if (platformName.equals(SharePlatform.QZone.name())) {
                                        StatisticManager.reportEvent("20702", "0003", "2", "5");
                                    } else if (platformName.equals(SharePlatform.QQ.name())) {
                                        StatisticManager.reportEvent("20702", "0003", "2", "4");
                                    } else if (platformName.equals(SharePlatform.Wechat.name())) {
                                        StatisticManager.reportEvent("20702", "0003", "2", "2");
                                    }
                                }

                                @Override
                                public void onError(BasePlatform platform, int action, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(BasePlatform platform, int action) {

                                }
                            })
                            .showDialog(fragmentActivity);
                    StatisticManager.reportEvent("20702", "0001", "2");
                }
            }
        });
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onCollectStateChanged(MusicClipInfo clipInfo) {
        // A clipInfo of type 0 carries a collect update: id 0 marks the music collected, id 1
        // clears it, and the collect drawable's level follows isCollected.
        if (clipInfo.type == 0 && musicInfo.id == clipInfo.durationMs) {
            if (clipInfo.id == 0) {
                musicInfo.isCollected = 1;
            } else if (clipInfo.id == 1) {
                musicInfo.isCollected = 0;
            }

            collectButton.getDrawable().setLevel(musicInfo.isCollected);
        }
    }

    /**
     * Stops playback and shows the clip dialog for musicInfo, which must be non-null, limited to
     * recordDuration. The callback announces record start, sends the chosen range to the editor
     * when fromSource is 1 and to the recorder otherwise, dismisses the dialog and reports.
     */
    private void startClip() {
        musicInfo.playState = IMusicStoreClient.PlayState.STOP;
        topicNameLayout.bindMusic(coverUrl, 1, musicInfo.playState);
        ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(musicInfo.musicPath, false);
        // The lambda's musicInfo parameter shadows the field, so the body names
        // MusicTopicActivity.this.musicInfo explicitly.
        clipComponent = MusicClipCompoent.newInstance(musicInfo, recordDuration, (musicInfo, clipStart, clipEnd) -> {
            EventBus.getDefault().post(new MusicRecordStartEvent());
            if (fromSource == 1) {
                NavigationUtils.openEditWithMusic(getHostContext(), MusicTopicActivity.this.musicInfo, clipStart, clipEnd);
            } else {
                startRecordWithPermission(getHostContext(), null, VideoRecordConstants.VideoPlayType.NORMAL,
                        "", "", MusicTopicActivity.this.musicInfo, clipStart, clipEnd, null);
            }
            clipComponent.dismissSafely();
            MusicReport.reportMusicEvent0010("", fromSource == 2);
        });
        // Keeps a second tap from showing the same dialog twice.
        if (!clipComponent.isDialogShowing()) {
            clipComponent.show(getSupportFragmentManager(), "MusicClipCompoent");
        }
    }

    @Override
    public void onBackPressed() {
        // Normal back handling runs first, then playback stops with the play state set to NORMAL.
        super.onBackPressed();
        setPlaying(false);
    }

    /**
     * Moves the sticky bottom view of every registered page to translationY. A null interpolator
     * keeps the animator's default; drags pass a 0 duration, and expand and collapse pass their
     * settle duration.
     */
    private void animateStickyViews(float translationY, long duration, Interpolator interpolator) {
        for (int i = 0; i < stickyListeners.size(); i++) {
            StickyViewListener listener = stickyListeners.valueAt(i);
            if (listener != null && listener.getStickyBottomView() != null) {
                if (interpolator == null) {
                    listener.getStickyBottomView().animate().translationY(translationY).setDuration(duration).start();
                } else {
                    listener.getStickyBottomView().animate().translationY(translationY).setDuration(duration).setInterpolator(interpolator).start();
                }
            }
        }
    }

    /**
     * Filled only on Honeycomb and later, so on older versions animateStickyViews loops over
     * nothing.
     */
    private SparseArray<StickyViewListener> stickyListeners = new SparseArray<>();

    private void initBottomBar() {
        // Applies the login and version rules before the click handler is attached.
        updateBottomBarVisibility();
        bottomBar.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (musicInfo != null) {
                }
                // Offline, recording works only with the file already on disk, otherwise a toast
                // shows. Online it records from disk or downloads with "RECORD_FUNC"; only the
                // online case is reported.
                if (!isNetworkStrictlyAvailable()) {
                    if (musicInfo != null && YYFileUtils.isFileExisted(musicInfo.musicPath)) {
                        startRecord(musicInfo.musicPath);
                    } else {
                        Toast.makeText(getHostContext(), "", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (musicInfo != null && YYFileUtils.isFileExisted(musicInfo.musicPath)) {
                        startRecord(musicInfo.musicPath);
                    } else {
                        checkMusicThenRun("RECORD_FUNC");
                    }
                    MusicReport.reportMusicEvent0010("", fromSource == 2);
                }

            }

            @Override
            protected void onRapidClick() {

            }
        });
        // The banner view lives in the bottom-bar setup, but it is only loaded later in
        // onTopicListResult.
        bannerHolder.bannerView = findViewById(R.id.tv_banner);
    }

    /**
     * Caches musicInfo in the music core, announces record start, stops playback and opens the
     * editor or the recorder with the range 0 to duration. It uses the musicInfo field, which must
     * be non-null.
     */
    private void startRecord(String musicPath) {
        ServiceLocator.getCore(IMusicCore.class).cacheMusic(musicInfo);
        EventBus.getDefault().post(new MusicRecordStartEvent());
        // The core's value is divided by 1000, and results of 20 or more, or below 0, become 0.
        // For example 15000 gives 15, while 32000 gives 32 and then 0.
        int duration = ServiceLocator.getCore(IMusicCore.class).getMusicDuration(musicPath) / 1000;
        if (duration >= 20 || duration < 0) {
            duration = 0;
        }

        setPlaying(false);
        if (fromSource == 1) {
            NavigationUtils.openEditWithMusic(getHostContext(), musicInfo, 0, duration);
        } else {
            startRecordWithPermission(getHostContext(), null, VideoRecordConstants.VideoPlayType.NORMAL, "", "", musicInfo, 0, duration, null);
        }
        // Sources 0 and 1 report 0; every other source reports 1.
        StatisticReporter.reportRecordClick(fromSource == 1 || fromSource == 0 ? 0 : 1);
        Constant.mode = "";
    }

    public void startRecordWithPermission(final Context context, final ArrayList<? extends Parcelable> parcelables,
                                          final VideoRecordConstants.VideoPlayType playType, final String sourceTag, final String sourceId,
                                          final MusicStoreInfoData musicData, final int fromimg, final int endimg, final Map<String, String> extraData) {

        // The entry is reported before any permission prompt. Navigation to the recorder happens
        // only after CAMERA and RECORD_AUDIO are both granted; a denial only logs.
        StatisticReporter.reportRecordEnter();

        requestCameraPermissions(new BaseActivity.CameraPermissionCallback() {

            @Override
            public void onGranted() {
                NavigationUtils.navigateToRecord(context, parcelables, playType, sourceTag, sourceId, musicData, fromimg, endimg, extraData);
            }

            @Override
            public void onDenied() {
                MLog.warn(TAG, "go record but no permission!");
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Created in onCreate with pagerTouchListener; it holds the expanded flag and the first and
     * last motion Y values read by onMoveEnded.
     */
    private ViewPagerHeaderHelper headerHelper;
    /**
     * Attached to rootLayout only after the header is measured; it forwards both intercept and
     * touch events to the helper.
     */
    private TouchCallbackLayout.TouchEventListener touchListener = new TouchCallbackLayout.TouchEventListener() {

        @Override
        public boolean onLayoutInterceptTouchEvent(MotionEvent event) {
            return headerHelper.onLayoutInterceptTouchEvent(event, 0);
        }

        @Override
        public boolean onLayoutTouchEvent(MotionEvent event) {
            return headerHelper.onLayoutTouchEvent(event);
        }
    };

    private ViewPagerHeaderHelper.OnViewPagerTouchListener pagerTouchListener = new ViewPagerHeaderHelper.OnViewPagerTouchListener() {
        // Read once when the listener is built, from the application context.
        private int touchSlop = ViewConfiguration.get(BasicConfig.getInstance().getAppContext()).getScaledTouchSlop();

        @Override
        public boolean isViewBeingDragged(MotionEvent event) {
            // Asks the current page's listener whether its content view is being dragged. Any
            // failure, such as no listener registered yet for that position, counts as not
            // dragging.
            boolean viewBeingDragged;
            try {
                ScrollableListener listener = scrollableListeners.get(viewPager.getCurrentItem());
                viewBeingDragged = listener.getViewDelegate().isViewBeingDragged(event, listener.getDelegateView());
            } catch (Throwable throwable) {
                MLog.error(TAG, "isViewBeingDragged error! " + throwable);
                viewBeingDragged = false;
            }
            return viewBeingDragged;
        }

        @Override
        public void onMoveStarted(float eventY) {
        }

        @Override
        public void onMove(float eventY, float yDx) {
            // The drag delta is added to the current header translation and clamped at both ends
            // by expanding or collapsing. On Honeycomb and later the translation runs from minus
            // the range to 0 and the pager follows at that value plus the range plus the two bar
            // heights; before Honeycomb the margins carry the offset, so pagerOffset is 0.
            float headerTranslationY = headerView.getTranslationY() + yDx;
            int pagerOffset = headerScrollRange;
            int expandLimit;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                expandLimit = headerScrollRange;
                pagerOffset = 0;
            } else {
                expandLimit = 0;
            }
            if (headerTranslationY >= expandLimit) {
                expandHeader(0L);
            } else if (headerTranslationY <= -headerScrollRange) {
                collapseHeader(0L);
            } else {
                headerView.animate().translationY(headerTranslationY).setDuration(0L).start();
                viewPager.animate()
                        .translationY(pagerOffset + headerTranslationY
                                + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                                + getResources().getDimensionPixelSize(R.dimen.nav_height))
                        .setDuration(0L).start();
                // Fraction of the range scrolled; with a range of 600, a translation of -150 gives
                // 0.25. Positive translations are inverted.
                float alpha = Math.abs(headerTranslationY / headerScrollRange);
                if (headerTranslationY > 0.0F) {
                    alpha = 1.0F - alpha;
                }
                // For translations between minus the range and 0 the second argument is false
                // while the header stays at or above minus the navigation bar height, and true
                // once it moves further up.
                if (!(headerTranslationY < -getResources().getDimensionPixelSize(R.dimen.navigation_bar_height))
                        && (!(headerTranslationY > 0.0F) || !(headerTranslationY < headerScrollRange
                        - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)))) {
                    updateHeaderAlpha(alpha, false);
                } else {
                    updateHeaderAlpha(alpha, true);
                }
                // Sticky views move against the header: with a range of 600, a translation of -150
                // gives 150 - 600 = -450, and the two ends give -600 and 0, matching expandHeader
                // and collapseHeader.
                animateStickyViews(-headerTranslationY - pagerOffset, 0L, null);
            }
        }

        @Override
        public void onMoveEnded(boolean isFling, float flingVelocityY) {
            // A header resting exactly at either end needs no settling.
            float translationY = headerView.getTranslationY();
            if (translationY != 0.0F && translationY != -headerScrollRange) {
                // A finger that moved down by more than the touch slop expands, one that moved up
                // by more than the slop collapses, and smaller moves settle toward the nearer end.
                if (headerHelper.getInitialMotionY() - headerHelper.getLastMotionY() < -touchSlop) {
                    expandHeader(calculateDuration(true, translationY, isFling, flingVelocityY));
                } else if (headerHelper.getInitialMotionY() - headerHelper.getLastMotionY() > touchSlop) {
                    collapseHeader(calculateDuration(false, translationY, isFling, flingVelocityY));
                } else if (translationY > -headerScrollRange / 2.0F) {
                    expandHeader(calculateDuration(true, translationY, isFling, flingVelocityY));
                } else {
                    collapseHeader(calculateDuration(false, translationY, isFling, flingVelocityY));
                }
            }
        }

        // Animation duration from fling speed, capped at 300ms
        private long calculateDuration(boolean expand, float translationY, boolean isFling, float velocityY) {
            long duration;
            if (isFling) {
                // Distance left divided by speed in pixels per millisecond, times 1.5. Expanding
                // with a range of 600 from -200 at 2000 px/s gives 400 / 2 * 1.5 = 300; at 4000
                // px/s it gives 150. A zero velocity gives a float infinity, whose long cast is
                // capped to 300.
                duration = (long) ((expand ? Math.abs(headerScrollRange) - Math.abs(translationY) : Math.abs(translationY))
                        / (Math.abs(velocityY) / 1000.0F) * 1.5F);
                if (duration > 300L) {
                    duration = 300L;
                }
            } else {
                duration = 300L;
            }
            return duration;
        }

        private void collapseHeader(long duration) {
            // Before Honeycomb the collapse uses top margins with zero translation; later versions
            // translate the header to minus the range, place the pager just below the two bars and
            // reset sticky views to 0. Both paths mark the header collapsed and make the title bar
            // opaque.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                headerLayoutParams.topMargin = -headerScrollRange;
                headerView.setLayoutParams(headerLayoutParams);
                headerView.animate().translationY(0.0F).setDuration(duration)
                        .setInterpolator(interpolator).start();
                pagerLayoutParams.topMargin = headerTopMargin;
                viewPager.setLayoutParams(pagerLayoutParams);
                viewPager.animate().translationY(0.0F).setDuration(duration)
                        .setInterpolator(interpolator).start();
            } else {
                headerView.animate().translationY(-headerScrollRange).setDuration(duration)
                        .setInterpolator(interpolator).start();
                viewPager.animate()
                        .translationY(getResources().getDimensionPixelSize(R.dimen.nav_height)
                                + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height))
                        .setDuration(duration).setInterpolator(interpolator).start();
                animateStickyViews(0.0F, duration, interpolator);
            }
            headerHelper.setHeaderExpand(false);
            updateHeaderAlpha(1.0F, true);
        }

        private void expandHeader(long duration) {
            // Mirror of collapseHeader: the header goes back to 0, the pager sits below the full
            // header and sticky views go to minus the range. Alpha 0 keeps the title bar
            // transparent and the music header visible.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                headerLayoutParams.topMargin = 0;
                headerView.setLayoutParams(headerLayoutParams);
                headerView.animate().translationY(0.0F).setDuration(duration)
                        .setInterpolator(interpolator).start();
                pagerLayoutParams.topMargin = headerScrollRange + headerTopMargin;
                viewPager.setLayoutParams(pagerLayoutParams);
                viewPager.animate().translationY(0.0F).setDuration(duration)
                        .setInterpolator(interpolator).start();
            } else {
                headerView.animate().translationY(0.0F).setDuration(duration)
                        .setInterpolator(interpolator).start();
                viewPager.animate()
                        .translationY(headerScrollRange
                                + getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                                + getResources().getDimensionPixelSize(R.dimen.nav_height))
                        .setDuration(duration).setInterpolator(interpolator).start();
                animateStickyViews(-headerScrollRange, duration, interpolator);
            }
            headerHelper.setHeaderExpand(true);
            updateHeaderAlpha(0.0F, false);
        }
    };

    private void updateHeaderAlpha(float alpha, boolean performHaptic) {
        // Values outside 0 to 1 are ignored. The result is 0 only at alpha 1; 0.5 gives about
        // 0.354 and still counts as transparent. So the title bar is either fully transparent or
        // fully opaque, and becomes opaque only when the header has fully collapsed.
        if (alpha >= 0 && alpha <= 1) {
            float value = (float) Math.pow((1 - alpha), 1.5);
            if (value == 0) {
                titleOpaque = true;
                topicNameLayout.setVisibility(View.GONE);
                titleCenterText.requestFocus();
                titleCenterText.requestFocusFromTouch();
                titleBar.getBackground().setAlpha(255);
                updateClipIcon();
                updateShareIcon();
            } else {
                titleOpaque = false;
                topicNameLayout.setVisibility(View.VISIBLE);
                titleBar.getBackground().setAlpha(0);
                titleCenterText.requestFocus();
                titleCenterText.requestFocusFromTouch();
                updateClipIcon();
                updateShareIcon();
            }
        }
    }

    private void refreshMusicState() {
        // When the core's cache has this url fully downloaded and the file exists, its path and
        // state are copied onto musicInfo.
        if (!BlankUtil.isBlank(musicUrl)) {
            MusicStoreInfoData musicInfoByPath = ServiceLocator.getCore(IMusicCore.class).getMusicInfoByUrl(musicUrl);
            if (musicInfoByPath != null && musicInfoByPath.state == IMusicStoreClient.DownLoadState.FINISH) {
                if (YYFileUtils.isFileExisted(musicInfoByPath.musicPath)) {
                    if (musicInfo != null) {
                        musicInfo.musicPath = musicInfoByPath.musicPath;
                        musicInfo.state = musicInfoByPath.state;
                    }
                }
            }
            // The stored play state is shown only when the music can play from disk; otherwise the
            // header shows NORMAL.
            if (musicInfo != null && musicInfo.state == IMusicStoreClient.DownLoadState.FINISH
                    && YYFileUtils.isFileExisted(musicInfo.musicPath)) {
                topicNameLayout.bindMusic(coverUrl, 1, musicInfo.playState);
            } else {
                topicNameLayout.bindMusic(coverUrl, 1, IMusicStoreClient.PlayState.NORMAL);
            }
        } else {
            topicNameLayout.bindMusic("", 1, IMusicStoreClient.PlayState.NORMAL);
        }

    }

    // Starts a download only when none is running or finished
    private void checkMusicThenRun(String function) {
        // Uses musicUrl as the lookup key. When the cached entry is downloading or finished
        // nothing happens, so a running download keeps the action it already stored.
        MusicStoreInfoData musicInfoByPath = ServiceLocator.getCore(IMusicCore.class).getMusicInfoByUrl(musicUrl);
        if (musicInfoByPath != null && musicInfoByPath.state != IMusicStoreClient.DownLoadState.DOWNLOADING &&
                musicInfoByPath.state != IMusicStoreClient.DownLoadState.FINISH) {
            prepareMusic(function);
        } else if (musicInfoByPath == null) {
            prepareMusic(function);
        }

    }

    private void showProgressDialog() {
        // Built once and reused on later calls; cancelling it cancels the download of the current
        // musicInfo.
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text("")
                    .canceledOnTouchOutside(false)
                    .build();
            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                }

                @Override
                public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                    cancelDownload(musicInfo);
                }
            });
        }
        progressDialog.showFromActivity(this);
    }

    private void prepareMusic(String function) {
        // With a known musicInfo that has a url, the function is stored and the download starts.
        // With no musicInfo, a minimal entry is built from the page's url, cover and topic name. A
        // known entry with a blank url starts nothing. "PLAY_FUNC" marks the state PLAY before the
        // download.
        if (musicInfo != null && !BlankUtil.isBlank(musicInfo.musicUrl)) {
            if ("PLAY_FUNC".equals(function)) {
                musicInfo.playState = IMusicStoreClient.PlayState.PLAY;
            }
            musicInfo.musicFunction = function;
            ServiceLocator.getCore(IMusicCore.class).startDownloadMusic(musicInfo, false);
            showProgressDialog();
        } else if (musicInfo == null) {
            musicInfo = new MusicStoreInfoData();
            musicInfo.musicFunction = function;
            musicInfo.musicUrl = musicUrl;
            musicInfo.imgUrl = coverUrl;
            musicInfo.name = groupTopic;
            if ("PLAY_FUNC".equals(function)) {
                musicInfo.playState = IMusicStoreClient.PlayState.PLAY;
            }
            ServiceLocator.getCore(IMusicCore.class).startDownloadMusic(musicInfo, false);
            showProgressDialog();
        }
    }

    private void cancelDownload(MusicStoreInfoData musicInfo) {
        // Acts only while downloading; network requests for the url are cancelled only once
        // progress is above 0. The entry then returns to NORMAL with progress 0 and is synced to
        // the core, so a later checkMusicThenRun starts a fresh download.
        if (musicInfo != null && IMusicStoreClient.DownLoadState.DOWNLOADING == musicInfo.state) {
            if (musicInfo.musicProgress > 0) {
                RequestManager.instance().getCommonProcessor().cancelAll(musicInfo.musicUrl);
            }
            musicInfo.state = IMusicStoreClient.DownLoadState.NORMAL;
            musicInfo.musicProgress = 0;
            ServiceLocator.getCore(IMusicCore.class).syncCachedMusicState(musicInfo);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @BusEvent(sync = true)
    public void onTopicListError(TopicListErrorEventArgs tlError) {
        MLog.info(TAG, "onQueryTinyVideoTopicListError entError = " + tlError.getError());
        // The header is still measured after a failed query, so dragging works with empty topic
        // data.
        setupHeaderLayoutListener("", "");
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicItemChanged(MusicItemChangedEventArgs eventArgs) {
        MusicStoreInfoData info = eventArgs.getMusicItem();
        // Only events for this page's music url apply; info.musicUrl is read without a null check.
        if (info.musicUrl.equals(musicUrl)) {
            MLog.info(TAG, "refreshMusicDownloadState music = " + info);
            updateDownloadProgress(info);
            if (info.state == IMusicStoreClient.DownLoadState.FINISH) {
                if (!info.canPlayMusic) { //activity不可见，不播放音乐
                    info.playState = IMusicStoreClient.PlayState.NORMAL;
                }
                if (musicInfo != null) {
                    musicInfo.playState = info.playState;
                }
            }
            // The header always reflects the event's play state, including download progress
            // events.
            topicNameLayout.bindMusic(coverUrl, 1, info.playState);
            if (musicInfo != null && info.state == IMusicStoreClient.DownLoadState.FINISH) {
                musicInfo.state = info.state;
                musicInfo.musicPath = info.musicPath;
            }

            // The stored action runs only when the download finished and the page may play, so a
            // download finishing while paused leaves the play state NORMAL and the action unrun.
            if (info.state == IMusicStoreClient.DownLoadState.FINISH && info.canPlayMusic) {
                runMusicFunction(info.musicFunction);
            }
        }
    }

    private void updateDownloadProgress(MusicStoreInfoData info) {
        // Progress arrives as a percentage and the dialog takes a fraction, so 45 becomes 0.45;
        // the dialog hides on FINISH. Both updates need the dialog attached.
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == info.state && progressDialog != null && progressDialog.isAdded()) {
            MLog.debug(TAG, "info.musicProgress = " + info.musicProgress);
            progressDialog.setProgress((float) info.musicProgress / 100);
            progressDialog.setContent(String.format("", info.musicProgress));
        } else if (IMusicStoreClient.DownLoadState.FINISH == info.state && progressDialog != null && progressDialog.isAdded()) {
            progressDialog.hide();
        }
    }

    public void runMusicFunction(String function) {
        // Dispatches the action stored by prepareMusic; an unknown or null name does nothing.
        if ("PLAY_FUNC".equals(function)) {
            playMusic();
        } else if ("RECORD_FUNC".equals(function)) {
            if (musicInfo != null && YYFileUtils.isFileExisted(musicInfo.musicPath)) {
                startRecord(musicInfo.musicPath);
            } else {
                startRecord(musicUrl);
            }
        } else if ("CLIP_FUNC".equals(function)) {
            startClip();
        }
    }

    @BusEvent(sync = true)
    public void onVideoGroupFollowError(VideoGroupFollowErrorEventArgs feError) {
        MLog.info(TAG, "onQueryVideoGroupFollowError entError = " + feError.getError());
    }

    @BusEvent(sync = true)
    public void onVideoGroupMemberError(VideoGroupMemberErrorEventArgs fmeError) {
        MLog.info(TAG, "onQueryVideoGroupMemberError entError = " + fmeError.getError());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @BusEvent(sync = true)
    public void onVideoTopicFollowRank(VideoTopicFollowRankEventArgs videoTopicFollowRank) {
        int result = videoTopicFollowRank.getResult();
        String topicName = videoTopicFollowRank.getTopicName();
        boolean isSuccess = videoTopicFollowRank.isSuccess();

        MLog.info(TAG, "onQueryVideoTopicFollowRank result = " + result + " topicName = " + topicName + " isSuccess = " + isSuccess +
                " extendInfo = " + videoTopicFollowRank.getExtendInfo());

        // Only a successful reply with result 0 flips isFollowing, and only once the clip button
        // exists. Unfollowing refreshes the member list and, for admins with a known id, the admin
        // list; result 1 only shows a toast.
        if (result == 0 && isSuccess) {

            if (clipButton != null && isFollowing) {
                isFollowing = false;
                updateClipIcon();
                ServiceLocator.getCore(ShenquService.class).reqVideoTopicGroupMember(topicName);

                if (isAdmin && !BlankUtil.isBlank(topicId)) {
                    ServiceLocator.getCore(ShenquService.class).reqTopicAdminList(Long.parseLong(topicId));
                }

                Toast.makeText(getHostContext(), "取消关注小组！", Toast.LENGTH_SHORT).show();
            } else if (clipButton != null && !isFollowing) {
                isFollowing = true;
                updateClipIcon();
                Toast.makeText(getHostContext(), "成功关注小组！", Toast.LENGTH_SHORT).show();
            }
        } else if (result == 1) {
            Toast.makeText(getHostContext(), "", Toast.LENGTH_SHORT).show();
        }
    }

    @BusEvent(sync = true)
    public void onVideoGroupIsFollowError(VideoGroupIsFollowErrorEventArgs fieError) {
        MLog.info(TAG, "onQueryVideoGroupIsFollowError entError = " + fieError.getError());
    }

    private void setTitleText(String str) {
        // Titles narrower than 104 dp are centred; wider ones are placed between the back view and
        // the collect button.
        float textWidth = TextSizeUtil.getTextWidth(str, (int) titleCenterText.getTextSize());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleCenterText.getLayoutParams();
        if (textWidth < ScreenUtils.getInstance().dpToPx(104)) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.right_title_collect);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.simple_title_left);
        }
        titleCenterText.setText(str);
    }

    @BusEvent(sync = true)
    public void onTopicListResult(TopicListEventArgs tlEvent) {
        int result = tlEvent.getResult();
        long topicId = tlEvent.getTopicId();
        String bannerUrl = tlEvent.getBannerUrl();
        String topicName = tlEvent.getTopicName();
        String introduction = tlEvent.getIntroduction();
        int userCnt = tlEvent.getUserCount();
        int workCount = tlEvent.getWorkCount();
        int pageCount = tlEvent.getPageCount();
        int page = tlEvent.getPage();
        List<ShenquProtocol.TinyVideoTopicMarshall> topicList = tlEvent.getTopicList();
        int topicType = tlEvent.getTopicType();
        String errorInfo = tlEvent.getErrorInfo();
        int isLast = tlEvent.getIsLast();
        Map<String, String> extendInfo = tlEvent.getExtendInfo();

        MLog.info(TAG, "onQueryTinyVideoTopicList result = " + result + " topicId = " + topicId + " bannerUrl = " + bannerUrl + " topicName = " + topicName +
                " introduction = " + introduction + " userCnt = " + userCnt + " workCount = " + workCount + " pageCount = " + pageCount + " page = " + page + " topicType = " + topicType +
                " errorInfo = " + errorInfo + " isLast = " + isLast + " lt.size() = " + topicList.size() + " extendInfo = " + extendInfo);

        MLog.info(TAG, "hello onQueryTinyVideoTopicList descriptionLinkWord=" + extendInfo.get("descriptionLinkWord")
                + ",descriptionLinkWordLink="
                + extendInfo.get("descriptionLinkWordLink"));

        // Replies arriving while the page is not resumed are dropped.
        if (!isResumed()) {
            return;
        }

        // A failed reply with no name and id 0, any "Isblocking" entry, or result 504 shows a tip
        // and closes the page.
        if (((result == 1) && StringUtils.isEmpty(topicName) && topicId == 0) || extendInfo.containsKey("Isblocking") || result == 504) {
            showTip("");
            finish();
        } else if (result == 0 && page == 0 && topicType == 1) {
            MLog.info(TAG, "onQueryTinyVideoTopicList  reqVideoTopicGroupIsFollow");
            ServiceLocator.getCore(ShenquService.class).reqVideoTopicGroupIsFollow(topicName);
            if (!extendInfo.containsKey("Isblocking")) {
                ServiceLocator.getCore(ShenquService.class).reqVideoTopicGroupMember(topicName);
            }
            // The id is stored before the cover request that needs it.
            this.topicId = String.valueOf(topicId);

            // this.topicType is assigned a few lines further down, so this check still sees the
            // previous reply's type, which is null on the first reply.
            if (!StringUtils.equal("4", this.topicType)) {
                ServiceLocator.getCore(HotTopicCore.class).getTopicCover(Long.valueOf(this.topicId));
            }

            ServiceLocator.getCore(ShenquService.class).reqTopicAdminList(topicId);


            bannerLinkUrl = extendInfo.get("bannerLinkUrl");
            topicIcon = extendInfo.get("topicIcon");
            this.topicType = extendInfo.get("type");
            coverUrl = bannerUrl;

            // The cover loads with the blur transform and falls back to the default background
            // drawable.
            ImageLoader.Builder
                    .obtain(bannerHolder.bannerView, coverUrl, R.drawable.video_shoot_music_bg_default)
                    .setTransform(blurTransform).load();

            if ("2".equals(this.topicType)) {
                bottomJoinText.setText("");
            }

            // A type of "10" carries music: an existing musicInfo gets the new urls, checksums and
            // cover; otherwise a new one is built from the extended info plus any cached download
            // found by url.
            if ("10".equals(this.topicType)) {
                musicUrl = extendInfo.get("musicUrl");
                musicMd5 = extendInfo.get("musicMd5");
                musicId = extendInfo.get("musicId");
                singer = extendInfo.get("singer");
                String beatConfigUrl = extendInfo.get("beatConfigUrl");
                String beatConfigMd5 = extendInfo.get("beatConfigMd5");
                if (musicInfo != null) {
                    musicInfo.musicUrl = musicUrl;
                    musicInfo.musicMd5 = musicMd5;
                    musicInfo.imgUrl = coverUrl;
                    musicInfo.beatConfigUrl = beatConfigUrl;
                    musicInfo.beatConfigMd5 = beatConfigMd5;
                } else {
                    musicInfo = new MusicStoreInfoData();
                    musicInfo.name = topicName;
                    musicInfo.id = StringUtils.safeParseLong(musicId);
                    musicInfo.singer = singer;
                    MusicStoreInfoData musicInfoByPath = ServiceLocator.getCore(IMusicCore.class).getMusicInfoByUrl(musicUrl);
                    if (musicInfoByPath != null) {
                        musicInfo.musicPath = musicInfoByPath.musicPath;
                        musicInfo.state = musicInfoByPath.state;
                        musicInfo.beatConfigPath = musicInfoByPath.beatConfigPath;
                    }
                    musicInfo.beatConfigUrl = beatConfigUrl;
                    musicInfo.beatConfigMd5 = beatConfigMd5;
                    musicInfo.musicUrl = musicUrl;
                    musicInfo.imgUrl = coverUrl;
                }
                musicNameText.setText(topicName);
                titleCenterText.setTextColor(getResources().getColor(R.color.font_color_10));
                setTitleText(topicName);
                singerText.setText(introduction);
                worksText.setText(getString(R.string.music_topic_num, workCount));
                // Integer.parseInt throws NumberFormatException when this entry is missing or not
                // numeric.
                musicDuration = Integer.parseInt(extendInfo.get("musicDuration"));
                MLog.info(TAG, "musicDurationxxx" + musicDuration);
                durationText.setText(formatDuration(musicDuration));
                // Brings the header's play state in line with any download already cached for the
                // new url.
                refreshMusicState();
            }

            // From here on, tab fragments built later receive the server's topic name.
            groupTopic = topicName;


            if ("Isblocking".equals(extendInfo.get("Isblocking"))) {
                rightTitleView.setVisibility(View.GONE);
                isBlocking = true;
                TextView text = titleCenterText;
                if (text != null && text.getText() != null && text.getText().length() != 0) {

                } else {
                    bottomBar.setVisibility(View.GONE);
                    clipButton.setVisibility(View.GONE);
                }
                bannerUrl = "";
                introduction = "";
            } else {
                rightTitleView.setVisibility(View.VISIBLE);
                updateBottomBarVisibility();
                isBlocking = false;
            }


            // For logged-in users with known music, the collected state is fetched on the io
            // scheduler and applied on the main thread. The subscription ends on DESTROY and is
            // also held in disposables.
            if (AccountUtils.isLoggedIn() == true && musicInfo != null) {

                disposables.add(
                        ServiceLocator.getCore(IMusicCore.class).requestMusicCollectedState(musicInfo.id)
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((Integer aBoolean) -> {
                                    musicInfo.isCollected = aBoolean;

                                    collectButton.getDrawable().setLevel(musicInfo.isCollected);
                                }, throwable -> {
                                    MLog.error(TAG, throwable);
                                })
                );

            }
            // The header is measured only while the music header is visible; updateHeaderAlpha
            // hides it while the title is opaque.
            if (topicNameLayout != null && topicNameLayout.getVisibility() == View.VISIBLE) {
                setupHeaderLayoutListener(bannerUrl, introduction);
            }
        }
    }

    private void setupHeaderLayoutListener(final String bannerUrl, final String introduction) {
        // A one-shot layout listener: the range is the header height minus both bar heights, e.g.
        // 800 - 100 - 120 = 580. The pager then starts just below the header, and the touch
        // listener is attached only now, so drags never run with a range of 0.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The removal method was renamed in API 16, so older versions use the earlier
                // name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int headerHeight = headerView.getHeight();
                headerScrollRange = headerHeight - getResources().getDimensionPixelSize(R.dimen.navigation_bar_height)
                        - getResources().getDimensionPixelSize(R.dimen.nav_height);

                viewPager.setTranslationY(headerHeight);

                rootLayout.setTouchEventListener(touchListener);
            }
        });

    }

    @BusEvent(sync = true)
    public void onContractGroupList(ContractGroupListEventArgs groupList) {

        int result = groupList.getResult();
        String errorInfo = groupList.getErrorInfo();
        int isFollowStatus = groupList.getApplyStatus();
        long topicId = groupList.getTopicId();
        long applyUid = groupList.getApplyUid();
        groupList.getExtendInfo();
        MLog.info(TAG, "onContractGroupList result = " + result + " errorInfo = " + errorInfo + " applyStatus = " + isFollowStatus + " topicId = " + topicId +
                " applyUid = " + applyUid);

        // After a successful reply with status 0, the member list for the current topic name is
        // requested again.
        if (result == 0) {//成功
            if (isFollowStatus == 0) {//未关注
                ServiceLocator.getCore(ShenquService.class).reqVideoTopicGroupMember(groupTopic);
            }
        }
    }

    @BusEvent(sync = true)
    public void onTopicAdminList(TopicAdminListEventArgs groupList) {
        int result = groupList.getResult();
        String errorInfo = groupList.getErrorInfo();
        int isAdminStatus = groupList.getIsAdmin();
        long topicId = groupList.getTopicId();
        long applyUid = groupList.getApplyUid();
        groupList.getExtendInfo();
        MLog.info(TAG, "onTopicAdminList result = " + result + " errorInfo = " + errorInfo + " isAdmin = " + isAdminStatus + " topicId = " + topicId +
                " applyUid = " + applyUid);

        // isAdmin is true only when the reply succeeded and reported an admin status of 1; any
        // other reply clears it.
        isAdmin = (result == 0) && (isAdminStatus == 1);
    }

    @BusEvent(sync = true)
    public void onTopicAdminReqError(TopicAdminReqErrorEventArgs adminError) {
        MLog.info(TAG, "onTopicAdminReqError entError = " + adminError.getError());
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onStopTopicMusic(StopTopicMusicEvent event) {
        MLog.info(TAG, "onStopTopicMusic...");
        // An external stop request uses the same path as the back button.
        setPlaying(false);
    }

    /**
     * 是否正在播放音乐
     */
    public void setPlaying(boolean playing) {
        // Ignored without music. Stopping sets NORMAL rather than STOP. Music on disk plays or
        // stops by local path, otherwise by url, and every call posts the id and new state on
        // PluginBus.
        if (musicInfo == null) {
            return;
        }
        musicInfo.playState = playing ? IMusicStoreClient.PlayState.PLAY : IMusicStoreClient.PlayState.NORMAL;

        if (musicInfo.state == IMusicStoreClient.DownLoadState.FINISH && YYFileUtils.isFileExisted(musicInfo.musicPath)) {
            topicNameLayout.bindMusic(coverUrl, 1, musicInfo.playState);
            ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(musicInfo.musicPath, playing);
        } else {
            if (playing) {
                // Prepare state 2 marks streaming until onMusicPosition resets it.
                musicInfo.prepareState = 2;
            }
            topicNameLayout.bindMusic(coverUrl, musicInfo.prepareState, musicInfo.playState);
            ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(musicInfo.musicUrl, playing);
        }

        PluginBus.INSTANCE.get().post(new PlayStateEventArgs(musicInfo.id, musicInfo.playState));
    }

    @Override
    public void onPause() {
        super.onPause();
        //当本页面不可见时，如果正在播放音乐暂停播放，禁止播放。
        if (musicInfo != null) {
            // wasPlaying is recorded before playback is blocked; canPlayMusic false makes
            // onMusicItemChanged skip a pending action, and the music player is marked inactive.
            wasPlaying = musicInfo.playState == IMusicStoreClient.PlayState.PLAY;
            musicInfo.canPlayMusic = false;
        }
        ServiceLocator.getCore(IMusicCore.class).setPlayerActive(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //本页面可见时允许播放音乐
        if (musicInfo != null) {
            // Allows playback again and reactivates the player, but does not resume music stopped
            // while paused.
            musicInfo.canPlayMusic = true;
        }
        ServiceLocator.getCore(IMusicCore.class).setPlayerActive(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        blurTransform = null;
        // Disposing ends the collected-state callbacks, and unbinding ends bus delivery to this
        // page.
        disposables.dispose();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    public ConfirmDialog2 getConfirmDialog() {
        // Created on first use and reused afterwards.
        if (musicPlayerView == null) {
            musicPlayerView = new ConfirmDialog2(getHostContext());
        }
        return musicPlayerView;
    }

    /**
     * Splits seconds into minutes and remainder for the resource pattern: 95 gives 1 and 35, and
     * 45 gives 0 and 45. For one minute or more, duration minus minute * 60 is below 60, so the
     * modulo equals that remainder.
     */
    private String formatDuration(int duration) {
        String pattern = getResources().getString(R.string.string_music_duration);
        int minute = duration / 60;
        int second = duration;
        if (minute > 0) {
            second = duration % (minute * 60);
        }
        return String.format(pattern, minute, second);
    }

    public void showLoadingDialog() {
        // Any dialog already shown is dismissed before the reused instance is shown again, so the
        // dialogs never stack.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build();
        }
        loadingDialog.showSafely(this);
    }

    public synchronized void hideLoadingDialog() {
        // Dismisses only an attached dialog; called from the beat config load callbacks in the
        // clip flow.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }
}
