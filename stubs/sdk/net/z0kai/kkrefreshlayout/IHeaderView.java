// Stand-in for KKRefreshLayout (net.z0kai.kkrefreshlayout): the header shown at the start edge while pulling to refresh.
package net.z0kai.kkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    View getView();

    /** How far (px) the header must be pulled for a release to refresh. */
    int getMinRefreshSize();

    /** How much (px) of the header stays shown while refreshing. */
    int getRefreshingSize();

    /** @param percent pulled distance / getMinRefreshSize() */
    void onPull(float percent);

    void onRefreshStart();

    void onRefreshFinish();
}
