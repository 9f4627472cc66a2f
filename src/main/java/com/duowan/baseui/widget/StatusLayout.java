/*
 * The spinner is created on the first showLoading, added as the last child aligned to the bottom
 * centre, and then only shown or hidden.
 */
package com.duowan.baseui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Container of a list that shows a small spinner at its bottom edge while more items load.
 */
public class StatusLayout extends FrameLayout {

    /**
     * Null until the first showLoading.
     */
    private ProgressBar loadingView;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            // 32dp in px, rounded: at density 2 the spinner is 64 px square with a 16 px bottom
            // margin (a quarter of its size).
            int size = (int) (32 * getResources().getDisplayMetrics().density + 0.5f);
            LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = size / 4;
            addView(loadingView, params);
        }
        // bringToFront keeps the spinner above children added after it was created, such as a list
        // placed later.
        loadingView.bringToFront();
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        // Before the first showLoading there is no spinner, so this does nothing.
        if (loadingView != null) {
            loadingView.setVisibility(GONE);
        }
    }
}
