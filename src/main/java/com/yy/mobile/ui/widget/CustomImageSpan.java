/*
 * getSize reserves line height and width for the image, and draw places it within the line that
 * the layout then gives it. Both read the drawable's bounds, which must be set beforehand. The
 * width is mMarginLeft + bounds.right + mMarginRight, and the image is drawn after the left
 * margin.
 */
package com.yy.mobile.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span with space on its left and right, aligned to the bottom, the baseline or the center
 * of the line.<br>
 * 可设置边距与对齐方式的ImageSpan
 */
public class CustomImageSpan extends ImageSpan {

    private static final int ALIGN_BOTTOM = 0;
    private static final int ALIGN_BASELINE = 1;
    private static final int ALIGN_CENTER = 2;

    /**
     * Expects 0, 1 or 2; getSize treats anything but 2 like bottom or baseline, and draw treats
     * anything but 1 or 2 as bottom.
     */
    private final int mAlignment;
    private final float mMarginLeft;
    private final float mMarginRight;

    /**
     * @param alignment   ALIGN_BOTTOM, ALIGN_BASELINE or ALIGN_CENTER
     * @param marginLeft  space before the image, px
     * @param marginRight space after the image, px
     */
    public CustomImageSpan(Drawable drawable, int alignment, float marginLeft, float marginRight) {
        super(drawable);
        mAlignment = alignment;
        mMarginLeft = marginLeft;
        mMarginRight = marginRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontHeight = fontMetrics.descent - fontMetrics.ascent;
            // Centering a taller image grows ascent and descent evenly: a font with ascent -30 and
            // descent 8 (height 38) and a 50px image give extra 6, so -36 and 14.
            if (mAlignment == ALIGN_CENTER && rect.height() > fontHeight) {
                int extra = (rect.height() - fontHeight) / 2;
                fm.ascent = fontMetrics.ascent - extra;
                fm.descent = fontMetrics.descent + extra;
            } else if (mAlignment != ALIGN_CENTER) {
                // Bottom and baseline alignment reserve the whole image height above the baseline.
                fm.ascent = -rect.bottom;
                fm.descent = 0;
            } else {
                fm.ascent = fontMetrics.ascent;
                fm.descent = fontMetrics.descent;
            }
            // top and bottom follow ascent and descent, so the reserved height covers the image.
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return (int) (mMarginLeft + rect.right + mMarginRight);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        float transY;
        if (mAlignment == ALIGN_CENTER) {
            // Centers the image in the line: top 0, bottom 50 and an image 40 high give transY 5.
            transY = top + (bottom - top - rect.height()) / 2f;
        } else if (mAlignment == ALIGN_BASELINE) {
            transY = y - rect.bottom;
        } else {
            transY = bottom - rect.bottom;
        }
        canvas.save();
        canvas.translate(x + mMarginLeft, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
