/*
 * A FrameLayout whose touch interception can be forced on from outside. With the flag off it
 * behaves as a plain FrameLayout; with the flag on, every gesture is taken from its children.
 */
package com.duowan.minivideo.smallvideov2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SmallVideoTouchInterceptLayout extends FrameLayout {

    private boolean interceptEnabled = false;

    public SmallVideoTouchInterceptLayout(Context context) {
        super(context);
    }

    public SmallVideoTouchInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoTouchInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SmallVideoTouchInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = super.onInterceptTouchEvent(ev);
        // Once this layout intercepts, the framework sends the children ACTION_CANCEL and routes
        // the rest of the gesture to this layout's onTouchEvent. Enabling the flag mid-gesture
        // therefore cuts off a child's touch.
        if (interceptEnabled) {
            isIntercept = true;
        }
        return isIntercept;
    }

    public void setInterceptTouch(boolean enabled) {
        this.interceptEnabled = enabled;
    }
}
