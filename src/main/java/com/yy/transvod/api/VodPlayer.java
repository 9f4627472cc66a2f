/*
 * Wraps a MediaPlaySession behind the YYPlayerProtocol API and turns its raw callback Messages
 * into MsgParamsEventArgs events for a weakly held listener on the main thread. The session calls
 * handleMessage, which maps each VodConst callback code to a numeric event type and updates the
 * cached total, played and cache times. Any event with a nonzero type is posted to a main-looper
 * Handler. That Handler drops events whose URL no longer matches mMediaSource, restarts playback
 * on errors, marks end of stream, and then forwards the event. The render calls
 * onFirstFramePresented, which adds a first-frame event and a metadata event; every use of
 * mHandler is locked on this so releasePlayer can clear it while callbacks are still arriving.
 */
package com.yy.transvod.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.yy.transvod.mediafilter.MediaPlaySession;
import com.yy.transvod.utils.LightService;
import com.yy.transvod.utils.TLog;
import com.yy.transvod.yyplayer.MsgParamsEventArgs;
import com.yy.transvod.yyplayer.OnMessageListenerWrapper;
import com.yy.transvod.yyplayer.OnPlayerStatisticsListener;
import com.yy.transvod.yyplayer.PlayerStatisticsInfo;
import com.yy.transvod.yyplayer.PlayerStatisticsInfoWrapper;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives callbacks from the session (IVodPlayer.Callback) and from its video render
 * (IVideoRender.Callback), and exposes the protocol methods that apps call.
 */
public class VodPlayer implements IVideoRender.Callback, IVodPlayer.Callback, YYPlayerProtocol {

    private final String TAG = VodPlayer.class.getSimpleName();
    private static final int MSG_CALLBACK_MAIN_LOOPER = 1;

    /**
     * Begins as hashCode(), so the create log in doInit prints that value. The last step of doInit
     * replaces it with the session's own uid.
     */
    private int mPlayerUID = hashCode();
    private IVodPlayer mVodPlayer = null;
    private String mMediaSource = null;
    private Handler mHandler = null;
    /**
     * A weak reference, so the player never keeps the listener alive. The caller must hold a
     * strong reference, or events are dropped silently once it is collected.
     */
    private WeakReference<OnMessageListenerWrapper> mMsgListener = new WeakReference<>(null);
    private WeakReference<OnPlayerStatisticsListener> mPlayerStatsListener = new WeakReference<>(null);
    /**
     * Set by onFirstFramePresented, cleared by innerPlayerTotalTime and read by handleMessage and
     * play. It therefore gates the first-frame event and the 100 percent buffering event for each
     * media.
     */
    private AtomicBoolean mFirstFrameUpdated = new AtomicBoolean(false);
    private PlayerStatisticsInfo mStatisticsInfo = new PlayerStatisticsInfo();
    /**
     * The three time fields are filled from session callbacks in the session's own units. They are
     * zeroed when the URL changes and on stopPlay, and the end-of-stream state clears the played
     * and cache values.
     */
    private int mTotalTime = 0;
    private int mPlayedTime = 0;
    private int mCacheTime = 0;

    /**
     * Both counters are only ever written to the log, when the player is released.
     */
    private int mSendMsgCnt = 0;
    private int mHandleMsgCnt = 0;

    private VodPlayer() {}

    /**
     * Returns a bare session with no VodPlayer wrapper, so none of this class's event translation,
     * filtering or retry applies to it.
     */
    public static IVodPlayer alloc() {
        return new MediaPlaySession(null);
    }

    public static IVodPlayer alloc(PlayerConfig config) {
        return new MediaPlaySession(config);
    }

    public VodPlayer(Context context, Bundle extras, SurfaceView displayView) {
        doInit(context, extras, displayView, null);
    }

    public VodPlayer(Context context, Bundle extras, SurfaceView displayView, PlayerConfig config) {
        doInit(context, extras, displayView, config);
    }

    /**
     * Registers this object as the session callback and, after setup, as the render callback. It
     * then builds the main-thread Handler that delivers every listener event.
     */
    private void doInit(Context context, Bundle extras, SurfaceView displayView, PlayerConfig config) {
        TLog.info(this, String.format("========== VodPlayer ========== create(%d)", mPlayerUID));

        mVodPlayer = new MediaPlaySession(config);
        mVodPlayer.setCallback(this);
        mVodPlayer.setup(context, displayView);
        mVodPlayer.getVideoRender().setCallback(this);

        // Bound to the main looper, so listener.handleMsg always runs on the main thread whatever
        // thread called handleMessage.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                mHandleMsgCnt++;
                switch (msg.what) {
                case MSG_CALLBACK_MAIN_LOOPER: {
                    MsgParamsEventArgs params = (MsgParamsEventArgs) msg.obj;

                    OnMessageListenerWrapper listener = mMsgListener.get();
                    if (listener != null) {
                        // Type 14 is only produced by innerPlayerStatics when no statistics
                        // listener is set. It is logged here and never forwarded.
                        if (params.type == 14) {
                            TLog.warn(this, "OnPlayerStatisticsListener is not set!!!");
                        } else {
                            // put some vod internal related process here
                            boolean expired = params.param3 != null && !params.param3.equals(mMediaSource);
                            // Type 7 comes from a stream error or the ERROR state, and type 17
                            // from a hardware decoder error. Both get the internal restart before
                            // the listener is told.
                            if (!expired && (params.type == 7 || params.type == 17)) {
                                innerMsgPlayerError(params);
                            } else if (!expired && params.type == 6) {
                                innerMsgPlayerEnd();
                            }

                            // OK to dispatch
                            if (params.param3 != null && params.param3.compareTo(mMediaSource) == 0) {
                                listener.handleMsg(params);
                            } else if (params.type == 18) {
                                // dispatched even when the source does not match
                                listener.handleMsg(params);
                            } else {
                                TLog.warn(this, String.format("msg(%d, %d, %d) is expired, ignore this.", params.type, params.param1, params.param2));
                            }
                        }
                    }
                }
                break;
                default:
                    break;
                }
            }
        };
        mPlayerUID = mVodPlayer.getUid();
    }

    /**
     * vod player internal steaming error process
     * 
     * @params params
     */
    private void innerMsgPlayerError(MsgParamsEventArgs params) {
        if (mVodPlayer != null) {
            mVodPlayer.stop();
            if (params.type == 7) {
                mVodPlayer.removeCurrentCache();
                mVodPlayer.play(mMediaSource);
            }
            if (params.type == 17) {
                mVodPlayer.play(mMediaSource);
            }
        }
    }

    /**
     * vod player internal steaming complete process
     */
    private void innerMsgPlayerEnd() {
        // End of stream only moves the session to ENDED if it is already paused or stopped. In any
        // other state the state is left unchanged.
        if (mVodPlayer != null) {
            int nowState = mVodPlayer.getState();
            TLog.warn(this, mPlayerUID + " xielinbo end with state = " + nowState);
            if (nowState == VodConst.PLAYER_PAUSED || nowState == VodConst.PLAYER_STOPPED) {
                mVodPlayer.setState(VodConst.PLAYER_ENDED);
            }
        }
    }

    @Override
    public int getPlayerUID() {
        return mPlayerUID;
    }

    @Override
    public void initPlayerStatistics(int appid, long uid, String ucWorod, int sid, String cid) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
    }

    @Override
    public void prepareToPlayUrl(String url) {
        // Stores the URL and resets statistics before the null check, so a later event for this
        // URL still counts as current.
        TLog.info(this, mPlayerUID + " enter. " + url);
        mMediaSource = url;
        mStatisticsInfo.init();
        if (mVodPlayer == null) {
            TLog.error(this, "player is null, prepareToPlayUrl return false");
            return;
        }
        mVodPlayer.prepareToPlay(mMediaSource);
    }

    @Override
    public void playUrl(String videoUrl, boolean noLimitState) {
        TLog.info(this, mPlayerUID + " enter. " + videoUrl);
        if (mVodPlayer == null) {
            TLog.error(this, "player is null, playUrl return false");
            return;
        }
        // A new URL resets the session's preparing state and the cached times. Replaying the same
        // URL keeps them, and mFirstFrameUpdated is not touched on either path.
        if (!Objects.equals(mMediaSource, videoUrl)) {
            mVodPlayer.resetPreparing();
            mTotalTime = 0;
            mCacheTime = 0;
            mPlayedTime = 0;
        }
        mMediaSource = videoUrl;
        mStatisticsInfo.init();
        mVodPlayer.play(mMediaSource);
    }

    @Override
    public void playUrl(String videoUrl) {
        playUrl(videoUrl, false);
    }

    @Override
    public void play() {
        TLog.info(this, mPlayerUID + " enter.");
        if (mVodPlayer != null) {
            mVodPlayer.resume();
        }
        if (mFirstFrameUpdated.get() && mCacheTime > 0) {
            onFirstFramePresented(mMediaSource);
        }
    }

    @Override
    public void setTime(long time) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
        mVodPlayer.seekTo(time);
    }

    @Override
    public void setOnMessageWrapperListener(OnMessageListenerWrapper msgListener) {
        mMsgListener = new WeakReference<>(msgListener);
    }

    @Override
    public void setOnPlayerStatisticsListener(OnPlayerStatisticsListener listener) {
        mPlayerStatsListener = new WeakReference<>(listener);
    }

    @Override
    public boolean initPlayerLog(String path, String dir) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented. " + path + ", " + dir);
        return false;
    }

    @Override
    public long getTime() {
        // The played time cached from the last time callback. It is 0 before the total time is
        // known, after stopPlay, and after end of stream.
        return mPlayedTime;
    }

    @Override
    public long getLength() {
        // The value from the last total-time callback. Only stopPlay resets it to 0.
        return mTotalTime;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mVodPlayer == null) {
            TLog.error(this, "player is null, isPlaying return false");
        } else {
            TLog.info(this, "isPlaying() = " + mVodPlayer.getState());
            isPlaying = (mVodPlayer.getState() == VodConst.PLAYER_PLAYING);
        }
        return isPlaying;
    }

    @Override
    public void pausePlay() {
        TLog.info(this, mPlayerUID + " enter.");
        if (mVodPlayer != null) {
            mVodPlayer.pause();
        }
    }

    @Override
    public void stopPlay() {
        TLog.info(this, mPlayerUID + " enter.");
        if (mVodPlayer != null) {
            mVodPlayer.stop();
        }
        // The times are zeroed even when no session exists, so getTime and getLength return 0
        // afterwards.
        mTotalTime = 0;
        mCacheTime = 0;
        mPlayedTime = 0;
    }

    @Override
    public void releasePlayer() {
        TLog.info(this, mPlayerUID + " enter.");
        if (mVodPlayer == null) {
            TLog.error(this, "player is null, releasePlayer return false");
            return;
        }
        mVodPlayer.stop();
        mVodPlayer.release();
        LightService.getInstance().shutdown();
        // Locks the same monitor as handleMessage and onFirstFramePresented. This keeps them from
        // posting to a Handler that is being cleared.
        synchronized (this) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mVodPlayer = null;
        mMsgListener = null;
        mStatisticsInfo = null;
        TLog.info(this, String.format("sendMsg:%d, handleMsg:%d", mSendMsgCnt, mHandleMsgCnt));
        TLog.info(this, String.format("========== VodPlayer ========== destroy(%d)", mPlayerUID));
    }

    @Override
    public int setVolume(int volume) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
        return 0;
    }

    @Override
    public String getPlayingUrl() {
        TLog.info(this, mPlayerUID + " enter.");
        return mMediaSource;
    }

    @Override
    public void setCacheMode(int cacheMode) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
    }

    @Override
    public void setCyclePlay(boolean needCycle) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
    }

    @Override
    public void setRate(float rate) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
    }

    @Override
    public PlayerStatisticsInfoWrapper getPlayerStatisticsInfoWrapper() {
        // Wraps the live statistics object, which is reset by prepareToPlayUrl and playUrl and set
        // to null by releasePlayer.
        return new PlayerStatisticsInfoWrapper(mStatisticsInfo);
    }

    @Override
    public void releaseCacheThread() {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
    }

    @Override
    public void setFullViewMode(boolean fullscreen, boolean fullFill) {
        setFullViewMode(fullscreen, fullFill, false);
    }

    @Override
    public void setFullViewMode(boolean fullscreen, boolean fullFill, boolean autoOrientation) {
        TLog.info(this, mPlayerUID + " enter.");
        VodConfig config = VodConfig.getInstance();
        config.setDisplayMode(fullscreen ? VodConst.DISPLAY_MODE_CROP : VodConst.DISPLAY_MODE_EXTEND);
        config.setRotateMode(fullFill ? VodConst.ROTATE_MODE_270 : VodConst.ROTATE_MODE_NONE);
        config.setOrientateMode(autoOrientation ? VodConst.ORIENTATE_MODE_HORIZONTAL : VodConst.ORIENTATE_MODE_VERTICAL);
        if (mVodPlayer != null) {
            mVodPlayer.getVideoRender().setMode(config.getDisplayMode(), config.getRotateMode(), config.getOrientateMode());
        }
    }

    @Override
    public void setNetworkCaching(int network2playermillis) {
        TLog.info(this, mPlayerUID + " enter.");
        if (mVodPlayer != null) {
            // Passes the value as the first cache-time argument and always 0 as the second.
            mVodPlayer.setCacheTime(network2playermillis, 0);
        }
    }

    @Override
    public String getMeta(int metaType) {
        TLog.error(this, mPlayerUID + " enter.");
        // Returns an empty string instead of null when there is no session.
        return (mVodPlayer != null) ? mVodPlayer.getMeta() : "";
    }

    @Override
    public void resetSurfaceView() {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
    }

    @Override
    public void setFullScreenSize(boolean enabled) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
    }

    @Override
    public void setHWDisable() {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");

    }

    @Override
    public void setRenderingFlag(boolean scream) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
    }

    @Override
    public void useHttpDns(boolean isUse) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
    }

    @Override
    public void setFullViewMode(boolean enableFiat) {
        setFullViewMode(enableFiat, false, false);
    }

    @Override
    public int takeSnapshot(String path) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
        return 0;
    }

    @Override
    public void updateView(int left, int top, int width, int height) {
        TLog.error(this, mPlayerUID + " enter. NOT implemented.");
    }

    @Override
    public void replaceView(Context context, View renderView) {
        TLog.info(this, "replayceView with surfaceView");
        // The callback is registered again after the view is replaced. This way first-frame
        // notifications come from whatever render the session holds afterwards.
        if (mVodPlayer != null) {
            mVodPlayer.replaceView(context, renderView);
            if (mVodPlayer.getVideoRender() != null)
                mVodPlayer.getVideoRender().setCallback(this);
        }
    }

    @Override
    public void updateCacheMinInterval(int cacheInterval) {
        TLog.info(this, "updateCacheMinInterval = " + cacheInterval);
        if (mVodPlayer != null) {
            mVodPlayer.updateCacheMinInterval(cacheInterval);
        }
    }

    @Override
    public void clearRender() {
        TLog.info(this, "clearRender");
        if (mVodPlayer != null) {
            mVodPlayer.clearRender();
        }
    }

    @Override
    public void updateConfigDomains(Set<String> httpDnsDomainsSet) {
        TLog.info(this, "updateConfigDomains " + httpDnsDomainsSet);
        if (mVodPlayer != null) {
            mVodPlayer.updateConfigDomains(httpDnsDomainsSet);
        }
    }

    @Override
    public void pausePrepareData(boolean pause) {
        TLog.info(this, "pausePrepareData " + pause);
        if (mVodPlayer != null) {
            mVodPlayer.pausePrepareData(pause);
        }
    }

    @Override
    public IVideoRender getVideoRender() {
        return (mVodPlayer != null) ? mVodPlayer.getVideoRender() : null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mMsgListener == null || mMsgListener.get() == null) {
            return;
        }

        MsgParamsEventArgs params = new MsgParamsEventArgs();
        // A String payload is kept as param3, the URL that the main-thread Handler compares with
        // mMediaSource.
        if (msg.obj instanceof String) {
            params.param3 = (String) msg.obj;
        }

        switch (msg.what) {
        case VodConst.MET_CALLBACK_PLAYER_STATE_CHANGE: {
            int state = msg.arg1;
            innerPlayerStateChange(state, params);
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_BUFFERING_CHANGE: {
            innerPlayerBufferingChange(msg, params);
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_TOTAL_TIME: {
            innerPlayerTotalTime(msg.arg1, params);
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_PLAYED_TIME_CHANGE: {
            innerPlayerPlayedTimeChange(msg, params);
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_CACHE_TIME_CHANGE: {
            innerPlayerCacheTimeChange(msg, params);
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_RESOURCE_TOTAL_SIZE: {
            params.type = 11;
            params.param1 = msg.arg1;
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_STATICS: {
            innerPlayerStatics(msg, params);
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_ERROR: {
            TLog.info(this, String.format("mPlayerUID = %d, MET_CALLBACK_PLAYER_ERROR errCode = %d, statusCode = %d", mPlayerUID, msg.arg1, msg.arg2));
            params.type = 7;
            params.param1 = msg.arg1; // error
            params.param2 = msg.arg2; // stream status code
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_CACHE_REACH_INTERVAL: {
            params.type = 16;
            params.param1 = msg.arg1;
            params.param2 = msg.arg2;
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_DOWNLOAD_SPEED: {
            params.type = 18;
            params.param1 = msg.arg1;
            params.param2 = msg.arg2;
            params.paramObj = msg.obj;
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_HARD_DECODER_ERROR: {
            params.type = 17;
            // Both codec settings in the global config are switched to FFMPEG before type 17 is
            // posted. The restart in innerMsgPlayerError therefore picks up the change.
            VodConfig.getInstance().setCodecType(true, VodConst.CODEC_TYPE_FFMPEG);
            VodConfig.getInstance().setCodecType(false, VodConst.CODEC_TYPE_FFMPEG);
        }
        break;
        case VodConst.MET_CALLBACK_PLAYER_DOWNLOAD_COMPLETED: {
            params.type = 19;
        }
        break;
        default:
            break;
        }

        // Type 0 means the callback produced no event. The Handler is checked again under the
        // lock, because releasePlayer may clear it between the two checks.
        if (params.type != 0 && mHandler != null) {
            synchronized (this) {
                if (mHandler != null) {
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_CALLBACK_MAIN_LOOPER, params));
                    mSendMsgCnt++;
                }
            }
        }
    }

    private void innerPlayerTotalTime(int totaltime, MsgParamsEventArgs params) {
        // A new total time clears the first-frame flag. The next presented frame is then reported
        // again as type 15, and the buffering filter applies again.
        params.type = 22;
        params.param1 = totaltime; // media total time
        mTotalTime = totaltime;
        mFirstFrameUpdated.set(false);
    }

    private void innerPlayerPlayedTimeChange(Message msg, MsgParamsEventArgs params) {
        // Played-time updates are ignored until a total time is known. For example, total 60000,
        // played 1000 and cache 5000 give type 3 with param1 1000 and param2 5000.
        if (mTotalTime > 0) {
            mPlayedTime = msg.arg1;
            params.type = 3;
            params.param1 = mPlayedTime; // media current time
            params.param2 = mCacheTime; // media current download time
        }
    }

    private void innerPlayerCacheTimeChange(Message msg, MsgParamsEventArgs params) {
        // The same type 3 event as for played time, but it updates the cache time. So each
        // progress event carries both values.
        if (mTotalTime > 0) {
            mCacheTime = msg.arg1;
            params.type = 3;
            params.param1 = mPlayedTime; // media current time
            params.param2 = mCacheTime; // media current download time
            TLog.info(this, String.format("mPlayerUID = %d, xielinbo playerTime %d, cacheTime %d", mPlayerUID, mPlayedTime, mCacheTime));
        }
    }

    private void innerPlayerBufferingChange(Message msg, MsgParamsEventArgs params) {
        // Before the first frame, a 100 percent update is held back. For example, arg1 40 gives
        // type 21, while arg1 100 without a first frame leaves type 0, so nothing is posted.
        if (mFirstFrameUpdated.get() || msg.arg1 < 100) {
            // not send the player buffer complete percent
            params.type = 21;
            params.param1 = msg.arg1; // media buffer percentage
        }
    }

    private void innerPlayerStateChange(int state, MsgParamsEventArgs params) {
        TLog.info(this, String.format("mPlayerUID = %d, MET_CALLBACK_PLAYER_STATE_CHANGE state = %d", mPlayerUID, state));
        // Unlisted states leave type 0, so handleMessage posts nothing for them.
        switch (state) {
        case VodConst.PLAYER_BUFFERING:
            params.type = 5;
            break;
        case VodConst.PLAYER_PLAYING:
            params.type = 1;
            break;
        case VodConst.PLAYER_ENDED:
            params.type = 6;
            // ENDED reports the played and total time before clearing played and cache; the total
            // time is kept.
            params.param1 = mPlayedTime;
            params.param2 = mTotalTime;
            // clear the cached times
            mCacheTime = 0;
            mPlayedTime = 0;
            break;
        case VodConst.PLAYER_PAUSED:
            params.type = 4;
            break;
        case VodConst.PLAYER_STOPPED:
            params.type = 2;
            break;
        case VodConst.PLAYER_ERROR:
            params.type = 7;
            break;
        case VodConst.PLAYER_PREPARING:
            params.type = 8;
            break;
        case VodConst.PLAYER_RESUME:
            params.type = 9;
            break;
        default:
            break;
        }
    }

    private void innerPlayerStatics(Message msg, MsgParamsEventArgs params) {
        // With a statistics listener, the string goes to it directly on the calling thread and
        // type stays 0, so nothing is posted. Without one, a type 14 event is posted instead.
        if (msg.obj instanceof String) {
            OnPlayerStatisticsListener listener = mPlayerStatsListener.get();
            if (listener != null) {
                listener.handleHiidoStats((String) msg.obj);
                VodMonitorMetric metric = VodMonitorMetric.parse((String) msg.obj);
                listener.handleEagleEyesMetrics(metric);
            } else {
                params.type = 14;
                params.param3 = (String) msg.obj;
            }
        }
    }

    @Override
    public void onFirstFramePresented(String url) {
        // Fires at most once per media. It needs a known total time and the flag to be clear, so
        // it does nothing when the flag is already set.
        if (mTotalTime > 0 && !mFirstFrameUpdated.get()) {
            mFirstFrameUpdated.set(true);
            MsgParamsEventArgs params = new MsgParamsEventArgs();
            params.type = 15;
            params.param3 = url;
            synchronized (this) {
                if (mHandler != null) {
                    mHandler.sendMessage(Message.obtain(mHandler, MSG_CALLBACK_MAIN_LOOPER, params));
                    mSendMsgCnt++;
                }
            }

            // The metadata read runs in a Runnable queued on the main looper after the type 15
            // message. So the type 20 event always comes after the first-frame event.
            final MsgParamsEventArgs metaDataParams = new MsgParamsEventArgs();
            metaDataParams.type = 20;
            metaDataParams.param3 = url;
            synchronized (this) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The session may have been released before this runs, in which case
                            // no metadata event is sent.
                            if (mVodPlayer != null) {
                                String metaData = mVodPlayer.getMeta();
                                // A null metadata string is sent as an empty string, so the
                                // listener never gets null in paramObj.
                                metaDataParams.paramObj = (metaData == null) ? "" : metaData;
                                mHandler.sendMessage(Message.obtain(mHandler, MSG_CALLBACK_MAIN_LOOPER, metaDataParams));
                                mSendMsgCnt++;
                            }
                        }
                    });
                }
            }
        }
    }
}
