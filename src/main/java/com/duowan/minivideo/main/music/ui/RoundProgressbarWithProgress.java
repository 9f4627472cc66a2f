/*
 * A circular progress indicator that uses the paint, colors and bar heights of
 * HorizontalProgressbarWithProgress. onMeasure sizes the view around a circle plus stroke and
 * padding, then derives the radius from the space granted. onDraw draws the full unreached circle,
 * then a reached arc clockwise from the top in proportion to progress over max.
 */
package com.duowan.minivideo.main.music.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {
    /**
     * A 9 dp starting radius. It is used for the first desired size, and onMeasure then replaces
     * it from the granted size.
     */
    private int radius = dipToPx(9);
    private RectF arcBounds;
    private int maxStroke;

    public RoundProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcBounds = new RectF(0f, 0f, radius * 2, radius * 2);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The thicker bar height is reserved because a stroke extends half its width outside the
        // circle's edge.
        maxStroke = Math.max(reachedHeight, unreachedHeight);
        int desiredWidth = radius * 2 + maxStroke + getPaddingLeft() + getPaddingRight();
        int with = resolveSize(desiredWidth, widthMeasureSpec);
        int heigt = resolveSize(desiredWidth, heightMeasureSpec);
        // Example: exact width 80 px, height at most 200 px, stroke 6 px, no padding and a desired
        // size of 60 px give size 60 and radius (60 - 6) / 2 = 27.
        int size = Math.min(with, heigt);
        radius = (size - getPaddingLeft() - getPaddingRight() - maxStroke) / 2;
        setMeasuredDimension(size, heigt);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        canvas.save();
        // Shifts by half the stroke so that the circle, centered at (radius, radius), keeps its
        // outer stroke edge inside the padding.
        canvas.translate(getPaddingLeft() + maxStroke / 2, getPaddingTop() + maxStroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(unreachedColor);
        paint.setStrokeWidth(this.reachedHeight);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(reachedColor);
        paint.setStrokeWidth(this.reachedHeight);
        // Progress 25 of max 100 gives 0.25 * 360 = 90 degrees. Starting at -90, the arc runs from
        // twelve o'clock to three o'clock.
        float sweepAngle = getProgress() * 1f / getMax() * 360;
        arcBounds.set(0f, 0f, radius * 2, radius * 2);
        canvas.drawArc(arcBounds, -90, sweepAngle, false, paint);
        paint.setColor(progressTextColor);
        paint.setTextSize(progressTextSize);
        paint.setStyle(Paint.Style.FILL);
        canvas.restore();
    }
}
