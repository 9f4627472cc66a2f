package com.duowan.minivideo.shenqu.model;

import com.garvato.core.ent.transport.EntRequest;

/**
 * Immutable holder pairing a result code and uid with a count and request.
 */
public final class ShenquPosition {

    public final int code;

    public final long uid;

    public final int count;

    public final EntRequest entity;

    public ShenquPosition(int code, long uid, int count, EntRequest entity) {
        this.code = code;
        this.uid = uid;
        this.count = count;
        this.entity = entity;
    }
}
