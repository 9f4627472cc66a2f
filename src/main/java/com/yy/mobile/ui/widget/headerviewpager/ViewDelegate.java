package com.yy.mobile.ui.widget.headerviewpager;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells whether a scrolling view of a page takes a vertical drag itself.
 */
public interface ViewDelegate<T extends View> {

    /**
     * @return true when the view would scroll with the drag, false when it is at its top and the
     * header should move instead
     */
    boolean isViewBeingDragged(MotionEvent event, T view);
}
