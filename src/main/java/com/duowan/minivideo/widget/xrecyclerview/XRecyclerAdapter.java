/*
 * Keeps the rows of a paged RecyclerView list in one list that subclasses read when binding:
 * setData swaps in a copy and redraws everything, addData appends a page and reports only the new
 * range.
 */
package com.duowan.minivideo.widget.xrecyclerview;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a paged XRecyclerView list: setData replaces the rows, addData appends a page.
 */
public abstract class XRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> data = new ArrayList<>();

    public void setData(List<T> list) {
        data = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(list);
        // Example: with 10 rows, a page of 5 is announced as 5 rows inserted from position 10.
        notifyItemRangeInserted(start, list.size());
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
