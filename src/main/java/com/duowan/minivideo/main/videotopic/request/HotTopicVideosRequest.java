/*
 * Request value with public fields, all set together by the single constructor; nothing here
 * checks them, so pageNum, pageSize and topicType are sent exactly as the caller gave them.
 */
package com.duowan.minivideo.main.videotopic.request;

import java.util.Map;

/**
 * One page of a topic's videos: the topic (or music) name, the page number from 1, the page size,
 * the topic type (1 hot, 2 latest), where the request comes from, and extra query values.
 */
public class HotTopicVideosRequest {
    public String topicName;
    public int pageNum;
    public int pageSize;
    public int topicType;
    public String from;
    public Map<String, String> extendInfo;

    public HotTopicVideosRequest(String topicName, int pageNum, int pageSize, int topicType, String from,
                                 Map<String, String> extendInfo) {
        this.topicName = topicName;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.topicType = topicType;
        this.from = from;
        this.extendInfo = extendInfo;
    }

    /**
     * Prints every field for logging, with the strings in single quotes; extendInfo uses the map's
     * own toString, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "HotTopicVideosRequest{topicName='" + topicName + "', pageNum=" + pageNum + ", pageSize=" + pageSize
                + ", topicType=" + topicType + ", from='" + from + "', extendInfo=" + extendInfo + '}';
    }
}
