/*
 * Lets a listener take over a FrameLayout's touches. Both interception and handling ask the
 * listener first. They fall back to normal FrameLayout behavior when it answers false or none is
 * set.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that hands its touch interception and handling to a listener.
 */
public class TouchCallbackLayout extends FrameLayout {

    /**
     * Decides interception and consumes the touches of the layout.
     */
    public interface TouchEventListener {
        boolean onLayoutInterceptTouchEvent(MotionEvent event);

        boolean onLayoutTouchEvent(MotionEvent event);
    }

    /**
     * Null until set; both hooks then use plain FrameLayout behavior.
     */
    private TouchEventListener mTouchEventListener;

    public TouchCallbackLayout(Context context) {
        super(context);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchCallbackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchEventListener(TouchEventListener listener) {
        mTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once this returns true, the children get a cancel and the rest of the gesture comes to
        // onTouchEvent here.
        if (mTouchEventListener != null && mTouchEventListener.onLayoutInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // False from the listener lets FrameLayout's default handling run.
        if (mTouchEventListener != null && mTouchEventListener.onLayoutTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
