/*
 * Immutable event for one page of a music store category; typeId lets a listener tell which
 * category's request this page answers.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

import java.util.List;

/**
 * A page of one music store category (typeId).
 */
public final class MusicListEvent2 {
    /**
     * Held as the caller's list rather than a copy, so later changes to it show through
     * getMusicList.
     */
    private final List<MusicStoreInfoData> musicList;
    private final int typeId;
    private final int totalPage;
    private final int total;
    private final int currentPage;

    public MusicListEvent2(List<MusicStoreInfoData> musicList, int typeId, int totalPage, int total, int currentPage) {
        this.musicList = musicList;
        this.typeId = typeId;
        this.totalPage = totalPage;
        this.total = total;
        this.currentPage = currentPage;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    public int getTypeId() {
        return typeId;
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
