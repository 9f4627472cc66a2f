/*
 * Tracks one vertical drag at a time for a layout with a header over a ViewPager.
 * onLayoutInterceptTouchEvent records the down point and waits until the finger passes the touch
 * slop, mostly vertically and in the allowed direction. It then starts a move, and
 * onLayoutTouchEvent reports each step. Up or cancel ends the move with a fling check from a
 * VelocityTracker. setHeaderExpand sets from outside whether the header counts as expanded; this
 * class only reads it.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Decides when vertical drags move a header above a ViewPager instead of the page's list: an
 * expanded header collapses on an upward drag; a collapsed one expands on a downward drag when
 * the page's list is at its top. The moves go to the listener.<br>
 * 可折叠头部的拖动处理
 */
public class ViewPagerHeaderHelper {

    /**
     * Receives the header moves.
     */
    public interface OnViewPagerTouchListener {
        /** True when the current page's list takes the drag. */
        boolean isViewBeingDragged(MotionEvent event);

        void onMoveStarted(float eventY);

        /**
         * @param yDx distance moved since the last event
         */
        void onMove(float eventY, float yDx);

        void onMoveEnded(boolean isFling, float flingVelocityY);
    }

    private final OnViewPagerTouchListener mListener;
    /**
     * The touch slop and fling limits come from ViewConfiguration, scaled to the screen.
     */
    private final int mTouchSlop;
    private final int mMinimumFlingVelocity;
    private final int mMaximumFlingVelocity;

    /**
     * Obtained lazily on the first event and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * True from the moment the helper takes the drag until endMove; onLayoutTouchEvent ignores
     * events while it is false.
     */
    private boolean mIsBeingMove;
    /**
     * False for a gesture that started above ignoreTopHeight, so that gesture's moves are never
     * taken.
     */
    private boolean mHandlingTouch;
    /**
     * Starts expanded and only setHeaderExpand changes it, so the owner must update it when the
     * header settles.
     */
    private boolean mHeaderExpand = true;
    private float mInitialMotionX;
    private float mInitialMotionY;
    private float mLastMotionY;

    public ViewPagerHeaderHelper(Context context, OnViewPagerTouchListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mListener = listener;
    }

    /**
     * @param ignoreTopHeight touches starting above this y (px) are left alone
     * @return true when the layout should take the drag from its children
     */
    public boolean onLayoutInterceptTouchEvent(MotionEvent event, int ignoreTopHeight) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = event.getX();
                mInitialMotionY = event.getY();
                mLastMotionY = mInitialMotionY;
                mIsBeingMove = false;
                // With ignoreTopHeight 200, a down at y 150 leaves the whole gesture to the
                // children.
                mHandlingTouch = mInitialMotionY >= ignoreTopHeight;
                obtainVelocityTracker(event);
                // The down itself is never intercepted, so children still get it and can handle
                // taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mHandlingTouch) {
                    return false;
                }
                obtainVelocityTracker(event);
                float diffY = event.getY() - mInitialMotionY;
                float diffX = event.getX() - mInitialMotionX;
                // Checked once per gesture: the total vertical travel must pass the slop and
                // exceed the horizontal, so sideways swipes stay with the ViewPager; slop 16,
                // diffY -20, diffX 5 qualifies.
                if (!mIsBeingMove && Math.abs(diffY) > mTouchSlop && Math.abs(diffY) > Math.abs(diffX)) {
                    // An expanded header takes only upward drags; a collapsed one takes only
                    // downward drags, and only while the page's list is at its top.
                    boolean take = mHeaderExpand ? diffY < 0 : (diffY > 0 && !mListener.isViewBeingDragged(event));
                    if (take) {
                        mIsBeingMove = true;
                        // Restarting here keeps the slop already travelled out of the first onMove
                        // step.
                        mLastMotionY = event.getY();
                        mListener.onMoveStarted(event.getY());
                    }
                }
                return mIsBeingMove;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If a move started in this gesture, onMoveEnded is reported once; the tracker is
                // freed either way.
                boolean wasMoving = mIsBeingMove;
                if (wasMoving) {
                    endMove();
                }
                recycleVelocityTracker();
                return wasMoving;
            default:
                return mIsBeingMove;
        }
    }

    /**
     * @return true when the event moved the header
     */
    public boolean onLayoutTouchEvent(MotionEvent event) {
        if (!mIsBeingMove) {
            return false;
        }
        obtainVelocityTracker(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // yDx is the change since the previous event and is negative when the finger goes
                // up.
                mListener.onMove(y, y - mLastMotionY);
                mLastMotionY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastMotionY = event.getY();
                endMove();
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void endMove() {
        float velocityY = 0;
        if (mVelocityTracker != null) {
            // 1000 gives pixels per second, capped at the platform maximum; a fling is reported
            // when the absolute value passes the minimum, e.g. -1200 against 50.
            mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
            velocityY = mVelocityTracker.getYVelocity();
        }
        // Cleared before the callback, so the helper is already idle when the listener runs.
        mIsBeingMove = false;
        mListener.onMoveEnded(Math.abs(velocityY) > mMinimumFlingVelocity, velocityY);
    }

    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // Every event of the gesture, from the down on, feeds the tracker.
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public float getInitialMotionY() {
        return mInitialMotionY;
    }

    public float getLastMotionY() {
        return mLastMotionY;
    }

    public boolean getHeaderExpand() {
        return mHeaderExpand;
    }

    public void setHeaderExpand(boolean headerExpand) {
        mHeaderExpand = headerExpand;
    }
}
