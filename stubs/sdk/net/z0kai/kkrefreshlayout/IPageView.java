// Stand-in for KKRefreshLayout (net.z0kai.kkrefreshlayout): tells the layout whether its content is at the start or end edge, where a pull may begin.
package net.z0kai.kkrefreshlayout;

import android.view.View;

public interface IPageView {

    boolean isAtStart(View content);

    boolean isAtEnd(View content);
}
