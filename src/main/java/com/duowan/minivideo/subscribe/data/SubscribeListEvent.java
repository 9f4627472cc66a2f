/*
 * Immutable event describing one page of AttentionFriendInfo entries for a user: the page number,
 * the count requested, and whether another page exists.
 */
package com.duowan.minivideo.subscribe.data;

import com.duowan.minivideo.subscribe.AttentionFriendInfo;

import java.util.List;

public final class SubscribeListEvent {

    private final long uid;
    private final List<AttentionFriendInfo> list;
    private final int page;
    private final int count;
    private final boolean hasMore;

    public SubscribeListEvent(long uid, List<AttentionFriendInfo> list, int page, int count, boolean hasMore) {
        this.uid = uid;
        this.list = list;
        this.page = page;
        this.count = count;
        this.hasMore = hasMore;
    }

}
