/*
 * Adds a switch over FixedTouchViewPager's touch handling: while mCanScroll is false, both touch
 * methods return false without calling super, so drags go to the page's children and never swipe.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; the pages still change through setCurrentItem.<br>
 * 可禁止滑动的ViewPager
 */
public class ControlTouchViewPager extends FixedTouchViewPager {

    private boolean mCanScroll = true;

    public ControlTouchViewPager(Context context) {
        super(context);
    }

    public ControlTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect on the next touch event; setCurrentItem is not affected.
     */
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
