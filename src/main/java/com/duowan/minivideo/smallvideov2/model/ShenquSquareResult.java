/*
 * Immutable bundle of a square-list response: result code, title, page number, page size, the
 * ShenquSquareMarshall items and string extras. The constructor stores the list and map references
 * as passed, so changes the caller later makes to them show through.
 */
package com.duowan.minivideo.smallvideov2.model;

import com.duowan.minivideo.data.core.ShenquProtocol;

import java.util.List;
import java.util.Map;

public final class ShenquSquareResult {
    private final int code;
    private final String title;
    private final int page;
    private final int size;

    private final List<ShenquProtocol.ShenquSquareMarshall> items;
    private final Map<String, String> extras;

    public ShenquSquareResult(int code, String title, int page, int size,
                              List<ShenquProtocol.ShenquSquareMarshall> items, Map<String, String> extras) {
        this.code = code;
        this.title = title;
        this.page = page;
        this.size = size;
        this.items = items;
        this.extras = extras;
    }
}
