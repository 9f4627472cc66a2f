package com.duowan.baseapi.service.push;

import android.view.View;

import com.duowan.baseapi.service.IService;

import java.util.HashMap;

/**
 * Opens the page of a matched link: playVideo takes the video's resid, openUserPage,
 * openFansPage and openFollowPage a user's uid, openMusicTopic the music id, topic and singer.
 */
public interface ISchemeService extends IService {

    /**
     * 播放视频
     *
     * @param resId 视频 resid
     * @param content 视频地址
     * @param width 视频 dpi
     */
    void playVideo(long resId, String content,
                                String button, float width,
                                HashMap<String,Object> extros, String url, View view);

    /**
     * 打开用户主页
     *
     * @param uid 用户 uid
     */
    void openUserPage(long uid);

    /**
     * 打开用户的粉丝页
     *
     * @param uid 用户 uid
     */
    void openFansPage(long uid);

    /**
     * 打开用户的关注页
     *
     * @param uid 用户 uid
     */
    void openFollowPage(long uid);

    /**
     * 打开音乐话题页
     *
     * @param musicId 音乐 id
     * @param topic 话题
     * @param singer 歌手
     */
    void openMusicTopic(String musicId, String topic, String singer);
}
