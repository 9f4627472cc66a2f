/*
 * Immutable holder for one integer music position, set once at construction.
 */
package com.duowan.minivideo.main.music.core;

public class MusicPosition {
    public final int position;

    public MusicPosition(int position) {
        this.position = position;
    }
}
