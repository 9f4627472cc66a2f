/*
 * Immutable pair of two user ids, uid and peerUid.
 */
package com.duowan.minivideo.subscribe.data;

public final class UidPairEvent {
    private final long uid;
    private final long peerUid;

    public UidPairEvent(long uid, long peerUid) {
        this.uid = uid;
        this.peerUid = peerUid;
    }
}
