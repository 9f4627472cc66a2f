/*
 * A plain View whose measured size can be set as fractions of the size its parent offers, read
 * from the height_ratio and width_ratio XML attributes.
 */
package com.duowan.baseui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.baseui.R;
import com.yy.mobile.util.log.MLog;

public class PlaceView extends View {

    // 指定高度占比
    private float heightRatio;
    // 指定宽度占比
    private float widthRatio;

    public PlaceView(Context context) {
        this(context, null);
    }

    public PlaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlaceView, defStyleAttr, 0);
        // Both ratios default to 0 when the attribute is missing, and a 0 in either one turns off
        // ratio sizing in onMeasure.
        heightRatio = a.getFloat(R.styleable.PlaceView_height_ratio, 0);
        widthRatio = a.getFloat(R.styleable.PlaceView_width_ratio, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio == 0 || widthRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Each ratio scales the offered size regardless of the spec's mode and is applied as
            // EXACTLY. For instance, an offered width of 1080 with width_ratio 0.5 measures
            // exactly 540, with the cast truncating any fraction.
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            MLog.debug("PlaceView", "widthSize = " + widthSize + " heightSize = " + heightSize);
            MLog.debug("PlaceView", "mWidthRatio = " + widthRatio + " mHeightRatio = " + heightRatio);

            int spec_widthSize  = MeasureSpec.makeMeasureSpec((int) (widthSize * widthRatio), MeasureSpec.EXACTLY);
            int spec_heightSize = MeasureSpec.makeMeasureSpec((int) (heightSize * heightRatio), MeasureSpec.EXACTLY);

            super.onMeasure(spec_widthSize, spec_heightSize);
        }
    }
}
