/*
 * Callback for a tapped row, typed by the item class T that the list holds.
 */
package com.duowan.minivideo.widget.xrecyclerview;

import android.view.View;

/**
 * Tap on a row of XRecyclerViewAdapter, with the row's item and its position in the items.
 */
public interface OnPositionClickListener<T> {

    void onPositionClick(View view, T item, int position);
}
