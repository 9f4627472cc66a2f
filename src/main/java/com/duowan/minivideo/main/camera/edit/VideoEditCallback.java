/*
 * Listener for playback progress as current and total, start, stop, preparation and render start.
 */
package com.duowan.minivideo.main.camera.edit;

public interface VideoEditCallback {
    void onProgress(long current, long total);

    void onPlayStarted();

    void onPlayStopped();

    void onVideoPrepared();

    void onVideoRenderStart();
}
