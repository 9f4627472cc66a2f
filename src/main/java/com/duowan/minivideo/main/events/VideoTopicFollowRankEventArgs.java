/*
 * Immutable reply with final fields set once by the constructor; topicName names the group the
 * follow or unfollow was for.
 */
package com.duowan.minivideo.main.events;

import java.util.Map;

/**
 * Answer of a follow / unfollow of a video topic group: result 0 with success is done.
 */
public final class VideoTopicFollowRankEventArgs {
    private final int result;
    private final String topicName;
    private final boolean success;
    /**
     * The caller's map, stored without copying, so later changes to it show through getExtendInfo.
     */
    private final Map<String, String> extendInfo;

    public VideoTopicFollowRankEventArgs(int result, String topicName, boolean success, Map<String, String> extendInfo) {
        this.result = result;
        this.topicName = topicName;
        this.success = success;
        this.extendInfo = extendInfo;
    }

    public int getResult() {
        return result;
    }

    public String getTopicName() {
        return topicName;
    }

    public boolean isSuccess() {
        return success;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }
}
