package com.duowan.minivideo.shenqu.model;

import com.garvato.core.ent.transport.EntRequest;

/**
 * Immutable holder pairing an index and resId with a count and request.
 */
public final class ShenquPosition {

    public final int index;

    public final long resId;

    public final int count;

    public final EntRequest entity;

    public ShenquPosition(int index, long resId, int count, EntRequest entity) {
        this.index = index;
        this.resId = resId;
        this.count = count;
        this.entity = entity;
    }
}
