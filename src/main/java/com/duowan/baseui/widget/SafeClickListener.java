/*
 * Subclasses implement onSafeClick. DebouncedClickListener decides which clicks count, and this
 * class sends valid ones on and ignores the rest.
 */
package com.duowan.baseui.widget;

import android.view.View;

import com.duowan.baseui.util.DebouncedClickListener;

/**
 * Click listener that drops rapid repeats: only clicks DebouncedClickListener counts as valid
 * reach onSafeClick.
 */
public abstract class SafeClickListener extends DebouncedClickListener {

    @Override
    protected void onValidClick(View v) {
        // The view is passed through so one listener can serve several views.
        onSafeClick(v);
    }

    @Override
    protected void onRapidClick() {
    }

    protected abstract void onSafeClick(View v);
}
