/*
 * Immutable pair of public final fields, both set once by the constructor and read directly.
 */
package com.duowan.minivideo.d;

/**
 * A flag for one video: time holds the video's resId, enabled whether its comment list is shown.
 */
public final class FlagWithTime {
    public final boolean enabled;
    public final long time;

    public FlagWithTime(boolean enabled, long time) {
        this.enabled = enabled;
        this.time = time;
    }
}
