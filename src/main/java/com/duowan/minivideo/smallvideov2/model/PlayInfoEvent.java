/*
 * Immutable event carrying a meta text, a URL and an int index, all final and set once in the
 * constructor, so a receiver can hold it freely.
 */
package com.duowan.minivideo.smallvideov2.model;

/**
 * Debug meta info of the video now playing (or an error text), with its URL, for the meta-info
 * overlay of the page whose context hash code is index.
 */
public final class PlayInfoEvent {
    public final String meta;
    public final String url;
    public final int index;

    public PlayInfoEvent(String meta, String url, int index) {
        this.meta = meta;
        this.url = url;
        this.index = index;
    }
}
