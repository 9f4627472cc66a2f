/*
 * Pairs an int position with a MusicStoreInfoData object; the constructor sets both from its pos
 * and ui arguments.
 */
package com.duowan.minivideo.main.camera.record.game.event;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

/**
 * music event
 */
public class MusicPanelPositionEvent {
    public int position;
    public MusicStoreInfoData musicUi;

    public MusicPanelPositionEvent(int pos, MusicStoreInfoData ui) {
        position = pos;
        musicUi = ui;
    }

}
