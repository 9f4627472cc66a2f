/*
 * Immutable event for a batch user-info query, with every field set once in the constructor. The
 * uid list, the results, a success flag and an error travel together, and ctx ties them to the
 * request that started the query.
 */
package com.duowan.minivideo.userinfo.event;

import com.duowan.minivideo.userinfo.UserInfo;

import java.util.List;

/**
 * Several users' info from one query (context ctx); userInfos is in the order of userIds.
 */
public class UserInfoListResult {
    private final List<Long> userIds;
    /**
     * Both lists are kept by reference. Nothing here checks that the two lists have the same
     * length.
     */
    private final List<UserInfo> userInfos;
    /**
     * Kept apart from error; the constructor does not tie the flag to whether error is null.
     */
    private final boolean success;
    private final Throwable error;
    private final String ctx;

    public UserInfoListResult(List<Long> userIds, List<UserInfo> userInfos, boolean success, Throwable error, String ctx) {
        this.userIds = userIds;
        this.userInfos = userInfos;
        this.success = success;
        this.error = error;
        this.ctx = ctx;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    public boolean isSuccess() {
        return success;
    }

    public Throwable getError() {
        return error;
    }

    public String getCtx() {
        return ctx;
    }
}
