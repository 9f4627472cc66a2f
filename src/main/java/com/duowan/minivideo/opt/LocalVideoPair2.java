/*
 * Event that pairs a migrated LocalVideo copy with the original it was copied from.
 */
package com.duowan.minivideo.opt;

public class LocalVideoPair2 {
    public final LocalVideo copy;
    public final LocalVideo original;

    public LocalVideoPair2(LocalVideo copy, LocalVideo original) {
        this.copy = copy;
        this.original = original;
    }
}
