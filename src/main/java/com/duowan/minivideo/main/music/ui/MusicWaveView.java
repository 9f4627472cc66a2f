/*
 * An image view that highlights a horizontal band of its own image. onDraw draws the image into an
 * offscreen layer, then paints a rectangle from start to start + length with SRC_ATOP, so only
 * pixels the image already covers take the highlight color. MusicWaveLayout grows length to show
 * playback progress across a page.
 */
package com.duowan.minivideo.main.music.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MusicWaveView extends AppCompatImageView {
    private int color = Color.parseColor("#00ffc0");
    /**
     * The x where the band begins. MusicWaveLayout leaves it at 0 and changes only the length.
     */
    private int start;
    private int length = 0;
    private Paint paint;

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        paint.setColor(color);
    }

    public void setStart(int start) {
        // A negative value is ignored but still triggers a redraw with the previous start.
        if (start >= 0) {
            this.start = start;
        }
        invalidate();
    }

    public void setLength(int length) {
        // A negative value is ignored, and the view redraws with the previous length.
        if (length >= 0) {
            this.length = length;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The separate layer makes SRC_ATOP blend only against this view's image, not against what
        // is already on the canvas below.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        if (paint != null) {
            canvas.drawRect(start, 0, (start + length), getHeight(), paint);
        }
        canvas.restoreToCount(layerId);
    }
}
