/*
 * Immutable holder of a code, a uid, a list of ShenquDetailMarshall items, a flag for whether more
 * items follow, and an EntRequest.
 */
package com.duowan.minivideo.shenqu.model;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.garvato.core.ent.transport.EntRequest;

import java.util.List;

public final class ShenquPageState {

    public final int code;

    public final long uid;

    public final List<ShenquDetailMarshall> details;

    public final boolean hasMore;

    public final EntRequest entity;

    public ShenquPageState(int code, long uid, List<ShenquDetailMarshall> details, boolean hasMore, EntRequest entity) {
        this.code = code;
        this.uid = uid;
        // The list is kept by reference rather than copied, so its contents are not fixed even
        // though the field is final.
        this.details = details;
        this.hasMore = hasMore;
        this.entity = entity;
    }
}
