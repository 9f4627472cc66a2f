/*
 * Acts as the EffectController for the edit screen by forwarding playback, audio, filter, size and
 * time-effect calls to the BaseVideoPreviewFragment child registered as base_video. When the video
 * is prepared, it lists the draft's cover images and gives them to an EffectViewModel as source
 * frames, padding short lists up to VideoRecordConstants.snapshotThreshold. getSampledFrames
 * exposes the view model's result. The child is looked up in onViewCreated, and apart from
 * setMusicPath and the time-effect methods, every delegate uses it without a null check.
 */
package com.duowan.minivideo.main.camera.edit;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.minivideo.a.EffectViewModelFactory;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.CameraSize;
import com.duowan.minivideo.main.camera.VideoRecordConstants;
import com.duowan.minivideo.main.camera.edit.effect.EditFragment;
import com.duowan.minivideo.main.camera.edit.effect.EffectController;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectViewModel;
import com.duowan.utils.FileArrays;
import com.google.common.collect.Lists;
import com.zalsaza.api.videorecord.b;
import com.zalsaza.mediaprocess.p;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoPreviewFragment extends EditFragment implements EffectController {
    private static final String TAG = "VideoPreviewFragment";
    /**
     * Found by tag in onViewCreated and used right away, so the layout must contain this child.
     */
    private BaseVideoPreviewFragment basePreview;

    private EffectViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model comes from the shared factory and is scoped to this fragment. The
        // observer only logs how many frames were sampled.
        viewModel = ViewModelProviders.of(this, EffectViewModelFactory.getInstance()).get(EffectViewModel.class);
        viewModel.getSampledFrames().observe(this, list -> {
            MLog.debug(TAG, "screenshot [size:%d]", list.size());
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        basePreview = (BaseVideoPreviewFragment) getChildFragmentManager().findFragmentByTag("base_video");
        basePreview.addListener(new VideoEditCallback() {
            @Override
            public void onPlayStarted() {
            }

            @Override
            public void onPlayStopped() {

            }

            @Override
            public void onProgress(long position, long duration) {

            }

            @Override
            public void onVideoPrepared() {
                // Cover paths come from the draft's covers directory through EditActivity's video
                // editor, so the activity must be attached when preparation finishes.
                long draftId = getEditActivity().getVideoEditor().getDraftId();
                String coversDir = getEditActivity().getVideoEditor().getCoversDir(draftId);
                File coverFile = new File(coversDir);
                List<String> coverFiles;

                if (FP.empty(coverFile.listFiles())) {
                    // Lists.transform returns a lazy view that maps each File to its absolute path
                    // when read.
                    coverFiles = Lists.transform(new ArrayList<File>(), File::getAbsolutePath);
                } else {
                    coverFiles = Lists.transform(Arrays.asList(coverFile.listFiles()), File::getAbsolutePath);
                }
                MLog.debug(TAG, "cover [size:%d],coversDir=%s,draftId=%d", coverFiles.size(), coversDir, draftId);

                if (coverFiles.size() == 0) {
                    MLog.error(TAG, "cover [size:%d]", coverFiles.size());
                } else {
                    // Lists with at least snapshotThreshold covers are used as they are. Shorter
                    // lists go through FileArrays.repeatFiles with a fresh listing and the
                    // threshold; for example, with a threshold of 10 and 4 covers, it is asked for
                    // 10 files.
                    if (coverFiles.size() >= VideoRecordConstants.snapshotThreshold) {
                        viewModel.setSourceFrames(coverFiles);
                    } else {
                        File[] files = FileArrays.repeatFiles(coverFile.listFiles(), VideoRecordConstants.snapshotThreshold);
                        viewModel.setSourceFrames(Lists.transform(Arrays.asList(files), File::getAbsolutePath));
                    }
                }
            }

            @Override
            public void onVideoRenderStart() {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 自动播放：页面回到前台时继续播放
     */
    public void setAutoPlay(boolean autoPlay) {
        basePreview.setResumeOnResume(autoPlay);
    }

    public void setLayoutMode(int mode) {
        basePreview.getVideoView().setLayoutMode(mode);
    }

    /**
     * A null or empty path is logged and ignored, so nothing new is loaded.
     */
    public void setVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            MLog.warn(TAG, "videoPath is empty");
            return;
        }

        basePreview.loadVideo(videoPath);
    }

    @Override
    public void startPreview() {
        basePreview.startPlayback();
    }

    @Override
    public void resumePlayback() {
        basePreview.resumePlayback();
    }

    @Override
    public void pause() {
        basePreview.pausePlayback();
    }

    /**
     * Reads the position from the video view itself, not from the base fragment.
     */
    @Override
    public int getCurrentPosition() {
        return basePreview.getVideoView().getCurrentVideoPostion();
    }

    @Override
    public int getDuration() {
        return basePreview.getDuration();
    }

    @Override
    public void setLoopPlay(boolean loop) {
        basePreview.setLoopPlay(loop);
    }

    @Override
    public void seekTo(long pos) {
        // The long position is narrowed by an int cast, so values beyond Integer.MAX_VALUE wrap
        // around.
        basePreview.seekTo((int) pos);
    }

    @Override
    public boolean isPlaying() {
        return basePreview.isPlaying();
    }

    @Override
    public com.zalsaza.gpuimagefilter.a.x getFilterGroup() {
        return basePreview.getFilterGroup();
    }

    @Override
    public com.zalsaza.gpuimagefilter.filter.TickerEffectEditor getFilterManager() {
        return basePreview.getTickerEditor();
    }

    @Override
    public com.zalsaza.gpuimagefilter.wrapper.EditFilterSwitchWrapper getFilterSwitchWrapper() {
        return basePreview.getFilterSwitchWrapper();
    }

    @Override
    public void addVideoEditCallback(VideoEditCallback callback) {
        basePreview.addListener(callback);
    }

    @Override
    public void removeVideoEditCallback(VideoEditCallback callback) {
        basePreview.removeListener(callback);
    }

    @Override
    public void renderLastFrame() {
        // Only redraws the last frame; playback is not paused.
        basePreview.getVideoView().renderLastFrame();
    }

    @Override
    public void resume() {
        // Does the same as resumePlayback; both interface methods forward to the base preview's
        // resumePlayback.
        basePreview.resumePlayback();
    }


    @Override
    public void prepare() {
    }

    @Override
    public void reset() {
    }

    public int addAudioFile(String path, long startMs, long endMs, boolean repeat, long volumeFadeInTime) {
        return basePreview.addAudioFile(path, startMs, endMs, repeat, volumeFadeInTime);
    }

    @Override
    public int addMagicAudio(int effectType, String param[]) {
        return basePreview.addMagicAudio(effectType, param);
    }

    @Override
    public void stopAudio(int index, int position) {
        basePreview.stopAudio(index, position);
    }

    @Override
    public void removeAudio(int index) {
        basePreview.removeAudio(index);
    }

    @Override
    public void setAudioVolume(int key, float volume) {
        basePreview.setAudioVolume(key, volume);
    }

    @Override
    public String getMusicPath() {
        return basePreview.getAudioFilePath();
    }

    @Override
    public int addEffectAudio(final int ERSourceType, final String extra[]) {
        return basePreview.addEffectAudio(ERSourceType, extra);
    }

    @Override
    public int addErasureAudio(int effectFlag) {
        return basePreview.addErasureAudio(effectFlag);
    }

    /**
     * Returns the same LiveData whose updates the onCreate observer logs.
     */
    @Override
    public LiveData<List<String>> getSampledFrames() {
        return viewModel.getSampledFrames();
    }

    @Override
    public boolean hasMicAudio() {
        return basePreview.hasMicAudio();
    }

    @Override
    public void setVideoFilters(p config) {
        // The p argument is cast to MediaProcessConfig, so passing any other p implementation
        // throws ClassCastException.
        basePreview.setVideoFilters((com.zalsaza.mediaprocess.MediaProcessConfig) config);
    }

    @Override
    public void setVideoAndMusicVolume(float fVideoWeight, float fAudioWeight) {
        // Video and background-music weights are set separately on the video view; for example,
        // 0.5 and 0.5 after a first music pick in the effect panel.
        basePreview.getVideoView().setVideoVolume(fVideoWeight);
        basePreview.getVideoView().setBackgroundMusicVolume(fAudioWeight);
    }

    @Override
    public void setMediaInfoRequireListener(b infoListener) {
        basePreview.getVideoView().setMediaInfoRequireListener(infoListener);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        basePreview.getVideoView().setPlaybackSpeed(speed);
    }

    public void loadCover(String coverPath) {
        basePreview.loadCover(coverPath);
    }

    @Override
    public void setMusicPath(String musicPath) {
        // Ignored when the preview is not attached or the path is null. Otherwise the path goes to
        // the video view's setTimeEffectConfig.
        if (basePreview != null && musicPath != null) {
            basePreview.getVideoView().setTimeEffectConfig(musicPath);
        }
    }

    @Override
    public int addTimeEffectBegin() {
        // Returns -1 when the preview is not attached. Otherwise it returns the video view's key,
        // which addTimeEffectEnd and removeTimeEffect take to complete or drop that effect.
        if (basePreview != null) {
            return basePreview.getVideoView().addTimeEffectBegin();
        }
        return -1;
    }

    @Override
    public void addTimeEffectEnd(int key, float start, float length) {
        if (basePreview != null) {
            basePreview.getVideoView().addTimeEffectEnd(key, start, length);
        }
    }

    @Override
    public void removeTimeEffect(int key) {
        if (basePreview != null) {
            basePreview.getVideoView().removeTimeEffect(key);
        }
    }

    @Override
    public void setVideoSize(Pair<CameraSize, CameraSize> videoSize) {
        // Forwards the size pair to the base preview, and getVideoSize reads it back from the same
        // place.
        basePreview.setVideoSize(videoSize);
    }

    @Override
    public Pair<CameraSize, CameraSize> getVideoSize() {
        return basePreview.getVideoSize();
    }

    @Override
    public Point getVideoViewPosition() {
        // Returns the video view's left and top offsets.
        return new Point(basePreview.getVideoView().getLeft(), basePreview.getVideoView().getTop());
    }
}
