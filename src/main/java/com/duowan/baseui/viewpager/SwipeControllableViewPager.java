/*
 * ViewPager whose swiping is off until setSwipeEnabled(true); while off, it neither intercepts nor
 * handles touches, so they go to children and are not consumed. While on, it consumes
 * multi-pointer down and up events itself and logs, rather than throws, exceptions from
 * ViewPager's touch handling.
 */
package com.duowan.baseui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.mobile.util.log.MLog;

public class SwipeControllableViewPager extends ViewPager {

    /**
     * Starts false, so a new pager cannot be swiped.
     */
    private boolean swipeEnabled = false;
    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeControllableViewPager(Context context) {
        this(context, null);
    }

    /**
     * 设置是否可以滑动
     * @param enabled true为可以，false为不可以
     */
    public void setSwipeEnabled(boolean enabled) {
        MLog.info("SwipeControllableViewPager", "setSwipeEnabled =" + enabled);
        swipeEnabled = enabled;
    }

    public boolean getSwipeEnabled(){
        return swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            // Returning false leaves the events to child views.
            return swipeEnabled;
        }
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            MLog.error(this, "onInterceptTouchEvent error", e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            // Returning false tells the parent the event was not consumed.
            return swipeEnabled;
        }

        if (ev.getAction() == MotionEvent.ACTION_POINTER_DOWN ||
            ev.getAction() == MotionEvent.ACTION_POINTER_UP) {
            //在多点触屏的状态下使用滑动屏给人感觉比较奇怪，例如
            //			一只手有2个手指,开始使用一个手指滑动屏.切换屏还是需要使用2个手指,然后再是用1个手指,再2个手指....
            //			如果使用1个手指滑动屏的动画还没切换完,使用另1只手指持续滑动这个动画会继续.....
            //			如果使用多点触控的话,上面的那种情况不明显了.而滑动屏在多点使用的情况下不是什么简单的事件,所以这里禁用多点触控
            return true;
        }

        try {
            // An exception here is logged and the event reported as not consumed.
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            MLog.error(this, "onTouchEvent error", e);
        }

        return false;
    }
}
