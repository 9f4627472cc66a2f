/*
 * Immutable holder of a code, a uid, a count and an EntRequest, all set once by the constructor.
 */
package com.duowan.minivideo.shenqu.model;

import com.garvato.core.ent.transport.EntRequest;

public final class ShenquIndexState {

    public final int code;

    public final long uid;

    public final int count;

    public final EntRequest entity;

    public ShenquIndexState(int code, long uid, int count, EntRequest entity) {
        this.code = code;
        this.uid = uid;
        this.count = count;
        this.entity = entity;
    }
}
