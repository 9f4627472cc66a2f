/*
 * Immutable add-like reply whose six constructor values are stored once in final fields and read
 * back through getters with no conversion.
 */
package com.duowan.minivideo.d;

import java.util.Map;

/**
 * Reply to an add-like request. requestId is the id returned when the request was sent.
 */
public final class AddLikeEvent {
    private final boolean success;
    private final boolean shared;
    private final boolean comment;
    private final Map<String, String> extendInfo;
    private final long resId;
    private final String requestId;

    /**
     * Arguments follow field order, with three booleans in a row, so they must be passed
     * positionally with care. For example, (true, false, true, ...) sets success and comment but
     * not shared.
     */
    public AddLikeEvent(boolean success, boolean shared, boolean comment, Map<String, String> extendInfo,
                        long resId, String requestId) {
        this.success = success;
        this.shared = shared;
        this.comment = comment;
        this.extendInfo = extendInfo;
        this.resId = resId;
        this.requestId = requestId;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isComment() {
        return comment;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }

    public long getResId() {
        return resId;
    }

    public String getRequestId() {
        return requestId;
    }
}
