/*
 * Declares the operations for requesting a topic's video pages, recording video exposures and
 * clicks, posting those records as statistics, and loading a topic's cover data.
 */
package com.duowan.minivideo.main.videotopic.hottopic;

import com.duowan.baseapi.common.BaseObserver;
import com.duowan.minivideo.main.videotopic.request.HotTopicVideosRequest;

public interface HotTopicCore extends BaseObserver {

    void requestHotTopicVideos(HotTopicVideosRequest data);

    /**
     * 曝光视频
     */
    void exposeVideo(long resId);

    /**
     * 点击视频
     */
    void clickVideo(long resId);

    /**
     * 发送统计数据
     */
    void sendExposeStatistics(long topicId);

    /**
     * 获取话题封面相关信息
     */
    void getTopicCover(long topicId);
}
