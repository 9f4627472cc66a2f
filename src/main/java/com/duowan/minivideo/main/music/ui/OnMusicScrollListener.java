package com.duowan.minivideo.main.music.ui;

/**
 * position is milliseconds into the music; positionX is the scroll offset in pixels.
 */
public interface OnMusicScrollListener {
    void onPositionChanged(int position, int positionX);
}
