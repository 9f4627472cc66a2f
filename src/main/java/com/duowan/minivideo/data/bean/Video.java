/*
 * Holds one video entry for lists and playback: owner and resource ids, titles, snapshot and play
 * URLs, counts, and the item view size used for layout. Fields are public and also have getters
 * and setters, and toVideo fills an existing instance from a TinyVideoTopicMarshall protocol
 * object and returns it, so a caller can write new Video().toVideo(obj, type). Most string fields
 * start as "" so unfilled ones read as empty rather than null; title has no initialiser and stays
 * null until set.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.data.core.ShenquProtocol;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class Video {

    public int resourceType;//视频类型

    /**
     * Set by toVideo from its second argument; 0 until then.
     */
    public int topicType = 0;

    public String title;

    public long owneruid;

    public long resid;

    public String resdesc = "";

    public String resname = "";

    public String snapshoturl = "";

    public String dynamicSnapshotUrl = "";//动态图的地址

    public String duration = "";

    public String vodid = "";

    public String dpi = "";
    public String playUrl = "";

    public int watchCount;

    public int likeCount;

    /**
     * Written only by toVideo, from the marshall's getHighUrl(); this class has no accessor for
     * it.
     */
    public String resUrlH265 = "";


    public String ctitle = "";

    public String color = "";

    /**
     * Layout size of the list item view, 0 until a caller sets it; toVideo leaves both untouched.
     */
    public int itemViewWidth = 0;
    public int itemViewHeight = 0;

    public long getOwneruid() {
        return owneruid;
    }

    public void setOwneruid(long owneruid) {
        this.owneruid = owneruid;
    }

    public long getResid() {
        return resid;
    }

    public void setResid(long resid) {
        this.resid = resid;
    }

    public String getResdesc() {
        return resdesc;
    }

    public void setResdesc(String resdesc) {
        this.resdesc = resdesc;
    }

    public String getResname() {
        return resname;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public String getSnapshoturl() {
        return snapshoturl;
    }

    public void setSnapshoturl(String snapshoturl) {
        this.snapshoturl = snapshoturl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVodid() {
        return vodid;
    }

    public void setVodid(String vodid) {
        this.vodid = vodid;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getItemViewWidth() {
        return itemViewWidth;
    }

    public void setItemViewWidth(int itemViewWidth) {
        this.itemViewWidth = itemViewWidth;
    }

    public int getItemViewHeight() {
        return itemViewHeight;
    }

    public void setItemViewHeight(int itemViewHeight) {
        this.itemViewHeight = itemViewHeight;
    }

    public String getDynamicSnapshotUrl() {
        return dynamicSnapshotUrl;
    }

    public void setDynamicSnapshotUrl(String dynamicSnapshotUrl) {
        this.dynamicSnapshotUrl = dynamicSnapshotUrl;
    }

    public String getCtitle() {
        return ctitle;
    }

    public void setCtitle(String ctitle) {
        this.ctitle = ctitle;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Labels the object "VideoInfo" and prints resdesc as "desc", so searches in logs should
        // use those names.
        return "VideoInfo{" +
                "owneruid=" + owneruid +
                ", resid=" + resid +
                ", desc='" + resdesc + '\'' +
                ", resname='" + resname + '\'' +
                ", snapshoturl='" + snapshoturl + '\'' +
                ", duration='" + duration + '\'' +
                ", vodid='" + vodid + '\'' +
                ", dpi='" + dpi + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", watchCount=" + watchCount +
                ", itemViewWidth=" + itemViewWidth +
                ", itemViewHeight=" + itemViewHeight +
                '}';
    }

    /**
     * Only a TinyVideoTopicMarshall changes anything; for any other object, including null, the
     * instance comes back as it was. Fields the marshall does not cover, such as title, resname,
     * duration, vodid and watchCount, keep their earlier values, and resid, uid and cnt are
     * converted with longValue() and intValue().
     */
    public Video toVideo(Object object, int topicType) {
        if (object instanceof ShenquProtocol.TinyVideoTopicMarshall) {
            resid = ((ShenquProtocol.TinyVideoTopicMarshall) object).resid.longValue();
            owneruid = ((ShenquProtocol.TinyVideoTopicMarshall) object).uid.longValue();
            playUrl = ((ShenquProtocol.TinyVideoTopicMarshall) object).playUrl;
            resUrlH265 = ((ShenquProtocol.TinyVideoTopicMarshall) object).getHighUrl();
            ctitle = ((ShenquProtocol.TinyVideoTopicMarshall) object).ctitle;
            dpi = ((ShenquProtocol.TinyVideoTopicMarshall) object).dpi;
            color = ((ShenquProtocol.TinyVideoTopicMarshall) object).color;
            likeCount = ((ShenquProtocol.TinyVideoTopicMarshall) object).cnt.intValue();
            likeCount = ((ShenquProtocol.TinyVideoTopicMarshall) object).cnt.intValue();
            // The snapshot URL is taken from the marshall's maxUrl.
            snapshoturl = ((ShenquProtocol.TinyVideoTopicMarshall) object).maxUrl;
            this.topicType = topicType;
            // dynamicSnapshotUrl is replaced only when extendInfo exists and has that key;
            // otherwise a value from an earlier fill, or the default "", stays.
            if (((ShenquProtocol.TinyVideoTopicMarshall) object).extendInfo != null && ((ShenquProtocol.TinyVideoTopicMarshall) object).extendInfo.containsKey("dynamicSnapshotUrl")) {
                dynamicSnapshotUrl = ((ShenquProtocol.TinyVideoTopicMarshall) object).extendInfo.get("dynamicSnapshotUrl");
            }
        }
        return this;
    }
}
