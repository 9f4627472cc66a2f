/*
 * An immutable value for a music clip: an id, a duration in milliseconds, an int type and a path,
 * all fixed by the constructor.
 */
package com.duowan.minivideo.main.music.ui;

public class MusicClipInfo{
    public final int id;
    public final long durationMs;
    public final int type;
    public final String path;

    public MusicClipInfo(int id, long durationMs, int type, String path) {
        this.id = id;
        this.durationMs = durationMs;
        this.type = type;
        this.path = path;
    }
}
