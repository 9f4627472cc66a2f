// Stand-in for the PullToRefresh library fork's StaggeredGridView (com.handmark.pulltorefresh.library.extras_view): a plain two-column grid; the cells of a row line up instead of staggering.
package com.handmark.pulltorefresh.library.extras_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StaggeredGridView extends GridView {

    private static final int COLUMN_COUNT = 2;

    public StaggeredGridView(Context context) {
        super(context);
        setNumColumns(COLUMN_COUNT);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(COLUMN_COUNT);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNumColumns(COLUMN_COUNT);
    }
}
