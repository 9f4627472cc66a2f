/*
 * Implements every scroll callback as an empty method, so it can stand in where no reaction is
 * needed; it still reports switching as enabled.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch;

public class NoOpScrollListener<T> implements ScrollEvents.ScrollListener<T> {

    @Override
    public void onItemChanged(ScrollItem<T> prev, ScrollItem<T> cur, ScrollItem<T> next, boolean cacheNeighbor) {

    }

    @Override
    public void onScrollOffset(float offset) {

    }

    @Override
    public boolean isSwitchEnabled() {
        return true;
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollEnd() {

    }
}
