/*
 * A plain View that reports each size change to a single optional listener as a CameraSize built
 * from the new width and height; the old size is dropped.
 */
package com.duowan.minivideo.main.camera.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.duowan.minivideo.main.camera.CameraSize;

public class PanelView extends View {
    private OnSizeChangeListener sizeChangeListener;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PanelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(new CameraSize(newWidth, newHeight));
        }
    }

    /**
     * Only one listener is held: a new one replaces the previous one, and null stops
     * notifications.
     */
    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(CameraSize size);
    }
}
