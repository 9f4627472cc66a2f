// Stand-in for the PullToRefresh library fork (com.handmark.pulltorefresh.library): pull-to-refresh around the fork's StaggeredGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;

/**
 * Wraps a StaggeredGridView built from the same attributes, with its id cleared to NO_ID.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        StaggeredGridView gridView = new StaggeredGridView(context, attrs);
        gridView.setId(NO_ID);
        return gridView;
    }
}
