package com.duowan.minivideo.smallvideov2.model;

/**
 * Immutable pairing of an index with a timestamp. Both are fixed at construction.
 */
public final class IndexTimestamp {
    public IndexTimestamp(int index, long timestamp) {
        this.index = index;
        this.timestamp = timestamp;
    }

    private final int index;
    private final long timestamp;

    public int getIndex() {
        return index;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
