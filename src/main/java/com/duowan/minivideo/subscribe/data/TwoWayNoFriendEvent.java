/*
 * Immutable holder for one follow-list reply; its three final fields are set only by the
 * constructor, with no checks.
 */
package com.duowan.minivideo.subscribe.data;

/**
 * Reply to a FollowUidReq (FollowListRsp): the result code, the uid asked about and the count the
 * reply carries.
 */
public final class TwoWayNoFriendEvent {
    public final int result;
    public final long uid;
    public final int size;

    public TwoWayNoFriendEvent(int result, long uid, int size) {
        this.result = result;
        this.uid = uid;
        this.size = size;
    }
}
