/*
 * Immutable wrapper around a single int count, with no accessor.
 */
package com.duowan.minivideo.profile.model;

public final class ProfileCount {
    private final int count;

    public ProfileCount(int count) {
        this.count = count;
    }
}
