/*
 * Immutable holder that pairs a user id with a list of WorksInfo items and a total count; the list
 * is stored as passed.
 */
package com.duowan.minivideo.profile.model;

import com.duowan.minivideo.profile.WorksInfo;

import java.util.List;

public final class ProfileBundle {
    private final long uid;
    private final List<WorksInfo> items;
    private final int total;

    public ProfileBundle(long uid, List<WorksInfo> items, int total) {
        this.uid = uid;
        this.items = items;
        this.total = total;
    }
}
