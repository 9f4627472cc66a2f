/*
 * Holds one count, read-only; nothing in this class sets it, so a new instance reads zero.
 */
package com.duowan.minivideo.smallvideov2.model;

public final class CountHolder {
    private int count;

    public int getCount() {
        return count;
    }
}
