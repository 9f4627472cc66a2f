// Stand-in for the closed transvod player SDK (com.yy.transvod.mediafilter): the native playing engine. It decodes and shows no picture; it checks that the video it is given is there (keeping a fetched one in the player's cache, as the engine does), reads its length and sends the engine messages of a play (state, total time, played time, completion, error) on the main looper.
package com.yy.transvod.mediafilter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.yy.transvod.api.IVideoRender;
import com.yy.transvod.api.IVodPlayer;
import com.yy.transvod.api.PlayerConfig;
import com.yy.transvod.api.VodConfig;
import com.yy.transvod.api.VodConst;
import com.yy.transvod.mediacodec.MediaInfo;
import com.yy.transvod.mediacodec.MediaSample;
import com.yy.transvod.utils.FileCheckUtil;
import com.yy.transvod.utils.LightService;
import com.yy.transvod.utils.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaPlaySession implements IVodPlayer {

    private static final String TAG = "MediaPlaySession";

    /**
     * Length reported when the duration can't be read cheaply from the file (an http url, or a
     * file MediaMetadataRetriever gives no duration for): 15 seconds.
     */
    private static final int DEFAULT_LENGTH_MS = 15 * 1000;
    private static final int PROGRESS_INTERVAL_MS = 500;
    private static final int HTTP_TIMEOUT_MS = 10 * 1000;
    private static final AtomicInteger sNextUid = new AtomicInteger(1);

    private final int mUid = sNextUid.getAndIncrement();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Render mRender = new Render();
    private Context mContext;
    private Callback mCallback;
    private int mState = VodConst.PLAYER_READY;
    /** The url asked for last. */
    private String mUrl;
    /** The url found present, whose length is mLengthMs. */
    private String mLoadedUrl;
    /** Counts the loads, so that the answer of a superseded check is dropped. */
    private int mLoadSerial;
    private boolean mPlayWhenLoaded;
    /** Set by removeCurrentCache: the retry that follows reports only its success. */
    private boolean mSilentRetry;
    private int mLengthMs;
    private long mPositionMs;
    private long mStartUptime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };

    public MediaPlaySession(PlayerConfig config) {
    }

    @Override
    public View setup(Context context, View videoGLView) {
        mContext = context == null ? null : context.getApplicationContext();
        mRender.init(context, videoGLView);
        return videoGLView;
    }

    @Override
    public void replaceView(Context context, View videoGLView) {
        mContext = context == null ? null : context.getApplicationContext();
        mRender.init(context, videoGLView);
    }

    @Override
    public int getUid() {
        return mUid;
    }

    @Override
    public void play(String url) {
        mUrl = url;
        mPlayWhenLoaded = true;
        if (url != null && url.equals(mLoadedUrl)) {
            startPlaying();
            return;
        }
        if (!mSilentRetry) {
            changeState(VodConst.PLAYER_BUFFERING);
        }
        load(url);
    }

    @Override
    public void prepareToPlay(String url) {
        mUrl = url;
        mPlayWhenLoaded = false;
        if (url != null && url.equals(mLoadedUrl)) {
            // Already prepared: nothing new to report.
            return;
        }
        changeState(VodConst.PLAYER_PREPARING);
        load(url);
    }

    @Override
    public void seekTo(long startTime) {
        mPositionMs = Math.max(0, Math.min(startTime, mLengthMs));
        mStartUptime = SystemClock.uptimeMillis();
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mLoadSerial++;
        mLoadedUrl = null;
        mCallback = null;
        mState = VodConst.PLAYER_READY;
    }

    @Override
    public void stop() {
        mHandler.removeCallbacks(mTick);
        mLoadSerial++;
        mLoadedUrl = null;
        mPlayWhenLoaded = false;
        mSilentRetry = false;
        mPositionMs = 0;
        changeState(VodConst.PLAYER_STOPPED);
    }

    @Override
    public void pause() {
        if (mState == VodConst.PLAYER_PLAYING) {
            mPositionMs = currentPosition();
            mHandler.removeCallbacks(mTick);
            changeState(VodConst.PLAYER_PAUSED);
        }
    }

    /**
     * Plays a prepared, paused or ended video; a video still being checked plays once it is
     * found.
     */
    @Override
    public void resume() {
        mPlayWhenLoaded = true;
        if (mLoadedUrl == null || !mLoadedUrl.equals(mUrl)) {
            return;
        }
        if (mState == VodConst.PLAYER_ENDED) {
            mPositionMs = 0;
        }
        startPlaying();
    }

    @Override
    public void updateConfigDomains(Set<String> domains) {
    }

    @Override
    public void setCacheTime(int maxSec, int needToCacheTime) {
    }

    @Override
    public IVideoRender getVideoRender() {
        return mRender;
    }

    @Override
    public void resetPreparing() {
        mLoadSerial++;
        mLoadedUrl = null;
    }

    @Override
    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void updateCacheMinInterval(int minInterval) {
    }

    @Override
    public void clearRender() {
    }

    /**
     * The engine keeps no cache. VodPlayer calls this before it retries a failed url: that retry
     * reports nothing while it looks for the video, only its success, so the failure already
     * reported stands (reporting it again would repeat the retry without end).
     */
    @Override
    public void removeCurrentCache() {
        mSilentRetry = true;
    }

    /**
     * No meta data is read from the video.
     */
    @Override
    public String getMeta() {
        return null;
    }

    @Override
    public void pausePrepareData(boolean isPause) {
    }

    @Override
    public void setState(int state) {
        mState = state;
    }

    private void load(final String url) {
        mHandler.removeCallbacks(mTick);
        mLoadedUrl = null;
        mPositionMs = 0;
        final int serial = ++mLoadSerial;
        LightService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int error;
                final int status;
                int length = 0;
                if (TextUtils.isEmpty(url)) {
                    error = VodConst.TR_ERR_PROBE;
                    status = 0;
                } else if (url.startsWith("http")) {
                    status = fetch(url, mContext);
                    if (status < 0) {
                        error = VodConst.TR_ERR_CONNECT;
                    } else if (status >= 400) {
                        error = VodConst.TR_ERR_HTTP_ERROR;
                    } else {
                        error = VodConst.TR_ERR_SUCC;
                        length = DEFAULT_LENGTH_MS;
                    }
                } else {
                    status = 0;
                    File file = new File(url);
                    if (file.isFile() && file.length() > 0) {
                        error = VodConst.TR_ERR_SUCC;
                        length = readLengthMs(url);
                    } else {
                        error = VodConst.TR_ERR_PROBE;
                    }
                }
                final int lengthMs = length;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serial != mLoadSerial) {
                            return;
                        }
                        if (error == VodConst.TR_ERR_SUCC) {
                            onLoaded(url, lengthMs);
                        } else {
                            onLoadFailed(url, error, status);
                        }
                    }
                });
            }
        });
    }

    private void onLoaded(String url, int lengthMs) {
        TLog.info(TAG, String.format("%d found %s, length %d ms", mUid, url, lengthMs));
        mSilentRetry = false;
        mLoadedUrl = url;
        mLengthMs = lengthMs;
        mPositionMs = 0;
        send(VodConst.MET_CALLBACK_PLAYER_TOTAL_TIME, lengthMs, 0);
        // The whole video is at hand, so it counts as prepared at once.
        send(VodConst.MET_CALLBACK_PLAYER_DOWNLOAD_COMPLETED, 0, 0);
        if (mPlayWhenLoaded) {
            startPlaying();
        } else {
            changeState(VodConst.PLAYER_READY);
        }
    }

    private void onLoadFailed(String url, int error, int status) {
        mState = VodConst.PLAYER_ERROR;
        if (mSilentRetry) {
            mSilentRetry = false;
            TLog.warn(TAG, String.format("%d still can't open %s (%d, %d)", mUid, url, error, status));
            return;
        }
        TLog.error(TAG, String.format("%d can't open %s (%d, %d)", mUid, url, error, status));
        send(VodConst.MET_CALLBACK_PLAYER_ERROR, error, status);
    }

    private void startPlaying() {
        if (mState == VodConst.PLAYER_PLAYING) {
            return;
        }
        mStartUptime = SystemClock.uptimeMillis();
        changeState(VodConst.PLAYER_PLAYING);
        mRender.presentFrame(mLoadedUrl);
        // Everything is at hand: the cached time is the whole length.
        send(VodConst.MET_CALLBACK_PLAYER_CACHE_TIME_CHANGE, mLengthMs, 0);
        mHandler.postDelayed(mTick, PROGRESS_INTERVAL_MS);
    }

    private void onTick() {
        if (mState != VodConst.PLAYER_PLAYING) {
            return;
        }
        long position = currentPosition();
        if (position >= mLengthMs) {
            mPositionMs = mLengthMs;
            send(VodConst.MET_CALLBACK_PLAYER_PLAYED_TIME_CHANGE, mLengthMs, 0);
            changeState(VodConst.PLAYER_ENDED);
            return;
        }
        send(VodConst.MET_CALLBACK_PLAYER_PLAYED_TIME_CHANGE, (int) position, 0);
        mHandler.postDelayed(mTick, PROGRESS_INTERVAL_MS);
    }

    private long currentPosition() {
        if (mState != VodConst.PLAYER_PLAYING) {
            return mPositionMs;
        }
        return Math.min(mLengthMs, mPositionMs + SystemClock.uptimeMillis() - mStartUptime);
    }

    private void changeState(int state) {
        mState = state;
        send(VodConst.MET_CALLBACK_PLAYER_STATE_CHANGE, state, 0);
    }

    /**
     * Every engine message carries the url it belongs to, by which VodPlayer drops stale ones.
     */
    private void send(int what, int arg1, int arg2) {
        Callback cb = mCallback;
        if (cb != null) {
            cb.handleMessage(Message.obtain(null, what, arg1, arg2, mUrl));
        }
    }

    /**
     * The status of a request for the url, or -1 when it does not answer. A video that is there
     * is kept in the player's cache (the file and index that CacheManager reads), so that what was
     * played can be saved from the cache.
     */
    private static int fetch(String url, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(HTTP_TIMEOUT_MS);
            connection.setReadTimeout(HTTP_TIMEOUT_MS);
            int status = connection.getResponseCode();
            String name = FileCheckUtil.getLastPathComponent(url);
            String dir = VodConfig.getInstance().getCacheDir();
            if (status < 400 && context != null && !TextUtils.isEmpty(dir) && !TextUtils.isEmpty(name)) {
                File file = new File(dir + name);
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                context.getSharedPreferences(VodConfig.getInstance().getCacheMap(), Context.MODE_PRIVATE)
                        .edit().putBoolean(name, true).apply();
            }
            return status;
        } catch (IOException | RuntimeException e) {
            TLog.error(TAG, "no answer from " + url + ": " + e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The duration that MediaMetadataRetriever reads from the file (an MP4's header), else the
     * default length.
     */
    private static int readLengthMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                int length = Integer.parseInt(duration.trim());
                if (length > 0) {
                    return length;
                }
            }
        } catch (RuntimeException e) {
            TLog.warn(TAG, "no duration in " + path + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                TLog.warn(TAG, "release: " + e);
            }
        }
        return DEFAULT_LENGTH_MS;
    }

    /**
     * Draws nothing: it holds the view it is given and tells its callback when a video's first
     * frame would be on screen.
     */
    private static final class Render implements IVideoRender {

        private View mView;
        private IVideoRender.Callback mRenderCallback;

        @Override
        public void setup() {
        }

        @Override
        public void init(Context context, View videoGLView) {
            mView = videoGLView;
        }

        @Override
        public SurfaceTexture getSurfaceTexture() {
            return null;
        }

        @Override
        public void release() {
            mView = null;
        }

        @Override
        public boolean available() {
            return mView != null;
        }

        @Override
        public void updateInfo(MediaInfo info) {
        }

        @Override
        public void setCallback(IVideoRender.Callback cb) {
            mRenderCallback = cb;
        }

        @Override
        public void draw(MediaSample sample) {
        }

        @Override
        public void setMode(int orientationMode, int displayMode, int rotateMode) {
        }

        @Override
        public Object getWindow() {
            return null;
        }

        @Override
        public View getView() {
            return mView;
        }

        void presentFrame(String url) {
            IVideoRender.Callback cb = mRenderCallback;
            if (cb != null) {
                cb.onFirstFramePresented(url);
            }
        }
    }
}
