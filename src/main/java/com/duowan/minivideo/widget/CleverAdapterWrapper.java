/*
 * Wraps another RecyclerView adapter and forwards view creation, binding, item count, view types,
 * ids and observer registration to it. After each bind, it resizes the item view so that spanCount
 * items fill the RecyclerView's inner extent along the scrolling axis. Observers are registered on
 * both the wrapper and the wrapped adapter, so notifications raised by the wrapped adapter reach
 * the RecyclerView. The span count starts at 1 and is read only when an item is bound.
 */
package com.duowan.minivideo.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView的适配器Wrapper，按spanCount调整每个子项的尺寸，其余调用转给被包装的适配器。
 */
class CleverAdapterWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private RecyclerView.Adapter<VH> wrappedAdapter;
    private int spanCount;
    private CleverRecyclerView recyclerView;

    CleverAdapterWrapper(CleverRecyclerView recyclerView, RecyclerView.Adapter<VH> adapter) {
        this.wrappedAdapter = adapter;
        this.spanCount = 1;
        this.recyclerView = recyclerView;
        // This goes through the override below, so the wrapped adapter receives its own stable-id
        // setting again.
        setHasStableIds(this.wrappedAdapter.hasStableIds());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The wrapped adapter binds first, so the size set below replaces any width or height it
        // chose.
        wrappedAdapter.onBindViewHolder(holder, position);

        View itemView = holder.itemView;
        ViewGroup.LayoutParams lp;

        if (itemView.getLayoutParams() == null) {
            // 初始化MATCH_PARENT的尺寸
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = itemView.getLayoutParams();
        }

        // Example: a width of 1080 with no padding and span 2 gives each horizontal item a width
        // of 540. The height is left as it was, or MATCH_PARENT for a new LayoutParams.
        if (recyclerView.getLayoutManager().canScrollHorizontally()) {
            lp.width = (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / spanCount;
        }
        // When the list scrolls vertically, the width always fills the inner width and only the
        // height is split across the spans.
        if (recyclerView.getLayoutManager().canScrollVertically()) {
            lp.width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
            lp.height = (recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) / spanCount;
        }

        itemView.setLayoutParams(lp);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    public RecyclerView.Adapter<VH> getWrappedAdapter() {
        return wrappedAdapter;
    }

    /**
     * Only views bound after this call pick up the new count, because nothing here asks the list
     * to rebind.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
