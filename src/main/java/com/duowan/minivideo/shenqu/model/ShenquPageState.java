package com.duowan.minivideo.shenqu.model;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.garvato.core.ent.transport.EntRequest;

import java.util.List;

/**
 * Immutable snapshot of one page of detail items; every field is final and set only here, with the
 * list stored as passed.
 */
public final class ShenquPageState {

    public final int index;

    public final long resId;

    public final List<ShenquDetailMarshall> details;

    public final boolean hasMore;

    public final EntRequest entity;

    public ShenquPageState(int index, long resId, List<ShenquDetailMarshall> details, boolean hasMore, EntRequest entity) {
        this.index = index;
        this.resId = resId;
        this.details = details;
        this.hasMore = hasMore;
        this.entity = entity;
    }
}
