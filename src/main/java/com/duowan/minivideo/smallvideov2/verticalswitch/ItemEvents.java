/*
 * Holds the ItemListener callback, which ScrollEvents uses to position each page view right after
 * it is bound.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch;

/**
 * Callbacks of one page of {@link ScrollEvents}.
 */
public final class ItemEvents {

    private ItemEvents() {
    }

    /**
     * Told when new data is bound to a page.
     */
    public interface ItemListener {
        void onItemBound(ScrollItem item);
    }
}
