/*
 * Immutable holder for one follow-state reply; the three final fields are set only in the
 * constructor and never checked.
 */
package com.duowan.minivideo.subscribe.data;

/**
 * Reply to a single follow-state query (BookAnchorSingleRsp): uid, the anchor asked about and the
 * result code.
 */
public final class SingleAnchorEvent {
    public final long uid;
    public final long objectId;
    public final int result;

    public SingleAnchorEvent(long uid, long objectId, int result) {
        this.uid = uid;
        this.objectId = objectId;
        this.result = result;
    }
}
