/*
 * Immutable event holding one user id, a list of SubscribeInfo entries and a flag for whether more
 * entries follow.
 */
package com.duowan.minivideo.subscribe.data;

import com.duowan.minivideo.subscribe.SubscribeInfo;

import java.util.List;

public final class SubscribeInfoListEvent {
    private final long uid;
    private final List<SubscribeInfo> list;
    private final boolean hasMore;

    public SubscribeInfoListEvent(long uid, List<SubscribeInfo> list, boolean hasMore) {
        this.uid = uid;
        this.list = list;
        this.hasMore = hasMore;
    }
}
