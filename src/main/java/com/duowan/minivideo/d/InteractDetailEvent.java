/*
 * Immutable reply event: the constructor stores the result code, the video's resId, the detail
 * list and the extras as given, and each getter returns that same reference or value without
 * copying or checking it.
 */
package com.duowan.minivideo.d;

import com.duowan.minivideo.smallvideov2.comment.VideoInteractDetail;

import java.util.List;
import java.util.Map;

/**
 * Reply to an interaction-detail query for one video.
 */
public final class InteractDetailEvent {
    private final int result;
    private final long resId;
    /**
     * Stored as passed, with no null or empty check, so readers get whatever the poster supplied.
     */
    private final List<VideoInteractDetail> details;
    private final Map<String, String> extras;

    public InteractDetailEvent(int result, long resId, List<VideoInteractDetail> details, Map<String, String> extras) {
        this.result = result;
        this.resId = resId;
        this.details = details;
        this.extras = extras;
    }

    public int getResult() {
        return result;
    }

    public long getResId() {
        return resId;
    }

    public List<VideoInteractDetail> getDetails() {
        return details;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
