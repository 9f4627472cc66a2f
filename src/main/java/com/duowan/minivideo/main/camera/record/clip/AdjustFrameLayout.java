/*
 * A FrameLayout that reports each size change to one optional listener after the framework's own
 * handling, passing only the new width and height. Setting another listener replaces the previous
 * one; null turns reporting off.
 */
package com.duowan.minivideo.main.camera.record.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdjustFrameLayout extends FrameLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    private OnSizeChangedListener sizeChangedListener;

    public AdjustFrameLayout(Context context) {
        super(context);
    }

    public AdjustFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Old dimensions are dropped, so the listener cannot tell a first layout from a resize.
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

}
