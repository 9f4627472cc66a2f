/*
 * Serializable profile record holding a user id and type, several level counters, names and sign
 * texts, a video link, an introduction, gender, counts, a live flag, and channel and room ids,
 * with toString listing every field in declaration order.
 */
package com.duowan.baseapi.user;

import java.io.Serializable;

public class EntUserInfo implements Serializable {
    /**
     * Public string keys, among them uid, brief, topCid and long_roomid; the class itself only
     * stores values in the fields below.
     */
    public static final String USER_ID = "uid";
    public static final String USERINFO_ANCHOR_NAME = "anchorName";
    public static final String USERINFO_MY_FLLOW_NUM = "follows";
    public static final String USERINFO_BRIEF = "brief";
    public static final String USERINFO_SIGNED_CH = "signch";
    public static final String USERINFO_ROOMID = "roomid";
    public static final String USERINFO_TYPE = "type";
    public static final String USERINFO_SIGNED_LONGCH = "long_signch";
    public static final String USERINFO_LIVING_TOPCHID = "topCid";
    public static final String USERINFO_LIVING_SUBCHID = "subCid";
    public static final String USERINFO_LIVINGROOM_LONGID = "long_roomid";
    public static final String VIDEO = "video";
    public static final String USERINFO_ENT_LEVEL = "entLevel";
    public static final String USERINFO_ANCHOR_LEVEL = "acrLevel";
    public static final String USERINFO_ENT_CUR_VALUE = "entCurrent";
    public static final String USERINFO_ENT_NEXT_VALUE = "entNext";
    public static final String USERINFO_ANCHOR_CUR_VALUE = "acrCurrent";
    public static final String USERINFO_ANCHOR_NEXT_VALUE = "acrNext";
    public static final String USERINFO_ANCHOR_ISLIVING = "isliving";

    public long uid;
    public int userType;
    public int level;
    public int anthorLv;
    public int currentLv;
    public int nextLv;
    public int anthorCurrentLv;
    public int anthorNextLv;

    /**
     * Text fields start as empty strings, not null, so a new instance prints '' for them and
     * callers get empty text until a value is set.
     */
    public String artName = "";
    public String nickName = "";
    public String signCh = "";
    public String signChLong = "";
    public String videoUrl = "";
    public String artIntroduce = "";
    public int gender = 0;
    public int careNum;
    public int isLiving;
    /**
     * Channel and room ids start at 0 and stay 0 until some caller assigns them.
     */
    public long topId = 0;
    public long subId = 0;
    public long roomId = 0;
    public long roomIdLong = 0;

    @Override
    public String toString() {
        // Single quotes around each text field make an empty value show as '' and keep surrounding
        // spaces visible, while numbers print bare.
        return "EntUserInfo{" +
                "uid=" + uid +
                ", userType=" + userType +
                ", level=" + level +
                ", anthorLv=" + anthorLv +
                ", currentLv=" + currentLv +
                ", nextLv=" + nextLv +
                ", anthorCurrentLv=" + anthorCurrentLv +
                ", anthorNextLv=" + anthorNextLv +
                ", artName='" + artName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", signCh='" + signCh + '\'' +
                ", signChLong='" + signChLong + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", artIntroduce='" + artIntroduce + '\'' +
                ", gender=" + gender +
                ", careNum=" + careNum +
                ", isLiving=" + isLiving +
                ", topId=" + topId +
                ", subId=" + subId +
                ", roomId=" + roomId +
                ", roomIdLong=" + roomIdLong +
                '}';
    }
}
