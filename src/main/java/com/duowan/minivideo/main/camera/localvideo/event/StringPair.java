/*
 * Immutable pair of two strings, both set once in the constructor and never changed.
 */
package com.duowan.minivideo.main.camera.localvideo.event;

public final class StringPair {

    private final String first;
    private final String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
