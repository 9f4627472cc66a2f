/*
 * Holds one entry of the users list that SearchViewModel puts in each SearchUserState, with every
 * field a string stored exactly as set and no checks or conversion.
 */
package com.duowan.minivideo.search.model;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class SearchUserItem {
    private String nick;
    /**
     * Counts are text, so numeric sorting or arithmetic needs parsing first, and a null or
     * non-numeric value passes through unchanged.
     */
    private String videoCount;
    /**
     * Kept as a string, so comparing two ids is a string comparison.
     */
    private String uid;
    private String yyid;
    private String headUrl;
    private String fansCount;
    private String vStatus;
    private String vIconUrl;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getYyid() {
        return yyid;
    }

    public void setYyid(String yyid) {
        this.yyid = yyid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getVStatus() {
        return vStatus;
    }

    public void setVStatus(String vStatus) {
        this.vStatus = vStatus;
    }

    public String getVIconUrl() {
        return vIconUrl;
    }

    public void setVIconUrl(String vIconUrl) {
        this.vIconUrl = vIconUrl;
    }
}
