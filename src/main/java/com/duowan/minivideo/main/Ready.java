package com.duowan.minivideo.main;

public interface Ready {

    /**
     * Each implementation decides whether it takes the back press.
     */
    boolean onBackPressed();
}
