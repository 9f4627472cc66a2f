// Stand-in for the PullToRefresh library fork (com.handmark.pulltorefresh.library): pull-to-refresh around a GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The grid reads the container's attributes (numColumns, spacing...) but not its id.
     */
    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The grid gets no id here; the library's grid takes its own R.id.gridview.
        gridView.setId(NO_ID);
        return gridView;
    }
}
