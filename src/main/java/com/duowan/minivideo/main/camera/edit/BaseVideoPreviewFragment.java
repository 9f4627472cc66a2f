/*
 * Hosts a video preview in a fragment: it inflates a layout with a video view and a cover image,
 * configures both from fragment arguments when they exist, and starts playback. The fragment's own
 * playing flag, changed through setPlaying, drives start and stop callbacks to each registered
 * VideoEditCallback and decides whether the progress task keeps reposting itself. One lazily
 * created Handler schedules both the progress task and the delayed hiding of the cover, and
 * onPause and onDestroy clear it. Most seek, audio, filter and layout calls forward to the video
 * view, so they need onViewCreated to have run first.
 */
package com.duowan.minivideo.main.camera.edit;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.CameraSize;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.common.MediaPlayerListener;
import com.zalsaza.gpuimagefilter.wrapper.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.MediaProcessConfig;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.LinkedList;
import java.util.List;

public class BaseVideoPreviewFragment extends BaseFragment {
    private static final String TAG = "VideoPreviewFragment";

    private BaseVideoView videoView;
    private ImageView coverView;
    private FrameLayout videoContainer;
    /**
     * Read when playback completes: true restarts the video view, false marks the preview stopped.
     */
    private boolean loopEnabled;
    /**
     * Starts empty and changes only when loadVideo accepts a non-empty path.
     */
    private String videoPath = "";
    /**
     * Going from empty to one listener starts progress updates, and becoming empty cancels them.
     */
    private List<VideoEditCallback> listeners = new LinkedList<>();
    private Handler handler;
    /**
     * Applied to the video view only in onViewCreated, so setRotateEnabled must run before the
     * view is created to take effect.
     */
    private boolean rotateEnabled = false;
    /**
     * Tracked here rather than asked of the video view; the progress task and the completion
     * handler both read it.
     */
    private boolean playing;
    private MediaProcessConfig videoFilters;
    /**
     * This field and the two below are created on first use by their getters and then reused.
     */
    private com.zalsaza.gpuimagefilter.a.x filterGroup;
    private com.zalsaza.gpuimagefilter.filter.TickerEffectEditor tickerEditor;
    private com.zalsaza.gpuimagefilter.wrapper.EditFilterSwitchWrapper filterSwitchWrapper;

    // Reports playback progress to the listeners every 30 ms while playing.
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain, so once the flag is false the task runs
            // again only after startProgressUpdates.
            if (!isPlaying()) {
                MLog.debug(TAG, "onProgress but not playing");
                return;
            }
            final int p = videoView.getCurrentVideoPostion();
            final int d = videoView.getDuration();
            for (VideoEditCallback listener : listeners) {
                listener.onProgress(p, d);
            }
            // Reposting every 30 ms gives about 33 progress callbacks per second while playing.
            getHandler().postDelayed(this, 30);
        }
    };
    /**
     * Set by onPause when it pauses a playing video, or by setResumeOnResume, and consumed once by
     * onResume.
     */
    private boolean resumeOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_video_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = (BaseVideoView) view.findViewById(R.id.preview_video);
        // Only true is pushed to the view; the default false leaves the view's own setting
        // untouched.
        if (rotateEnabled) {
            videoView.setRotateEnabled(rotateEnabled);
        }
        coverView = (ImageView) view.findViewById(R.id.preview_cover);
        // The inflated root is cast to FrameLayout; setVideoSize later resizes it.
        videoContainer = (FrameLayout) view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is loaded or played, and the host must call loadVideo and
        // startPlayback itself.
        final Bundle args = getArguments();
        if (args != null) {
            // An empty path only logs a warning here, yet the steps below, including
            // startPlayback, still run.
            loadVideo(args.getString("data_init_video_path"));
            MediaProcessConfig processConfig = new MediaProcessConfig(BasicConfig.getInstance().getAppContext());
            // Missing keys fall back to the Bundle defaults: null for strings, 0f for floats and 0
            // for ints.
            processConfig.setMusicParams(
                    args.getString("data_init_music_path"),
                    args.getFloat("data_init_video_rate"),
                    args.getFloat("data_init_music_rate"),
                    args.getInt("data_init_music_start_time"));
            setVideoFilters(processConfig);
            loadCover(args.getString("data_init_cover_path"));
            // Layout mode 1 is used when the key is absent.
            setLayoutMode(args.getInt("data_init_music_layout_mode", 1));
            startPlayback();
        }
    }

    public void loadCover(String coverPath) {
        // An empty path leaves the cover view with whatever it already shows.
        if (!FP.empty(coverPath)) {
            coverView.setScaleType(chooseScaleType(coverPath));
            ImageLoader2.loadImage(coverPath, coverView, 0, false);
        }
    }

    private ImageView.ScaleType chooseScaleType(String coverPath) {
        final int[] wh = ImageLoader2.getImageSize(coverPath);
        // When the first reported dimension exceeds the second the image is fitted whole;
        // otherwise, squares included, it is cropped to fill. For example 1280 by 720 gives
        // FIT_CENTER, while 720 by 1280 or 720 by 720 gives CENTER_CROP.
        return wh[0] > wh[1] ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP;
    }

    public void setLayoutMode(int layoutMode) {
        videoView.setLayoutMode(layoutMode);
    }

    public void loadVideo(String path) {
        // Returning here also skips attaching the player and render listeners, so no callbacks
        // arrive for this call.
        if (TextUtils.isEmpty(path)) {
            MLog.warn(TAG, "videoPath is empty");
            return;
        }
        videoView.setVideoPath(path);
        videoPath = path;
        // Each call replaces the previous media player listener on the view.
        videoView.setMediaPlayerListener(msg -> {
            switch (msg.what) {
                case MediaPlayerListener.MSG_PLAY_ERROR:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_ERROR");
                    break;
                case MediaPlayerListener.MSG_PLAY_BUFFERING_START:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_START");
                    break;
                case MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_UPDATE");
                    break;
                case MediaPlayerListener.MSG_PLAY_BUFFERING_END:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_BUFFERING_END");
                    break;
                case MediaPlayerListener.MSG_PLAY_PREPARED:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PREPARED");
                    for (VideoEditCallback listener : listeners) {
                        listener.onVideoPrepared();
                    }
                    break;
                case MediaPlayerListener.MSG_PLAY_COMPLETED:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_COMPLETED");
                    // Progress updates are restarted even when the flag is false, but in that case
                    // the task returns on its first run.
                    startProgressUpdates();
                    // Only while playing are listeners sent a final tick at full length, e.g.
                    // onProgress(15000, 15000) for a 15000 ms video, before looping or stopping.
                    if (playing) {
                        for (VideoEditCallback listener : listeners) {
                            final int d = videoView.getDuration();
                            listener.onProgress(d, d);
                        }
                        if (loopEnabled) {
                            videoView.start();
                        } else {
                            setPlaying(false);
                        }
                    }
                    break;
                case MediaPlayerListener.MSG_PLAY_PLAYING:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_PLAYING");
                    break;
                case MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED:
                    MLog.debug(TAG, "MediaPlayerListener.MSG_PLAY_SEEK_COMPLETED");
                    break;
                default:
                    break;
            }
        });
        videoView.setOnRenderStartListener(mediaPlayer -> {
            MLog.debug(TAG, "onRenderStart");
            // The cover stays on screen for 80 ms after rendering starts; INVISIBLE keeps its
            // layout space.
            getHandler().postDelayed(() -> coverView.setVisibility(View.INVISIBLE), 80);
            for (VideoEditCallback listener : listeners) {
                listener.onVideoRenderStart();
            }
        });
    }

    /**
     * Stopping sends callbacks but cancels nothing; the pending progress task sees the false flag
     * and ends itself.
     */
    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            for (VideoEditCallback listener : listeners) {
                listener.onPlayStarted();
            }
            startProgressUpdates();
        } else {
            for (VideoEditCallback listener : listeners) {
                listener.onPlayStopped();
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls this, so that
     * thread receives every posted task.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    public void setResumeOnResume(boolean resumeOnResume) {
        this.resumeOnResume = resumeOnResume;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag makes a later resume without another pause leave playback alone.
        if (resumeOnResume) {
            resumePlayback();
            resumeOnResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing sets resumeOnResume first so playback resumes after the fragment comes back.
        if (isPlaying()) {
            resumeOnResume = true;
            pausePlayback();
        }
        // Drops all pending tasks, including a cover hide still waiting its 80 ms.
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressTask != null) {
            getHandler().removeCallbacks(progressTask);
        }
        // Playback is stopped and the render listener detached only if the view was created.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setOnRenderStartListener(null);
        }
        getHandler().removeCallbacksAndMessages(null);
    }

    public void startPlayback() {
        MLog.debug(TAG, "start");
        // Rewinds to the start, unlike resumePlayback, which continues from the current position.
        videoView.seekTo(0);
        videoView.start();
        setPlaying(true);
    }

    public void resumePlayback() {
        MLog.debug(TAG, "resume");
        videoView.start();
        setPlaying(true);
    }

    public void pausePlayback() {
        MLog.debug(TAG, "pause");
        videoView.pause();
        setPlaying(false);
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public int getDuration() {
        MLog.debug(TAG, "getDuration");
        return videoView.getDuration();
    }

    public void setRotateEnabled(boolean enabled) {
        MLog.debug(TAG, "setRotateEnabled  %s", enabled);
        rotateEnabled = enabled;
    }

    public void setLoopPlay(boolean loopEnabled) {
        MLog.debug(TAG, "setLoopPlay");
        this.loopEnabled = loopEnabled;
    }

    public void seekTo(long time) {
        MLog.debug(TAG, "seekTo [time:%d]", time);
        // The long is cast to int, so times beyond the int range wrap rather than clamp.
        videoView.seekTo((int) time);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 预览的特效组（魔法、滤镜、文字特效）
     */
    public com.zalsaza.gpuimagefilter.a.x getFilterGroup() {
        if (filterGroup == null) {
            filterGroup = new com.zalsaza.gpuimagefilter.a.x();
        }
        return filterGroup;
    }

    /**
     * 预览的贴纸（水印）特效编辑
     */
    public com.zalsaza.gpuimagefilter.filter.TickerEffectEditor getTickerEditor() {
        if (tickerEditor == null) {
            tickerEditor = new com.zalsaza.gpuimagefilter.filter.TickerEffectEditor();
        }
        return tickerEditor;
    }

    /**
     * 预览的滤镜切换（两个滤镜混合）
     */
    public com.zalsaza.gpuimagefilter.wrapper.EditFilterSwitchWrapper getFilterSwitchWrapper() {
        if (filterSwitchWrapper == null) {
            filterSwitchWrapper = new com.zalsaza.gpuimagefilter.wrapper.EditFilterSwitchWrapper();
        }
        return filterSwitchWrapper;
    }

    /**
     * Not cached here; the video view is asked on every call.
     */
    public PlayerFilterSessionWrapper getFilterSession() {
        return videoView.getPlayerFilterSessionWrapper();
    }

    public void addListener(VideoEditCallback listener) {
        if (listener != null) {
            // Updates start only on the empty-to-one transition; later additions share the already
            // running chain.
            final boolean wasEmpty = listeners.isEmpty();
            listeners.add(listener);
            if (wasEmpty) {
                startProgressUpdates();
            }
        }
    }

    public void removeListener(VideoEditCallback listener) {
        // Removing a listener that is absent leaves the list unchanged, but updates are still
        // cancelled if it is empty.
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            getHandler().removeCallbacks(progressTask);
        }
    }

    public void clearListeners() {
        listeners.clear();
        // The task is cancelled even while playing, so progress callbacks resume only after
        // startProgressUpdates is called again.
        getHandler().removeCallbacks(progressTask);
    }

    public void startRepeatRender() {
        MLog.debug(TAG, "startRepeatRender");
        videoView.startRepeatRender();
    }

    public int addAudioFile(String path, long startMs, long endMs, boolean repeat, long volumeFadeInTime) {
        return videoView.addAudioFileToPlay(path, startMs, endMs, repeat, volumeFadeInTime);
    }

    public int addMagicAudio(int resId, String[] audioList) {
        return videoView.addMagicAudioToPlay(resId, audioList);
    }

    public void stopAudio(int index, int delayMs) {
        videoView.stopPlayAudio(index, delayMs);
    }

    public void removeAudio(int index) {
        videoView.removeAudio(index);
    }

    public void setAudioVolume(int index, float volume) {
        videoView.setAudioVolume(index, volume);
    }

    public String getAudioFilePath() {
        return videoView.getAudioFilePath();
    }

    public boolean hasMicAudio() {
        return videoView.haveMicAudio();
    }

    public int addEffectAudio(int resId, String[] audioList) {
        return videoView.addEffectAudioToPlay(resId, audioList);
    }

    public int addErasureAudio(int loopCount) {
        return videoView.addErasureAudioToPlay(loopCount);
    }

    public void setVideoSize(Pair<CameraSize, CameraSize> videoSize) {
        // A null pair is ignored; first holds the video view size and second the container size.
        if (videoSize != null) {
            final CameraSize videoViewSize = videoSize.first;
            final CameraSize containerSize = videoSize.second;
            MLog.debug(TAG, "setVideoSize [videoSize:%s, containerSize:%s]", videoViewSize.toString(), containerSize.toString());
            // Before onViewCreated only the log line runs and nothing is resized.
            if (null != videoContainer) {
                final ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
                layoutParams.height = containerSize.getHeight();
                layoutParams.width = containerSize.getWidth();
                videoContainer.setLayoutParams(layoutParams);
                // The video view is told the new size with layout mode 1, after its container has
                // been resized.
                videoView.updateVideoLayout(1, videoViewSize.getWidth(), videoViewSize.getHeight());
            }
        }
    }

    public Pair<CameraSize, CameraSize> getVideoSize() {
        // Layout params may hold MATCH_PARENT or WRAP_CONTENT constants instead of pixel sizes,
        // and these are returned as they are.
        final ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        final CameraSize videoViewSize = new CameraSize(layoutParams.width, layoutParams.height);
        final CameraSize containerSize = new CameraSize(videoContainer.getMeasuredWidth(), videoContainer.getHeight());
        MLog.debug(TAG, "getVideoSize [videoSize:%s, containerSize:%s]", videoViewSize.toString(), containerSize.toString());
        return new Pair<>(videoViewSize, containerSize);
    }

    private void startProgressUpdates() {
        final Handler handler = getHandler();
        // Removing before posting keeps at most one pending copy, so repeated calls do not speed
        // up the update rate.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 30);
    }

    public void setVideoFilters(MediaProcessConfig videoFilters) {
        // The config is given to the view before it is kept in the field.
        videoView.setVFilters(videoFilters);
        this.videoFilters = videoFilters;
    }

    /**
     * Updated by rotate in steps of -90 but not read by getRotation.
     */
    private float rotation = 0f;

    // Rotation is tracked counter-clockwise as negative angles.
    public void rotate() {
        rotation += -90;
        // The remainder wraps the angle: 0, -90, -180, -270, then -360 % -360 gives zero again.
        rotation %= -360;
        videoView.startRotate();
    }

    public float getRotation() {
        // Negates the video view's current angle, so a view angle of 90 returns -90.
        return 0f - videoView.getCurrentRotateAngle();
    }
}
