/*
 * Immutable event for one page of favourite music: the constructor stores the list and the paging
 * counts, and the getters return them unchanged.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

import java.util.List;

/**
 * A page of the user's favourite music.
 */
public final class MusicListEvent {
    /**
     * Held as the caller's list rather than a copy, so later changes to it show through
     * getMusicList.
     */
    private final List<MusicStoreInfoData> musicList;
    private final int totalPage;
    private final int total;
    private final int currentPage;

    public MusicListEvent(List<MusicStoreInfoData> musicList, int totalPage, int total, int currentPage) {
        this.musicList = musicList;
        this.totalPage = totalPage;
        this.total = total;
        this.currentPage = currentPage;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
