// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): a footer shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);

    void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight);

    void onLoadmoreReleased(RefreshLayout layout, int footerHeight, int extendHeight);

    /**
     * @return whether the footer shows the no-more-data look
     */
    boolean setLoadmoreFinished(boolean finished);
}
