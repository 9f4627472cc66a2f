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
     * 下载音乐
     *
     * @param musicInfoData
     */
    void downloadMusic(MusicStoreInfoData musicInfoData);

    /**
     * 停止下载
     *
     * @param musicInfoData
     */
    void stopDownload(MusicStoreInfoData musicInfoData);

    /**
     * 取消下载
     */
    void cancelDownload();

    /**
     * 设置分页信息
     */
    void setPageInfo(int start, int end);

    /**
     * 音乐分类设置
     *
     * @param navType
     */
    void setCategory(int navType);

    /**
     * @param musicId
     */
    void pauseMusicById(long musicId);

    /**
     * 播放音乐
     *
     * @param musicInfoData
     */
    void playMusic(MusicStoreInfoData musicInfoData);

    /**
     * 设置正在播放音乐
     *
     * @param isPlay
     */
    void setMusicPlaying(String musicPath, boolean isPlay);

    void setPlayable(boolean mPlayable);

    /**
     * 设置本地音乐播放
     *
     * @param b
     */
    void setLocalMode(boolean active);

    /**
     * 获取缓存
     *
     * @return
     */
    List<MusicStoreInfoData> getCachedMusicList();

    /**
     * 根据音乐路径获取音乐
     *
     * @param localPath
     * @return
     */
    MusicStoreInfoData getMusicInfoByPath(String localPath);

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
    Observable<Integer> getMusicDurationRx(long musicId);

    /**
     * 更新
     */
    void updateMusicList(List<MusicStoreInfoData> mMusicList);

    /**
     * 设置音乐播放状态
     */
    void setMusicState(MusicStoreInfoData musicInfoData, boolean isPlay);

    /**
     * 设置自动播放
     *
     * @param b
     */
    void setAutoPlay(boolean isPlay);

    /**
     * 保存搜索关键词
     *
     * @param keyword
     */
    void setSearchKeyword(String keyword);

    /**
     * findMusicIndexByPath
     *
     * @param musicPath
     * @return
     */
    int getMusicIndexByPath(String musicPath);

    /**
     * 移除音乐
     *
     * @param musicId
     */
    void removeMusicById(long musicId);

    /**
     * 获取搜索关键词
     *
     * @return
     */
    String getSearchKeyword();

    /**
     * save local music list
     */
    void saveLocalMusicList(List<MusicStoreInfoData> mLoaclMusicList);

    /**
     * delete local music list
     */
    void deleteLocalMusicList(List<MusicStoreInfoData> mToDleteList);

    /**
     * get local music list
     *
     * @param startTime,endTime
     */
    List<MusicStoreInfoData> getLocalMusicList(long startTime, long endTime);

    /**
     * add local music
     *
     * @param musicInfoData
     */
    void addLocalMusic(MusicStoreInfoData musicInfoData);

    /**
     * remove local music
     *
     * @param musicInfoData
     */
    void removeLocalMusic(MusicStoreInfoData musicInfoData);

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
