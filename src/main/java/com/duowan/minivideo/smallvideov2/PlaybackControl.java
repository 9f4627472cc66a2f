package com.duowan.minivideo.smallvideov2;

/**
 * Pages of play data: a page request, whether more pages remain, and a release hook.
 */
public interface PlaybackControl {

    void release();

    void requestPage(boolean isForward);

    boolean hasMore();
}
