/*
 * Immutable reply value: enabled, extras, timestamp and cursor are set once in the constructor and
 * returned unchanged by their getters, the map as the same reference.
 */
package com.duowan.minivideo.d;

import java.util.Map;

/**
 * Reply to a cancel-like request: enabled is the success flag, timestamp the video's resId and
 * cursor the id returned when the request was sent.
 */
public final class FavorPage {
    private final boolean enabled;
    private final Map<String, String> extras;
    private final long timestamp;
    private final String cursor;

    public FavorPage(boolean enabled, Map<String, String> extras, long timestamp, String cursor) {
        this.enabled = enabled;
        this.extras = extras;
        this.timestamp = timestamp;
        this.cursor = cursor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getCursor() {
        return cursor;
    }
}
