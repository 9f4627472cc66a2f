/*
 * Builds a flat, serializable record of one video with the fields the detail screen needs, using
 * static converters for each source type: shot videos (VideoInfo), favourites, detail records and
 * topic records. praseListToPlayVideoInfo runs a mixed ShenquItem list through the generic
 * converter, which dispatches by runtime type to the typed ones. Fields start with defaults (empty
 * strings, ratio 0.75, online origin), so a converter can leave any of them unset. The from field
 * records whether the data came from local shooting or from online sources.
 */
package com.duowan.minivideo.shenqu;

import android.text.TextUtils;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情需要的字段
 */
public class PlayVideoInfo implements ShenquItem, Serializable {

    public String ownername = "";
    public String resdesc = "";
    public String resurl = "";
    public String highUrl = "";
    public String songname = "";
    public String videoUrl = "";
    public String snapshoturl = "";
    public String videoOneWord = "";
    public String tagId = "";
    public String videoId = "";
    /**
     * The default of 0.75 is also the fallback the converters use when a source reports a ratio of
     * zero or less.
     */
    public float ratio = 0.75f;
    public String createTime = "";
    public long resId;
    public long ownerId;
    public int state;
    /**
     * The VideoInfo converter sets FROM_SHOOT; the other typed converters set FROM_ON_LINE.
     */
    public int from = FROM_ON_LINE;
    public long watchCount;
    public boolean isAlbum = false;
    public String videoType = VALUE_VIDEOTYPE_YY;
    public long videoLabelType;
    //话题id
    public long topicId;
    public String videoLabelTypeName;
    /**
     * Gson reads and writes this field under the key topic_play_from instead of the field name.
     */
    @SerializedName("topic_play_from")
    public int topicPlayFrom = 0;

    public static final int FROM_ON_LINE = 0;
    public static final int FROM_SHOOT = 1;
    public static final String VALUE_VIDEOTYPE_YY = "1";
    public static final String VALUE_VIDEOTYPE_LOCAL_MP4 = "2";
    public static final String VALUE_VIDEOTYPE_LOCAL = "3";
    public static final String VALUE_VIDEOTYPE_LOCAL_TRANSCODED = "4";

    public static ArrayList<PlayVideoInfo> praseListToPlayVideoInfo(List<ShenquItem> shenquItems) {
        ArrayList<PlayVideoInfo> playVideoInfoList = new ArrayList<>();
        for (ShenquItem shenquItem : shenquItems) {
            PlayVideoInfo playVideoInfo = PlayVideoInfo.toPlayVideoInfo(shenquItem);
            // Items whose conversion gives a blank result, such as the null returned for an
            // unsupported type, are dropped, so the output list can be shorter than the input.
            if (!BlankUtil.isBlank(playVideoInfo))
                playVideoInfoList.add(playVideoInfo);
        }
        return playVideoInfoList;
    }

    public static PlayVideoInfo toPlayVideoInfo(ShenquItem shenquItem) {
        // Dispatch covers only three types, VideoInfo, ShenquDetailMarshall and PlayVideoInfo,
        // with PlayVideoInfo returned as the same object. A null item, or one of any other type,
        // returns null.
        if (shenquItem instanceof VideoInfo)
            return toPlayVideoInfo((VideoInfo) shenquItem);
        if (shenquItem instanceof ShenquDetailMarshall)
            return toPlayVideoInfo((ShenquDetailMarshall) shenquItem);
        if (shenquItem instanceof PlayVideoInfo)
            return (PlayVideoInfo) shenquItem;

        return null;
    }

    public static PlayVideoInfo toPlayVideoInfo(VideoInfo videoInfo) {
        PlayVideoInfo detail = new PlayVideoInfo();
        detail.resId = 0;
        detail.from = FROM_SHOOT;
        // A null VideoInfo still produces a record marked FROM_SHOOT with resId 0 and all other
        // fields at their defaults; the call only logs an error.
        if (videoInfo != null) {
            detail.ownerId = videoInfo.ownerId;
            detail.ownername = videoInfo.ownername;
            detail.videoId = videoInfo.videoId;
            // resurl falls back to the plain url when the source's resurl is blank, so both can
            // end up equal.
            detail.resurl = BlankUtil.isBlank(videoInfo.resurl) ? videoInfo.url : videoInfo.resurl;
            detail.videoUrl = videoInfo.url;
            // With no name, the title becomes the owner name plus ":分享"; for an owner named "abc"
            // that gives "abc:分享".
            detail.songname = BlankUtil.isBlank(videoInfo.name) ? detail.ownername + ":分享" : videoInfo.name;
            detail.resdesc = videoInfo.describe;
            detail.state = videoInfo.state;
            detail.videoOneWord = videoInfo.title;
            // snapshotaddr may list several addresses separated by commas; only the first is kept,
            // so "a.jpg,b.jpg" becomes "a.jpg".
            detail.snapshoturl = BlankUtil.isBlank(videoInfo.snapshotaddr) ? "" : videoInfo.snapshotaddr.split(",")[0];
            detail.ratio = (float) videoInfo.getAspectRatio();
            detail.videoType = videoInfo.videoType;
            detail.topicPlayFrom = videoInfo.playFrom;
            detail.topicId = videoInfo.topicId;
        } else {
            MLog.error("PlayVideoInfo", "toPlayVideoInfo videoInfo is null");
        }

        return detail;
    }

    public static PlayVideoInfo toPlayVideoInfo(FavorTinyVideoDetail detail) {
        PlayVideoInfo info = new PlayVideoInfo();
        info.resId = detail.resid;
        info.from = FROM_ON_LINE;
        info.ownerId = Long.valueOf(detail.owneruid);
        info.ownername = detail.ownername;
        info.resurl = detail.resurl;
        // Favourites carry a single URL, which fills both resurl and videoUrl.
        info.videoUrl = detail.resurl;
        info.highUrl = detail.highUrl;
        info.snapshoturl = detail.snapshoturl;
        info.resdesc = detail.resdesc;
        // A ratio of zero or less falls back to 0.75, matching the field default.
        info.ratio = detail.ratio <= 0 ? 0.75f : detail.ratio;
        info.watchCount = detail.watchCount;
        return info;
    }

    public static PlayVideoInfo toPlayVideoInfo(ShenquDetailMarshall shenquDetailMarshall) {
        PlayVideoInfo info = new PlayVideoInfo();
        info.resId = shenquDetailMarshall.resId.longValue();
        info.from = FROM_ON_LINE;
        info.ownerId = shenquDetailMarshall.ownerId.longValue();
        info.ownername = shenquDetailMarshall.ownername;
        info.resurl = shenquDetailMarshall.resurl;
        info.highUrl = shenquDetailMarshall.highUrl;
        info.videoUrl = shenquDetailMarshall.videoUrl;
        info.songname = shenquDetailMarshall.songname;
        // The original snapshot URL wins when it is non-empty; otherwise the plain snapshoturl is
        // used.
        info.snapshoturl = TextUtils.isEmpty(shenquDetailMarshall.getOriginalSnapshotUrl()) ? shenquDetailMarshall.snapshoturl : shenquDetailMarshall.getOriginalSnapshotUrl();
        info.tagId = shenquDetailMarshall.getTagId();
        info.videoOneWord = shenquDetailMarshall.getVideoOneWord();
        info.resdesc = shenquDetailMarshall.resdesc;
        // As with favourites, a height ratio of zero or less is replaced by 0.75.
        info.ratio = shenquDetailMarshall.getHeightRatio() <= 0 ? 0.75f : shenquDetailMarshall.getHeightRatio();
        info.createTime = shenquDetailMarshall.time;
        // The watch count arrives as a string and is parsed through StringUtils.safeParseLong.
        info.watchCount = StringUtils.safeParseLong(shenquDetailMarshall.getWatchCount());
        info.videoLabelType = shenquDetailMarshall.getVideoLabelType();
        info.videoLabelTypeName = shenquDetailMarshall.getVideoLabelName();
        return info;
    }

    public static PlayVideoInfo toPlayVideoInfo(ShenquProtocol.TinyVideoTopicMarshall tinyVideoTopicMarshall) {
        PlayVideoInfo info = new PlayVideoInfo();
        info.from = FROM_ON_LINE;
        info.resId = tinyVideoTopicMarshall.resid.longValue();
        info.ownerId = tinyVideoTopicMarshall.uid.longValue();
        info.resurl = tinyVideoTopicMarshall.playUrl;
        info.highUrl = tinyVideoTopicMarshall.getHighUrl();
        // The ratio is derived from the record's dpi string by ShenquUtils.parseRatio, not taken
        // as a number.
        info.ratio = ShenquUtils.parseRatio(tinyVideoTopicMarshall.dpi);
        info.ownername = tinyVideoTopicMarshall.getNickName();
        info.songname = tinyVideoTopicMarshall.videoEditContent;

        info.ratio = ShenquUtils.parseRatio(tinyVideoTopicMarshall.dpi);
        return info;
    }

}
