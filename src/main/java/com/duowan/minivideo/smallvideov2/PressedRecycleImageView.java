/*
 * Image view that draws a state-aware overlay drawable on top of its image. The overlay is loaded
 * in each constructor, sized to the view in onSizeChanged, given the view's drawable state
 * whenever it changes and shown or hidden with the view, so pressing the view can change how the
 * overlay looks.
 */
package com.duowan.minivideo.smallvideov2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

public class PressedRecycleImageView extends RecycleImageView {
    public Drawable pressedDrawable;

    public PressedRecycleImageView(Context context) {
        super(context);
        initPressedDrawable();
    }

    public PressedRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPressedDrawable();
    }

    public PressedRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPressedDrawable();
    }

    private void initPressedDrawable() {
        // setCallback lets the drawable request redraws of this view.
        pressedDrawable = getContext().getResources().getDrawable(R.drawable.pressedpecycle_pressed_selector);
        pressedDrawable.setCallback(this);

        if (pressedDrawable.isStateful()) {
            pressedDrawable.setState(getDrawableState());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // The overlay is drawn after the image so it sits above it; any drawing error is
            // logged instead of propagating.
            super.draw(canvas);
            pressedDrawable.draw(canvas);
        } catch (Throwable e) {
            MLog.error("PressedRecycleImageView", e);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        pressedDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // The null check covers calls made while the superclass constructor runs, before the
        // overlay exists.
        if (pressedDrawable != null && pressedDrawable.isStateful()) {
            pressedDrawable.setState(getDrawableState());
        }
        // Redraws so the overlay's new state appears.
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (pressedDrawable != null) {
            pressedDrawable.setVisible(visibility == VISIBLE, false);
        }
    }

    @Override
    public boolean closeAutoRecycleDrawables() {
        return true;
    }
}
