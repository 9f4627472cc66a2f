/*
 * A FrameLayout that holds a SurfaceView and drives a pooled SDK player, which attachPlayer
 * borrows from SmallVideoPlayerManager and detachPlayer hands back. attachPlayer must run before
 * any playback call, because it creates both player and playInfo. play, prepare, resumePlayer and
 * replay all go through innerPlay. innerPlay compares the stored URL with the requested one and
 * chooses between a first start, a resume or restart of the same video, and a switch to a new
 * video. SDK messages arrive in handleMsg. The handlers update the shared playStopped, playPaused
 * and stopPlayTime state, then forward events through innerCallback to the optional external
 * PlayerCallback.
 */
package com.duowan.minivideo.smallvideov2.videoview;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.duowan.baseapi.lifecycle.NamedState;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.smallvideov2.videoview.stats.EagleEyesStatHelper;
import com.duowan.minivideo.smallvideov2.videoview.stats.PlayerStatisticHelper;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.transvod.api.VodConfig;
import com.yy.transvod.api.VodMonitorMetric;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.io.File;

/**
 * 短视频区域的视频播放器
 */
public class SmallVideoPlayer extends FrameLayout implements OnMessageListenerWrapper {
    private static final String TAG = "SmallVideoPlayer";
    /**
     * Sequential per-instance id used only in log lines; it differs from the pooled player's UID,
     * which can move between views.
     */
    private int playerId = instanceCount++;
    private SurfaceView surfaceView;
    private FrameLayout playerLayout;
    private PlayerCallback playerCallback;
    private PlayerStatisticHelper playerStatisticHelper;
    /**
     * Shared by all instances and incremented once per construction.
     */
    private static int instanceCount = 0;
    private Context context;

    /**
     * Mutable copy of the current video, created in attachPlayer. A null resolved URL means
     * nothing has started since attach, and heightWidthRatio records the last ratio applied to the
     * layout.
     */
    private PlayerPlayInfo playInfo;
    /**
     * Set by stopPlayer and by the SDK stop message, and cleared by the playing and pause
     * messages; innerPlay uses it to restart from the beginning instead of resuming.
     */
    private boolean playStopped;
    /**
     * True only after pausePlayer actually paused; while it is set, end messages are ignored.
     */
    private boolean playPaused;

    /**
     * Largest buffered length reported since the last play or prepare, clamped to the total length
     * when a report exceeds it.
     */
    private int playProgress;
    private YYPlayerProtocol player;
    private OnPlayerStatisticsListener statisticsListener;

    /**
     * Player time at the last stop
     */
    private long stopPlayTime;

    /**
     * Created in attachPlayer and consulted by innerPlay before any new URL is started.
     */
    private PlayerAbnormalOperationHandler abnormalHandler;


    /**
     * Page address given to the last play call.
     */
    private int playSource;

    /**
     * Static, so one listener receives progress events from every instance.
     */
    static PlayerEventListener statsListener = null;

    /**
     * Runs on the main looper when the navigation bar setting changes. It re-applies the size only
     * while playing, and with an unchanged ratio that re-sizes only on devices that
     * updatePlayerSize treats as forced.
     */
    private ContentObserver navigationBarObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // 如果此时在播，重新更新view大小
            if (player.isPlaying()) {
                updatePlayerSize(playInfo.heightWidthRatio);
            }
        }
    };

    public static void setStatsListener(PlayerEventListener statsListener) {
        SmallVideoPlayer.statsListener = statsListener;
    }

    public SmallVideoPlayer(Context context) {
        this(context, null);
    }

    public SmallVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the layout must be inflated before surfaceView is looked up, but the player
     * is not obtained here, so attachPlayer is still required.
     */
    public SmallVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        playerLayout = this;
        setPlayerConfig();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_video_view, this);
        surfaceView = findViewById(R.id.sv_video_view);
        this.context = context;
    }

    /**
     * Pushes the recorder settings string into the process-wide VodConfig when it is non-empty. If
     * the NamedState core is missing, it returns before the version is set as well.
     */
    private void setPlayerConfig() {
        if (ServiceLocator.getCore(NamedState.class) == null) {
            MLog.info(TAG, "setPlayerConfigParams getCore ITinyVideoConfigCore null");
            return;
        }
        String mediaRecorderSettings = ServiceLocator.getCore(NamedState.class).getMediaRecorderSettings();
        if (TextUtils.isEmpty(mediaRecorderSettings)) {
            MLog.info(TAG, "setPlayerConfigParams setDynamicParam mediaRecorderSettings is null");
        } else {
            MLog.debug(TAG, "setPlayerConfigParams setDynamicParam mediaRecorderSettings = " + mediaRecorderSettings);
            VodConfig.getInstance().setDynamicParam(mediaRecorderSettings);
        }
        VodConfig.getInstance().setYyVersion(VersionUtil.getLocalName(getContext()));
    }

    /**
     * Replaces playInfo with an empty one, so the next innerPlay takes the first-play branch. The
     * context must be an Activity, because it is cast for the abnormal handler.
     */
    public void attachPlayer() {
        playInfo = new PlayerPlayInfo();
        player = SmallVideoPlayerManager.getInstance().obtainPlayer(getContext(), surfaceView);

        MLog.debug(TAG, "attachPlayer mPlayerid   =" + player.getPlayerUID());
        player.setOnMessageWrapperListener(this);
        player.setFullViewMode(true, false);
        player.setNetworkCaching(500);
        player.initPlayerLog(BasicConfig.getInstance().getLogDir().getAbsolutePath() + File.separator + "/sdklog", "playercore.txt");
        // Forwards both kinds of SDK statistics to EagleEyesStatHelper.
        statisticsListener = new OnPlayerStatisticsListener() {
            @Override
            public void handleHiidoStats(String statistic) {
                EagleEyesStatHelper.reportStatistic(statistic);
            }

            /**
             * Handle metric on EagleEye
             */
            @Override
            public void handleEagleEyesMetrics(VodMonitorMetric metric) {
                EagleEyesStatHelper.reportMetric(metric);
            }
        };
        player.setOnPlayerStatisticsListener(statisticsListener);

        abnormalHandler = new PlayerAbnormalOperationHandler((Activity) getContext(), player);
        playerStatisticHelper = new PlayerStatisticHelper();
        // The observer also watches descendant URIs (notifyForDescendants is true) and must be
        // unregistered in detachPlayer.
        getContext().getContentResolver().
                registerContentObserver(Settings.Global.getUriFor("navigationbar_hide_bar_enabled"),
                        true,
                        navigationBarObserver);
    }

    /**
     * Unbinds the surface from the player before returning it to the pool, then stops watching the
     * navigation bar setting.
     */
    public void detachPlayer() {
        if (player != null) {
            player.replaceView(null, null);
        }
        SmallVideoPlayerManager.getInstance().recyclePlayer(player);
        getContext().getContentResolver().unregisterContentObserver(navigationBarObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public PlayerStatisticHelper getmPlayerStatisticHelper() {
        return playerStatisticHelper;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * 播放视频
     *
     * @param playInfo     播放信息
     * @param pageAddress  使用页地址
     */
    public void play(PlayerPlayInfo playInfo, int pageAddress) {
        playSource = pageAddress;
        playProgress = 0;
        MLog.info(TAG, "play  mPlayerId:" + playerId + " getPlayerUID()=" + player.getPlayerUID() + " playInfo:%s mPlayerPlayInfo: %s", playInfo, this.playInfo);

        // 当前播放视频的参数信息
        this.playInfo.resId = playInfo.resId;
        this.playInfo.ownerId = playInfo.ownerId;
        this.playInfo.playFrom = playInfo.playFrom;
        this.playInfo.algorithmType = playInfo.algorithmType;
        this.playInfo.squareVideoViewType = playInfo.squareVideoViewType;
        innerPlay(playInfo);

    }


    /**
     * 预加载视频
     *
     * @param playInfo     预加载视频信息
     */
    public void prepare(PlayerPlayInfo playInfo) {
        playProgress = 0;
        MLog.info(TAG, "prepare " + "getPlayerUID()=" + player.getPlayerUID() + " mPlayerId:" + playerId + ",playInfo:" + playInfo);

        // 当前播放视频的参数信息
        this.playInfo.resId = playInfo.resId;
        this.playInfo.ownerId = playInfo.ownerId;
        this.playInfo.playFrom = playInfo.playFrom;
        this.playInfo.algorithmType = playInfo.algorithmType;
        this.playInfo.squareVideoViewType = playInfo.squareVideoViewType;
        this.playInfo.playUrl = playInfo.playUrl;
        this.playInfo.alternateUrl = playInfo.alternateUrl;

        // Only a null URL stops here; statistics and sizing are skipped in that case.
        if (this.playInfo.getPlayUrl() == null) {
            return;
        }
        playerStatisticHelper.onPlayStart(context, this.playInfo.resId);
        updatePlayerSize(playInfo.heightWidthRatio);
        player.prepareToPlayUrl(this.playInfo.getPlayUrl());
    }

    /**
     * Applies only to the same video (equals compares resId). A null or different info is logged
     * and ignored, and a changed ratio triggers a resize.
     */
    public void updatePlayerInfo(PlayerPlayInfo playInfo) {
        if (!this.playInfo.equals(playInfo)) {
            MLog.info(TAG, "updatePlayerInfo " + "getPlayerUID()=" + player.getPlayerUID() + "mPlayerId:" + playerId +
                    " mPlayerPlayInfo:%s, playInfo:%s", this.playInfo, playInfo);
            return;
        }
        if (this.playInfo.heightWidthRatio != playInfo.heightWidthRatio) {
            MLog.info(TAG, "updatePlayerInfo old dpi:%f, new dpi:%f", this.playInfo.heightWidthRatio, playInfo.heightWidthRatio);
            updatePlayerSize(playInfo.heightWidthRatio);
        }
        this.playInfo.ownerId = playInfo.ownerId;

    }


    /**
     * 真正发送播放命令到SDK播放
     *
     * @param playInfo 播放数据源
     */
    private void innerPlay(PlayerPlayInfo playInfo) {
        MLog.info(TAG, "innerPlay playInfo:" + playInfo + ",mPlayerId:" + playerId + " getPlayerUID()=" + player.getPlayerUID());
        // 播放URL是否为空
        if (BlankUtil.isBlank(playInfo)
                || BlankUtil.isBlank(playInfo.getPlayUrl())) {
            return;
        }
        if (this.playInfo.getPlayUrl() == null) {
            // 首次进入播放
            MLog.info(TAG, "innerPlay first play");
            updatePlayerSize(playInfo.heightWidthRatio);
            setStopPlayTime(0);
            this.playInfo.playUrl = playInfo.playUrl;
            this.playInfo.alternateUrl = playInfo.alternateUrl;

            // The URLs are stored even when the background flag blocks the start, so a later
            // resume sees the same URL.
            boolean isPushBackground = abnormalHandler.handleBeginPlay(playInfo.resId);
            if (!isPushBackground) {
                player.playUrl(this.playInfo.getPlayUrl());
                innerCallback.onPlayInfoChanged(this.playInfo);
                playerStatisticHelper.onPlayStart(context, this.playInfo.resId);
            }
        } else if (this.playInfo.getPlayUrl().equals(playInfo.getPlayUrl())) {
            // 外面调用，需要播放同样的视频
            // 在结束播放之后，再次播放相同视频
            MLog.info(TAG, "innerPlay play the same video mPlayStopped:%b", playStopped);
            // After a stop, the stream is started again with playUrl; otherwise playLocalVideo
            // only continues the current stream.
            if (playStopped) {
                player.playUrl(this.playInfo.getPlayUrl());
                playPaused = false;
                innerCallback.onPlayInfoChanged(this.playInfo);
                return;
            }
            playLocalVideo();
        } else {
            // 播放不同视频，需要停止当前的播放
            MLog.info(TAG, "innerPlay stop current video and play new video");
            updatePlayerSize(playInfo.heightWidthRatio);
            setStopPlayTime(0);
            // The old video is stopped before its URLs are overwritten with the new ones.
            stopPlayer();
            this.playInfo.playUrl = playInfo.playUrl;
            this.playInfo.alternateUrl = playInfo.alternateUrl;
            boolean isPushBackground = abnormalHandler.handleBeginPlay(playInfo.resId);
            if (!isPushBackground) {
                MLog.info(TAG, "innerPlay stop current video and play new video innner:" + this.playInfo.getPlayUrl());
                player.playUrl(this.playInfo.getPlayUrl());
                playPaused = false;
                innerCallback.onPlayInfoChanged(this.playInfo);
                playerStatisticHelper.onPlayStart(context, this.playInfo.resId);
            }
        }
    }

    /**
     * Continues whatever URL the player currently holds when it is an existing file or starts with
     * "http"; anything else, including null, is reported as error code 2. The null info tells the
     * callback that this is a resume without new video data.
     */
    private void playLocalVideo() {
        String path = player.getPlayingUrl();
        if (FileUtil.isFileExist(path) || (path != null && path.startsWith("http"))) {
            MLog.info(TAG, "playLocalVideo play time:%d", player.getTime());
            player.play();
            playPaused = false;
            innerCallback.onPlayInfoChanged(null);
        } else {
            MLog.info(TAG, "playLocalVideo file not exist");
            innerCallback.onPlayError(2);
        }
    }

    /**
     * Posting defers the read until after pending layout, so bounds changed by setSize are already
     * applied when they are reported.
     */
    private void notifyVideoPlayerPosition() {
        playerLayout.post(new Runnable() {
            @Override
            public void run() {
                int left = playerLayout.getLeft();
                int top = playerLayout.getTop();
                int right = playerLayout.getRight();
                int bottom = playerLayout.getBottom();
                MLog.info(TAG, "notifyVideoPlayerPosition mPlayerWrapperLayout left:%d, top:%d, right:%d, bottom:%d", left, top, right, bottom);
                innerCallback.onPositionChanged(left, top, right, bottom);
            }
        });
    }

    /**
     * 根据视频比例调整view大小
     *
     * @param heightWidthRatio 视频比例
     */
    private void updatePlayerSize(float heightWidthRatio) {
        MLog.info(TAG, "updatePlayerSize mCurrentHeightWidthRatio:%f, heightWidthRatio:%f", playInfo.heightWidthRatio, heightWidthRatio);
        // 比例变化，或设备需要强制重新调整时，重新计算大小
        if (playInfo.heightWidthRatio != heightWidthRatio || ScreenUtils.getInstance().isSamsung()) {
            playInfo.heightWidthRatio = heightWidthRatio;
            int containerWidth = playerLayout.getWidth();
            MLog.info(TAG, "updatePlayerSize mPlayerWrapperLayout width:%d", containerWidth);

            if (containerWidth == 0) {
                MLog.info(TAG, "updatePlayerSize screen width:%d", context.getResources().getDisplayMetrics().widthPixels);
            }
        } else {
            // 宽高比没有变化，不需要调整view大小，通知位置变化
            notifyVideoPlayerPosition();
            return;
        }
        // 比例小于1.7时按宽度计算高度，否则使用可用高度
        if (playInfo.heightWidthRatio < 1.7) {
            ViewLayoutUtils.setSize(playerLayout, ScreenUtils.getInstance().getShortSide(), playInfo.heightWidthRatio * ScreenUtils.getInstance().getShortSide());
            FrameLayout.LayoutParams vlp = (FrameLayout.LayoutParams) playerLayout.getLayoutParams();
            // Setting the same params object again requests a new layout for the size just
            // applied.
            playerLayout.setLayoutParams(vlp);
            notifyVideoPlayerPosition();
            player.resetSurfaceView();
            player.updateView(
                    ScreenUtils.getInstance().getShortSide(),
                    (int) (playInfo.heightWidthRatio * ScreenUtils.getInstance().getShortSide()),
                    ScreenUtils.getInstance().getShortSide(),
                    (int) (playInfo.heightWidthRatio * ScreenUtils.getInstance().getShortSide())
            );
        } else {
            int height = ScreenUtils.getInstance().getUsableHeight(getContext());
            ViewLayoutUtils.setSize(playerLayout, ScreenUtils.getInstance().getShortSide(), height);
            notifyVideoPlayerPosition();
            player.resetSurfaceView();
        }
    }


    /**
     * Resume play
     */
    public void resumePlayer() {
        MLog.info(TAG, "resumePlayer mPlayerId:" + playerId + " getPlayerUID()=" + player.getPlayerUID());
        abnormalHandler.handleOnResume(playInfo.resId);

        if (!player.isPlaying() && playInfo != null && !TextUtils.isEmpty(playInfo.getPlayUrl())) {
            MLog.info(TAG, "resumePlayer:" + playInfo);
            innerPlay(playInfo);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Pause play
     */
    public void pausePlayer() {
        MLog.info(TAG, "pausePlayer mPlayerId:" + playerId + " getPlayerUID()=" + player.getPlayerUID());
        if (player.isPlaying()) {
            MLog.info(TAG, "pausePlayer");
            player.pausePlay();
            playPaused = true;
        }
    }

    /**
     * 返回播放器是否正在播放
     *
     * @return 是否正在播放
     */
    public boolean isPlaying() {
        return (player != null && player.isPlaying() && playInfo != null);
    }

    /**
     * Compares against the resolved URL, which may be the alternate one.
     */
    public boolean isCurrentUrl(String url) {
        return player != null && playInfo != null && FP.eq(url, playInfo.getPlayUrl());
    }

    /**
     * Stop play
     */
    public void stopPlayer() {
        if (playStopped) {
            MLog.info(TAG, "stopPlayer mPlayerId: " + playerId + ",has stopped" + " getPlayerUID()=" + player.getPlayerUID());
        }

        MLog.info(TAG, "stopPlayer mPlayerId: " + playerId + " getPlayerUID()=" + player.getPlayerUID());
        playStopped = true;
        if (player != null) {
            // Before stop player, record the time to seek to when played again.
            long time = player.getTime();
            if (time > 0) {
                setStopPlayTime(time);
            }
            player.stopPlay();
            playPaused = false;
        }
    }

    /**
     * Progress is forwarded for any URL, including one being prepared elsewhere. Percent 0 marks
     * the start of loading, and only the current video's URL above 99 marks it finished.
     */
    private void handleBuffering(long percent, String playingUrl) {
        innerCallback.onBufferingProgress(percent, playingUrl);
        if (percent == 0) {
            MLog.info(TAG, "handleBuffering onVideoLoadStart");
            innerCallback.onVideoLoadStart();
        }
        if (percent > 99 && (playingUrl != null && playingUrl.equals(this.playInfo.getPlayUrl()))) {
            MLog.info(TAG, "handleBuffering onVideoLoadFinished");
            innerCallback.onVideoLoadFinished();
        }
    }

    private void handlePlaying() {
        MLog.info(TAG, "handlePlaying " + "mPlayerId= " + playerId + " getPlayerUID()=" + player.getPlayerUID());
        // Clears the stopped flag, so a later same-URL innerPlay resumes instead of restarting.
        playStopped = false;
        innerCallback.onPlaying();
        playerStatisticHelper.onPlayerPaused();
    }

    private void handlePlayPause() {
        MLog.info(TAG, "handlePlayPause  " + "mPlayerId= " + playerId + " getPlayerUID()=" + player.getPlayerUID());
        playStopped = false;
    }

    private void handlePlayStop() {
        MLog.info(TAG, "handlePlayStop " + "mPlayerId= " + playerId + " getPlayerUID()=" + player.getPlayerUID());
        // Records the SDK's position at stop, which may be 0, unlike stopPlayer's positive-only
        // rule.
        playStopped = true;
        setStopPlayTime(player.getTime());
    }

    /**
     * Any end message that is acted on leads to a replay, so videos loop. Only a real end resets
     * the saved time and notifies onPlayEnd.
     */
    private void handlePlayEnd(long playedLength, long videoTotalLength) {
        MLog.info(TAG, "handlePlayEnd " + " getPlayerUID()=" + player.getPlayerUID() + " mPlayerId= " + playerId +
                " playedLength:%d, videoTotalLength:%d", playedLength, videoTotalLength);
        if (playStopped) {
            MLog.info(TAG, "handlePlayEnd has stoped");
            return;
        }
        // an end callback for a paused video is ignored
        if (playPaused) {
            MLog.info(TAG, "handlePlayEnd has paused");
            return;
        }
        boolean really = isReallyEnd(playedLength, videoTotalLength);
        if (really) { // video play really end
            MLog.info(TAG, "handlePlayEnd really end");
            // replay calls stopPlayer, which sets playStopped, so innerPlay restarts the URL from
            // the beginning.
            replay();
            // Runs after replay, because stopPlayer inside replay saved the old end position.
            setStopPlayTime(0);
            innerCallback.onPlayEnd(playInfo.resId);
        } else { // Not end actually, replay
            MLog.info(TAG, "handlePlayEnd not really end");
            replay();
        }
        playerStatisticHelper.onPlayerBuffer(really, playInfo.resId, player.getPlayerStatisticsInfoWrapper());
    }

    /**
     * The raw buffered length goes to the static listener, while the callback gets the clamped
     * maximum.
     */
    private void handlePlayProgress(int playedLength, int bufferedLengthInMills) {
        playerStatisticHelper.updateProgress(player.getLength(), playedLength);
        setStopPlayTime(player.getTime());
        // 获得总时长
        int videoTotalLength = (int) player.getLength();
        if (statsListener != null && playInfo != null) {
            statsListener.onPlayerEvent(playInfo.resId, videoTotalLength, playedLength, bufferedLengthInMills);
        }
        // bufferedLengthInMills may be larger than videoTotalLength
        if (playProgress < bufferedLengthInMills) {
            playProgress = bufferedLengthInMills;
        }
        // Example: total 15000, buffered 16000 sets playProgress to 16000 and then clamps it to
        // 15000. The clamp applies only when this report exceeds the total.
        if (bufferedLengthInMills > videoTotalLength) {
            playProgress = videoTotalLength;
        }
        innerCallback.onProgress(videoTotalLength, playedLength, playProgress);
    }

    private void setStopPlayTime(long mTime) {
        stopPlayTime = mTime;
    }

    /**
     * <p>Get player stop time.</p>
     *
     * @return Player stop time, default is 0
     */
    public long getStopPlayTime() {
        return stopPlayTime;
    }


    // check whether this is a really end-callback: totalLength-playedLength less than a difference
    // that depends on the total length.
    private boolean isReallyEnd(long playedLength, long totalLength) {

        long difference;
        if (totalLength <= 10 * 1000) { // if total less than 10s, the difference should be 0.5s
            difference = 1000 / 2;
        } else if (totalLength <= 60 * 1000) { // if total large than 10s, the difference should be 5s
            difference = 5 * 1000;
        } else {
            difference = 10 * 1000; // if total large than one minute, the difference should be 10s
        }
        return (totalLength - playedLength) < difference;
    }

    /**
     * 当处理播放错误的时候
     */
    private void handleOnError() {
        MLog.info(TAG, "handleOnError  " + "mPlayerId=" + playerId + " getPlayerUID()=" + player.getPlayerUID());

        pausePlayer();
        // 如果播放地址为空
        if (BlankUtil.isBlank(playInfo.getPlayUrl())) {
            MLog.info(TAG, "handleOnError onError callback");
            innerCallback.onPlayError(1);
        } else {
            innerCallback.onPlayError(3);
        }
    }

    /**
     * Falls back to -1 and 0 when playInfo or player is missing.
     */
    private void handleFirstFrameShow() {
        MLog.info(TAG, "handleBuffering handleFirstFrameShow  " + "mPlayerId= " + playerId + " getPlayerUID()=" + player.getPlayerUID());
        innerCallback.onFirstFrameShow(playInfo != null ? playInfo.resId : -1,
                player != null ? player.getLength() : 0);
    }

    /**
     * replay video from begin
     */
    public void replay() {
        MLog.info(TAG, "replay " + " getPlayerUID()=" + player.getPlayerUID());

        this.stopPlayer();
        innerPlay(this.playInfo);
    }


    /**
     * SDK回调处理播放状态
     *
     * @param args 回调
     */
    @Override
    public void handleMsg(MsgParamsEventArgs args) {
        if (args == null)
            return;
        switch (args.type) {
            case 1:
                handlePlaying();
                break;
            case 2:
                handlePlayStop();
                break;
            case 3:
                // The long parameters are narrowed to int before progress handling.
                handlePlayProgress((int) args.param1, (int) args.param2);
                break;
            case 4:
                handlePlayPause();
                break;
            case 5:
                handleBuffering(args.param1, args.param3);
                break;
            case 6:
                handlePlayEnd(args.param1, args.param2);
                break;
            case 7:
                handleOnError();
                break;
            case 15:
                handleFirstFrameShow();
                break;
            case 19:
                innerCallback.onReachPrepare();
                break;
            case 20:
                innerCallback.onCustomMessage((String) args.paramObj);
                break;
            default:
                break;
        }
    }

    /**
     * 设置是否全面模式
     *
     * @param bFullMode
     */
    public void setFullMode(boolean bFullMode) {
        player.setFullViewMode(bFullMode);
    }

    public void clearRender() {
        player.clearRender();
    }

    public void setSurfaceVisiable(boolean isVisiable) {
        if (isVisiable) {
            surfaceView.setVisibility(VISIBLE);
        } else {
            surfaceView.setVisibility(GONE);
        }
    }

    public String getVideoMetaInfo() {
        return player.getMeta(0);
    }

    public String getVideoPlayUrl() {
        return player.getPlayingUrl();
    }

    public long getPlayId() {
        return player.getPlayerUID();
    }

    /**
     * No-op before attachPlayer; otherwise the flag is passed straight to the player's
     * prepare-data pause.
     */
    public void setPrepareState(boolean pause) {
        if (player != null) {
            MLog.info(TAG, "setPrepareState mPlayerId:" + player.getPlayerUID() + " flag=" + pause);
            player.pausePrepareData(pause);
        }
    }

    /*--------------------------------------------------以下回调-------------------------------------------------*/

    private PlayerCallback innerCallback = new PlayerCallback() {
        // Every method of this relay forwards only when a PlayerCallback is set, so events before
        // setPlayerCallback, or after it is set to null, are dropped.
        @Override
        public void onVideoLoadStart() {
            if (playerCallback != null) {
                playerCallback.onVideoLoadStart();
            }
        }

        @Override
        public void onVideoLoadFinished() {
            if (playerCallback != null) {
                playerCallback.onVideoLoadFinished();
            }
        }

        @Override
        public void onPlayInfoChanged(PlayerPlayInfo playInfo) {
            if (playerCallback != null) {
                playerCallback.onPlayInfoChanged(playInfo);
            }
        }

        @Override
        public void onBufferingProgress(long percent, String url) {
            if (playerCallback != null) {
                playerCallback.onBufferingProgress(percent, url);
            }
        }

        @Override
        public void onPositionChanged(int left, int top, int right, int bottom) {
            if (playerCallback != null) {
                playerCallback.onPositionChanged(left, top, right, bottom);
            }
        }

        @Override
        public void onPlaying() {
            if (playerCallback != null) {
                playerCallback.onPlaying();
            }
        }

        @Override
        public void onProgress(int total, int playedLength, int bufferedLengthInMills) {
            if (playerCallback != null) {
                playerCallback.onProgress(total, playedLength, bufferedLengthInMills);
            }
        }

        @Override
        public void onPlayError(int playerError) {
            if (playerCallback != null) {
                playerCallback.onPlayError(playerError);
            }
        }

        @Override
        public void onPlayEnd(long resId) {
            if (playerCallback != null) {
                playerCallback.onPlayEnd(resId);
            }
        }

        @Override
        public void onFirstFrameShow(long resId, long videoTotalLength) {
            if (playerCallback != null) {
                playerCallback.onFirstFrameShow(resId, videoTotalLength);
            }
        }

        // Logs the pooled player's UID before relaying, so player must be attached when this
        // message arrives.
        @Override
        public void onReachPrepare() {
            MLog.info(TAG, "onReachPrepareInternal mPlayerId:" + player.getPlayerUID());
            if (playerCallback != null) {
                playerCallback.onReachPrepare();
            }
        }

        @Override
        public void onCustomMessage(String custommessage) {
            if (playerCallback != null) {
                playerCallback.onCustomMessage(custommessage);
            }
        }
    };

}
