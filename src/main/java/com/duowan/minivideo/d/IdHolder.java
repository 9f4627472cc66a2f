/*
 * Immutable one-field event; the id is final and set only by the constructor.
 */
package com.duowan.minivideo.d;

/**
 * Carries the resId of the video whose comment list should close.
 */
public final class IdHolder {
    public final long id;

    public IdHolder(long id) {
        this.id = id;
    }
}
