package com.duowan.minivideo.shenqu.model;

import com.garvato.core.ent.transport.EntRequest;

/**
 * Same fields as ShenquPosition, but a distinct type, so one cannot be passed for the other.
 */
public final class ShenquIndexState {

    public final int index;

    public final long resId;

    public final int count;

    public final EntRequest entity;

    public ShenquIndexState(int index, long resId, int count, EntRequest entity) {
        this.index = index;
        this.resId = resId;
        this.count = count;
        this.entity = entity;
    }
}
