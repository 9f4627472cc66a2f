package com.duowan.minivideo.main.music.core;

import com.duowan.baseapi.common.BaseObserver;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.music.ui.MusicStoreNavInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * @Description: 音乐 core
 */
public interface IMusicCore extends BaseObserver {

    /**
     * 请求音乐分类
     */
    List<MusicStoreNavInfo> getMusicNavInfos(int type, int page, int pageSize);

    /**
     * 释放MusicStore音频播放资源
     */
    void releasePlayer();

    /**
     * 请求音乐分页
     *
     * @param category
     * @param page
     * @param size
     */
    void requestMusicPage(int category, int page, int size);

    /**
     * 设置缓存音乐的播放状态
     *
     * @param musicInfoData
     */
    void updateCachedPlayState(MusicStoreInfoData musicInfoData);

    /**
     * 设置本地音乐的播放状态
     *
     * @param musicInfoData
     */
    void updateLocalPlayState(MusicStoreInfoData musicInfoData);

    /**
     * 读取缓存音乐
     */
    void loadCachedMusic();

    /**
     * 请求收藏音乐列表
     */
    void requestFavoriteList(int page, int pageSize);

    /**
     * 从指定位置播放
     *
     * @param time
     */
    void playFrom(int time);

    /**
     * @param musicId
     */
    void cancelFavorite(long musicId);

    /**
     * 缓存音乐
     *
     * @param musicInfoData
     */
    void cacheMusic(MusicStoreInfoData musicInfoData);

    /**
     * 设置正在播放音乐
     *
     * @param isPlay
     */
    void setMusicPlaying(String musicPath, boolean isPlay);

    void setAutoPlayAfterDownload(boolean enable);

    /**
     * 恢复或暂停音乐播放
     *
     * @param active
     */
    void setPlayerActive(boolean active);

    /**
     * 获取缓存
     *
     * @return
     */
    List<MusicStoreInfoData> getCachedMusicList();

    /**
     * 根据音乐链接获取音乐
     *
     * @param musicUrl
     * @return
     */
    MusicStoreInfoData getMusicInfoByUrl(String musicUrl);

    /**
     * 根据音乐id获取音乐
     *
     * @param musicId
     * @return
     */
    MusicStoreInfoData getMusicInfoById(long musicId);

    /**
     * @param musicId
     */
    Observable<Integer> requestMusicCollectedState(long musicId);

    /**
     * 批量收藏
     */
    void batchAddToFavorite(List<MusicStoreInfoData> mMusicList);

    /**
     * 下载音乐
     */
    void startDownloadMusic(MusicStoreInfoData musicInfoData, boolean clicked);

    /**
     * 播放或停止当前音乐
     *
     * @param isPlay
     */
    void setCurrentMusicPlaying(boolean isPlay);

    /**
     * 保存搜索关键词
     *
     * @param keyword
     */
    void setSearchKeyword(String keyword);

    /**
     * getMusicDuration
     *
     * @param musicPath
     * @return
     */
    int getMusicDuration(String musicPath);

    /**
     * 收藏音乐
     *
     * @param musicId
     */
    void addToFavoriteList(long musicId);

    /**
     * 获取搜索关键词
     *
     * @return
     */
    String getSearchKeyword();

    /**
     * restore music info state from cache
     */
    void updateMusicInfoState(List<MusicStoreInfoData> musicInfoList);

    /**
     * move music to the front of the local music list
     */
    void moveLocalMusicsToFront(List<MusicStoreInfoData> musicInfoList);

    /**
     * get local music list
     *
     * @param startTime,endTime
     */
    List<MusicStoreInfoData> getLocalMusicList(long startTime, long endTime);

    /**
     * prepare beat config
     *
     * @param musicInfoData
     */
    void prepareBeatConfig(MusicStoreInfoData musicInfoData);

    /**
     * copy music state into the cache
     *
     * @param musicInfoData
     */
    void syncCachedMusicState(MusicStoreInfoData musicInfoData);

    /**
     * search music
     *
     * @param keyword
     * @param pageNumber
     * @param pageSize
     */
    void searchMusic(String keyword, int pageNumber, int pageSize);

    /**
     * 判断是否下载
     *
     * @param item
     * @return
     */
    boolean isMusicDownloaded(MusicStoreInfoData item);

    /**
     * release
     */
    void release();

}
