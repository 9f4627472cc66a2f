/*
 * Adds no behaviour to FrameLayout: each constructor passes its arguments straight through, so
 * subclasses get this type with standard FrameLayout layout.
 */
package com.yy.mobile.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout of the app framework; the base of layouts that hold their own child views.
 */
public class YYFrameLayout extends FrameLayout {

    public YYFrameLayout(Context context) {
        super(context);
    }

    public YYFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
