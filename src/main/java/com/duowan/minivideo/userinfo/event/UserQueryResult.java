/*
 * Immutable answer to a batch query, with every field set once in the constructor. It keeps the
 * uids that were asked for beside the users that came back.
 */
package com.duowan.minivideo.userinfo.event;

import com.duowan.minivideo.userinfo.UserInfo;

import java.util.List;

/**
 * Answer to a batch user query (key = the query context): the uids asked for and the users found,
 * or an error.
 */
public class UserQueryResult {
    private final String key;
    /**
     * Kept beside userInfos so a receiver can compare what was asked with what came back. The two
     * lists need not be the same size, and both are stored by reference.
     */
    private final List<Long> uids;
    private final List<UserInfo> userInfos;
    private final Throwable error;

    public UserQueryResult(String key, List<Long> uids, List<UserInfo> userInfos, Throwable error) {
        this.key = key;
        this.uids = uids;
        this.userInfos = userInfos;
        this.error = error;
    }

    public String getKey() {
        return key;
    }

    public List<Long> getUids() {
        return uids;
    }

    public List<UserInfo> getUserInfos() {
        return userInfos;
    }

    public Throwable getError() {
        return error;
    }
}
