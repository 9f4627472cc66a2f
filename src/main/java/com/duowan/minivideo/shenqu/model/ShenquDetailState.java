package com.duowan.minivideo.shenqu.model;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.garvato.core.ent.transport.EntRequest;

import java.util.List;

/**
 * Immutable snapshot like a page state but also carrying drafts; both list references are stored
 * as passed, not copied.
 */
public final class ShenquDetailState {

    public final int index;

    public final long resId;

    public final List<ShenquDetailMarshall> details;

    public final List<ShenquDetailMarshall> drafts;

    public final boolean hasMore;

    public final EntRequest entity;

    public ShenquDetailState(int index, long resId, List<ShenquDetailMarshall> details, List<ShenquDetailMarshall> drafts, boolean hasMore, EntRequest entity) {
        this.index = index;
        this.resId = resId;
        this.details = details;
        this.drafts = drafts;
        this.hasMore = hasMore;
        this.entity = entity;
    }
}
