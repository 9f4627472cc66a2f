/*
 * Contract between the refresh layout and a load-more footer: the footer supplies its view and
 * pixel distances, and the layout drives it with onPull during the drag, then onLoadStart and
 * onLoadFinish around a load. getStatus returns one of the three STATUS values: idle before any
 * load, then loading, then finished.
 */
package com.duowan.minivideo.widget.refreshlayout.footer;

import android.view.View;

/**
 * Footer of a VHRefreshLayout, shown at the end edge while the content is pulled to load more.
 */
public interface LoadMoreFooter {

    int STATUS_IDLE = 0;
    int STATUS_LOADING = 1;
    int STATUS_FINISHED = 2;

    View getView();

    /** The farthest (px) the footer can be pulled. */
    int getMaxSize();

    /** How far (px) the footer must be pulled for a release to load more. */
    int getDistanceToStartLoadMore();

    /** How much (px) of the footer stays shown while loading. */
    int getLoadingSize();

    /** @param percent pulled distance / getDistanceToStartLoadMore() */
    void onPull(float percent);

    void onLoadStart();

    void onLoadFinish();

    int getStatus();
}
