/*
 * Draws a horizontal progress bar with a text label that rides along it: a reached line up to the
 * label, the label, then an unreached line to the end. Colors, line heights, text size and the
 * label gap come from styleable attributes and fall back to the field defaults. onMeasure stores
 * the padding-free content width that onDraw uses to place everything, so drawing relies on a
 * prior measure pass.
 */
package com.duowan.minivideo.main.music.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.duowan.minivideo.main.R;

public class HorizontalProgressbarWithProgress extends ProgressBar {

    protected int progressTextSize = spToPx(10);
    protected int progressTextColor = 0xFFFC00D1;
    protected int unreachedColor = 0xFFD3D6DA;
    protected int unreachedHeight = dipToPx(2);
    protected int reachedColor = 0xFFFC00D1;
    protected int reachedHeight = dipToPx(2);
    protected int textOffset = dipToPx(10);
    /**
     * Width between the left and right padding, set in onMeasure; it stays 0 until the first
     * measure.
     */
    protected int contentWidth;

    protected Paint paint = new Paint();

    public HorizontalProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressbarWithProgress);
        progressTextSize = (int) attributes.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_size, progressTextSize);
        progressTextColor = attributes.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_text_color, progressTextColor);

        unreachedColor = attributes.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_color, unreachedColor);
        unreachedHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_height, unreachedHeight);

        reachedColor = attributes.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_reach_color, reachedColor);
        reachedHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_reach_height, reachedHeight);
        textOffset = (int) attributes.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_offset, textOffset);

        attributes.recycle();
        // The text size must be set on the paint here, because measureHeight and onDraw both take
        // their text metrics from this paint.
        paint.setTextSize(progressTextSize);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean noNeedUnReach = false;
        // Fraction of the bar reached; if max is 0, the float division gives NaN or infinity
        // instead of throwing.
        float radio = getProgress() * 1.0f / getMax();
        // The label is the raw progress value with a percent sign appended, so it equals the
        // fraction as a percentage only when max is 100.
        String progressText = getProgress() + "%";
        int progressTextWidth = (int) paint.measureText(progressText);
        float progressPosX = radio * contentWidth;

        // Keeps the label inside the content width: with width 300, a label 30 wide and progress
        // 95 of 100, x is 285, and 315 > 300 moves it to 270; the unreached line is then skipped.
        if (progressTextWidth + progressPosX > contentWidth) {
            progressPosX = contentWidth - progressTextWidth;
            noNeedUnReach = true;
        }

        // The reached line stops half the text offset before the label; with x 150 and offset 20
        // it ends at 140, and nothing is drawn when this end is not positive.
        float endX = progressPosX - textOffset / 2;
        if (endX > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }

        paint.setColor(progressTextColor);
        // Baseline offset taken from the font metrics, relative to the bar line at y 0 after the
        // vertical translate.
        int yOffset = (int) (-(paint.descent() + paint.ascent() / 2f));
        canvas.drawText(progressText, progressPosX, yOffset, paint);

        if (!noNeedUnReach) {
            // Starts half the text offset past the label's right edge; with x 150, a label 30 wide
            // and offset 20, it runs from 190 to the content width.
            float start = progressTextWidth + (textOffset / 2 + progressPosX);
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedHeight);
            canvas.drawLine(start, 0, contentWidth, 0, paint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int measureHeight(int heightMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        // An exact spec wins; otherwise the height is the vertical padding plus the tallest of the
        // two lines and the text, capped at the spec size under AT_MOST.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int textHeight = (int) (paint.descent() - paint.ascent());
            result = getPaddingTop() + getPaddingBottom();
            result += Math.max(Math.max(reachedHeight, unreachedHeight), Math.abs(textHeight));
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
