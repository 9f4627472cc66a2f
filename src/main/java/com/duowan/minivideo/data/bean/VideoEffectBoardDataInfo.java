/*
 * Describes one effect chosen on the video effect board: its title, scene id, local and download
 * paths, thumbnail and source URLs, md5, source kind and native type. It is stored inside
 * SketchInfo drafts, so its @SerializedName keys become part of the draft's JSON and it is
 * Serializable along with the draft. All fields are private and reached through getters and
 * setters, and clone() returns a new instance with the same values, so later setter calls on one
 * do not show in the other.
 */
package com.duowan.minivideo.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoEffectBoardDataInfo implements Serializable {

    @SerializedName("effectNativeType")
    private int effectNativeType;
    @SerializedName("title")
    private String title;
    @SerializedName("sceneId")
    private String sceneId;
    @SerializedName("myEffectPath")
    private String myEffectPath;
    @SerializedName("downloadPath")
    private String downloadPath;
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;
    @SerializedName("url")
    private String url;
    @SerializedName("md5")
    private String md5;
    /**
     * Is 0 until set; the constants SOURCE_NET (1) and SOURCE_NATIVE (2) below name the two
     * sources.
     */
    @SerializedName("source")
    private int source; // 来源
    @SerializedName("urlCachePath")
    private String urlCachePath;

    public static final int SOURCE_NET = 1; //来源是网络
    public static final int SOURCE_NATIVE = 2;//来源是本地

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getMyEffectPath() {
        return myEffectPath;
    }

    public void setMyEffectPath(String myEffectPath) {
        this.myEffectPath = myEffectPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int geteffectNativeType() {
        return effectNativeType;
    }

    public void setEffectNativeType(int effectNativeType) {
        this.effectNativeType = effectNativeType;
    }

    public String getUrlCachePath() {
        return urlCachePath;
    }

    public void setUrlCachePath(String urlCachePath) {
        this.urlCachePath = urlCachePath;
    }

    /**
     * 手动复制各字段，浅拷贝
     */
    @Override
    public VideoEffectBoardDataInfo clone() {
        // Builds through the no-argument constructor and copies all ten fields directly without
        // calling super.clone(), so the class need not implement Cloneable; every field is a
        // String or int, so the shallow copy shares no mutable state with the original.
        VideoEffectBoardDataInfo dataInfo = new VideoEffectBoardDataInfo();
        dataInfo.title = title;
        dataInfo.sceneId = sceneId;
        dataInfo.thumbnailUrl = thumbnailUrl;
        dataInfo.url = url;
        dataInfo.md5 = md5;
        dataInfo.source = source;
        dataInfo.effectNativeType = effectNativeType;
        dataInfo.urlCachePath = urlCachePath;
        dataInfo.myEffectPath = myEffectPath;
        dataInfo.downloadPath = downloadPath;
        return dataInfo;
    }
}
