/*
 * Wraps one MusicStoreInfoData object, which the constructor stores in musicUi.
 */
package com.duowan.minivideo.main.camera.record.game.event;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/**
 * music event
 */
public class MusicPanelEvent {

    public MusicStoreInfoData musicUi;

    public MusicPanelEvent(MusicStoreInfoData info) {
        musicUi = info;
    }
}
