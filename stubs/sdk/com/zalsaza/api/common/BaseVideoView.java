// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.common): the edit preview player view. It decodes and shows no picture and plays no sound: it reads the video's length (the noted length of a placeholder, or what MediaMetadataRetriever reads, else a fixed default) and runs a clock over it, with the prepared, render-start, playing and completed messages on the main looper. Effects, audio tracks and filters are kept or handed ids and not applied.
package com.zalsaza.api.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.zalsaza.StandInMedia;
import com.zalsaza.api.videorecord.b;
import com.zalsaza.gpuimagefilter.wrapper.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.MediaProcessConfig;
import com.zalsaza.utils.YYLog;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseVideoView extends View {

    private static final String TAG = "BaseVideoView";
    /** Length used when the video's length can't be read: 15 seconds. */
    private static final int DEFAULT_LENGTH_MS = 15 * 1000;

    public interface OnRenderStartListener {
        void onRenderStart(BaseVideoView player);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(0);
    private final PlayerFilterSessionWrapper filterSession = new PlayerFilterSessionWrapper();
    private MediaPlayerListener playerListener;
    private OnRenderStartListener renderStartListener;
    private String videoPath;
    private int durationMs;
    private boolean opened;
    private boolean prepared;
    private boolean playing;
    private long positionMs;
    private long startUptime;
    private float speed = 1f;
    private float rotateAngle;
    private boolean rotateEnabled;
    private MediaProcessConfig filters;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            playing = false;
            send(MediaPlayerListener.MSG_PLAY_COMPLETED);
        }
    };

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        stopPlayback();
        videoPath = path;
        StandInMedia.Info info = StandInMedia.probe(path);
        opened = info != null;
        durationMs = info != null && info.lengthMs > 0 ? (int) info.lengthMs : (opened ? DEFAULT_LENGTH_MS : 0);
        prepared = false;
        positionMs = 0;
        if (!opened) {
            YYLog.error(TAG, "can't open " + path);
            send(MediaPlayerListener.MSG_PLAY_ERROR);
        }
    }

    public void setMediaPlayerListener(MediaPlayerListener listener) {
        playerListener = listener;
    }

    public void setOnRenderStartListener(OnRenderStartListener listener) {
        renderStartListener = listener;
    }

    public void start() {
        if (!opened || playing) {
            return;
        }
        if (!prepared) {
            prepared = true;
            send(MediaPlayerListener.MSG_PLAY_PREPARED);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OnRenderStartListener l = renderStartListener;
                    if (l != null) {
                        l.onRenderStart(BaseVideoView.this);
                    }
                }
            });
        }
        if (positionMs >= durationMs) {
            positionMs = 0;
        }
        playing = true;
        startUptime = SystemClock.uptimeMillis();
        send(MediaPlayerListener.MSG_PLAY_PLAYING);
        scheduleCompletion();
    }

    public void pause() {
        if (playing) {
            positionMs = currentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void stopPlayback() {
        handler.removeCallbacks(completion);
        playing = false;
        prepared = false;
        positionMs = 0;
    }

    public void seekTo(int timeMs) {
        positionMs = Math.max(0, Math.min(timeMs, durationMs));
        if (playing) {
            startUptime = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        send(MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED);
    }

    public int getDuration() {
        return durationMs;
    }

    public int getCurrentVideoPostion() {
        return (int) currentPosition();
    }

    /** Shows the last frame again; there is no frame to show. */
    public void renderLastFrame() {
    }

    public void startRepeatRender() {
    }

    public void setPlaybackSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (playing) {
            positionMs = currentPosition();
            startUptime = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (playing) {
            scheduleCompletion();
        }
    }

    public void setLayoutMode(int mode) {
    }

    public void updateVideoLayout(int mode, int width, int height) {
    }

    public void setRotateEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    /** Turns the picture a quarter turn further. */
    public void startRotate() {
        if (rotateEnabled) {
            rotateAngle = (rotateAngle + 90) % 360;
        }
    }

    public float getCurrentRotateAngle() {
        return rotateAngle;
    }

    public PlayerFilterSessionWrapper getPlayerFilterSessionWrapper() {
        return filterSession;
    }

    public void setVFilters(MediaProcessConfig config) {
        filters = config;
    }

    /** Called per shown frame; no frame is shown. */
    public void setMediaInfoRequireListener(b listener) {
    }

    public void setVideoVolume(float volume) {
    }

    public void setBackgroundMusicVolume(float volume) {
    }

    public void setTimeEffectConfig(String musicPath) {
    }

    /** Starts a time effect and returns its key. */
    public int addTimeEffectBegin() {
        return nextId.getAndIncrement();
    }

    public void addTimeEffectEnd(int key, float musicVolume, float videoVolume) {
    }

    public void removeTimeEffect(int key) {
    }

    /** Adds a sound to play with the video and returns its index; no sound is played. */
    public int addAudioFileToPlay(String path, long startMs, long endMs, boolean repeat, long fadeInMs) {
        return nextId.getAndIncrement();
    }

    public int addMagicAudioToPlay(int resId, String[] audioList) {
        return nextId.getAndIncrement();
    }

    public int addEffectAudioToPlay(int resId, String[] audioList) {
        return nextId.getAndIncrement();
    }

    public int addErasureAudioToPlay(int loopCount) {
        return nextId.getAndIncrement();
    }

    public void stopPlayAudio(int index, int delayMs) {
    }

    public void removeAudio(int index) {
    }

    public void setAudioVolume(int index, float volume) {
    }

    /** The background music set with the filters, or null. */
    public String getAudioFilePath() {
        return filters != null ? filters.getAudioPath() : null;
    }

    /** No sound track is read from the video. */
    public boolean haveMicAudio() {
        return false;
    }

    private long currentPosition() {
        if (!playing) {
            return positionMs;
        }
        return Math.min(durationMs, positionMs + (long) ((SystemClock.uptimeMillis() - startUptime) * speed));
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, (long) ((durationMs - positionMs) / speed));
    }

    private void send(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaPlayerListener l = playerListener;
                if (l != null) {
                    l.onMessage(Message.obtain(null, what));
                }
            }
        });
    }
}
