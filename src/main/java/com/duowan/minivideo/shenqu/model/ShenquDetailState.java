/*
 * Immutable holder of a code, a uid, two lists of ShenquDetailMarshall items (details and drafts),
 * a flag for whether more items follow, and an EntRequest.
 */
package com.duowan.minivideo.shenqu.model;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.garvato.core.ent.transport.EntRequest;

import java.util.List;

public final class ShenquDetailState {

    public final int code;

    public final long uid;

    public final List<ShenquDetailMarshall> details;

    public final List<ShenquDetailMarshall> drafts;

    public final boolean hasMore;

    public final EntRequest entity;

    /**
     * Stores both lists as given, without copying, so the fields are final but the lists' contents
     * can still change through other references.
     */
    public ShenquDetailState(int code, long uid, List<ShenquDetailMarshall> details, List<ShenquDetailMarshall> drafts, boolean hasMore, EntRequest entity) {
        this.code = code;
        this.uid = uid;
        this.details = details;
        this.drafts = drafts;
        this.hasMore = hasMore;
        this.entity = entity;
    }
}
