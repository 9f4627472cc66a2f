package com.duowan.minivideo.opt;

import io.objectbox.Box;

/**
 * Holds two Box values for LocalVideo. Both are fixed at construction, and nulls are not checked.
 */
public class LocalVideoPair {
    public final Box<LocalVideo> first;
    public final Box<LocalVideo> second;
    public LocalVideoPair(Box<LocalVideo> first, Box<LocalVideo> second) {
        this.first = first;
        this.second = second;
    }
}
