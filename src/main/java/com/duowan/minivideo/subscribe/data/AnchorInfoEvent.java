/*
 * Immutable event carrying a result code, a user id, a level and the EntRequest it relates to, all
 * as public final fields.
 */
package com.duowan.minivideo.subscribe.data;

import com.garvato.core.ent.transport.EntRequest;

public final class AnchorInfoEvent {
    public final int code;

    public final long uid;

    public final int level;

    public final EntRequest request;

    public AnchorInfoEvent(int code, long uid, int level, EntRequest request) {
        this.code = code;
        this.uid = uid;
        this.level = level;
        this.request = request;
    }
}
