/*
 * Pairs a download result code with the MusicStoreInfoData it concerns; MusicRecordLoader emits
 * one after each music file download, whether or not the download succeeded.
 */
package com.duowan.minivideo.main.camera.record.game.task;

import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;

public class MusicDownloadResult {
    public int resultCode;
    public MusicStoreInfoData music;

    public MusicDownloadResult(int resultCode, MusicStoreInfoData music) {
        this.resultCode = resultCode;
        this.music = music;
    }
}
