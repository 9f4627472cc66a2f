/*
 * Turns a touch on the recording view into a focus request at the touch point and a point
 * notification to an optional listener; it returns false, so the event is not consumed.
 */
package com.duowan.minivideo.main.camera.record.focus;

import android.view.MotionEvent;

import com.zalsaza.api.videorecord.FocusController;

/**
 * @ClassName: TouchFocusHandler
 * @Description: 处理录制界面上的moveEvent
 */
public class TouchFocusHandler {

    private FocusController focusController;
    private PointListener listener;

    public void setListener(PointListener listener) {
        this.listener = listener;
    }

    public TouchFocusHandler(FocusController focusController) {
        this.focusController = focusController;
    }

    public boolean handleTouch(MotionEvent event) {

        if (event == null) {
            return false;
        }

        // Coordinates are relative to the view that got the event and go unchanged to both the
        // focus controller and the listener.
        float touchX = event.getX();
        float touchY = event.getY();

        if (focusController != null) {
            focusController.focus(touchX, touchY);
        }
        if (listener != null) {
            this.listener.onPointChanged(touchX, touchY);
        }
        // Focus is a side effect only; returning false leaves the event for other touch handling.
        return false;
    }

    public interface PointListener {
        public void onPointChanged(float x, float y);
    }
}
