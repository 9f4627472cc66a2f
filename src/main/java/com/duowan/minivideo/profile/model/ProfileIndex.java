/*
 * Immutable wrapper for a single int index, read back through getIndex.
 */
package com.duowan.minivideo.profile.model;

public final class ProfileIndex {
    private final int index;

    public ProfileIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
