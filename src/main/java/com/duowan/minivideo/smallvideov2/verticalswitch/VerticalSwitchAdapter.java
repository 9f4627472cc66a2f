/*
 * Base for the list behind a paged vertical video view: subclasses keep the items and create and
 * fill SmallVideoPlayView holders, while setData, getCount and indexOf pass through to the
 * abstract item methods. The base owns a protected items list, but everything it does goes through
 * the abstract getters, so that list only matters if a subclass's getItems returns it.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch;

import android.view.ViewGroup;

import com.duowan.minivideo.smallvideov2.SmallVideoPlayView;

import java.util.ArrayList;
import java.util.List;

/**
 * Data side of {@link ScrollEvents}: holds the items and makes and binds the page views. Only a
 * few page views exist at a time; ScrollEvents binds them again as the user moves through the
 * list.
 *
 * @param <T>  item type
 * @param <VH> holder of one page view
 */
public abstract class VerticalSwitchAdapter<T, VH extends VerticalSwitchAdapter.ViewHolder> {

    /**
     * Storage that subclasses may use; no method in this class reads it directly, since indexOf
     * goes through getItems.
     */
    protected final List<T> items = new ArrayList<>();

    /**
     * singlePlay is the flag ScrollEvents was created with.
     */
    public abstract VH createViewHolder(ViewGroup parent, boolean singlePlay);

    public abstract void bindViewHolder(VH viewHolder, int position, boolean singlePlay);

    public abstract T getItem(int position);

    public abstract List<T> getItems();

    public abstract void setItems(List<T> list);

    public abstract int getItemCount();

    /**
     * Appends the items not in the list yet and tells whether any was added.
     */
    public abstract boolean addItems(List<T> list);

    /**
     * Records whether the video with this resId has been watched.
     */
    public abstract void markVisited(long resId, boolean isVisited);

    /**
     * Replaces every item.
     */
    public void setData(List<T> list) {
        setItems(list);
    }

    public int getCount() {
        return getItemCount();
    }

    /**
     * Position of the item equal to data, or -1.
     */
    public int indexOf(T data) {
        // A null argument returns -1 without calling getItems; otherwise List.indexOf compares
        // with equals and gives the first match, e.g. equal items at 2 and 5 give 2.
        return data == null ? -1 : getItems().indexOf(data);
    }

    public static class ViewHolder {
        /**
         * Final, so a holder stays tied to the one view it was built with; binding changes what
         * that view shows, not which view it is.
         */
        public final SmallVideoPlayView mView;

        public ViewHolder(SmallVideoPlayView itemView) {
            this.mView = itemView;
        }
    }
}
