/*
 * Receives a MusicStoreInfoData together with a start and an end int when its wave range changes.
 */
package com.duowan.minivideo.main.music.ui;

public interface MusicWaveCallback {
    void onWaveChanged(MusicStoreInfoData info, int start, int end);
}
