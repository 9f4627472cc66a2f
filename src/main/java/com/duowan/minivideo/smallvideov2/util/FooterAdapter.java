/*
 * Wraps another RecyclerView adapter. When the wrapped adapter has no items and a footer view is
 * set, it shows exactly one footer item in place of that content; otherwise every call passes
 * straight through. The footer is marked by the reserved view type Integer.MAX_VALUE - 1:
 * getItemViewType returns it, onCreateViewHolder wraps the footer view in a holder for it, and
 * onBindViewHolder skips it. Every data change in the wrapped adapter is relayed as a full
 * refresh, so the footer appears and disappears as items come and go.
 */
package com.duowan.minivideo.smallvideov2.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 被包装的 Adapter 没有数据时显示一个尾部项（footer），概念上是一个 Adapter Wrapper
 */
public class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private View footerView;
    private RecyclerView.Adapter wrappedAdapter;

    public FooterAdapter(RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // Any data change in the wrapped adapter refreshes this one, so the footer can
        // appear or vanish.
        this.wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Ranged changes become full refreshes because the single footer row replaces, or
                // gives way to, the wrapped rows, so the wrapped positions no longer match.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setFooterView(View footerView) {
        // Setting the view does not notify observers, so the footer shows or hides only after the
        // next refresh.
        this.footerView = footerView;
    }

    private boolean shouldShowFooter() {

        // 如果有 Footer 页面且只有一个 Footer 页面
        return footerView != null && (wrappedAdapter.getItemCount() == 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The wrapped adapter must not use this view type for its own rows, or those rows would be
        // built around the footer view.
        if (viewType == Integer.MAX_VALUE - 1) {
            return new FooterViewHolder(footerView);
        }

        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Integer.MAX_VALUE - 1) {
            return;
        }

        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (shouldShowFooter()) {
            return Integer.MAX_VALUE - 1;
        } else {
            return wrappedAdapter.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        if (shouldShowFooter()) {
            return 1;
        } else {
            return wrappedAdapter.getItemCount();
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
