/*
 * Immutable reply value read through public final fields with no getters. Result, count, extra
 * info and request id are set once by the constructor.
 */
package com.duowan.minivideo.d;

import java.util.Map;

/**
 * Reply to a favourite-count query. requestId is the id returned when the query was sent.
 */
public final class FavorTinyVideoEvent {
    public final int result;
    public final int count;
    public final Map<String, String> extendInfo;
    public final String requestId;

    public FavorTinyVideoEvent(int result, int count, Map<String, String> extendInfo, String requestId) {
        this.result = result;
        this.count = count;
        this.extendInfo = extendInfo;
        this.requestId = requestId;
    }
}
