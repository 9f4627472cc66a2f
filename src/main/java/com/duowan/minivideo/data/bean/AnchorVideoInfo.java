/*
 * Holds one grid cell of a user's video list: a local draft or a published video detail.
 * AnchorFragment always fills one and passes null for the other.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.minivideo.draft.DraftInfo;

/**
 * <p>
 * Video info
 */
public class AnchorVideoInfo {
    public DraftInfo draft = null;
    /**
     * The only constructor always overwrites this default, so the field can end up null.
     */
    public ShenquDetailMarshall shenquDetailMarshall = new ShenquDetailMarshall();

    public AnchorVideoInfo(DraftInfo draft, ShenquDetailMarshall shenquDetailMarshall) {
        this.shenquDetailMarshall = shenquDetailMarshall;
        this.draft = draft;
    }
}
