package com.duowan.basesdk.mvp.view;

/**
 * Another name for View2, the view type a Presenter attaches.
 */
public interface BaseView extends View2 {
}
