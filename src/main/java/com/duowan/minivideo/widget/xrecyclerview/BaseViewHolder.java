/*
 * Subclasses pass their row view to the RecyclerView holder and put the code that fills the row in
 * bind.
 */
package com.duowan.minivideo.widget.xrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of XRecyclerViewAdapter: the adapter calls bind with the row's position in its items.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}
