/*
 * Callback a LikeView fires once a heart finishes without being cancelled.
 */
package com.duowan.minivideo.smallvideov2.subview.like;

/**
 * Told when the double-tap heart of a LikeView has finished.
 */
public interface LikeViewListener {

    void onLikeViewPlayOver();
}
