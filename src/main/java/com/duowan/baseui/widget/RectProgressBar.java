/*
 * setProgress clamps and stores a value, and onDraw turns it into a white filled rectangle whose
 * height is a tenth of the view.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress drawn as a bar along the bottom edge of the view, filling left to right from 0 to 100.
 */
public class RectProgressBar extends View {

    /**
     * Always within 0..100 after setProgress; starts at 0, so nothing is drawn until a value
     * arrives.
     */
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectProgressBar(Context context) {
        this(context, null);
    }

    public RectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0. postInvalidate, unlike invalidate, may be
        // called off the UI thread.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A tenth of the height but never under 1 px: a 40 px view gives a 4 px bar from y = 36 to
        // 40, and a 5 px view gives 1 px instead of 0.5.
        float barHeight = Math.max(1f, getHeight() / 10f);
        // With width 200 and progress 50, the bar spans x = 0..100.
        canvas.drawRect(0, getHeight() - barHeight, getWidth() * progress / 100f, getHeight(), paint);
    }
}
