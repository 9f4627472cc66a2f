/*
 * Supplies SmallVideoPlayInfo items and SmallVideoPlayView holders to the vertical switch pager.
 * When built for the recommend fragment it routes setItems and addItems through a
 * RecommendPlayFilter and forwards visited marks to it; otherwise lists go in unchanged and
 * markVisited does nothing. The count is cached after each list change, so getItemCount reflects
 * only changes made through setItems and addItems.
 */
package com.duowan.minivideo.smallvideov2;

import android.util.Log;
import android.view.ViewGroup;

import com.duowan.minivideo.preload.PreloadUIManager;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.verticalswitch.VerticalSwitchAdapter;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.mobile.util.FP;

import java.util.List;

public class SmallVideoPlayAdapter extends VerticalSwitchAdapter<SmallVideoPlayInfo, SmallVideoPlayAdapter.PlayViewHolder> {

    private RecommendPlayFilter filter = null;

    /**
     * Cached size of items, refreshed only at the end of setItems and addItems.
     */
    private int itemCount;

    public SmallVideoPlayAdapter(RxFragment fragment) {
        filter = RecommendPlayFilter.forFragment(fragment);
    }

    @Override
    public void bindViewHolder(PlayViewHolder viewHolder, int position, boolean isFragmentVisible) {
        SmallVideoPlayInfo info = getItem(position);
        if (info != null) {
            viewHolder.mView.updateData(info, false, isFragmentVisible);
        }
    }

    @Override
    public PlayViewHolder createViewHolder(ViewGroup parent, boolean isFragmentVisible) {
        SmallVideoPlayView view = null;
        // While the fragment is not visible, a preloaded view from PreloadUIManager is tried
        // first; a new view is built only if none is returned.
        if (!isFragmentVisible) {
            view = PreloadUIManager.nextPlayView();
        }
        if (view == null) {
            view = new SmallVideoPlayView(parent.getContext(), isFragmentVisible);
        }
        // Applies the parent's context to reused preloaded views as well as new ones.
        view.setActivityContext(parent.getContext());
        return new PlayViewHolder(view);
    }

    @Override
    public SmallVideoPlayInfo getItem(int position) {
        // Out-of-range positions yield null, and bindViewHolder then leaves the holder untouched.
        if (position < 0 || position >= FP.size(items)) {
            return null;
        }
        return items.get(position);
    }


    @Override
    public List<SmallVideoPlayInfo> getItems() {
        return items;
    }

    @Override
    public void setItems(List<SmallVideoPlayInfo> list) {
        items.clear();
        if (filter != null) {
            // Clearing the previous ids first means a full reset drops only items marked visited,
            // not ones the last page happened to return.
            filter.clearLastIds();
        }
        if (!FP.empty(list)) {
            List<SmallVideoPlayInfo> filterList = list;
            if (filter != null) {
                filterList = filter.filter(list);
            }
            // The filter may return its own reused list, so its elements are copied into items
            // rather than keeping that list.
            items.addAll(filterList);
        }
        itemCount = FP.size(items);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    protected static class PlayViewHolder extends ViewHolder {

        public PlayViewHolder(SmallVideoPlayView itemView) {
            super(itemView);
        }
    }


    /**
     * 列表中已包含的项不重复添加，返回是否添加了新项
     */
    @Override
    public boolean addItems(List<SmallVideoPlayInfo> list) {
        boolean added = false;
        if (!FP.empty(list)) {
            List<SmallVideoPlayInfo> filterList = list;
            if (filter != null) {
                filterList = filter.filter(list);
            }
            for (SmallVideoPlayInfo info : filterList) {
                // Duplicate detection uses List.contains, so it depends on
                // SmallVideoPlayInfo.equals and scans items linearly for each new entry.
                if (!items.contains(info)) {
                    items.add(info);
                    added = true;
                } else {
                    Log.d("zzb1", "duplicate:" + info);
                }
            }
        }
        itemCount = FP.size(items);
        // False when the list was empty, everything was filtered out, or every item was already
        // present.
        return added;
    }

    @Override
    public void markVisited(long resId, boolean isVisited) {
        if (filter != null) {
            filter.markVisited(resId, isVisited);
        }
    }
}
