/*
 * Immutable event recording a user id, whether the subscribe operation succeeded, and the
 * EntRequest it came from.
 */
package com.duowan.minivideo.subscribe.data;

import com.garvato.core.ent.transport.EntRequest;

public final class SubscribeResultEvent {
    private final long uid;
    private final boolean success;
    private final EntRequest request;

    public SubscribeResultEvent(long uid, boolean success, EntRequest request) {
        this.uid = uid;
        this.success = success;
        this.request = request;
    }
}
