/*
 * Callback that receives the list of music navigation entries once they have loaded.
 */
package com.duowan.minivideo.main.music.core;

import com.duowan.minivideo.main.music.ui.MusicStoreNavInfo;

import java.util.List;

/**
 * @Description: music nav callback
 */
public interface IMusicNavCallback {

    void onMusicNavInfoLoaded(List<MusicStoreNavInfo> navInfoList);
}
