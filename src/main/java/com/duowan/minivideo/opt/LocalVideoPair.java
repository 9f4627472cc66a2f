package com.duowan.minivideo.opt;

import io.objectbox.a_2;

/**
 * Holds two a_2 values for LocalVideo. Both are fixed at construction, and nulls are not checked.
 */
public class LocalVideoPair {
    public final a_2<LocalVideo> first;
    public final a_2<LocalVideo> second;
    public LocalVideoPair(a_2<LocalVideo> first, a_2<LocalVideo> second) {
        this.first = first;
        this.second = second;
    }
}
