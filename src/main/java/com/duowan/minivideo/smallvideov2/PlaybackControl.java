package com.duowan.minivideo.smallvideov2;

/**
 * Minimal playback surface: pause, mute, and a playing query.
 */
public interface PlaybackControl {

    void pausePlayback();

    void setMuted(boolean muted);

    boolean isPlaying();
}
