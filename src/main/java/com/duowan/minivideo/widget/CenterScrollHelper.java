/*
 * Works out, for a RecyclerView that scrolls along one orientation, which child covers the center
 * point, which way a velocity points and whether a fling is strong enough to leave the current
 * item. Item-size thresholds and the center point are cached from the RecyclerView's size, padding
 * and span count, so refresh must run after the view has been measured and again when these
 * change. findCenterChild reads the cached center, and the canFling checks read the cached
 * thresholds. getSnapDirection and clampPosition compute their results fresh on each call.
 */
package com.duowan.minivideo.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Finds out which view is at the center of the {@link RecyclerView} and decides snapping and flinging.
 */
class CenterScrollHelper {

    private RecyclerView recyclerView;
    private int centerX;
    private int centerY;
    /**
     * Minimum absolute velocity for a fling, set by computeItemSize. While they are still 0,
     * before the first refresh, any velocity with the right sign passes.
     */
    private float horizontalFlingThreshold;
    private float verticalFlingThreshold;
    /**
     * Used only when spanCount is 1. With more spans the threshold is fixed at half an item.
     */
    private float scaleFactor = 0.22F;
    private int spanCount = 1;

    /**
     * Compared with RecyclerView.HORIZONTAL and VERTICAL. Any other value makes findCenterChild
     * return null, getChildStart return Integer.MIN_VALUE and getSnapDirection return 0.
     */
    private int orientation;

    CenterScrollHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Example: width 1080, no padding and span 1 give 1080 * 0.22 = 237.6. Span 2 gives 540 * 0.5
     * = 270. A span count of 0 divides by zero.
     */
    private void computeItemSize() {
        int horizontalItemSize = (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / spanCount;
        int verticalItemSize = (recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) / spanCount;

        horizontalFlingThreshold = spanCount == 1 ? horizontalItemSize * scaleFactor : horizontalItemSize * 0.5f;
        verticalFlingThreshold = spanCount == 1 ? verticalItemSize * scaleFactor : verticalItemSize * 0.5f;
    }

    /**
     * The center sits half a span cell from the RecyclerView's left or top edge. For example, left
     * 0 and width 1080 give 540 with span 1 and 270 with span 2.
     */
    private void computeCenter() {
        centerX = recyclerView.getLeft() + recyclerView.getWidth() / (2 * spanCount);
        centerY = recyclerView.getTop() + recyclerView.getHeight() / (2 * spanCount);
    }

    public void refresh() {
        computeItemSize();
        computeCenter();
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        computeItemSize();
    }

    /**
     * Only the center is recomputed here. The fling thresholds keep the previous span count until
     * refresh or setScaleFactor runs.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        computeCenter();
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Returns the {@link View} which is at the center of the containing {@link RecyclerView}.
     *
     * @return The {@link View} at the center of the {@link RecyclerView} and null if could not be found.
     */
    public View findCenterChild() {
        // Children are checked in child order and the first match wins. No children, or none
        // spanning the center, gives null.
        final int childCount = recyclerView.getChildCount();
        View centerChild = null;
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {

                // Find the child view that is currently at the center.
                final View child = recyclerView.getChildAt(i);
                if (isViewAtCenter(child)) {
                    centerChild = child;
                    break;
                }
            }
        }

        return centerChild;
    }

    /**
     * @param child The child to use for the check.
     * @return True is {@link View} is at the center of the {@link RecyclerView}, false otherwise.
     */
    private boolean isViewAtCenter(View child) {
        boolean isAtCenter = false;

        switch (orientation) {
            case RecyclerView.HORIZONTAL:
                // Both bounds are inclusive, so if two children meet exactly at the center the
                // earlier child is chosen.
                isAtCenter = child.getLeft() <= centerX && child.getRight() >= centerX;
                break;
            case RecyclerView.VERTICAL:
                isAtCenter = child.getTop() <= centerY && child.getBottom() >= centerY;
                break;
        }

        return isAtCenter;
    }

    public int getChildStart(View child) {
        // Integer.MIN_VALUE is returned when the orientation is neither horizontal nor vertical.
        int start = Integer.MIN_VALUE;
        switch (orientation) {
            case RecyclerView.HORIZONTAL:
                start = child.getLeft();
                break;
            case RecyclerView.VERTICAL:
                start = child.getTop();
                break;
        }
        return start;
    }

    /**
     * Returns the snap direction for the given velocity along the current orientation:
     * 1 forward, -1 backward, 0 none.
     */
    public int getSnapDirection(int vX, int vY) {
        int snapDirection = 0;
        switch (orientation) {
            case RecyclerView.HORIZONTAL: {
                int horizontalItemSize = (recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / spanCount;
                // Only the sign of the quotient matters. For example, width 1080 and span 1 give a
                // divisor of 324, so vX = -500 gives about -1.54 and a direction of -1. vX = 0
                // gives 0.
                double offset = vX / (horizontalItemSize * 0.3);
                if (offset > 0) {
                    snapDirection = 1;
                } else if (offset < 0) {
                    snapDirection = -1;
                }
                break;
            }

            case RecyclerView.VERTICAL: {
                int verticalItemSize = (recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom()) / spanCount;
                double offset = vY / (verticalItemSize * 0.3);
                if (offset > 0) {
                    snapDirection = 1;
                } else if (offset < 0) {
                    snapDirection = -1;
                }
                break;
            }
        }

        return snapDirection;
    }

    public boolean canFlingLeft(float velocityX) {
        // For example, with a threshold of 237.6, velocityX -300 passes if the list can still
        // scroll toward its start, while -200 fails.
        return recyclerView.canScrollHorizontally(-1) && velocityX <= 0 && Math.abs(velocityX) >= horizontalFlingThreshold;
    }

    public boolean canFlingRight(float velocityX) {
        return recyclerView.canScrollHorizontally(orientation) && velocityX >= 0 && Math.abs(velocityX) >= horizontalFlingThreshold;
    }

    public boolean canFlingUp(float velocityY) {
        return recyclerView.canScrollVertically(-1) && velocityY <= 0 && Math.abs(velocityY) >= verticalFlingThreshold;
    }

    public boolean canFlingDown(float velocityY) {
        return recyclerView.canScrollVertically(orientation) && velocityY >= 0 && Math.abs(velocityY) >= verticalFlingThreshold;
    }

    /**
     * For example, position -3 becomes 0 and position 12 with size 10 becomes 9. With an adapter
     * size of 0, any non-negative position becomes -1.
     */
    public int clampPosition(int position, int adapterSize) {
        // ensure we stay within adapter bounds
        if (position < 0) {
            position = 0;
        } else if (position >= adapterSize) {
            position = adapterSize - 1;
        }
        return position;
    }
}
