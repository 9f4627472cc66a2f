/*
 * A RelativeLayout whose touch interception can be switched from outside. While the flag set
 * through setInterceptTouch is true, this layout claims every touch event before its children see
 * it; otherwise the usual RelativeLayout decision applies.
 */
package com.duowan.minivideo.smallvideov2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SmallVideoTouchInterceptRelativeLayout extends RelativeLayout {

    private boolean interceptTouch = false;

    public SmallVideoTouchInterceptRelativeLayout(Context context) {
        super(context);
    }

    public SmallVideoTouchInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoTouchInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SmallVideoTouchInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true makes the framework send ACTION_CANCEL to the child handling the gesture
        // and route the rest of the stream to this layout's own onTouchEvent.
        return interceptTouch ? true : super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouch(boolean touch){
        interceptTouch = touch;
    }
}
