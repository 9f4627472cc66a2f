/*
 * Groups what a topic page holds: the topic itself, ranking info, a list of videos and banner
 * entries, each with a plain getter and setter. Only topicInfo has a renamed key, "topicView";
 * with Gson's default naming the other fields are read under their own names.
 */
package com.duowan.minivideo.data.bean;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class TopicModule {
    @SerializedName("topicView")
    public Topic topicInfo;
    public RankInfo rankInfo;
    public List<Video> works;
    public List<BannerInfo> banner;

    public Topic getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(Topic topicInfo) {
        this.topicInfo = topicInfo;
    }

    public RankInfo getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(RankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    public List<Video> getWorks() {
        return works;
    }

    public void setWorks(List<Video> works) {
        this.works = works;
    }

    public List<BannerInfo> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerInfo> banner) {
        this.banner = banner;
    }
}
