/*
 * Immutable reply with public final fields; the extendInfo map is stored by reference, and
 * requestId lets a subscriber match the reply to the delete call that returned that id.
 */
package com.duowan.minivideo.event;

import java.util.Map;

/**
 * Reply to deleting favourite videos. requestId is the id returned when the request was sent.
 */
public final class FavorDeleteResult {
    public final int result;
    public final Map<String, String> extendInfo;
    public final String requestId;

    public FavorDeleteResult(int result, Map<String, String> extendInfo, String requestId) {
        this.result = result;
        this.extendInfo = extendInfo;
        this.requestId = requestId;
    }
}
