// Stand-in for KKRefreshLayout (net.z0kai.kkrefreshlayout): the footer shown at the end edge while pulling to load more.
package net.z0kai.kkrefreshlayout;

import android.view.View;

public interface IFooterView {

    View getView();

    /** The farthest (px) the footer can be pulled. */
    int getMaxSize();

    /** How far (px) the footer must be pulled for a release to load more. */
    int getMinLoadMoreSize();

    /** How much (px) of the footer stays shown while loading. */
    int getLoadingSize();

    /** @param percent pulled distance / getMinLoadMoreSize() */
    void onPull(float percent);

    void onLoadStart();

    void onLoadFinish();

    int getStatus();
}
