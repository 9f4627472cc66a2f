/*
 * Contract for the edit preview player. It covers playback control and seeking, video, music and
 * per-track audio volume, adding and removing audio tracks and time effects, video size, filter
 * configuration and callbacks. The default methods at the end add no behaviour of their own. Each
 * one forwards to a single abstract method, so an implementation supplies only the abstract ones
 * and callers may use either name.
 */
package com.duowan.minivideo.main.camera.edit.effect;

import android.arch.lifecycle.LiveData;
import android.graphics.Point;
import android.util.Pair;

import com.duowan.minivideo.main.camera.CameraSize;
import com.duowan.minivideo.main.camera.edit.VideoEditCallback;
import com.zalsaza.gpuimagefilter.a.x;
import com.zalsaza.mediaprocess.p;

import java.util.List;

public interface EffectController {

    int addMagicAudio(int position, String[] audioFiles);

    void setPlaybackSpeed(float speed);

    void setVideoAndMusicVolume(float videoVolume, float musicVolume);

    void setAudioVolume(int index, float volume);

    void addTimeEffectEnd(int key, float start, float length);

    void setVideoSize(Pair<CameraSize, CameraSize> videoSize);

    void addVideoEditCallback(VideoEditCallback callback);

    void setMediaInfoRequireListener(com.zalsaza.api.videorecord.b recordCallback);

    void setVideoFilters(p config);

    int addEffectAudio(int position, String[] audioFiles);

    void stopAudio(int index, int position);

    void seekTo(long time);

    void removeVideoEditCallback(VideoEditCallback callback);

    void setLoopPlay(boolean loop);

    void removeAudio(int index);

    int addErasureAudio(int index);

    void setMusicPath(String musicPath);

    void removeTimeEffect(int key);

    void startPreview();

    void renderLastFrame();

    void resume();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    x getFilterGroup();

    void pause();

    void reset();

    void prepare();

    void resumePlayback();

    String getMusicPath();

    LiveData<List<String>> getSampledFrames();

    boolean hasMicAudio();

    Pair<CameraSize, CameraSize> getVideoSize();

    Point getVideoViewPosition();

    int addTimeEffectBegin();

    com.zalsaza.gpuimagefilter.filter.TickerEffectEditor getFilterManager();

    com.zalsaza.gpuimagefilter.wrapper.EditFilterSwitchWrapper getFilterSwitchWrapper();

    /**
     * play maps to resume, not to resumePlayback.
     */
    default void play() {
        resume();
    }

    default void setLooping(boolean looping) {
        setLoopPlay(looping);
    }

    default x getEffectFilter() {
        return getFilterGroup();
    }

    /**
     * Despite the set prefix, this adds a callback instead of replacing earlier ones, exactly like
     * addPlayerCallback.
     */
    default void setVideoEditCallback(VideoEditCallback callback) {
        addVideoEditCallback(callback);
    }

    default void addPlayerCallback(VideoEditCallback callback) {
        addVideoEditCallback(callback);
    }

    default void removePlayerCallback(VideoEditCallback callback) {
        removeVideoEditCallback(callback);
    }

    default void setPreviewSizes(Pair<CameraSize, CameraSize> sizes) {
        setVideoSize(sizes);
    }

    default Pair<CameraSize, CameraSize> getPreviewSizes() {
        return getVideoSize();
    }

    /**
     * getScreenshots and getScreenShotLiveData both return the LiveData from getSampledFrames.
     */
    default LiveData<List<String>> getScreenshots() {
        return getSampledFrames();
    }

    default LiveData<List<String>> getScreenShotLiveData() {
        return getSampledFrames();
    }
}
