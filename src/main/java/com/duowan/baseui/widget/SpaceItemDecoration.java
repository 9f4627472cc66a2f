/*
 * Sets only the bottom offset of each item, so the spacing is vertical and the first item gets
 * none above it.
 */
package com.duowan.baseui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space pixels below every item of a vertical list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixels, not dp; the caller converts.
     */
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to every item, the last included, so the list also ends with that gap.
        outRect.bottom = space;
    }
}
