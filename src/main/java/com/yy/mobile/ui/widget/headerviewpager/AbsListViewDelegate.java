/*
 * Reports whether a list or grid would scroll a drag itself. It does when scrolled past its first
 * item or when the first child sits above the top padding. It doesn't when empty or resting at its
 * very top.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * ViewDelegate of a list or grid: the list takes the drag unless it shows its first item at the
 * top.
 */
public class AbsListViewDelegate implements ViewDelegate<AbsListView> {

    @Override
    public boolean isViewBeingDragged(MotionEvent event, AbsListView view) {
        if (view == null || view.getCount() == 0) {
            return false;
        }
        if (view.getFirstVisiblePosition() > 0) {
            return true;
        }
        View first = view.getChildAt(0);
        return first != null && first.getTop() < view.getPaddingTop();
    }
}
