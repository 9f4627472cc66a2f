package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicAlbum;

import java.util.List;

public final class MusicAlbumListEventArgs {
    private final List<MusicAlbum> albums;

    public MusicAlbumListEventArgs(List<MusicAlbum> albums) {
        this.albums = albums;
    }

    public List<MusicAlbum> getAlbums() {
        return this.albums;
    }
}
