/*
 * Holds one recommended video as delivered in a response, covering resource URLs (including an
 * H.265 variant), counts, the author, music, tags, topics and certification. The tag, topic and
 * cert fields reuse the nano protobuf classes from Videoinfo.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;

import java.util.List;

@DontProguardClass
public class RecommendVideo {

    public long addTime;
    public Videoinfo.CertInfo certInfo;
    public int commentCount;
    public String dynamicSnapshotUrl;
    /**
     * Nested author object; its avatar and nickname default to empty strings.
     */
    public RecommendVideoUser user;
    public int likeCount;
    public boolean online;
    public long recommendDeliverSrc;
    public int recommendType;
    public String redirectUrl;
    public String resDesc;
    public String resUrl;
    public String resUrlH265;
    public int resourceType;
    public int shareCount;
    public String snapshotUrl;
    public List<Videoinfo.TagInfo> tagInfoList;
    public List<Videoinfo.Topic> topics;
    public long uid;
    public long resid;
    public int watchCount; //播放次数
    public int duration; //视频时长
    public String dpi;
    public RecommendVideoMusic musicInfo;
}
