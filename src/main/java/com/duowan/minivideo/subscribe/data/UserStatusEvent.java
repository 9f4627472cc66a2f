package com.duowan.minivideo.subscribe.data;

import com.garvato.core.ent.transport.EntRequest;

/**
 * 关注请求的结果
 */
public final class UserStatusEvent {
    private final long uid;
    private final boolean success;
    private final String statusText;
    public final EntRequest request;

    /**
     * uid, success and statusText are read through getters, while request is a public field.
     * statusText is stored as given, unchecked, and may be null.
     */
    public UserStatusEvent(long uid, boolean success, String statusText, EntRequest request) {
        this.uid = uid;
        this.success = success;
        this.statusText = statusText;
        this.request = request;
    }

    public long getUid() {
        return uid;
    }

    public boolean isFollowed() {
        return success;
    }

    public String getStatusText() {
        return statusText;
    }

    // Names the follow-result listeners use: the flag is the follow result, the text its message.
    public boolean isSuccess() {
        return success;
    }

    public String getExtra() {
        return statusText;
    }

    public String getMessage() {
        return statusText;
    }

    // The failure text; null when the follow succeeded.
    public String getError() {
        return success ? null : statusText;
    }
}
