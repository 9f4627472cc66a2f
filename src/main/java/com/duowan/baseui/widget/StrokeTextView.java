/*
 * onDraw borrows the TextView's own paint, draws the layout once as an outline, puts the paint
 * back and then lets TextView draw normally.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text gets an outline: the text layout is drawn once stroked in the outline colour,
 * then the TextView draws the filled text on top.
 */
public class StrokeTextView extends TextView {

    /**
     * In pixels; the default 0 makes onDraw behave exactly like a TextView.
     */
    private float strokeWidth = 0;
    /**
     * Fixed black; no setter changes it.
     */
    private final int strokeColor = 0xFF000000;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Outline width in pixels; 0 draws no outline.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // getLayout is null before the first layout pass, so the outline is skipped until the text
        // has been laid out.
        if (strokeWidth > 0 && layout != null) {
            TextPaint paint = getPaint();
            // The current colour is saved so it can be put back before TextView draws the fill.
            int textColor = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // TextView draws its layout offset by the total padding, so the outline uses the same
            // offset to line up with the filled text.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // Without this reset the shared paint would stay stroked and black, and super.onDraw
            // would draw outline-only text in the wrong colour.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
        }
        super.onDraw(canvas);
    }
}
