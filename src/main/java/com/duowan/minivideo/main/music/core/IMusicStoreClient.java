/*
 * Listener for music store results: navigation tabs, paged store and search lists, the local music
 * list, their error cases, and refreshes of download or play state. The nested enums hold the
 * download, play and prepare states that items move through.
 */
package com.duowan.minivideo.main.music.core;

import com.duowan.basesdk.core.ICoreClient;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.music.ui.MusicStoreNavInfo;

import java.util.List;

/**
 * @Description: music store client
 */
public interface IMusicStoreClient extends ICoreClient {

    void onRequestMusicStoreNavInfo(List<MusicStoreNavInfo> navInfoList);

    void onRequestMusicStoreNavInfoError(String tab);

    /**
     * Delivers one page of store items together with the paging values and the category it was
     * requested for.
     */
    void onRequestMusicStoreInfoData(List<MusicStoreInfoData> musicInfoList, int page, int pageSize, int totalPage, int category);

    void onRequestMusicStoreInfoDataError();

    void onRequestMusicStoreSearchInfo(List<MusicStoreInfoData> musicInfoList, int page, int pageSize, int totalPage);

    void onRequestMusicStoreSearchInfoError();

    void onRequestLocalMusicList(List<MusicStoreInfoData> musicInfoList);

    /**
     * 刷新音乐下载状态
     *
     * @param musicInfo
     */
    void refreshMusicDownloadState(MusicStoreInfoData musicInfo);

    /**
     * 刷新音乐播放状态
     *
     * @param isStopPlay
     */
    void refreshMuiscInfoState(boolean isStopPlay);

    public static enum DownLoadState {NORMAL, DOWNLOADING, STOP, FINISH, ERROR}

    public static enum PlayState {NORMAL, PLAY, STOP}

    public static enum PrepareState {NORMAL, Preparing, Prepared}

}
