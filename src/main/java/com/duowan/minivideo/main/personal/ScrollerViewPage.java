/*
 * ViewPager whose paging can be turned off through canScroll and whose height is forced to the
 * content area's height minus three bars. While paging is off, touches are neither intercepted nor
 * consumed, so children and parents still receive them, and scrollTo is ignored. Exceptions thrown
 * by ViewPager's own touch handling are caught and logged instead of crashing.
 */
package com.duowan.minivideo.main.personal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

/**
 * @Description: ViewPager实现自定义滚动禁止和支持
 */

public class ScrollerViewPage extends ViewPager {

    /**
     * 是否能滑动
     */
    private boolean canScroll = true;


    /**
     * Sum of three dimension resources, computed once in each constructor.
     */
    private int offsetHeight; //外部偏高
    /**
     * Stays 0 until the content view has a height, then keeps its first positive value.
     */
    private int contentHeight; //内容高度

    public ScrollerViewPage(Context context) {
        super(context);
        initOffsetHeight();
    }

    public ScrollerViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOffsetHeight();
    }

    private void initOffsetHeight() {
        offsetHeight = getContext().getResources().getDimensionPixelSize(R.dimen.home_tabhost_height) + getContext().getResources().getDimensionPixelSize(R.dimen.navigation_bar1_height)
                + getContext().getResources().getDimensionPixelSize(R.dimen.smallvideo_nav_height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    // 触摸时进入此方法
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (canScroll) {
                // ViewPager handles the event only while paging is on; returning false otherwise
                // leaves the touch to other views.
                return super.onTouchEvent(ev);
            }
        } catch (Throwable t) {
            MLog.error(this, "corvin, onTouchEvent fix touch viewpager error happens, ev = " + ev);
        }
        return false;
    }

    // 拦截touch事件时进入此方法
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // super is called in both cases, so ViewPager still sees every event; while paging is
            // off its result is discarded and false is returned.
            boolean intercepted = super.onInterceptTouchEvent(ev);
            if (canScroll) {
                return intercepted;
            }
        } catch (Exception e) {
            MLog.error(this, "corvin, onInterceptTouchEvent fix touch viewpager error happens, ev= " + ev);
        }
        return false;
    }

    /**
     * 设置其是否能滑动换页
     *
     * @param canScroll false 不能换页， true 可以滑动换页
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Dropping scrollTo while paging is off keeps the current page's offset fixed, including
        // scrolls ViewPager issues itself.
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取高度
        if (contentHeight <= 0) {
            // Example: a 1800-pixel content view and a 300-pixel offset give 1500 pixels. If the
            // content view has not been laid out yet, the result is 0 or less and the caller's
            // spec is used until a later measure succeeds.
            contentHeight = getRootView().findViewById(android.R.id.content).getHeight() - offsetHeight;
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(this, "CustomListView-- height = " + contentHeight);
            }
        }
        // A positive contentHeight becomes an EXACTLY spec, overriding the height the parent asked
        // for.
        super.onMeasure(widthMeasureSpec, contentHeight > 0 ? MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
