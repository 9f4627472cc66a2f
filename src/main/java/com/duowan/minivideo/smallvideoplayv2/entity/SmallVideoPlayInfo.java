/*
 * Holds what the player and its overlays show for one video: play and snapshot URLs, owner,
 * counters, music, tags, topics and extension data. An instance can be built empty and then filled
 * by toSmallVideoPlayInfo from a protobuf VideoInfo. playFrom must be set before that call because
 * it decides whether tags are copied. getCurUrl picks the URL to play, and resId acts as the
 * identity: equals, hashCode and isLocalVideo read only that field.
 */
package com.duowan.minivideo.smallvideoplayv2.entity;

import com.duowan.baseapi.shenqu.ShenquRatioUtils;
import com.duowan.minivideo.data.bean.RecommendVideoMusic;
import com.duowan.minivideo.setting.env.Env;
import com.yy.mobile.util.FP;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放地址封装类
 */
public class SmallVideoPlayInfo implements Serializable {

    /**
     * Playback source; the value 2 makes toSmallVideoPlayInfo skip tag lists that contain the 精选
     * tag, so set it before that call.
     */
    public int playFrom;

    public int materialId = 0;

    public String materialType = "";

    public int position;

    public int squareVideoViewType = 1;
    /**
     * user-logo
     */
    public String userLogoUrl;
    public int userLogoIndex;

    public int playCount = 0;

    public int squareLoadMoreType = 0;

    public String musicCover;

    /**
     * Height ratio parsed from the server dpi string in toSmallVideoPlayInfo; dpiStr is not filled
     * there.
     */
    public float dpi;
    public String dpiStr;
    public String snapshotUrl;
    public String originalSnapshotUrl;
    public String dynamicSnapshotUrl;
    public String videoUrl;
    /**
     * 高清地址
     */
    public String highUrl;
    /**
     * Server resource id and the only field read by equals, hashCode and isLocalVideo; 0 marks a
     * local video.
     */
    public long resId;
    public String resname;

    public String flShotCmd;
    public String flShotIconUr;

    public String redirectUrl;

    /** user */
    public long ownerId;
    public String ownerName;
    public boolean isFollowing;

    /** stat */
    public long watchCount;
    public int likeCount;
    public int commentCount;
    public int shareCount;

    /** base */
    public long uploadTime;
    public String createTime;
    public String resDesc;
    public int duration;
    public long resourceType;
    public int videoType;
    public String resourceTypeName;
    public boolean online;
    public boolean isLiked;

    /** VideoShow */
    public String songId;
    public String songName;
    public String songArtist;
    /** 是否可以合拍 */
    public boolean canCoPlay;

    /** 是否存在创作脚本 */
    public boolean existCreateScript;

    /** association */
    public Videoinfo.Topic[] topics;
    public long subCid;
    public long topCid;
    public Videoinfo.TagInfo[] tags;
    /** association end */

    /** music */
    public RecommendVideoMusic music;

    public String algorithmType;
    public long recommendDeliverSrc;

    /** 单球篮球赛事扩展信息 */
    public String singleBasketballVideoExtInfo;

    /** pk篮球赛事扩展信息 */
    public String pkBasketballVideoExtInfo;

    /** 获奖证书 */
    public Videoinfo.CertInfo certInfo;

    /**
     * A no-arg instance has resId 0 and so counts as local until resId is assigned.
     */
    public boolean isLocalVideo() {
        return resId == 0;
    }

    public SmallVideoPlayInfo() {
    }

    public SmallVideoPlayInfo(long resId, String playUrl, String snapshotUrl) {
        this.resId = resId;
        this.videoUrl = playUrl;
        this.snapshotUrl = snapshotUrl;
    }

    public SmallVideoPlayInfo(long resId, String playUrl, String snapshotUrl, float dpi) {
        this.resId = resId;
        this.videoUrl = playUrl;
        this.snapshotUrl = snapshotUrl;
        this.dpi = dpi;
    }

    /**
     * Returns highUrl only when the environment play-white-list flag is on and highUrl is
     * non-empty, otherwise videoUrl, which may be null; toSmallVideoPlayInfo never fills highUrl,
     * so after that call alone this returns videoUrl.
     */
    public String getCurUrl() {
        if (Env.getInstance().isPlayWhiteList() && !FP.empty(highUrl)) {
            return highUrl;
        }
        return videoUrl;
    }

    public boolean isVideoDeleted;
    public boolean isWaitPublish;
    public boolean isAuthV;
    public int authVResId;

    public boolean hasReqDetailDataSuccess;

    /** 客户端拓展字段  */
    public HashMap<String, String> clientExtend;

    /**
     * 从 Videoinfo.VideoInfo 复制字段
     */
    public SmallVideoPlayInfo toSmallVideoPlayInfo(Object info) {
        // Any argument that is not a VideoInfo, null included, leaves the object untouched and it
        // is still returned for chaining. The plain assignments overwrite earlier values, while
        // tags, music and user fields change only when their conditions hold.
        if (info instanceof Videoinfo.VideoInfo) {
            Videoinfo.VideoInfo rvi = (Videoinfo.VideoInfo) info;

            this.resId = rvi.resid;
            this.redirectUrl = rvi.redirectUrl;
            this.ownerId = rvi.uid;
            this.videoUrl = rvi.resUrl;
            this.snapshotUrl = rvi.snapshotUrl;
            this.dynamicSnapshotUrl = rvi.dynamicSnapshotUrl;
            // The raw dpi string becomes a float ratio; the string itself is not kept.
            this.dpi = ShenquRatioUtils.parseHeightRatio(rvi.dpi);
            this.watchCount = rvi.watchCount;
            this.likeCount = rvi.likeCount;
            this.commentCount = rvi.commentCount;
            this.shareCount = rvi.shareCount;
            this.resDesc = rvi.resDesc;
            this.duration = rvi.duration;
            this.online = rvi.online;
            this.resourceType = rvi.resourceType;
            this.materialId = rvi.materialId;
            this.materialType = rvi.materialType;
            this.existCreateScript = rvi.existCreateScript;
            // A new map is built on every copy, so clientExtend is non-null afterwards even when
            // the message has no extension text.
            this.clientExtend = getClientExtend(rvi.clientExtend);

            // With playFrom 2, tags are copied only when the list is non-empty and has no tag
            // named 精选; for example a list of [精选, sport] leaves tags at its previous value
            // instead of clearing it. Any other playFrom copies the list as is, even when empty.
            if (playFrom == 2) {
                if (!FP.empty(rvi.tagInfoList)) {
                    boolean fineSelect = false;
                    for (Videoinfo.TagInfo tagInfo : rvi.tagInfoList) {
                        if ("精选".equals(tagInfo.name)) {
                            fineSelect = true;
                            break;
                        }
                    }
                    if (!fineSelect)
                        this.tags = rvi.tagInfoList;
                }
            } else {
                this.tags = rvi.tagInfoList;
            }

            this.topics = rvi.topics;
            this.certInfo = rvi.certInfo;

            this.flShotCmd = rvi.flShotCmd;
            this.flShotIconUr = rvi.flShotIconUrl;

            if (rvi.musicInfo != null) {
                // The numeric music id is stored as text, so 123 becomes "123".
                this.songId = rvi.musicInfo.id + "";
                this.songName = rvi.musicInfo.songName;
                this.songArtist = rvi.musicInfo.singerName;
                this.musicCover = rvi.musicInfo.logoUrl;
            }

            // Avatar and nickname are copied only when the user sub-message is present.
            if (rvi.user != null) {
                this.userLogoUrl = rvi.user.avatarUrl;
                this.ownerName = rvi.user.nickName;
            }
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SmallVideoPlayInfo that = (SmallVideoPlayInfo) o;

        // Equality rests on resId alone, so any two local videos (resId 0) compare equal.
        return resId == that.resId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals; resId 5 hashes to 5.
        return (int) (resId ^ (resId >>> 32));
    }

    @Override
    public String toString() {
        // Debug text; leaves out tags, music, material fields, certInfo and clientExtend, and
        // prints topics as an array reference.
        return "SmallVideoPlayInfo{" + "resId=" + resId + ", redirectUrl='" + redirectUrl + '\'' + ", videoUrl='" + videoUrl
                + '\'' + ", snapshotUrl='" + snapshotUrl + '\'' + ", originalSnapshotUrl='" + originalSnapshotUrl + '\''
                + ", dpi=" + dpi + ", dpiStr='" + dpiStr + '\'' + ", userLogoUrl='" + userLogoUrl + '\'' + ", userLogoIndex="
                + userLogoIndex + ", watchCount=" + watchCount + ", ownerId=" + ownerId + ", ownerName='" + ownerName + '\''
                + ", isFollowing=" + isFollowing + ", isLiked=" + isLiked + ", likeCount=" + likeCount + ", uploadTime="
                + uploadTime + ", desc='" + resDesc + '\'' + ", duration=" + duration + ", resourceType=" + resourceType
                + ", videoType=" + videoType + ", resourceTypeName='" + resourceTypeName + '\'' + ", isAuthV=" + isAuthV
                + ", authVResId=" + authVResId + ", subCid=" + subCid + ", topCid=" + topCid + ", topics=" + topics
                + ", songId='" + songId + '\'' + ", songName='" + songName + '\'' + ", songArtist='" + songArtist + '\''
                + ", algorithmType='" + algorithmType + '\'' + ", playFrom=" + playFrom + ", canCoPlay=" + canCoPlay
                + ", createTime='" + createTime + '\'' + ", hasReqDetailDataSuccess=" + hasReqDetailDataSuccess
                + ", singleBasketballVideoExtInfo='" + singleBasketballVideoExtInfo + '\''
                + ", pkBasketballVideoExtInfo='" + pkBasketballVideoExtInfo + '\'' + ", isVideoDeleted=" + isVideoDeleted
                + '}';
    }

    /**
     * Turns a flat JSON object string into a key-to-string map; null or empty input gives an empty
     * map, never null.
     */
    private HashMap<String, String> getClientExtend(String clientExtend) {
        HashMap<String, String> map = new HashMap<>();
        if (!FP.empty(clientExtend)) {
            try {
                JSONObject json = new JSONObject(clientExtend);
                Iterator<String> itKeys = json.keys();
                while (itKeys.hasNext()) {
                    String key = itKeys.next();
                    // Keys come from the object's own key iterator, so each lookup is for a key
                    // that exists.
                    map.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                // On a parse error the trace is printed and the entries already added are kept; if
                // the text is not valid JSON at all, the map stays empty.
                e.printStackTrace();
            }
        }
        return map;
    }
}
