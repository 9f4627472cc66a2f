/*
 * Declares only a nested listener type for pull-to-refresh: implementers receive the refresh
 * trigger and the header's pull progress.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch.header;

/**
 * A layout that can be pulled to refresh.
 */
public interface RefreshLayout {

    /**
     * Told of a refresh and of how far the header has been pulled, from 0 to 1.
     */
    interface Callback {
        void onRefresh();

        void onScroll(float percent);
    }
}
