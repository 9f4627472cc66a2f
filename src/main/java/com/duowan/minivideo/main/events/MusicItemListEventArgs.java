package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicItem;

import java.util.List;

public final class MusicItemListEventArgs {
    private final List<MusicItem> musicItems;

    /**
     * Final fixes only which list is held; its contents can still change.
     */
    public MusicItemListEventArgs(List<MusicItem> musicItems) {
        this.musicItems = musicItems;
    }

    public List<MusicItem> getMusicItems() {
        return this.musicItems;
    }
}
