/*
 * Contract between the refresh layout and a refresh header: the header supplies its view and pixel
 * distances, and the layout drives it with onPull during the drag, then onRefreshStart and
 * onRefreshFinish around a refresh.
 */
package com.duowan.minivideo.widget.refreshlayout.header;

import android.view.View;

/**
 * Header of a VHRefreshLayout, shown at the start edge while the content is pulled.
 */
public interface RefreshHeader {

    View getView();

    /** How far (px) the header must be pulled for a release to refresh. */
    int getDistanceToStartRefresh();

    /** How much (px) of the header stays shown while refreshing. */
    int getRefreshingSize();

    /** @param percent pulled distance / getDistanceToStartRefresh() */
    void onPull(float percent);

    void onRefreshStart();

    void onRefreshFinish();
}
