// Stand-in for the PullToRefresh library fork (com.handmark.pulltorefresh.library): the over-scroll hook wrapped views call; this plain form draws no fling bounce, so it changes nothing.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
    }
}
