/*
 * Draws the inherited image clipped to a circle centred in the view, then strokes an optional
 * border ring on top of it. The three-argument constructor reads the border width and colour from
 * styled attributes. init then copies them into the stroke paint, so they must be set before init
 * runs. The one-argument constructor keeps the defaults of no border in black. The scale type is
 * forced to center crop so the image fills the square around the circle.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.yy.mobile.framework.R;

/**
 * RecycleImageView drawn inside a circle, with an optional border (attributes
 * CircleImageView_border_width and CircleImageView_border_color).<br>
 * 圆形的可回收ImageView
 */
public class CircleImageView extends RecycleImageView {

    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth = 0;
    private int mBorderColor = Color.BLACK;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        a.recycle();
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the shorter side: a 200x100 view gives cx 100, cy 50 and radius 50.
        float radius = Math.min(cx, cy);
        mClipPath.reset();
        // The clip circle shrinks by the full border width so the image stays inside the ring;
        // with radius 50 and border 4 the image circle has radius 46.
        mClipPath.addCircle(cx, cy, radius - mBorderWidth, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restored before the border is drawn, otherwise the ring, which lies outside the clip
        // circle, would be clipped away.
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            // A stroke is centred on its path, so radius minus half the width puts the ring
            // between 46 and 50 in the example, just outside the clipped image.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
