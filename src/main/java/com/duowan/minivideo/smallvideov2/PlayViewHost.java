package com.duowan.minivideo.smallvideov2;

/**
 * The fragment that hosts play views; the views call back into it.
 */
public interface PlayViewHost extends SmallVideoPlayCallback {
}
