/*
 * Mutable holder for one subscribed user's profile and live-room fields, filled by assigning the
 * public fields directly, with toString rendering every field for logs.
 */
package com.duowan.minivideo.subscribe;

public class SubscribeInfo {

    public String portraitUrl;
    public int portraitIndex;
    public String name;
    public long uid;//艺人ID
    public int nobleLevel;
    public int anchorLevel;
    public boolean living;
    public int fanRank;//粉丝等级
    public int intimacyLevel;
    public long topCid;
    public long subCid;
    public int fansCount;
    public int anchorAuthV; //主播认证图标标识
    public String reserve;


    @Override
    public String toString() {
        // The log labels nobleLevel as shenjia and living as isLiving, so searches in the log
        // output must use those labels rather than the field names.
        return "SubscribeInfo{" +
                "portraitUrl='" + portraitUrl + '\'' +
                ", portraitIndex=" + portraitIndex +
                ", name='" + name + '\'' +
                ", uid=" + uid +
                ", shenjia=" + nobleLevel +
                ", anchorLevel=" + anchorLevel +
                ", isLiving=" + living +
                ", fanRank=" + fanRank +
                ", intimacyLevel=" + intimacyLevel +
                ", topCid=" + topCid +
                ", subCid=" + subCid +
                ", fansCount=" + fansCount +
                ", anchorAuthV=" + anchorAuthV +
                ", reserve=" + reserve +
                '}';
    }
}
