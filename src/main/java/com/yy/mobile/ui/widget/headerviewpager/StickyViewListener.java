package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/**
 * A page with a view that stays at the bottom of the screen while the header moves.
 */
public interface StickyViewListener {

    /** The view moved with the header, or null. */
    View getStickyBottomView();
}
