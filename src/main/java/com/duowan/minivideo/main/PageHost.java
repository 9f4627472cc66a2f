package com.duowan.minivideo.main;

/**
 * A page of the main screen; onBackPressed tells whether it took the back press.
 */
public interface PageHost extends Ready {
}
