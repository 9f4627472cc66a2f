/*
 * Immutable reply event with public final fields; requestId ties the reply to the request that
 * produced it, and extendInfo is the caller's map, not a copy.
 */
package com.duowan.minivideo.main.events;

import java.util.Map;

/**
 * Reply to adding a video to the favourites. requestId is the id returned when the request was
 * sent.
 */
public final class FavorAddEvent {
    public final int result;
    public final Map<String, String> extendInfo;
    public final String requestId;

    public FavorAddEvent(int result, Map<String, String> extendInfo, String requestId) {
        this.result = result;
        this.extendInfo = extendInfo;
        this.requestId = requestId;
    }
}
