/*
 * Locks each touch gesture to one direction: the first scroll the gesture detector reports decides
 * horizontal or vertical, and a vertical gesture stops later move events from reaching the pager.
 * The detector callback and onTouchEvent share slipDirection and verticalScrollStarted;
 * onTouchEvent feeds the detector before its own switch and resets that state on down and up. The
 * slide listener hears offsets and horizontal slides, and swiping can be turned off entirely.
 */
package com.duowan.baseui.viewpager;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.yy.mobile.util.log.MLog;

public class OneDirectionViewPager extends ViewPager {

    /**
     * 滑动事件监听器
     */
    public static interface SlideListener {

        /**
         * 滑动方向的事件
         *
         * @param ownEvent 是否本控件产生该事件
         * @param offset   偏移量
         */
        void onSlideOffset(boolean ownEvent, float offset);

        /**
         * 当本控件产生滑动事件时会回调这个方法
         *
         * @param ownEvent 是否本控件产生该事件
         */
        void onSlide(boolean ownEvent);
    }

    /**
     * 单方向滑动的标志：0 未确定，1 水平，2 垂直
     */
    private int slipDirection = 0;

    /**
     * 触屏落点位置,
     */
    private float lastDownX = 0f;
    private float lastDownY = 0f;

    /**
     * Paging slop from ViewConfiguration; a horizontal scroll step must exceed it before onSlide
     * fires.
     */
    private int touchSlop;

    private GestureDetectorCompat gestureDetector;

    /**
     * True from the moment a gesture is judged vertical until the next down or up; while set, move
     * events return false before reaching ViewPager.
     */
    private boolean verticalScrollStarted = false;

    /**
     * Called without a null check from the detector callback and onTouchEvent, so it must be set
     * before touches arrive.
     */
    SlideListener slideListener;

    private boolean swipeEnabled = true;

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public OneDirectionViewPager(Context context) {
        this(context, null);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public OneDirectionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureDetector(context);
    }

    private void setupGestureDetector(Context context) {
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        this.touchSlop = viewConfiguration.getScaledPagingTouchSlop();
        this.gestureDetector =
                new GestureDetectorCompat(context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                                    float distanceY) {
                                MLog.info("OneDirectionViewPager",
                                        "wywy  mSlipDirectioin=" + slipDirection + "e1 action =" + e1.getAction() + " x=" + e1.getX() +
                                                " y=" + e1.getY() + " e2 action=" + e2.getAction() + " x=" + e2.getX() + " y=" + e2.getY() + " distanceX=" + distanceX + " distanceY=" + distanceY);
                                // Only the first scroll of a gesture picks the direction. Example:
                                // distanceX -12 and distanceY 4 give 12 > 4, so slipDirection
                                // becomes 1 and the listener gets offset -12; distanceX 3 and
                                // distanceY 9 mark the gesture vertical.
                                if (slipDirection == 0) {
                                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                                        slipDirection = 1;
                                        slideListener.onSlideOffset(false, distanceX);
                                    } else {
                                        verticalScrollStarted = true;
                                        slipDirection = 2;
                                    }
                                }
                                // Fires on every scroll step that is mostly horizontal and larger
                                // than the slop, unless the gesture was judged vertical; with a
                                // slop of 8, a step of 12 across and 4 down fires onSlide(false).
                                if (Math.abs(distanceX) > Math.abs(distanceY) &&
                                        Math.abs(distanceX) > touchSlop &&
                                        slipDirection != 2) {
                                    slideListener.onSlide(false);
                                }
                                return super.onScroll(e1, e2, distanceX, distanceY);
                            }
                        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When swiping is off, returns false so children keep getting the events.
        if(!swipeEnabled)
            return swipeEnabled;
        try {
            // Exceptions thrown by ViewPager here are logged and treated as not intercepting.
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            MLog.error(this, "onInterceptTouchEvent error", e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!swipeEnabled)
            return swipeEnabled;
        // The detector runs before the switch, so on a move event the direction is settled before
        // verticalScrollStarted is checked below.
        gestureDetector.onTouchEvent(ev);
        MLog.info("OneDirectionViewPager",
                "wywy  mSlipDirectioin ev action =" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MLog.info("OneDirectionViewPager",
                        "wywy  mSlipDirectioin ACTION_DOWN");
                slipDirection = 0;
                lastDownX = ev.getX();
                lastDownY = ev.getY();
                MLog.info("OneDirectionViewPager",
                        "wywy  mSlipDirectioin ACTION_DOWN mlastDownX=" + lastDownX + " mlastDownY=" + lastDownY);
                // The listener gets a zero offset at the start and end of each gesture.
                slideListener.onSlideOffset(true, 0f);
                verticalScrollStarted = false;//反正无论如何垂直滑动事件重新开始

                break;
            case MotionEvent.ACTION_UP:
                slipDirection = 0;
                slideListener.onSlideOffset(true, 0f);
                verticalScrollStarted = false;
                break;
            case MotionEvent.ACTION_MOVE:

                if (verticalScrollStarted) {//垂直滑动的这个过程中都将不在理会滑动屏事件
                    return false;
                }
                break;
        }
        // Returning true consumes these events without passing them to ViewPager.
        if (ev.getAction() == MotionEvent.ACTION_POINTER_DOWN ||
                ev.getAction() == MotionEvent.ACTION_POINTER_UP) {
            //在多点触屏的状态下使用滑动屏给人感觉比较奇怪，例如
//			一只手有2个手指,开始使用一个手指滑动屏.切换屏还是需要使用2个手指,然后再是用1个手指,再2个手指....
//			如果使用1个手指滑动屏的动画还没切换完,使用另1只手指持续滑动这个动画会继续.....
//			如果使用多点触控的话,上面的那种情况不明显了.而滑动屏在多点使用的情况下不是什么简单的事件,所以这里禁用多点触控
            return true;
        }

        return super.onTouchEvent(ev);
    }

}
