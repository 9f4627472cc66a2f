/*
 * Immutable bundle of an index, a ShenquDetailMarshall and a string map of extras, all fixed at
 * construction; the map reference is stored as passed, not copied.
 */
package com.duowan.minivideo.smallvideov2.model;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;

import java.util.Map;

public final class ShenquDetailResult {
    private final int index;
    private final ShenquDetailMarshall detail;
    private final Map<String, String> extras;

    public ShenquDetailResult(int index, ShenquDetailMarshall detail, Map<String, String> extras) {
        this.index = index;
        this.detail = detail;
        this.extras = extras;
    }
}
