package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicItem;

/**
 * Event arguments for music item.
 */
public final class MusicItemEventArgs {
    private final MusicItem musicItem;

    /**
     * Stores the MusicItem by reference, so receivers share the sender's object.
     */
    public MusicItemEventArgs(MusicItem musicItem) {
        this.musicItem = musicItem;
    }

    public MusicItem getMusicItem() {
        return this.musicItem;
    }
}
