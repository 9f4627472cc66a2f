package com.duowan.minivideo.smallvideov2.model;

/**
 * Immutable pairing of a delete result code with its resId. Both are fixed at construction.
 */
public final class IndexTimestamp {
    public IndexTimestamp(int result, long resId) {
        this.result = result;
        this.resId = resId;
    }

    private final int result;
    private final long resId;

    public int getResult() {
        return result;
    }

    public long getResId() {
        return resId;
    }
}
