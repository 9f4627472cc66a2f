// Stand-in for KKRefreshLayout (net.z0kai.kkrefreshlayout): called when a pull is released past the header (refresh) or the footer (load more).
package net.z0kai.kkrefreshlayout;

public interface OnRefreshListener {

    void onRefresh();

    void onLoadMore();
}
