/*
 * Lets callers fix a width-to-height ratio so that the view's height is derived from whatever
 * width its parent offers. A ratio of zero or below falls back to normal ImageView measuring.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RecycleImageView whose height follows its measured width by a width/height ratio.<br>
 * 按宽高比决定高度的ImageView
 */
public class DynamicHeightImageView extends RecycleImageView {

    /** width / height; 0 keeps the normal measure. */
    private double mWidthHeightRatio;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param ratio width / height, like 0.75 for a 3:4 portrait image
     */
    public void setWidthHeightRatio(double ratio) {
        // Only a changed ratio triggers a new layout pass.
        if (ratio != mWidthHeightRatio) {
            mWidthHeightRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidthHeightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is the width divided by the ratio, truncated: a 300 px width with ratio 0.75
            // gives 400 px. The height spec is ignored entirely.
            int height = (int) (width / mWidthHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
