/*
 * Carries a MusicStoreInfoData object; the constructor sets only musicUi, so position keeps the
 * int default of 0.
 */
package com.duowan.minivideo.main.camera.record.game.event;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/**
 * music event
 */
public class MusicPanelSetEvent {
    public int position;
    public MusicStoreInfoData musicUi;

    public MusicPanelSetEvent(MusicStoreInfoData ui) {

        musicUi = ui;
    }
}
