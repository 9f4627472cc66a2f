package com.duowan.minivideo.main;

public interface Ready {

    /**
     * Each implementation decides what counts as ready.
     */
    boolean isReady();
}
