/*
 * Turns a nine-patch resource into a ticket image and shows it as an ImageSpan that widens to fit
 * its text, with that text drawn underlined over the image. A ClickableSpan passes clicks on to
 * the filter's listener. getTicketDrawable creates the drawable given to AirTicketSpan; its
 * getSize then sets the width that draw lays the text into.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

public abstract class AirTicketFilter extends BaseRichTextFilter {
    protected Drawable ticketDrawable;
    private final int resId;

    public AirTicketFilter(int resId) {
        this.resId = resId;
    }

    /**
     * Decodes the resource on every call and replaces the cached ticketDrawable. An intrinsic size
     * below zero, meaning unknown, is clamped to 0 in the bounds.
     */
    protected Drawable getTicketDrawable(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), this.resId);
        byte[] chunk = bitmap.getNinePatchChunk();
        this.ticketDrawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, (Rect)null, (String)null);
        int width = this.ticketDrawable.getIntrinsicWidth();
        int height = this.ticketDrawable.getIntrinsicHeight();
        this.ticketDrawable.setBounds(0, 0, width > 0?width: 0, height > 0?height: 0);
        return this.ticketDrawable;
    }

    public class TicketClickSpan extends ClickableSpan {
        public TicketClickSpan() {
        }

        /**
         * Passes the span itself to the listener so it can tell which ticket was tapped; with no
         * listener set, the click is ignored.
         */
        public void onClick(View widget) {
            if(AirTicketFilter.this.mOnSpanClickListener != null) {
                AirTicketFilter.this.mOnSpanClickListener.onClick(widget, this);
            }

        }
    }

    public class AirTicketSpan extends ImageSpan {
        String content;
        private int maxWidth;
        /**
         * -1 marks the image width as not yet captured; getSize records it once.
         */
        private int baseWidth = -1;

        /**
         * A maxWidth of Integer.MAX_VALUE means there is no width cap.
         */
        public AirTicketSpan(Drawable d, String content) {
            super(d);
            this.maxWidth = Integer.MAX_VALUE;
            this.content = content;
        }

        public AirTicketSpan(Drawable d, String content, int width) {
            super(d);
            this.maxWidth = Integer.MAX_VALUE;
            this.content = content;
            this.maxWidth = width;
        }

        /**
         * The ascent is set to the drawable height with no descent, so the image sits on the
         * baseline and sets the line height. Width = min(max(drawable width, text + width/3 + 30),
         * maxWidth). For example, a 90 px image with 120 px of text gives 120 + 30 + 30 = 180, or
         * 150 with maxWidth 150. Since the bounds are overwritten, the drawable width seen on the
         * first call is kept and used for every later call.
         */
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
            Drawable drawable = this.getDrawable();
            Rect rect = drawable.getBounds();
            if(fontMetricsInt != null) {
                fontMetricsInt.ascent = -rect.bottom;
                fontMetricsInt.descent = 0;
                fontMetricsInt.top = fontMetricsInt.ascent;
                fontMetricsInt.bottom = 0;
            }

            if(this.baseWidth < 0) {
                this.baseWidth = rect.width();
            }
            int orignalWidth = this.baseWidth;
            int orignalHeight = rect.height();
            float textSize = paint.measureText(this.content);
            int extraSpace = 30;
            int realTransWidth = orignalWidth / 3;
            int width = Math.min(Math.max(orignalWidth, (int)(textSize + (float)realTransWidth + (float)extraSpace)), this.maxWidth);
            drawable.setBounds(0, 0, width, orignalHeight);
            return width;
        }

        public void updateMeasureState(TextPaint p) {
            super.updateMeasureState(p);
        }

        /**
         * Draws the image with the bounds set by getSize, then the text starting at x plus a third
         * of the current bounds width. The baseline is top + ceil(descent - ascent) + descent:
         * with ascent -20 and descent 5 that is top + 30. save and restore confine the translation
         * to this text.
         */
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint.FontMetricsInt fi = paint.getFontMetricsInt();
            float fontHeight = (float)Math.ceil((double)(fi.descent - fi.ascent));
            float textLen = paint.measureText(this.content);
            Rect rect = this.getDrawable().getBounds();
            int realTransWidth = rect.width() / 3;
            int realTransHeight = rect.height();
            float translateX = (float)realTransWidth + x;
            float translateY = (float)top + fontHeight + (float)fi.descent;
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            canvas.save();
            canvas.translate(translateX, translateY);
            paint.setColor(-11430698);
            paint.setUnderlineText(true);
            canvas.drawText(this.content, 0.0F, 0.0F, paint);
            canvas.restore();
        }
    }
}
