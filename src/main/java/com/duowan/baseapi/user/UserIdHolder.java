/*
 * Mutable box for a user id, which is 0 after the no-argument constructor.
 */
package com.duowan.baseapi.user;

public class UserIdHolder {
    public long userId;

    public UserIdHolder() { }

    public UserIdHolder(long uid) {
        this.userId = uid;
    }
}
