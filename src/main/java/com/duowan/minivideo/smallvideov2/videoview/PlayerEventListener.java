package com.duowan.minivideo.smallvideov2.videoview;

public interface PlayerEventListener {

    /**
     * resId tells which video the progress is for, so a listener can ignore other videos.
     */
    void onPlayerEvent(long resId, int totalLength, int playedLength, int bufferedLength);
}
