package com.duowan.minivideo.smallvideov2.videoview;

/**
 * 小视频播放回调
 */
public interface PlayerCallback {

    /**
     * 等待视频播放
     */
    void onVideoLoadStart();

    /**
     * 视频加载完毕
     */
    void onVideoLoadFinished();

    /**
     * 播放视频信息回调
     * @param playInfo
     */
    void onPlayInfoChanged(PlayerPlayInfo playInfo);

    /**
     * loading 进度
     * @param percent
     */
    void onBufferingProgress(long percent,String url);

    /**
     * 视频容器位置改变
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    void onPositionChanged(int left, int top, int right, int bottom);

    /**
     * 播放中回调
     */
    void onPlaying();

    /**
     * 播放进度回调
     *
     * @param totalLength                 总时长
     * @param playedDurationMills         播放长度
     * @param bufferedDurationMills       播放进度
     */
    void onProgress(int totalLength, int playedDurationMills, int bufferedDurationMills);

    /**
     * 播放出错
     */
    void onPlayError(int error);

    /**
     * 播放完毕
     *
     * @param resId 视频id
     */
    void onPlayEnd(long resId);

    /**
     * 显示第一帧
     *
     * @param resId 视频id
     */
    void onFirstFrameShow(long resId, long videoTotalLength);

    /**
     * 播放申请准备好的回调
     */
    void onReachPrepare();
    
    /**
     * Receives the string payload of SDK message type 20 unchanged. Like every method here, it is
     * called only after a callback has been set on SmallVideoPlayer; earlier events are dropped.
     */
    void onCustomMessage(String message);

}
