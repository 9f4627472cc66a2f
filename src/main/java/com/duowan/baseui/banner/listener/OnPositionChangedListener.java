/*
 * Callback interface that receives a new position value.
 */
package com.duowan.baseui.banner.listener;

/**
 * ClassName: OnPositionChangedListener
 */
public interface OnPositionChangedListener {

    void onPositionChanged(int position);
}
