package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicItem;

/**
 * Event arguments for music item.
 */
public final class MusicItemSelectedEventArgs {
    private final MusicItem musicItem;

    /**
     * Stores the MusicItem by reference, so receivers share the sender's object.
     */
    public MusicItemSelectedEventArgs(MusicItem musicItem) {
        this.musicItem = musicItem;
    }

    public MusicItem getMusicItem() {
        return this.musicItem;
    }
}
