/*
 * The helper is installed as the list's scroll listener. Each onScroll checks whether the end is
 * reached, then asks the callback for permission, sets the loading flag, shows the StatusLayout
 * spinner and calls onLoadMore. The flag blocks further loads until the page calls onLoadComplete
 * or finishLoading. Every scroll event is forwarded afterwards to an optional extra listener.
 */
package com.duowan.baseui.widget;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Scroll listener for a list inside a StatusLayout: when the last item comes into view and the
 * callback allows it, the layout shows its loading spinner and the callback loads more. Only one
 * load runs at a time; onLoadComplete ends it.
 */
public class ScrollStatusHelper implements AbsListView.OnScrollListener {

    /**
     * Load-more callback. Pages override the pair they use: onLoadMore or onRetry to load, and
     * canLoadMore or shouldLoadMore to allow it.
     */
    public static abstract class StatusCallback {

        /**
         * The default forwards to onRetry. A page that overrides onLoadMore replaces this, so its
         * onRetry is then not called here.
         */
        public void onLoadMore() {
            onRetry();
        }

        public void onRetry() {
        }

        public boolean canLoadMore() {
            // Default chain ends in shouldLoadMore, which returns true, so with no overrides
            // loading is always allowed.
            return shouldLoadMore();
        }

        public boolean shouldLoadMore() {
            return true;
        }
    }

    private final StatusLayout statusLayout;
    /**
     * While null, onScroll never starts a load but still forwards events.
     */
    private StatusCallback callback;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * True from the moment a load starts until onLoadComplete, across any number of scroll events.
     */
    private boolean loading;

    public ScrollStatusHelper(StatusLayout statusLayout) {
        this.statusLayout = statusLayout;
    }

    public void setStatusCallback(StatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Same as setStatusCallback; a later call of any of the three setters replaces the callback.
     */
    public void setLoadMoreCallback(StatusCallback callback) {
        setStatusCallback(callback);
    }

    public void setCallback(StatusCallback callback) {
        setStatusCallback(callback);
    }

    /**
     * Receives every scroll event after this helper has handled it.
     */
    public void setScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        setScrollListener(listener);
    }

    /**
     * Must be called after every load, on success or failure; otherwise loading stays true and no
     * further load starts.
     */
    public void onLoadComplete() {
        loading = false;
        if (statusLayout != null) {
            statusLayout.hideLoading();
        }
    }

    public void finishLoading() {
        onLoadComplete();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Header and footer rows (a pull-to-refresh header) are not items: an empty list loads nothing.
        int rows = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount() : 0;
        // The end is reached when the last visible position hits the total. Example: 1 header and
        // 10 items give total 11, so first 5 and 6 visible reaches 11 and a load starts. With 1
        // header and no items, total 1 is not above rows 1, so nothing loads.
        if (!loading && callback != null && totalItemCount > rows
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // When refused, nothing changes, and the check repeats on every later scroll event at
            // the end.
            if (callback.canLoadMore()) {
                // Set before onLoadMore, so if onLoadMore calls onLoadComplete at once, the flag
                // ends false rather than being overwritten afterwards.
                loading = true;
                if (statusLayout != null) {
                    statusLayout.showLoading();
                }
                callback.onLoadMore();
            }
        }
        // Forwarded after this helper's own handling, whether or not a load started.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
