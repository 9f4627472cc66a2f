package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/**
 * Event arguments for music item.
 */
public final class MusicItemEventArgs {
    private final MusicStoreInfoData musicItem;

    /**
     * Stores the MusicStoreInfoData by reference, so receivers share the sender's object.
     */
    public MusicItemEventArgs(MusicStoreInfoData musicItem) {
        this.musicItem = musicItem;
    }

    public MusicStoreInfoData getMusicItem() {
        return this.musicItem;
    }
}
