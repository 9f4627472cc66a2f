/*
 * Immutable holder tying a UserInfoBridge to a user id and an enabled flag; getBridge is its only
 * accessor.
 */
package com.duowan.baseapi.user;

public class UserBridgeHolder {
    private final long userId;
    private final UserInfoBridge bridge;
    private final boolean enabled;

    public UserBridgeHolder(long userId, UserInfoBridge bridge, boolean enabled) {
        this.userId = userId;
        this.bridge = bridge;
        this.enabled = enabled;
    }

    public UserInfoBridge getBridge() {
        return bridge;
    }
}
