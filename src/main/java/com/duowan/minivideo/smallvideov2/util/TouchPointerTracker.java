package com.duowan.minivideo.smallvideov2.util;

import android.view.MotionEvent;

public class TouchPointerTracker {

    /**
     * TRUE if the last tracked event was the down event of the first finger.
     */
    private static boolean tracking;

    /**
     * Pointer ID which owns the touch interaction.
     */
    private static int activePointerId;

    /**
     * Starts tracking on a down event; any other event stops tracking.
     */
    public static void trackTouch(MotionEvent event) {
        // ACTION_DOWN only comes for the first finger. A second finger or any move therefore
        // clears tracking.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            tracking = true;
            activePointerId = event.getPointerId(0);
        } else {
            tracking = false;
        }
    }

    /**
     * @param event event.
     * @return TRUE if the event corresponds to the pointer which owns the interaction.
     */
    public static boolean isActivePointer(MotionEvent event) {
        // Only the event's first pointer is compared, and a null event gives false.
        return tracking && event != null && event.getPointerId(0) == activePointerId;
    }
}
