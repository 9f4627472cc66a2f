/*
 * A pull-to-refresh list that intercepts a touch only when the library's own interception agrees
 * and a gesture detector judges the scroll to be more vertical than horizontal. Horizontal swipes
 * therefore stay with the list's children. Every constructor builds the same detector.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class GuesturePullRefreshListView extends PullToRefreshListView {

    private final GestureDetector gestureDetector;

    public GuesturePullRefreshListView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public GuesturePullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public GuesturePullRefreshListView(Context context, Mode mode) {
        super(context, mode);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    public GuesturePullRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The detector runs first, and super is always called too, so both keep seeing the full
        // event stream. For example, a move of 12 px across and 3 px down makes onScroll return
        // false, so the event is not intercepted.
        boolean verticalScroll = gestureDetector.onTouchEvent(event);
        return super.onInterceptTouchEvent(event) && verticalScroll;
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The distances are since the previous scroll event; equal values count as not
            // vertical.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }
}
