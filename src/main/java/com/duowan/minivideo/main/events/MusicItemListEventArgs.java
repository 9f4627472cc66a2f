/*
 * Passes a list of MusicStoreInfoData entries to event receivers; the list is stored by reference,
 * so the sender and receivers share one object.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

import java.util.List;

public final class MusicItemListEventArgs {
    private final List<MusicStoreInfoData> musicItems;

    public MusicItemListEventArgs(List<MusicStoreInfoData> musicItems) {
        this.musicItems = musicItems;
    }

    public List<MusicStoreInfoData> getMusicItems() {
        return this.musicItems;
    }
}
