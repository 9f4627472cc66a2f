/*
 * Extends RecyclerView with three optional callbacks: the range of visible items, the range of
 * wholly visible items, and an alpha value from 0 to 255 derived from how far the list has
 * scrolled. onScrolled adds each dy to scrollOffset and maps the sum onto the alpha listener's
 * scroll range. onScrollStateChanged reports the completely visible range and then the visible
 * range on entering the idle state. scrollToPosition resets the offset on a jump to the top,
 * reports the visible range at once, and sends (position, position) as the completely visible
 * range 100 ms later. Touch interception also requires a GestureDetector to read the motion as
 * mostly vertical.
 */
package com.duowan.minivideo.widget.refreshlayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.yy.mobile.util.log.MLog;

public class VRecyclerView extends RecyclerView {

    /**
     * All three listeners are optional; a null field skips its report.
     */
    private VRecyclerView.ScrollPositionListener scrollListener;
    private VRecyclerView.ScrollAlphaChangeListener alphaListener;
    private VRecyclerView.ScrollCompletePositionListener scrollCompleteListener;

    /**
     * Running sum of dy from onScrolled, used to derive alpha. It grows only while an alpha
     * listener is set and returns to 0 on scrollToPosition(0).
     */
    private int scrollOffset = 0;
    private GestureDetector gestureDetector;

    public VRecyclerView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestureDetector(context);
    }

    private void initGestureDetector(Context context) {
        // onScroll returns true only when the vertical distance exceeds the horizontal one, and
        // equal distances count as horizontal. Example: distanceY -12 and distanceX 5 give true.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if ( Math.abs(distanceY) > Math.abs(distanceX)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Intercepts only when RecyclerView itself would and the detector sees a mostly vertical
        // scroll. Because && short-circuits, the detector only receives events for which super
        // already returned true.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);

    }

    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        // Only a jump to the top resets the offset, so alpha starts again from 0; other positions
        // keep the old sum.
        if (position == 0){
            scrollOffset=0;
        }
        if (scrollCompleteListener!=null){
            // View.postDelayed queues the runnable until the view is attached. After 100 ms the
            // listener gets (position, position), whatever the real
            // completely-visible range is then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollCompleteListener.onScrollComplete(position,position);
                }
            },100);
        }
        // Runs at once, before the layout pass that scrollToPosition requests, so the reported
        // range is the one still laid out at the time of the call.
        notifyScrollPosition();
    }

    /**
     * @param state 0 表示滑动停止
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE){
            // The time the two notifications take is logged in milliseconds.
            long scrollTime=System.currentTimeMillis();
            notifyScrollComplete(state);
            notifyScrollPosition();
            MLog.info("sss", "jdoe onScrollTime:"+ (System.currentTimeMillis()-scrollTime));
        }
    }

    /**
     *  停止滚动位置
     */
    private void notifyScrollComplete(int state){
        int completeStartPosition, completeEndPosition;
        if (scrollCompleteListener!=null) {
            // The layout manager is queried by type as in notifyScrollPosition; a manager of any
            // other kind must be a LinearLayoutManager, or the cast fails.
            if (getLayoutManager() instanceof GridLayoutManager) {
                completeStartPosition = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                completeEndPosition = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int[] firstCompletePositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPositions(firstCompletePositions);
                int[] lastCompletePosition = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPositions(lastCompletePosition);
                // The start uses the smallest per-span value and the end the largest last
                // position among the spans.
                completeStartPosition = findMin(firstCompletePositions);
                completeEndPosition = findMax(lastCompletePosition);
            } else {
                completeStartPosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                completeEndPosition = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            }
            if (scrollCompleteListener != null && state == SCROLL_STATE_IDLE) {
                scrollCompleteListener.onScrollComplete(completeStartPosition , completeEndPosition);
            }
        }
    }

    /**
     *  可见项位置
     */
    private void notifyScrollPosition() {
        // The range is computed if either listener needs it, because the alpha listener also
        // depends on whether the first item is on screen.
        if (scrollListener !=null || alphaListener != null) {
            int startPosition, endPosition;
            if (getLayoutManager() instanceof GridLayoutManager) {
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
            if (scrollListener != null) {
                scrollListener.onPositionChanged(startPosition , endPosition);
            }
            // When item 0 is at least partly visible, alpha is forced to 0 whatever scrollOffset
            // holds; otherwise the alpha set by onScrolled stands.
            if (startPosition == 0 && alphaListener!=null) {
                alphaListener.onAlphaChanged(0);
            }
        }
    }

    /**
     * 搜索RecyclerView 布局中view 最小值
     */
    private int findMin(int[] firstVisibleItemPositions) {
        // Index 0 is read without a length check, so the array must not be empty; the callers size
        // it by span count. Example: {6, 2, 9} gives 2.
        int min = firstVisibleItemPositions[0];
        for (int value : firstVisibleItemPositions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    private int findMax(int[] positions) {
        // Largest entry of a non-empty array: {6, 2, 9} gives 9.
        int max = positions[0];
        for (int value : positions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }


    /**
     *  每次滚动改变 动态 计算透明度 层级 关系
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if ( alphaListener != null ) {
            // Read on every scroll, so the listener may change the range while the list scrolls.
            int scrollRange = alphaListener.getScrollRange();
            // dy is positive when the content scrolls toward later items, so scrolling back lowers
            // the sum.
            scrollOffset += dy;
            if(scrollOffset <=0){
                alphaListener.onAlphaChanged(0);
            } else if (scrollOffset <= scrollRange && scrollOffset > 0 ) {
                // Linear mapping onto 0 to 255. Example: range 300 and offset 150 give 150 / 300 *
                // 255 = 127.5, which is cast down to 127. A range of 0 never reaches this branch,
                // because an offset above 0 cannot also be at most 0, so there is no division by
                // zero.
                float alpha = (float) scrollOffset / scrollRange * 255;
                alphaListener.onAlphaChanged((int) alpha);
            }else{
                // Offsets beyond the range are clamped to 255.
                alphaListener.onAlphaChanged(255);
            }
        }

    }

    @Override
    public void smoothScrollToPosition(int position) {
        // The two timestamps cover only the start of the smooth scroll, because super returns once
        // the animation has begun.
        MLog.info("smoothScrollToPosition","scrollTime  smoothScrollToPosition"+System.currentTimeMillis());
        super.smoothScrollToPosition(position);
        MLog.info("smoothScrollToPosition","scrollTime  smoothScrollToPosition"+System.currentTimeMillis());
    }

    public void setScrollAlphaChangeListener(VRecyclerView.ScrollAlphaChangeListener alphaListener) {
        this.alphaListener = alphaListener;
    }

    public void setScrollCompletePositionListener(VRecyclerView.ScrollCompletePositionListener scrollPositionListener){
        this.scrollCompleteListener = scrollPositionListener;
    }
    public void setScrollPositionListener(VRecyclerView.ScrollPositionListener scrollPositionListener) {
        this.scrollListener = scrollPositionListener;
    }

    public interface ScrollPositionListener {
        void onPositionChanged(int startPosition, int endPosition);
    }

    /**
     * getScrollRange gives the offset at which alpha reaches 255, and onAlphaChanged receives a
     * value from 0 to 255.
     */
    public interface ScrollAlphaChangeListener{
        int getScrollRange();
        void onAlphaChanged(int newAlpha);
    }

    /**
     * Receives the completely visible range after scrolling stops, or (position, position) 100 ms
     * after scrollToPosition.
     */
    public interface ScrollCompletePositionListener {
        void onScrollComplete(int startPosition, int endPosition);
    }
}
