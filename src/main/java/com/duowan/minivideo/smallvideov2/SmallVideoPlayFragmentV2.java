/*
 * Runs a vertically swiped feed of short videos that share one player. A video list comes from an
 * intent, a subclass request or a load-more page and goes into the ScrollEvents switcher. On each
 * page change the switcher calls onPagePrepared, onPageSelected and onPageUnselected, and the
 * selected page goes through playVideo and startPlayWithInfo to the SmallVideoPlayerHelper. Player
 * callbacks then drive the loading indicator, the buffer bar, preparing the next item and
 * statistics. Fields such as playData, commentShown, fragmentShown and autoPlay are shared by
 * these paths. onCreate must create the player before initViews, and subclasses set rootView and
 * containerLayout and supply requestVideoList and getPlayFrom.
 */
package com.duowan.minivideo.smallvideov2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseapi.util.IConnectivityCore;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.data.statistic.VideoPlayStatisticReporter;
import com.duowan.minivideo.data.statistic.VideoSquareStatisticReporter;
import com.duowan.minivideo.data.model.TVideoInfo;
import com.duowan.minivideo.d.FlagWithTime;
import com.duowan.minivideo.d.IdHolder;
import com.duowan.minivideo.main.PageHost;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.personal.PersonalActivityBundle;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.smallvideoplayv2.SmallVideoPlayPresenter;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoInfoConverter;
import com.duowan.minivideo.smallvideoplayv2.stats.CounterHolder;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.comment.CommentListActivity;
import com.duowan.minivideo.smallvideov2.model.ConnectivityStatePair;
import com.duowan.minivideo.smallvideov2.model.EmptyEvent;
import com.duowan.minivideo.smallvideov2.model.PlayInfoEvent;
import com.duowan.minivideo.smallvideov2.subview.like.LikeView;
import com.duowan.minivideo.smallvideov2.subview.like.LikeViewListener;
import com.duowan.minivideo.smallvideov2.verticalswitch.NoOpScrollListener;
import com.duowan.minivideo.smallvideov2.verticalswitch.ScrollEvents;
import com.duowan.minivideo.smallvideov2.verticalswitch.ScrollItem;
import com.duowan.minivideo.smallvideov2.videoview.PlayerCallback;
import com.duowan.minivideo.smallvideov2.videoview.PlayerPlayInfo;
import com.duowan.minivideo.smallvideov2.videoview.SmallVideoPlayerHelper;
import com.duowan.minivideo.smallvideov2.videoview.SmallVideoPlayerManager;
import com.duowan.minivideo.smallvideov2.videoview.stats.PlayerStatisticHelper;
import com.duowan.minivideo.smallvideov2.videoview.stats.VideoPlayStatistic;
import com.duowan.minivideo.smallvideov2.widget.SmallVideoInfoView;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.transvod.yyplayer.CacheManagerWrapper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 短视频播放的基础Fragment
 *
 */
public abstract class SmallVideoPlayFragmentV2 extends BaseFragment
        implements PageHost, PlayViewHost, LikeViewListener {

    public int pageIndex = 0;
    /**
     * Set true only by showVideoList and cleared by resetVideoList and onDestroy. While true,
     * showExceptionView does nothing and onFragmentShow hides the exception view.
     */
    public boolean hasVideos = false;
    public LikeView likeView;
    public ExceptionView exceptionView;
    public ViewGroup switchLayout;
    public SmallVideoPlayView videoPlayView;
    /**
     * Built in initVerticalSwitch. loadFromIntent, playVideo and setVideoList use it without a
     * null check, so initViews must have run before them.
     */
    public ScrollEvents<SmallVideoPlayInfo> verticalSwitch;
    //手势解析
    public GestureDetectorCompat gestureDetector;
    /**
     * 1-based position of the selected item. onPageSelected sets it to dataPosition + 1, and a
     * page reset sets it back to 1. It goes to the player, to the statistics calls and to the
     * comment list intent.
     */
    protected int clickPosition = 1;
    /**
     * While true, pausePlayer does nothing and onFragmentHidden keeps the player visible.
     * setCommentShown and matching FlagWithTime events set it, and onResume clears it.
     */
    protected boolean commentShown;
    /**
     * playVideo returns at once unless this is true. onFragmentShow sets it, and onFragmentHidden
     * clears it only while comments are not shown.
     */
    protected boolean fragmentShown = false;
    protected View rootView;
    protected FrameLayout containerLayout;
    /**
     * Created once in onCreate and reused for every page. onItemChanged stops and switches it
     * rather than creating a new one.
     */
    protected SmallVideoPlayerHelper playerManager;
    protected boolean showCommentOnStart;
    protected View shadeInputView;
    /**
     * Makes initViews run its body once, even if it is called again.
     */
    protected boolean viewInitialized;
    /**
     * Copied from setUserVisibleHint. onResume resets the offset and may open comments only while
     * it is true.
     */
    protected boolean userVisible;
    protected PageListener pageListener;
    /**
     * True after creation and after each page reset. The first page selected afterwards shows its
     * cover again and then clears the flag.
     */
    protected boolean firstPlay = true;
    protected boolean created = false;
    /**
     * A one-shot switch. When playVideo finds it false, it sets it back to true and returns
     * without playing, so only one call is skipped.
     */
    protected boolean autoPlay = true;
    private static final String TAG = SmallVideoPlayFragmentV2.class.getSimpleName();
    /**
     * isAllowedViewType checks membership in this fixed list by value.
     */
    private static final List<Integer> allowedViewTypes = Arrays.asList(2, 1, 16, 3, 4, 5, 11, 12, 8, 10, 9, 7);
    /**
     * Static, so it is shared by every instance in the process. Through showNetTipOnce the
     * mobile-data tip appears at most once per process, while netTipPending only limits showNetTip
     * for one instance.
     */
    private static boolean netTipShownOnce = false;
    private SmallVideoPlayAdapter playListAdapter;
    private SVGAImageView loadingView;
    private ProgressBar bufferProgress;
    /**
     * Flag that onProgress uses with two thresholds, so the next item is prepared once per gap
     * rise and not on every tick.
     */
    private boolean bufferedAhead;
    /**
     * Pairs prepareCurrentView with resetCurrentView. Each acts only when the flag has the state
     * the other leaves behind.
     */
    private boolean currentViewPrepared;
    /**
     * The item next to the selected one. onPagePrepared records it and prepareNextItem reads it,
     * so it is null until the first page switch.
     */
    private ScrollItem nextItem;
    /**
     * Fetched from playerManager on every page selection. Page reset and onDestroy send it a
     * switch to resId 0.
     */
    private PlayerStatisticHelper playReporter;
    /**
     * 当前正在播放的视频信息
     */
    private SmallVideoPlayInfo currentInfo;
    /**
     * 当前正在播放的播放器信息
     */
    private PlayerPlayInfo playData = new PlayerPlayInfo();
    /**
     * 非wifi网络时， 播放视频时提示一次
     */
    private boolean netTipPending = true;
    /**
     * Stays null until a connectivity event arrives or isMobileTrafficActive caches a Wi-Fi
     * result.
     */
    private IConnectivityCore.ConnectivityState connectivityState;
    /**
     * 跳转页面后，下一次单击不恢复播放
     **/
    private boolean skipNextTap = false;
    private VideoPlayStatistic playStatistics = new VideoPlayStatistic();
    private SmallVideoPlayPresenter requestHelper = new SmallVideoPlayPresenter();
    private EventBinder eventBinder24;
    /**
     * Attached to the selected page view in onPageSelected.
     */
    PlayInfoListener playCallback = new PlayInfoListener() {
        @Override
        public void onInfoSelected(SmallVideoPlayInfo info) {
            // Refills the shared playData from the chosen info and passes the same object to the
            // player.
            SmallVideoInfoConverter.fillVideoParams(playData, info);
            if (playerManager != null) {
                playerManager.setVideoData(playData);
            }
        }

        @Override
        public void onClear() {
            // Applies only to the SmallVideoPlayerFragment subclass when at most one item is left.
            // finish() does not destroy the fragment at once, so getCurrentPlayInfo still returns
            // the view's info for the IdHolder post.
            if (SmallVideoPlayFragmentV2.this instanceof SmallVideoPlayerFragment
                    && verticalSwitch.getCount() <= 1) {
                getActivity().finish();
                if (commentShown) {
                    EventBus.getDefault().post(new IdHolder(getCurrentPlayInfo().resId));
                }
            }
        }
    };

    /**
     * Once the buffer bar has reached its maximum, updateProgress stops changing it.
     * onPageSelected clears this flag for the new page.
     */
    private boolean bufferFinished;
    /**
     * 播放回调
     **/
    PlayerCallback playerListener = new PlayerCallback() {
        @Override
        public void onVideoLoadStart() {
            MLog.info(TAG, "videoLoadStart");
        }

        @Override
        public void onVideoLoadFinished() {
            if (videoPlayView != null) {
                MLog.info(TAG, "onVideoLoadFinished");

            }
        }

        @Override
        public void onPlaying() {
            MLog.info(TAG, "videoPlayStart");
            hideLoading();
        }

        @Override
        public void onPlayInfoChanged(PlayerPlayInfo playInfo) {
            MLog.info(TAG, "startPlay");
            // The page's own loading view is hidden, and the fragment-level SVGA loading view is
            // shown instead for the new resId.
            if (videoPlayView != null) {
                videoPlayView.hideLoading();
            }

            if (playInfo != null) {
                showLoading(playInfo.resId);
            }

        }

        @Override
        public void onBufferingProgress(long percent, String url) {
            MLog.info(TAG, "handleBuffering:" + percent);
            handleBuffering(percent, url);
        }

        @Override
        public void onPositionChanged(int left, int top, int right,
                                      int bottom) {

        }

        @Override
        public void onProgress(int duration, int progress, int bufferedLength) {
            // The page's progress display follows the playback position. The buffer bar below
            // follows the buffered length.
            if (videoPlayView != null) {
                videoPlayView.updateProgress(duration, progress);
            }

            // Two thresholds on the gap between bufferedLength and progress, so the flag does not
            // flip on every tick. With progress 1000 and bufferedLength 6200 the gap is 5200, so the
            // next item is prepared. The state then holds until the gap falls to 3000 or less.
            // Gaps from 3001 to 4999 change nothing.
            if (bufferedLength - progress >= 5000 && !bufferedAhead) {
                bufferedAhead = true;
                // setNextPrepareState gets the opposite of bufferedAhead in both branches of this
                // check.
                playerManager.setNextPrepareState(false);
                prepareNextItem();
            } else if (bufferedLength - progress <= 3000 && bufferedAhead) {
                playerManager.setNextPrepareState(true);
                bufferedAhead = false;
            }

            // The buffer bar shows bufferedLength against the video duration, not against the
            // playback position.
            updateProgress(bufferedLength, duration);

        }

        @Override
        public void onPlayError(int errorType) {
            // hideLoading and then pausePlayer. The pause is skipped while comments are shown, but
            // the retry layout still appears. A single tap on that layout replays the video.
            MLog.info(TAG, "playError:" + errorType);
            hideLoading();
            if (videoPlayView != null) {
                pausePlayer();
                videoPlayView.hideLoading();
                videoPlayView.showRetryLayout();
            }
            switch (errorType) {
                default:
                    return;
            }
        }

        @Override
        public void onPlayEnd(long resId) {
            MLog.info(TAG, "repeatlyPlayVideo");
            // The page view counts one more play for each end of the looped video. The statistic
            // for resId is updated here as well.
            onRepeatPlay(resId);
            playStatistics.increaseBufferCount(resId);
        }

        @Override
        public void onFirstFrameShow(long resId, long videoTotalLength) {
            MLog.info(TAG, "onFirstFrameShow");
            // The cover stays up until the first frame is drawn, which hides the image switch.
            // Interaction on the page starts at the same point.
            hideLoading();
            if (videoPlayView != null) {
                videoPlayView.startInteraction();
                videoPlayView.hideCover();
            }
        }

        @Override
        public void onReachPrepare() {
            MLog.info(TAG, " prepareUI reachPrepareInternal");
            // One of three triggers for prepareNextItem. The other two are the buffered-ahead gap
            // in onProgress and a cached file in startPlayWithInfo.
            prepareNextItem();
        }

        @Override
        public void onCustomMessage(String msg) {
            // Forwarded as it is. postMetaInfo posts only when the meta-info setting is on.
            postMetaInfo(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The player helper is built here, before any view exists, because initVerticalSwitch
        // attaches it to the container. The FlagWithTime subscription is observed on the main
        // thread, because its consumer touches the player and views.
        super.onCreate(savedInstanceState);
        created = true;
        playerManager = new SmallVideoPlayerHelper();
        playerManager.initVideoPlayer(getContext(), playerListener);
        addSubscription(EventBus.getDefault().observe(FlagWithTime.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FlagWithTime>() {
                               @Override
                               public void accept(FlagWithTime flag) throws Exception {
                                   // Only an event whose time field equals the current resId acts.
                                   // Events for other videos, or any event before a page is
                                   // selected, are ignored.
                                   if (getCurrentPlayInfo() != null && flag.time == getCurrentPlayInfo().resId) {
                                       commentShown = flag.enabled;
                                       // The event's enabled value is stored first, so pausePlayer
                                       // in the else branch really pauses once commentShown is
                                       // false. When enabled, the player is attached again before
                                       // playVideo starts it.
                                       if (commentShown) {
                                           if (playerManager != null) {
                                               playerManager.attachPlayer(getContext());
                                           }
                                           playVideo();
                                       } else {
                                           pausePlayer();
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Stream errors are only logged. Playback state is left as it is.
                                Log.i("throwable", throwable.toString());
                            }
                        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared when returning to the fragment, so pauses work again after the comment screen.
        // The shade over the input area is also hidden.
        commentShown = false;
        if (shadeInputView != null) {
            shadeInputView.setVisibility(View.GONE);
        }
        if (userVisible) {
            resumeOnShow();
            // The comment list is opened automatically only once, because openCommentList
            // clears showCommentOnStart.
            if (this instanceof SmallVideoPlayerFragment && showCommentOnStart) {
                openCommentList();

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // pausePlayer respects commentShown. Opening the comment list sets that flag first, so the
        // video keeps playing behind the comment activity.
        pausePlayer();
    }

    /**
     * Opens the comment list for currentInfo, which must not be null. setCommentShown(true) marks
     * comments as shown, so pausePlayer leaves playback running. Missing comment ids default to 0.
     */
    private void openCommentList() {
        // Cleared first so the automatic open in onResume happens once. setCommentShown(true) then
        // shows the shade and lets playback continue behind the new activity.
        showCommentOnStart = false;
        setCommentShown(true);

        // Both ids come from the host activity's intent and default to 0 when absent. They are
        // passed on unchanged.
        long commentId = getActivity().getIntent().getLongExtra("commentId", 0);
        long commentedId = getActivity().getIntent().getLongExtra("commentedId", 0);
        Intent intent = new Intent(getActivity(), CommentListActivity.class);
        intent.putExtra("resId", currentInfo.resId);
        intent.putExtra("owerId", currentInfo.ownerId);
        intent.putExtra("videoPosition", getClickPosition());
        intent.putExtra("playFrom", currentInfo.playFrom);
        intent.putExtra("commentId", commentId);
        intent.putExtra("commentedId", commentedId);
        startActivity(intent);
    }

    /**
     * Touch events are handed to the vertical switcher. The method always returns false, so the
     * caller never treats the event as consumed here.
     */
    public boolean dispatchVerticalTouch(MotionEvent event) {
        if (verticalSwitch != null) {
            verticalSwitch.handleTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        MLog.info(TAG, "onDestroy---->%s", this);
        // The SmallVideoPlayerFragment subclass skips this detach, so only the other subclasses
        // release the player view here.
        if (!(this instanceof SmallVideoPlayerFragment)) {
            detachPlayer();
        }
        if (playStatistics != null) {
            playStatistics.onStop();
        }

        if (playReporter != null) {
            // Sends the same switch to resId 0 with a null source that a page reset sends.
            playReporter.onVideoSwitch(0, null, 0, 0, 1);
        }

        if (verticalSwitch != null) {
            verticalSwitch.release();
        }
        // The info view is a shared singleton and is taken off the stage whenever any instance is
        // destroyed.
        SmallVideoInfoView.getInstance().removeFromStage();

        super.onDestroy();
        hasVideos = false;


        // Drops the delayed report that playVideo queues for logged-out users on the recommend
        // page.
        StatisticManager.cancelDelayedReport();
    }

    @BusEvent(sync = true)
    public void onConnectivityChanged(ConnectivityStatePair statePair) {
        // A synchronous bus event, delivered while the binder from onViewCreated is bound.
        IConnectivityCore.ConnectivityState previousState = statePair.getBefore();
        IConnectivityCore.ConnectivityState currentState = statePair.getAfter();

        MLog.info(TAG,
                "onConnectivityChange previouState:%s, currentState:%s", previousState,
                currentState);

        // With no network, checkNetworkAvailable only shows a toast. Otherwise the video info is
        // reloaded and playback retried.
        if (currentState == IConnectivityCore.ConnectivityState.NetworkUnavailable) {

            checkNetworkAvailable();
        } else {

            if (videoPlayView != null) {
                // On a regained network the page prepares its data again, passing true as the last
                // argument as prepareCurrentView does. playVideo then applies its usual checks,
                // such as fragmentShown and a non-empty list.
                videoPlayView.prepareVideo(false, this instanceof SmallVideoAttentionFragment, requestHelper, true);
            }

            playVideo();
        }

        // The new state is stored before the tip check. isMobileTrafficActive then reports true
        // for ConnectedViaMobile or ConnectedViaOther.
        connectivityState = currentState;
        if (shouldShowNetTip()) {
            showNetTipOnce();
        }
    }

    @BusEvent(sync = true)
    public void onEmptyEvent(EmptyEvent event) {
        // Each EmptyEvent resumes the current page view, if one exists.
        if (videoPlayView != null) {
            videoPlayView.onResume();
        }
    }

    /**
     * Needs verticalSwitch to exist already. A missing current video only writes an error log.
     * Otherwise play source, list data and the comment flag are set before initialize.
     */
    public void loadFromIntent(Intent intent) {
        if (intent != null) {
            SmallVideoPlayInfo smallVideoPlayInfo = (SmallVideoPlayInfo) intent
                    .getSerializableExtra("EXTRA_CURRENT_VIDEO");
            if (smallVideoPlayInfo == null) {
                MLog.error(TAG, "get extra, EXTRA_CURRENT_VIDEO is null, finish");
            } else {
                ArrayList<SmallVideoPlayInfo> videoList = (ArrayList<SmallVideoPlayInfo>) intent
                        .getSerializableExtra("EXTRA_VIDEO_LIST");
                currentInfo = smallVideoPlayInfo;
                verticalSwitch.setPlayFrom(getPlayFrom());
                verticalSwitch.setData(videoList, smallVideoPlayInfo);
                showCommentOnStart = intent.getBooleanExtra("EXTRA_KEY_PLAY_SHOW_COMMENT", false);
                verticalSwitch.initialize(true, true);

            }

        }
    }

    /**
     * A null or empty list is ignored. Otherwise the first item becomes currentInfo, and the
     * exception view is hidden even if the switcher is not built yet.
     */
    protected void showVideoList(List<SmallVideoPlayInfo> videoList) {
        if (videoList != null && videoList.size() > 0) {
            SmallVideoPlayInfo smallVideoPlayInfo = videoList.get(0);

            exceptionView.setVisibility(View.GONE);

            currentInfo = smallVideoPlayInfo;
            if (verticalSwitch != null) {
                verticalSwitch.setPlayFrom(getPlayFrom());
                verticalSwitch.setData(videoList, smallVideoPlayInfo);
                hasVideos = true;
                verticalSwitch.initialize(true, true);
            }

        }
    }

    public void onVideoListLoaded(List<SmallVideoPlayInfo> videoList, boolean hasMore) {
        MLog.info(TAG, "onReqVideoListSuccess: %s, canLoadMore: %b", videoList, hasMore);
        if (verticalSwitch != null) {
            // appendData reports whether this was the first page, and that value is passed to
            // finishLoadMore. setHasMore then records whether another request may follow.
            boolean isFirstPage = verticalSwitch.appendData(videoList);
            verticalSwitch.finishLoadMore(isFirstPage);
            verticalSwitch.setHasMore(hasMore);
        }
    }

    /**
     * Does nothing unless both the adapter and the switcher exist. The adapter gets a fresh empty
     * list before the switcher is cleared.
     */
    public void resetVideoList() {
        if (playListAdapter != null && verticalSwitch != null) {
            hasVideos = false;
            playListAdapter.setData(new ArrayList<SmallVideoPlayInfo>());
            verticalSwitch.clear();
        }
    }

    /**
     * Needs rootView, and containerLayout for the player, set by the subclass, plus playerManager
     * from onCreate. initVerticalSwitch must come before initGesture, because the gestures use
     * switchLayout and verticalSwitch.
     */
    protected synchronized void initViews(boolean isHorizental) {
        if (!viewInitialized && rootView != null) {

            loadingView = rootView.findViewById(R.id.svga_loading);

            bufferProgress = rootView.findViewById(R.id.progress_buffer);
            // A developer setting decides whether the buffer bar is visible. updateProgress
            // changes the bar only while it is visible.
            if (Env.getInstance().isPlayBufferShowSettings()) {
                bufferProgress.setVisibility(View.VISIBLE);
            } else {
                bufferProgress.setVisibility(View.GONE);
            }

            shadeInputView = rootView.findViewById(R.id.shade_input);
            ViewLayoutUtils.setScaledTopMargin(shadeInputView, 400f);

            // Starts invisible. showLoading and hideLoading compare against this state to act only
            // on a change.
            loadingView.setVisibility(View.INVISIBLE);

            initVerticalSwitch(isHorizental);

            initGesture();
            viewInitialized = true;
        }
    }

    /**
     * Needs initViews to have run. The visibility check makes repeated calls cheap and stops the
     * animation only once.
     */
    public void hideLoading() {

        MLog.info(TAG, "hideLoading");
        if (loadingView.getVisibility() != View.INVISIBLE) {
            loadingView.setVisibility(View.INVISIBLE);
            loadingView.stopAnimation();
        }
    }

    /**
     * bringToFront keeps the animation above the page views. The retry layout is dismissed at the
     * same time, so videoPlayView must be set whenever the visibility actually changes.
     */
    public void showLoading(long pId) {
        MLog.info(TAG, "showLoading ");
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.bringToFront();
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation();
            videoPlayView.dismissRetry();
        }
    }

    /**
     * For example, percent 40 shows the loading view, and percent 100 for the current playUrl
     * hides it. Percent 100 for another URL, such as a preloaded next item, changes nothing, and
     * negative values are ignored.
     */
    public void handleBuffering(long percent, String url) {
        if (percent >= 0 && percent <= 99) {
            showLoading(playData.resId);
        }

        if (percent > 99 && url != null && url.equals(playData.playUrl)) {

            MLog.info(TAG, "handleBuffering onVideoLoadFinished");
            if (videoPlayView != null) {
                hideLoading();
            }
        }

    }

    private void initGesture() {
        likeView = rootView.findViewById(R.id.like_view);
        likeView.setLikeViewListener(this);
        // The listener returns true, so switchLayout consumes every touch and all of them go to
        // the detector built just below.
        switchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null) {
                    gestureDetector.onTouchEvent(event);

                }
                return true;
            }
        });

        gestureDetector = new GestureDetectorCompat(switchLayout.getContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Taps within 80 dp of the top or bottom of the long screen side are
                        // ignored. For example, with a long side of 1920 px and 80 dp = 240 px, a
                        // rawY of 1700 (220 from the bottom) or of 200 is not handled.
                        if (ScreenUtils.getInstance().getLongSide() - e.getRawY()
                                <= ScreenUtils.getInstance().dpToPx(80) || e.getRawY() <= ScreenUtils.getInstance().dpToPx(80)) {
                            return false;
                        }
                        // The checks run in order: exception view hidden, then video not deleted,
                        // then a retry layout to replay, and otherwise a pause or resume toggle.
                        if ((exceptionView == null || exceptionView.getVisibility() != View.VISIBLE)) {
                            SmallVideoPlayInfo videoInfo = getCurrentPlayInfo();
                            if (videoInfo == null || !videoInfo.isVideoDeleted) {
                                if (videoPlayView != null && videoPlayView.isRetryVisible()) {
                                    videoPlayView.hideCover();
                                    videoPlayView.hideRetryLayout();
                                    playerManager.replay();
                                } else if (videoPlayView != null && playListAdapter != null && playListAdapter.getCount() > 0) {
                                    if (playerManager.isPlaying()) {
                                        pausePlayerWrap();
                                    } else {
                                        // After openPersonal or openMusicTopic, one tap on a
                                        // paused video is spent clearing skipNextTap, and only the
                                        // following tap resumes.
                                        if (!skipNextTap) {
                                            resumePlayerWrap();
                                        } else {
                                            skipNextTap = false;
                                        }
                                    }
                                }

                            }
                        }

                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double taps use the same 80 dp edge zones as single taps.
                        if (ScreenUtils.getInstance().getLongSide() - e.getRawY()
                                <= ScreenUtils.getInstance().dpToPx(80) || e.getRawY() <= ScreenUtils.getInstance().dpToPx(80)) {
                            return false;
                        }
                        // A like shows only when the page view accepts the touch, the adapter is
                        // absent or has an item, and no exception view is up. The like is drawn at
                        // the tap's view coordinates.
                        if (videoPlayView != null && videoPlayView.handleTouch(e)
                                && (playListAdapter == null || playListAdapter.getCount() >= 1)
                                && (exceptionView == null || exceptionView.getVisibility() != View.VISIBLE)) {

                            MLog.info("janedoe", "e.getX(): " + e.getX() + "e.getY()" + e.getY());
                            likeView.showLike((int) e.getX(), (int) e.getY());
                            // Stores that the like gesture has been used. It is written only the
                            // first time.
                            if (!CommonPref.instance().getBoolean("first_like_guide", false)) {
                                CommonPref.instance().putBoolean("first_like_guide", true);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

        // Needs likeView, which this method found above, so this call stays after the
        // findViewById.
        verticalSwitch.setLikeView(likeView);
    }

    private void initVerticalSwitch(boolean isHorizental) {
        // The adapter gets this fragment as host, and the player view is attached into
        // containerLayout linked to the switcher.
        playListAdapter = new SmallVideoPlayAdapter(this);
        switchLayout = rootView.findViewById(R.id.vertical_switch_layout);
        verticalSwitch = new ScrollEvents<>((ViewGroup) rootView, switchLayout, playListAdapter,
                isHorizental);
        playerManager.attachVideoPlayer(containerLayout, verticalSwitch);

        verticalSwitch.setScrollListener(new NoOpScrollListener() {
            @Override
            public void onItemChanged(ScrollItem selected, ScrollItem switched,
                                      ScrollItem nonSwitched,
                                      boolean start) {
                MLog.info(TAG, "onSelected ");
                if (videoPlayView != null) {
                    // The old page is paused, which also marks paused statistics. Then its render
                    // is cleared, the player stopped and switched. The helper has no callback from
                    // here until onPageSelected sets it again.
                    pausePlayerWrap();

                    videoPlayView.hideLoading();

                    playerManager.clearRender();
                    playerManager.stopPlayer();
                    playerManager.setPlayerCallback(null);
                    playerManager.switchPlayer();
                } else {
                    MLog.error(TAG, "onSelected mCurrentVideoPlayView null");
                }

                // The three handlers run in this order: prepared, then selected, then unselected.
                // Each runs only when its item holds a SmallVideoPlayView.
                if (switched != null && switched.view instanceof SmallVideoPlayView) {
                    onPagePrepared(switched, start);
                }

                if (selected != null && selected.view instanceof SmallVideoPlayView) {
                    onPageSelected(selected, start);
                }

                if (nonSwitched != null && nonSwitched.view instanceof SmallVideoPlayView) {
                    onPageUnselected(nonSwitched, start);
                }
            }

            @Override
            public void onScrollOffset(float totalScroll) {
                // Scroll offsets move the player and the like view together.
                updateLikeTranslation(totalScroll);
            }

            @Override
            public boolean isSwitchEnabled() {

                return true;
            }

            @Override
            public void onScrollStart() {
                // While a vertical scroll is in progress, the outer page listener's sliding is
                // turned off. It is turned back on in onScrollEnd.
                if (pageListener != null) {
                    pageListener.setSlideEnabled(false);
                }
            }

            @Override
            public void onScrollEnd() {
                if (pageListener != null) {
                    pageListener.setSlideEnabled(true);
                }
            }

        });

        verticalSwitch.setOnLoadMoreListener(new ScrollEvents.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more asks the subclass for the next page, with loadMore true.
                requestVideoList(true);
            }
        });

        verticalSwitch.setLoadMoreEnabled(true);

        verticalSwitch.setOnPageResetListener(new ScrollEvents.OnPageResetListener() {
            @Override
            public void onPageReset() {
                //播放动作归零
                firstPlay = true;
                // A page reset starts the same way as a new feed: firstPlay, clickPosition 1, a
                // first-page request, stopped statistics and a switch report to resId 0.
                clickPosition = 1;
                if (videoPlayView != null) {
                    videoPlayView.hideLoading();
                }
                requestVideoList(false);
                playStatistics.onStop();
                if (playReporter != null) {
                    playReporter.onVideoSwitch(0, null, 0, 0, 1);
                }
            }
        });
        verticalSwitch.setScrollEnabled(true);
        //预加载3个View
        verticalSwitch.setPreloadCount(3);
    }

    /**
     * Links this fragment to the switcher as its host. It does nothing before initViews.
     */
    public void attachSwitchListener() {
        if (verticalSwitch != null) {
            verticalSwitch.setHost(this);
        }
    }


    @Override
    public void onLikeViewPlayOver() {
        MLog.info(TAG, "onLikeViewPlayOver");
        if (likeView != null) {
            likeView.setVisibility(View.INVISIBLE);
            likeView.setTranslationY(0);
            likeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isLoggedIn() {
        return AccountUtils.isLoggedIn();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void showToastRes(int resStringId) {
        ToastUtil.showShortResource(resStringId);
    }

    @Override
    public void loginForResult(int requestCode, int thirdType) {
        AccountUtils.loginForResult(getActivity(), requestCode, thirdType);
    }

    /**
     * Needs verticalSwitch, since getData() is read without a null check. A deleted video stops
     * and hides the player and shows a toast when the list has items.
     */
    public void playVideo() {
        MLog.info(TAG,
                " playVideo smallVideoPlayInfo mIsFragmentShown=" + fragmentShown + " " + this);
        if (!fragmentShown || videoPlayView == null || verticalSwitch.getData().size() == 0) {

            return;
        }
        if (!autoPlay) {
            autoPlay = true;
            return;
        }
        SmallVideoPlayInfo smallVideoPlayInfo = getCurrentPlayInfo();
        if (smallVideoPlayInfo != null) {
            if (smallVideoPlayInfo.isVideoDeleted) {
                MLog.info(TAG, "playVideo, video is deleted, do nothing, play info: %s",
                        smallVideoPlayInfo);
                stopPlayer();
                playerManager.setVisibility(View.GONE);

                if (verticalSwitch.getData().size() > 0) {
                    showToastRes(R.string.video_deleted_tips);
                }

                return;
            }

            if (pageListener != null) {

                pageListener
                        .onOwnerInfoUpdate(smallVideoPlayInfo.ownerId,
                                smallVideoPlayInfo.userLogoUrl != null ? smallVideoPlayInfo.userLogoUrl : "",
                                smallVideoPlayInfo.ownerName != null ? smallVideoPlayInfo.ownerName : "");

            }

            playerManager.setVisibility(View.VISIBLE);

            checkNetworkTip();

            SmallVideoInfoConverter.fillVideoParams(playData, smallVideoPlayInfo);

            //播放来源为0时沿用视频自身的来源
            int source;
            if (getPlayFrom() == 0) {
                source = playData.playFrom;
            } else {
                source = getPlayFrom();
            }
            playData.playFrom = source;

            // The video's resId is marked as playing on the switcher only after playback has
            // started.
            startPlayWithInfo(playData, clickPosition);


            verticalSwitch.setPlayingResId(playData.resId, true);

        } else {
            MLog.info(TAG, "playVideo smallVideoPlayInfo is null");
        }
        // This block also runs when no info is found, and then reports the playData left from the
        // previous play.
        TVideoInfo tVideoInfo = new TVideoInfo(playData.resId);
        tVideoInfo.iVideoSrc = getPlayFrom();//来源
        tVideoInfo.iClickPos = clickPosition;
        tVideoInfo.viewType = 1;
        tVideoInfo.iDeliverSrc = playData.sourceTag;
        // The last exposure position is set to 1 and then to clickPosition. The browse record is
        // added between these two calls.
        VideoSquareStatisticReporter.getInstance().updateLastExposurePos(1);
        VideoSquareStatisticReporter.getInstance().addBrowseInfo(tVideoInfo);
        VideoSquareStatisticReporter.getInstance().updateLastExposurePos(clickPosition);


        if (this instanceof SmallVideoAttentionFragment) {
            // The event value is resId_position. For example, resId 123 at clickPosition 4 gives
            // "123_4".
            StatisticManager.reportEvent("20301", "0002", playData.resId + "_" + clickPosition);
        } else if (this instanceof SmallVideoRecommendFragment) {
            if (AccountUtils.getUid() == 0) {//未登录用户时上报延迟
                // For a logged-out user on the recommend page, a resId of 0 skips the report.
                // Otherwise it is queued through reportDelayed, which onDestroy cancels.
                if (playData.resId != 0) {
                    StatisticManager.reportDelayed("20302", "0002",
                            playData.resId + "_" + clickPosition);
                }
            } else {
                StatisticManager.reportEvent("20302", "0002",
                        playData.resId + "_" + clickPosition);
            }
        }
    }


    private void updateLikeTranslation(float totalScroll) {
        // moveByDelta always runs, so the player follows every offset. The like view is not moved
        // when totalScroll is -1 (within 1e-8) or when likeView is null.
        float resultScroll = playerManager.moveByDelta(totalScroll);
        if (Math.abs(1 + totalScroll) < 1e-8 || likeView == null) {
            return;
        }

        likeView.setTranslationY(resultScroll);
    }

    /**
     * onProgress passes the buffered length as progress and the duration as max. For example, 6000
     * of 15000 fills the bar partly, and 15000 of 15000 sets bufferFinished. A max of 0 never
     * finishes.
     */
    public void updateProgress(int progress, int max) {
        if (bufferProgress.getVisibility() == View.VISIBLE && !bufferFinished) {
            bufferProgress.setMax(max);
            bufferProgress.setProgress(progress);
            if (progress == max && max > 0) {
                bufferFinished = true;
            } else {
                bufferFinished = false;
            }
        }
    }

    protected void onPageSelected(ScrollItem current, boolean dragStart) {
        // The flag is cleared before updateProgress(0, 0). Otherwise a bar that had finished would
        // ignore the reset.
        bufferFinished = false;
        updateProgress(0, 0);

        // Both branches give dataPosition + 1. For example, dataPosition 0 gives 1 and
        // dataPosition 4 gives 5.
        if (current.dataPosition != 0) {
            clickPosition = current.dataPosition + 1;
        } else {
            clickPosition = 1;
        }
        current.active = false;
        SmallVideoPlayInfo smallVideoPlayInfo = (SmallVideoPlayInfo) current.data;
        if (smallVideoPlayInfo == null) {
            MLog.error(TAG, "onPageSelected, play info is null, scrollItem: %s", current);
            return;
        }
        // The shared player manager singleton gets the position, resId, owner and play mode before
        // the view is prepared.
        SmallVideoPlayerManager.getInstance().setMediaType(clickPosition);
        SmallVideoPlayerManager.getInstance().setPlayId(smallVideoPlayInfo.resId);
        SmallVideoPlayerManager.getInstance().setCurrentUid(smallVideoPlayInfo.ownerId);
        SmallVideoPlayerManager.getInstance().setPlayMode(getPlayFrom());

        // The info's own playFrom is replaced by the subclass's value.
        smallVideoPlayInfo.playFrom = getPlayFrom();


        videoPlayView = current.view;

        if (playerManager != null) {
            playerManager.translateCurrent(0.0F);
        }
        MLog.info(TAG, "onPageSelected, playInfo: %s",
                smallVideoPlayInfo + " this=" + this + " mCurrentVideoPlayViewY=" + current);

        playReporter = playerManager.getPlayerStatistic();
        requestHelper.setPlayFrom(getPlayFrom());

        videoPlayView.setActivityInteractor(this);
        videoPlayView.setPlayInfo(smallVideoPlayInfo);
        videoPlayView.prepareVideo(dragStart, this instanceof SmallVideoAttentionFragment, requestHelper, false);
        // The callback is attached and currentInfo updated before playVideo. The player's first
        // events then reach this fragment, and the net-tip check sees the new video.
        playerManager.setPlayerCallback(playerListener);
        currentInfo = smallVideoPlayInfo;
        videoPlayView.setCallback(playCallback);
        CounterHolder.resetCounts();
        videoPlayView.hideCover();
        playVideo();
        if (this instanceof SmallVideoRecommendFragment) {

            // On the recommend page the view's statistics are off, and playStatistics is started
            // directly with duration * 1000. Other subclasses pass playStatistics to the view
            // instead.
            videoPlayView.setStatisticsEnabled(false);
            playStatistics.startPlay(currentInfo.resId, currentInfo.duration * 1000,
                    currentInfo.playFrom, clickPosition);
        } else {

            videoPlayView.setStatisticsEnabled(true);
            videoPlayView.setStatistic(playStatistics, currentInfo.playFrom, clickPosition);
        }

        if (playReporter != null) {
            playReporter.onVideoSwitch(currentInfo.resId,
                    String.valueOf(currentInfo.recommendDeliverSrc),
                    currentInfo.playFrom, currentInfo.squareVideoViewType, clickPosition);
        }

        VideoPlayStatisticReporter.getInstance().recordSmallVideoClick(currentInfo.resId, String.valueOf(currentInfo.recommendDeliverSrc),
                currentInfo.playFrom, currentInfo.squareVideoViewType, clickPosition);

        if (firstPlay) {
            firstPlay = false;
            // Runs after playVideo, so the first page after creation or reset shows its cover
            // until onFirstFrameShow hides it.
            current.view.showCover();

        }

        if (pageListener != null) {
            pageListener.onPageChanged();
        }

        //需要显示播放信息时通知
        if (Env.getInstance().isMetaInfoShowSettings()) {
            Context context = getContext();
            if (context != null) {
                // With the meta-info setting on, an empty PlayInfoEvent keyed by the context hash
                // is posted. postMetaInfo later posts the filled one.
                EventBus.getDefault().post(new PlayInfoEvent(null, null, context.hashCode()));
            }
        }

    }


    /**
     * The outgoing page gets a reset view with its cover shown. Any like animation is stopped
     * first.
     */
    private void onPageUnselected(ScrollItem current, boolean dragStart) {

        likeView.cancelAnimation();
        onLikeViewPlayOver();
        SmallVideoPlayView videoPlayView = current.view;
        videoPlayView.resetView(true);
        videoPlayView.showCover();
    }

    private void onPagePrepared(ScrollItem nextItem, boolean dragStart) {
        likeView.cancelAnimation();
        onLikeViewPlayOver();

        // nextItem is stored even when its data is null, and prepareNextItem checks that again
        // later.
        this.nextItem = nextItem;
        SmallVideoPlayInfo nextInfo = (SmallVideoPlayInfo) nextItem.data;
        if (nextInfo == null) {
            MLog.error(TAG, "onPageSelected, play info is null, scrollItem: %s", nextItem);
            return;
        }

        SmallVideoPlayView videoPlayView = nextItem.view;
        if (playerManager != null) {
            // The helper's next surface is placed at the item's current vertical translation. Then
            // the item view is reset and covered.
            playerManager.translateNext(nextItem.view.getTranslationY());
        }

        nextItem.view.resetView(true);
        nextItem.view.showCover();
    }


    public void resetCurrentView(boolean restart) {
        // currentViewPrepared makes prepareCurrentView and resetCurrentView pair up: each acts only
        // once until the other has run.
        if (videoPlayView != null && currentViewPrepared) {
            currentViewPrepared = false;
            videoPlayView.resetView(restart);
        }
    }


    /**
     * The page's play source is set before prepareVideo, which passes false for the drag start and
     * true as the last argument.
     */
    public void prepareCurrentView() {
        if (videoPlayView != null && !currentViewPrepared) {
            currentViewPrepared = true;
            videoPlayView.setPlayFrom(getPlayFrom());
            videoPlayView
                    .prepareVideo(false, this instanceof SmallVideoAttentionFragment, requestHelper, true);
        }
    }


    /**
     * Returns null until a page has been selected.
     */
    public SmallVideoPlayInfo getCurrentPlayInfo() {
        return videoPlayView == null ? null : videoPlayView.getPlayInfo();
    }

    @Override
    public void openPersonal(PersonalActivityBundle bundle) {
        // The flag makes the first tap after coming back from the opened page do nothing.
        // openMusicTopic does the same.
        skipNextTap = true;
        NavigationUtils.openPersonalPage(getActivity(), bundle);
    }

    @Override
    public void openMusicTopic(Context context, String topicName, MusicStoreInfoData musicInfo,
                               int type, int fromType) {
        skipNextTap = true;
        NavigationUtils.startMusicTopic(context, topicName, musicInfo, type, fromType);
    }

    public void onUserHidden() {

    }

    public void onVideoListFailed(String msg, boolean refresh) {
        MLog.error(TAG, "onReqVideoListFailed, msg=" + msg + " isinit=" + refresh);
        if (verticalSwitch == null) {
            return;
        }
        // A failed first load or refresh shows the failure on the switcher. A failed load-more
        // only ends the load-more state.
        if (refresh) {
            verticalSwitch.showLoadFailed();
        } else {
            verticalSwitch.finishLoadMore(false);
        }

    }

    public void showNetTip() {
        // Shown at most once per instance, on top of the static limit in showNetTipOnce.
        if (netTipPending) {
            netTipPending = false;
            showToastRes(R.string.tiny_video_data_net_tip);
        }
    }

    @Override
    public boolean checkVideoDeleted(SmallVideoPlayInfo smallVideoPlayInfo) {
        // Returns true and shows the deleted toast only for non-null info flagged as deleted.
        if (smallVideoPlayInfo != null && smallVideoPlayInfo.isVideoDeleted) {
            showToastRes(R.string.video_deleted_tips);
            return true;
        }
        return false;
    }

    public void onRepeatPlay(long resId) {
        if (videoPlayView != null) {
            videoPlayView.countPlay();
        }
    }

    @Override
    public void onFollowStateUpdated(long resId, boolean following) {
    }

    @Override
    public int getClickPosition() {
        return clickPosition;
    }

    @Override
    public boolean isCurrentUrl(String playUrl) {
        // Needs playerManager, so it must not be called before onCreate.
        return playerManager.matchesUrl(playUrl);
    }

    @Override
    public void onResume3() {

    }

    @Override
    public void stopPlayer() {
        MLog.info(TAG, "stopPlayer");
        if (playerManager != null) {
            playerManager.stopPlayer();
        }
    }

    public void pausePlayer() {
        MLog.info(TAG, "pausePlayer isCommentActivityShown=" + commentShown);

        // Does nothing while comments are shown or before a page is selected.
        if (!commentShown && videoPlayView != null) {
            pausePlayerWrap();
        }
    }

    public void onFragmentShow() {
        MLog.info(this, " onFragmentShow  " + this);

        // This only marks the fragment as shown. Playback starts on a later playVideo call.
        fragmentShown = true;
        if (hasVideos) {
            exceptionView.setVisibility(View.GONE);
        }

        if (playerManager != null) {
            playerManager.setNextPrepareState(false);
        }

        //设置播放器可用，允许绘制View
        if (playerManager != null) {
            playerManager.setVisibility(View.VISIBLE);
        }
        if (videoPlayView != null && videoPlayView.getVisibility() == View.GONE) {
            videoPlayView.setVisibility(View.VISIBLE);
            // The page view and the player surface are shown again only if onFragmentHidden set
            // them to GONE.
            playerManager.setSurfaceVisible(true);
        }

    }

    public void onFragmentHidden() {
        MLog.info(this, " onFragmentHidden  " + this);

        //设置播放器不可用，不允许绘制View
        if (playerManager != null) {
            // Runs even while comments are shown. The later steps are then skipped, so
            // fragmentShown stays true.
            playerManager.setNextPrepareState(true);
        }

        //评论展开的情况下播放器不能隐藏
        if (!commentShown) {
            fragmentShown = false;
            if (videoPlayView != null && videoPlayView.getVisibility() == View.VISIBLE) {
                videoPlayView.setVisibility(View.GONE);
                playerManager.setSurfaceVisible(false);
            }
        }

    }

    @Override
    public void setCommentShown(boolean shown) {
        // Needs initViews to have run. The shade is made visible even when shown is false, and
        // only onResume hides it.
        shadeInputView.setVisibility(View.VISIBLE);
        commentShown = shown;
    }

    @Override
    public void onInfoUpdated(long uid, String avatarUrl, String nickname) {
        if (pageListener != null) {
            pageListener.onOwnerInfoUpdate(uid, avatarUrl, nickname);
        }
    }

    public void showErrorMessage(int code, String msg) {
        showError(code, msg, null);
    }

    public void showExceptionView(int code, final String msg, final String msgAction,
                                  final int sceneId) {
        // Does nothing once videos are shown. Otherwise it swaps the visible page view for the
        // exception view.
        if (hasVideos || exceptionView == null) {
            return;
        }
        exceptionView.setVisibility(View.VISIBLE);
        if (msgAction != null) {
            exceptionView.show(code, msg, msgAction);
        } else {
            exceptionView.show(code, msg);
        }
        if (videoPlayView != null && videoPlayView.getVisibility() == View.VISIBLE) {
            videoPlayView.setVisibility(View.GONE);
        }

        exceptionView.setOnExceptionClickCallback(new ExceptionView.OnExceptionClickCallback() {
            @Override
            public void onExceptionClick() {
                // The action text is compared with the login and refresh string resources. A null
                // msgAction matches neither, so a tap does nothing. sceneId is passed as
                // loginForResult's third-party type.
                if (getString(R.string.login).equals(msgAction)) {
                    loginForResult(0, sceneId);
                } else if (getString(R.string.click_refresh).equals(msgAction)) {
                    requestVideoList(false);
                }
            }
        });
    }

    public void showError(int code, final String msg, final String msgAction) {
        // -1 is used as the scene id when no login scene is given.
        showExceptionView(code, msg, msgAction, -1);
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkStrictlyAvailable(getActivity());
    }

    @Override
    public boolean checkNetworkAvailable() {
        boolean available = isNetworkAvailable();
        if (!available) {
            showToastRes(R.string.str_network_not_capable);
        }
        return available;
    }

    /**
     * Needs verticalSwitch. Unlike showVideoList, it does not call initialize or set hasVideos.
     */
    public void setVideoList(List<SmallVideoPlayInfo> videoList, SmallVideoPlayInfo current) {
        currentInfo = current;

        verticalSwitch.setData(videoList, currentInfo);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        MLog.info(TAG, "setUserVisibleHint isVisibleToUser =" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (!isVisibleToUser) {
            onUserHidden();
        }
    }

    public void resumeOnShow() {
        // Sets the switcher offset back to 0 and notifies it, but only when an offset is present.
        if (verticalSwitch != null && verticalSwitch.hasOffset()) {
            verticalSwitch.setOffset(0.0F);
            verticalSwitch.notifyOffsetReset();
        }
    }

    public void checkNetworkTip() {
        if (shouldShowNetTip()) {
            showNetTipOnce();
        }
    }

    private void showNetTipOnce() {
        // The static flag is set after showNetTip, even if this instance's netTipPending had
        // already blocked the toast.
        if (!netTipShownOnce) {
            showNetTip();
            netTipShownOnce = true;
        }
    }

    /**
     * loadMore is true from the switcher's load-more. It is false from a page reset and from the
     * refresh action on the exception view.
     */
    public abstract void requestVideoList(boolean loadMore);

    /**
     * In playVideo, 0 means the video keeps its own playFrom. Elsewhere the returned value
     * replaces the info's playFrom.
     */
    public abstract int getPlayFrom();

    /**
     * For example, type 3 with a current resId of 55 gives true. Type 3 with no currentInfo, or a
     * resId of 0, gives false, and a type missing from the list gives false.
     */
    public boolean isAllowedViewType(int viewType) {
        boolean allowed = allowedViewTypes.contains(viewType);
        boolean deleted = currentInfo == null || currentInfo.resId <= 0;
        return allowed && !deleted;
    }

    private boolean shouldShowNetTip() {
        // Local videos never trigger the tip, and neither does a state with no current video.
        return currentInfo != null && !currentInfo.isLocalVideo() && isMobileTrafficActive();
    }

    //判断当前是否使用流量播放
    private boolean isMobileTrafficActive() {
        boolean ret = false;

        // With no known state the system is asked. A non-traffic answer caches ConnectedViaWifi,
        // while a traffic answer leaves the state null, so the next call asks again.
        if (connectivityState == null) {
            ret = NetworkUtils.isTrafficActive(BasicConfig.getInstance().getAppContext());
            connectivityState = !ret? IConnectivityCore.ConnectivityState.ConnectedViaWifi : connectivityState;
        } else if (connectivityState == IConnectivityCore.ConnectivityState.ConnectedViaOther
                || connectivityState == IConnectivityCore.ConnectivityState.ConnectedViaMobile) {
            ret = true;
        }
        return ret;

    }

    public void postMetaInfo(String msg) {
        if (Env.getInstance().isMetaInfoShowSettings()) {
            // The URL always comes from the player. The player's meta info is used only when msg
            // is null.
            String videoUrl = null;
            String reportMsg = msg;
            if (playerManager != null) {
                videoUrl = playerManager.getVideoPlayUrl();
                if (reportMsg == null) {
                    reportMsg = playerManager.getVideoMetaInfo();
                }
            }

            Context context = getContext();
            if (context != null) {
                EventBus.getDefault().post(new PlayInfoEvent(reportMsg, videoUrl, context.hashCode()));
            }
        }
    }

    private void prepareNextItem() {
        MLog.info(TAG, "prepareUI prepareNextItem start");
        // Does nothing until onPagePrepared has stored an item. The item is marked active and its
        // playFrom is overwritten.
        if (nextItem != null) {
            SmallVideoPlayInfo nextInfo = (SmallVideoPlayInfo) nextItem.data;
            if (nextInfo == null) {
                MLog.error(TAG, "onReachPrepareInternal, play info is null, mNextItem: %s",
                        nextItem);
                return;
            }
            MLog.info(TAG, "prepareUI do nextItem  nextInfo" + nextInfo);
            nextItem.active = true;
            nextInfo.playFrom = getPlayFrom();

            // A new PlayerPlayInfo is used so preparing the next item does not overwrite the
            // shared playData of the current one.
            PlayerPlayInfo nextPlayInfo = new PlayerPlayInfo();

            SmallVideoInfoConverter.fillVideoParams(nextPlayInfo, nextInfo);

            playerManager.prepareUI(nextPlayInfo);
        }
    }

    private void detachPlayer() {
        MLog.info(TAG, "detachPlayer");
        if (playerManager != null) {
            playerManager.detachPlayer();
        }

    }

    public boolean isPlayerPlaying() {
        // Returns false when there is no player helper.
        return playerManager != null ? playerManager.isPlaying() : false;
    }

    public void setPageListener(SmallVideoPlayFragmentV2.PageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * With false, the next playVideo call starts nothing; the video waits for the user.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * The signed-in user changed.
     */
    protected void onUserEvent(UserIdHolder user) {
    }

    /**
     * Statistics record a pause only when the player was really playing. The pause icon and the
     * player pause happen regardless, and videoPlayView must be set.
     */
    public void pausePlayerWrap() {
        MLog.info(TAG, "pausePlayerWrap");
        if (isPlayerPlaying()) {
            playStatistics.onPause();
        }
        videoPlayView.showPlayPause();
        playerManager.pausePlayer();

    }

    /**
     * Hides the pause icon, resumes the player and resumes statistics, without checking the player
     * state.
     */
    public void resumePlayerWrap() {
        MLog.info(TAG, "resumePlayerWrap");
        videoPlayView.hidePlayPause();
        playerManager.resumePlayer();
        playStatistics.onResume();
    }

    public void startPlayWithInfo(PlayerPlayInfo data, int posistion){
        videoPlayView.onShow();
        // Playback uses the shared playData field. The cache lookup below uses data's URL, which
        // playVideo passes as that same object.
        playerManager.play(playData,posistion);
        playStatistics.onResume();
        // When the current video is already cached, the next item is prepared right away instead
        // of waiting for onProgress or onReachPrepare.
        if( CacheManagerWrapper.getCacheFileByURL(getContext(), data.getPlayUrl()) != null ){
            MLog.info(TAG, "prepareUI getCacheFileByURL not null");
            // 预加载就绪
            prepareNextItem();
        }

    }

    /**
     * Implemented by the host. It hears about page changes and owner info, and it turns its own
     * sliding off during vertical scrolls.
     */
    public interface PageListener {

        void onPageChanged();

        void onOwnerInfoUpdate(long owerId, String logoUrl, String nickName);

        void setSlideEnabled(boolean enabled);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder24 != null) {
            // Unbinds the bus events bound in onViewCreated, so the BusEvent methods stop
            // receiving once the view is gone.
            eventBinder24.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and bound again on every view creation, before the superclass
        // handles the view.
        if (eventBinder24 == null) {
            eventBinder24 = new PlayFragmentEventBinder<SmallVideoPlayFragmentV2>();
        }
        eventBinder24.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
