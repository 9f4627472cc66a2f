/*
 * Reports, whenever scrolling comes to rest, the range of item positions on screen to up to two
 * listeners: one gets only wholly visible items, the other items that are at least partly visible.
 * onScrollStateChanged calls both notifiers in that order on entering the idle state. Each
 * notifier queries the layout manager according to its type, and reduces the per-span arrays of a
 * StaggeredGridLayoutManager with findMin and findMax. Listeners live in fields set by the
 * setters, and no positions are computed for a listener that is null.
 */
package com.duowan.minivideo.widget.refreshlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;

public class ScrollPositionRecyclerView extends RecyclerView {

    /**
     * Receives the range of items at least partly on screen each time scrolling rests; null skips
     * this report.
     */
    private ScrollPositionListener scrollPositionListener;
    /**
     * Receives the range of wholly visible items; it is notified before scrollPositionListener on
     * each stop.
     */
    private ScrollCompletePositionListener scrollCompletePositionListener;

    public ScrollPositionRecyclerView(Context context) {
        super(context);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    /**
     * @param state 0 表示滑动停止
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Positions are reported only on entering the idle state, not while dragging or settling,
        // so the listeners are not called on every frame.
        if (state == SCROLL_STATE_IDLE){
            notifyScrollComplete();
            notifyScrollPosition();
        }
    }

    /**
     *  停止滚动位置
     */
    private void notifyScrollComplete(){
        int completeStartPosition, completeEndPosition;
        if (scrollCompletePositionListener!=null) {
            // For a staggered grid each span reports its own position; findMin keeps the
            // smallest value for the start and findMax the largest for the end.
            if (getLayoutManager() instanceof GridLayoutManager) {
                completeStartPosition = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                completeEndPosition = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // Sized by span count because the staggered query writes one position per span,
                // and a span with no wholly visible item reports RecyclerView.NO_POSITION, -1.
                // Example: firsts {4, 5} and lasts {9, 10} give the range 4 to 10.
                int[] firstCompletePositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPositions(firstCompletePositions);
                int[] lastCompletePosition = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPositions(lastCompletePosition);
                completeStartPosition = findMin(firstCompletePositions);
                completeEndPosition = findMax(lastCompletePosition);
            } else {
                // Any manager that is neither grid nor staggered is cast to LinearLayoutManager,
                // so another kind throws ClassCastException, and with no layout manager set the
                // call fails with NullPointerException.
                completeStartPosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                completeEndPosition = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            }
            if (scrollCompletePositionListener != null) {
                Log.i("scrollPositionListener","scrollPositionListener" + completeEndPosition);
                // When nothing is wholly visible, such as a single item taller than the view, the
                // linear queries return -1 and the listener receives -1.
                scrollCompletePositionListener.onPositionChanged(completeStartPosition , completeEndPosition);
            }
        }
    }

    /**
     *  可见项位置
     */
    private void notifyScrollPosition() {
        if (scrollPositionListener != null) {
            int startPosition, endPosition;
            if (getLayoutManager() instanceof GridLayoutManager) {
                // These queries include items cut off at the edges, unlike the completely visible
                // queries above.
                startPosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                endPosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int[] firstVisibleItemPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(firstVisibleItemPositions);
                int[] lastVisiblePositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastVisibleItemPositions(lastVisiblePositions);
                startPosition = findMin(firstVisibleItemPositions);
                endPosition = findMax(lastVisiblePositions);
            } else {
                startPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                endPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            }
            if (scrollPositionListener != null) {
                Log.i("scrollPositionListener","scrollPositionListener" + endPosition);
                scrollPositionListener.onPositionChanged(startPosition , endPosition);
            }
        }
    }

    /**
     * 搜索RecyclerView 布局中view 最小值
     */
    private int findMin(int[] firstVisibleItemPositions) {
        // Needs at least one entry, since index 0 is read without a length check; the loop then
        // keeps any smaller value. Example: {7, 3, 5} gives 3, and {-1, 5} gives -1.
        int min = firstVisibleItemPositions[0];
        for (int value : firstVisibleItemPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Same scan as findMin but keeps the largest value: {7, 3, 5} gives 7.
     */
    private int findMax(int[] lastVisibleItemPositions) {
        int max = lastVisibleItemPositions[0];
        for (int value : lastVisibleItemPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void setScrollCompletePositionListener(ScrollCompletePositionListener scrollPositionListener){
        this.scrollCompletePositionListener = scrollPositionListener;
    }

    public void setScrollPositionListener(ScrollPositionListener scrollPositionListener) {
        this.scrollPositionListener = scrollPositionListener;
    }

    /**
     * Gets the inclusive adapter positions of the first and last items at least partly visible
     * once scrolling stops.
     */
    public interface ScrollPositionListener {
        void onPositionChanged(int startPosition, int endPosition);
    }

    /**
     * Same shape as ScrollPositionListener but covers only wholly visible items, and is called
     * before it on each stop.
     */
    public interface ScrollCompletePositionListener {
        void onPositionChanged(int startPosition, int endPosition);
    }
}
