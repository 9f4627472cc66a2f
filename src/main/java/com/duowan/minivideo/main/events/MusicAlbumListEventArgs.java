/*
 * Passes a list of MusicStoreNavInfo entries to event receivers; the list is stored by reference,
 * so the sender and receivers share one object.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreNavInfo;

import java.util.List;

public final class MusicAlbumListEventArgs {
    private final List<MusicStoreNavInfo> albums;

    public MusicAlbumListEventArgs(List<MusicStoreNavInfo> albums) {
        this.albums = albums;
    }

    public List<MusicStoreNavInfo> getAlbums() {
        return this.albums;
    }
}
