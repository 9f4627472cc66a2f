package com.duowan.minivideo.shenqu;

import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.minivideo.data.bean.VideoPublishHiidoInfo;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.List;
import java.util.Map;

public interface ShenquPublishService extends ShenquService {

    void reqShenquCommentList(long resId, int curIndex, int pageSize, Map<String, String> extendInfo);

    /**
     * A single resId and one extendInfo map cover the whole list of comment ids.
     */
    void reqShenquCommentById(long resId, List<Uint64> commentIds, Map<String, String> extendInfo);

    //话题视频列表
    public void queryTopicList(String topicName, int pageNo, int pageSize, int topicType, Map<String, String> extendInfo);

    public VideoPublishHiidoInfo getPublishHiidoInfo();

    /**
     * Asks for the interaction detail of the video with this resId.
     */
    void reqVideoInteractDetail(long resId);
}
