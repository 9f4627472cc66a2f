// Stand-in for the PullToRefresh library fork (com.handmark.pulltorefresh.library): pull-to-refresh around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    /**
     * The list reads the container's attributes (divider, selector...) but not its id. Like the
     * library's list, it carries one empty header row where the loading header would sit, so
     * list positions are one ahead of adapter positions.
     */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The list gets no id here; the library's list takes android.R.id.list, so a ListActivity
        // or ListFragment can find it.
        listView.setId(NO_ID);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
