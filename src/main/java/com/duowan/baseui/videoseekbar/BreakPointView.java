/*
 * Draws a marker drawable at each listed time position along the view's width, scaling each
 * position by the duration so that a point equal to the duration lands at the right edge. Callers
 * set the points, the duration and the drawable. Drawing does nothing until there is both a
 * non-zero duration and a drawable, and the drawable's intrinsic height sets the wrapped view
 * height.
 */
package com.duowan.baseui.videoseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BreakPointView extends View {

    /**
     * Time positions in the same unit as duration. setBreakPoints replaces the whole list from the
     * caller's list, so later changes to the caller's list do not reach it.
     */
    private List<Integer> breakPoints = new ArrayList<>();
    private int duration;
    private Drawable indicatorDrawable;

    public BreakPointView(Context context) {
        super(context);
        init();
    }

    public BreakPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreakPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    /**
     * Does not invalidate; the seek bar calls invalidate itself after each call.
     */
    public void setBreakPoints(List<Integer> points) {
        breakPoints.clear();
        breakPoints.addAll(points);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (indicatorDrawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = indicatorDrawable.getIntrinsicHeight();

        int wrappedHeight = height;
        // An exact height from the parent wins. AT_MOST and UNSPECIFIED both wrap to the
        // drawable's intrinsic height.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:
                wrappedHeight = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                wrappedHeight =  indicatorDrawable.getIntrinsicHeight();
                break;
        }
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                wrappedHeight);
    }

    public void setIndicatorDrawable(Drawable drawable) {
        indicatorDrawable = drawable;
        // Bounds stay at the origin; onDraw translates the canvas for each marker instead of
        // changing the bounds.
        indicatorDrawable.setBounds(0, 0, indicatorDrawable.getIntrinsicWidth(), indicatorDrawable.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (duration == 0 || indicatorDrawable == null) return;
        for (Integer point : breakPoints) {
            // Points past the duration are skipped.
            if (point > duration) continue;
            int width = getMeasuredWidth();
            int top = (getMeasuredHeight() - indicatorDrawable.getIntrinsicHeight()) / 2;
            // Centres the marker on its position: point 500, duration 2000, width 400 and a 10 px
            // wide drawable give 0.25 * 400 - 5 = 95.
            int left = Math.round((float)point / duration * width - indicatorDrawable.getIntrinsicWidth() / 2.0f);
            // save/restore undoes the translate, so each marker is placed from the untranslated
            // canvas.
            canvas.save();
            canvas.translate(left, top);
            indicatorDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
