/*
 * Carries what is needed to open the player: the current video, an untyped video list, a redirect
 * URL, a topic id and a watch source.
 */
package com.duowan.minivideo.smallvideoplayv2.entity;

public class SmallVideoNavInfo {
    public Object videoList;
    public SmallVideoPlayInfo currentVideoInfo;
    public String redirectUrl;

    public long topicId;

    public int watchFrom;

    public SmallVideoNavInfo() {
    }

    public SmallVideoNavInfo(SmallVideoPlayInfo currentVideoInfo, Object videoList) {
        this.videoList = videoList;
        this.currentVideoInfo = currentVideoInfo;
    }
}
