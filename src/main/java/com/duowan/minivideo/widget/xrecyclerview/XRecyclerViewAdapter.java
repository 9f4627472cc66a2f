/*
 * Base adapter for a RecyclerView over a list of items of type T. Subclasses create rows through
 * onCreateItemViewHolder, and each bind first wires the row's tap to the two optional listeners,
 * then asks a BaseViewHolder to bind itself by index. The item list is the only shared state;
 * setItems, addItems and clear change it and send the matching change notice so the view redraws.
 */
package com.duowan.minivideo.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are BaseViewHolders bound by position. A tap on a row goes to the item
 * click listener and the position click listener, when set.
 */
public abstract class XRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Public and replaceable, so it may be null; getItemCount, addItems, clear and the tap handler
     * all check for that.
     */
    public List<T> items = new ArrayList<>();
    protected OnItemClickListener itemClickListener;
    protected OnPositionClickListener<T> positionClickListener;

    public XRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Row holders: an adapter overrides the one its onCreateViewHolder calls.
     */
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Both of these forward to onCreateItemViewHolder, so overriding that one method serves
     * callers of either name.
     */
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Checked at bind time, so a listener set later reaches a row only when that row is bound
        // again.
        if (itemClickListener != null || positionClickListener != null) {
            // Set before bind, so a row that handles its own taps in bind keeps its listener. The
            // position bound here is the row's index in items; a wrapping list may put a header
            // before it, so the holder's adapter position is not used.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index was captured when the row was bound; if the list has since shrunk,
                    // for example after clear, the tap is dropped instead of throwing.
                    if (items == null || position >= items.size()) {
                        return;
                    }
                    T item = items.get(position);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, item);
                    }
                    if (positionClickListener != null) {
                        positionClickListener.onPositionClick(v, item, position);
                    }
                }
            });
        }
        // Rows that are not BaseViewHolders get the tap listener but are not bound here.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * The given list becomes the adapter's items.
     */
    public void setItems(List<T> list) {
        // The passed list object itself is kept, not copied, so later addItems or clear calls
        // change the caller's list too; null becomes a new empty list.
        items = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        // Null or empty input changes nothing and sends no notice.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        // New rows follow the old ones: with 10 items and 5 added, start is 10 and rows 10 to 14
        // are reported as inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
        // Sent even when items is null, so the view redraws as empty.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPositionClickListener(OnPositionClickListener<T> listener) {
        positionClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Object data);
    }
}
