package com.duowan.minivideo.smallvideov2.verticalswitch.footer;

import android.view.View;

/**
 * the footer of the load more
 */
public interface FooterView {
    /**
     * Load-more footer that is hidden, loading or showing no more.
     */
    int getMaxHeight();

    int getMinHeight();

    View getView();

    void showLoading();

    void showNoMore();

    boolean isLoading();

    void hide();
}
