/*
 * Immutable answer to a status query over a time range, set once in the constructor.
 */
package com.duowan.minivideo.userinfo.event;

import com.duowan.minivideo.userinfo.UserInfoPlaceholder;

/**
 * A user's status over a time range, or an error.
 */
public class RangeStatusResult {
    /**
     * The two bounds travel with the answer so a receiver can tell which range it belongs to.
     */
    private final long startTime;
    private final long endTime;
    private final UserInfoPlaceholder status;
    /**
     * Accepted as given alongside status; nothing forces one of the two to be null.
     */
    private final Throwable error;

    public RangeStatusResult(long startTime, long endTime, UserInfoPlaceholder status, Throwable error) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.error = error;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public UserInfoPlaceholder getStatus() {
        return status;
    }

    public Throwable getError() {
        return error;
    }
}
