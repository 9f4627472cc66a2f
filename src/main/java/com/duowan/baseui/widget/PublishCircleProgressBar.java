/*
 * Adds no behaviour to CircleProgressBar. Only the two-argument constructor exists, so it can be
 * inflated from XML but not built with just a context.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.duowan.minivideo.expose.ftw.CircleProgressBar;

/**
 * Ring progress of the publish window; it draws and clamps like CircleProgressBar.
 */
public class PublishCircleProgressBar extends CircleProgressBar {

    public PublishCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
