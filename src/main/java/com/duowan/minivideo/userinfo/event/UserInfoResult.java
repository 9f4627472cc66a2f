/*
 * Immutable event for one user's info, keyed by userId so receivers can filter for the user they
 * care about.
 */
package com.duowan.minivideo.userinfo.event;

import com.duowan.minivideo.userinfo.UserInfo;

/**
 * Posted on the default bus when a user's info is known: from the cache, or after a query. A
 * null error means the query succeeded; userInfo may still be null when nothing is cached.
 */
public class UserInfoResult {

    /**
     * Set even when userInfo is null, so the event still names its user.
     */
    private final long userId;
    private final UserInfo userInfo;
    /**
     * An independent flag; nothing here derives it from error or from userInfo.
     */
    private final boolean success;
    private final Throwable error;

    public UserInfoResult(long userId, UserInfo userInfo, boolean success, Throwable error) {
        this.userId = userId;
        this.userInfo = userInfo;
        this.success = success;
        this.error = error;
    }

    public long getUserId() {
        return userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public Throwable getError() {
        return error;
    }
}
