/*
 * Draws a ring-shaped progress indicator: a full background circle plus a foreground arc. The arc
 * starts at the top and its sweep is proportional to progress within [min, max]. The constructor
 * reads colours, stroke width and range from XML attributes through the public setters.
 * `onSizeChanged` derives centre, radius and arc bounds from the view size, and `onDraw` uses
 * them. Each setter updates a field or paint and calls `postInvalidate`, so a redraw follows every
 * change.
 */
package com.duowan.minivideo.expose.ftw;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.Logger;

public class CircleProgressBar extends View {

    private int minProgress = 0;
    private int maxProgress = 100;
    private int progress = 0;
    private float strokeWidth = 6f;
    private int foregroundColor = 0xFFFFFFFF;
    private int backgroundColor = 0xFF888888;

    float centerX = 0;
    float centerY = 0;
    /**
     * Both centres start at 0, so the radius is 0 until `onSizeChanged` runs. Nothing visible is
     * drawn before the first layout.
     */
    float radius = Math.min(centerX, centerY);

    RectF arcBounds = new RectF();
    Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundPaint.setStyle(Paint.Style.STROKE);

        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeJoin(Paint.Join.ROUND);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        this.setColors(ta.getColor(R.styleable.CircleProgressBar_fgColor, 0xFFFFFFFF),
                ta.getColor(R.styleable.CircleProgressBar_bgColor, 0xFF888888));
        // The default stroke is 3 dp converted with the system density, so a density of 2.0 gives
        // 6 px.
        this.setStrokeWidth(ta.getDimension(R.styleable.CircleProgressBar_strokeWidth, 3f * Resources.getSystem().getDisplayMetrics().density));
        int min = ta.getInt(R.styleable.CircleProgressBar_minProgress, 0);
        int max = ta.getInt(R.styleable.CircleProgressBar_maxProgress, 100);
        int progress = ta.getInt(R.styleable.CircleProgressBar_progress, 0);
        // The order matters. min is set first because `setMax` rejects values not above the
        // current minProgress. progress goes last so it is clamped against the final range.
        this.setMin(min);
        this.setMax(max);
        this.setProgress(progress);
    }

    public void setMin(int min) {
        Logger.info("CircleProgressBar", "setMin():" + min);
        // Negative minimums are ignored and the previous value is kept.
        if (min >= 0) {
            this.minProgress = min;
            postInvalidate();
        }
    }

    public void setMax(int max) {
        Logger.info("CircleProgressBar", "setMax():" + max);
        // A max that is not above minProgress is ignored, leaving maxProgress unchanged.
        if (max > minProgress) {
            this.maxProgress = max;
            postInvalidate();
        }
    }

    public void setProgress(int progress) {
        Logger.info("CircleProgressBar", "setProgress():" + progress);
        // Out-of-range values are clamped rather than rejected. With range 0..100,
        // `setProgress(150)` stores 100 and `setProgress(-5)` stores 0.
        if (progress < minProgress) {
            this.progress = minProgress;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
        } else {
            this.progress = progress;
        }
        postInvalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    public void setStrokeWidth(float strokeWidth) {
        Logger.info("CircleProgressBar", "setStrokeWidth():" + strokeWidth);
        this.strokeWidth = strokeWidth;
        backgroundPaint.setStrokeWidth(this.strokeWidth);
        foregroundPaint.setStrokeWidth(this.strokeWidth);
        postInvalidate();
    }

    public void setColors(int fgColor, int bgColor) {
        Logger.info("CircleProgressBar", "setColor():" + fgColor + ", " + bgColor);
        this.foregroundColor = fgColor;
        this.backgroundColor = bgColor;
        backgroundPaint.setColor(this.backgroundColor);
        foregroundPaint.setColor(this.foregroundColor);
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.info("CircleProgressBar", "onSizeChanged():" + w + ", " + h);
        centerX = w * 1f / 2;
        centerY = h * 1f / 2;

        // The radius is inset by half the stroke width because a stroke is centred on its path.
        // For example, a 200x120 view with a 6 px stroke gives centre (100, 60) and radius 57, so
        // the ring just touches the shorter edges.
        float offset = this.strokeWidth / 2;
        radius = Math.min(centerX, centerY) - offset;
        arcBounds.top = centerY - radius;
        arcBounds.bottom = centerY + radius;
        arcBounds.left = centerX - radius;
        arcBounds.right = centerX + radius;

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.info("CircleProgressBar", "onDraw():" + this.progress);
        canvas.drawCircle(this.centerX, this.centerY, this.radius, backgroundPaint);
        // The sweep starts at -90 degrees (the top) and runs clockwise. With min 0, max 100 and
        // progress 25, it is 360*25/100 = 90 degrees, a quarter ring.
        canvas.drawArc(arcBounds, -90, 360f * (this.progress - this.minProgress) / (this.maxProgress - this.minProgress), false, foregroundPaint);
    }

}
