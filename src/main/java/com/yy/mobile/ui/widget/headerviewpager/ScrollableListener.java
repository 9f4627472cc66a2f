/*
 * Lets a page expose its scrolling view together with the ViewDelegate that decides whether that
 * view takes a drag.
 */
package com.yy.mobile.ui.widget.headerviewpager;

import android.view.View;

/**
 * A page under a collapsing header: its scrolling view and how to tell whether that view takes a
 * drag.
 */
public interface ScrollableListener {

    ViewDelegate getViewDelegate();

    View getDelegateView();
}
