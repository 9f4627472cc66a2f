package com.duowan.minivideo.main;

/**
 * A page of the main screen; isReady tells whether it took the back press.
 */
public interface PageHost extends Ready {
}
