// Stand-in for the closed OrangeFilter effects engine (com.orangefilter): no native engine is loaded; handles are handed out and nothing is applied.
package com.orangefilter;

import java.util.concurrent.atomic.AtomicInteger;

public class OrangeFilter {

    private static final AtomicInteger nextHandle = new AtomicInteger(1);

    private OrangeFilter() {
    }

    /**
     * One hand gesture found in a frame.
     */
    public static class GestureData {
    }

    /**
     * A handle for the gesture data file; the file is not read.
     */
    public static int createGesture(String dataPath) {
        return nextHandle.getAndIncrement();
    }

    public static void destoryGesture(int handle) {
    }

    /**
     * No gesture is recognised: the result is empty.
     */
    public static GestureData[] applyGesture(int handle, int textureId, int textureTarget, int width, int height) {
        return new GestureData[0];
    }
}
