/*
 * Holds one MusicStoreInfoData in a public, reassignable field.
 */
package com.duowan.minivideo.main.music.ui;

public class ClipHolder {
    public MusicStoreInfoData musicInfo;

    public ClipHolder(MusicStoreInfoData musicStoreInfoData) {
        this.musicInfo = musicStoreInfoData;
    }
}
