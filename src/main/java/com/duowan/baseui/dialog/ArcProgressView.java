/*
 * Draws a round progress indicator: a stroked circle outline plus a filled pie wedge that grows
 * clockwise from the top. Colors and stroke width come from XML attributes or setters. Progress
 * arrives as a fraction through setProgress(float), or as a count over setMax through
 * setProgress(long); it becomes a sweep angle, is reported to an optional listener and triggers a
 * redraw.
 */
package com.duowan.baseui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.baseui.R;

public class ArcProgressView extends View {
    /**
     * These defaults apply when the view is built from code without attributes; readAttributes
     * overrides them before the paints are created.
     */
    private int strokeWidth = dpToPx(3);

    private int borderColor = 0xFF1D1C2A;

    private int shapedColor = 0xFF1D1C2A;

    private Paint fillPaint;
    private Paint strokePaint;

    private float sweepAngle;

    private SweepAngleListener sweepAngleListener;

    /**
     * Divisor for setProgress(long); it starts at 0, so setMax must be called before that
     * overload.
     */
    private long max;

    public ArcProgressView(Context context) {
        this(context, null);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        // Attributes must be read first because initPaints copies the color and width fields into
        // the paints.
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgressView, 0, 0);
        shapedColor = a.getColor(R.styleable.ArcProgressView_shapedColor, 0xFF1D1C2A);
        borderColor = a.getColor(R.styleable.ArcProgressView_borderColor, 0xFF1D1C2A);
        strokeWidth = a.getDimensionPixelSize(R.styleable.ArcProgressView_strokeWidth, dpToPx(3));
        a.recycle();
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(shapedColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(borderColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        strokePaint.setColor(color);
        invalidate();
    }

    public void setShapedColor(int color) {
        shapedColor = color;
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(float index) {
        // A fraction maps linearly to degrees, with no clamping: 0.25 gives 90 and 1 gives a full
        // 360.
        sweepAngle = 360 * index;
        if(sweepAngleListener != null) {
        	sweepAngleListener.onSweepAngleChanged(sweepAngle);
        }
        invalidate();
    }
    
    public void setSweepAngleListener(SweepAngleListener listener) {
    	sweepAngleListener = listener;
    }

    public void setMax(long max) {
        this.max = max;
    }

    /**
     * Integer arguments pick this overload over the float one. For example, with setMax(200),
     * setProgress(50L) passes 0.25 and sweeps 90 degrees.
     */
    public void setProgress(long index) {
        setProgress((float) index/max);
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float viewWidthHalf = this.getWidth() * 1.0f / 2;
        final float viewHeightHalf = this.getHeight() * 1.0f / 2;
        // Half the stroke is subtracted so the outline stays inside the width: a width of 100 with
        // stroke 6 gives radius 47. strokeWidth / 2 is integer division, so an odd stroke loses
        // half a pixel.
        final float radius = viewWidthHalf - strokeWidth / 2;
        canvas.drawCircle(viewWidthHalf, viewHeightHalf, radius, strokePaint);
        RectF f = new RectF(0, 0, getWidth(), getHeight());
        // The wedge spans the full view bounds and starts at -90 degrees, which is 12 o'clock;
        // with useCenter true it closes to the center like a pie slice.
        canvas.drawArc(f, -90, sweepAngle, true, fillPaint);
    }

    private int dpToPx(int dp) {
        // Uses the system density and truncates, so 3 dp at density 2.75 becomes 8 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density);
    }
    
	public interface SweepAngleListener {
		public void onSweepAngleChanged(float sweepAngle);
	}
}
