/*
 * Immutable wrapper holding one long user id, set once in the constructor.
 */
package com.duowan.minivideo.profile.model;

public final class ProfileId {
    private final long userId;

    public ProfileId(long userId) {
        this.userId = userId;
    }
}
