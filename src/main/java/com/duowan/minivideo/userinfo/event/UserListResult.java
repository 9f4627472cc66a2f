/*
 * Immutable pairing of a query context with its list of users or its error. Every field is set
 * once in the constructor.
 */
package com.duowan.minivideo.userinfo.event;

import com.duowan.minivideo.userinfo.UserInfo;

import java.util.List;

/**
 * A list of users answering the query with context ctx, or an error.
 */
public class UserListResult {
    private final String ctx;
    private final List<UserInfo> users;
    private final Throwable error;

    /**
     * The list is kept by reference, and a list and an error may both be given.
     */
    public UserListResult(String ctx, List<UserInfo> users, Throwable error) {
        this.ctx = ctx;
        this.users = users;
        this.error = error;
    }

    public String getCtx() {
        return ctx;
    }

    public List<UserInfo> getUsers() {
        return users;
    }

    public Throwable getError() {
        return error;
    }
}
