/*
 * Serializable holder for one user's profile values as public fields, with string key constants
 * for user info and a toString that prints every field.
 */
package com.duowan.minivideo.profile;

import java.io.Serializable;

/**
 * 用户信息
 */
public class EntUserInfo implements Serializable{

    /**
     * Like every numeric field here, uid defaults to 0 until it is set.
     */
    public long uid;

    //用户类型
    public int userType;

    //等级
    public int level;
    //主播等级
    public int anthorLv;     //当前主播等级
    public int currentLv;    //当前等级
    public int nextLv;       //升级需要

    public int anthorCurrentLv; //当前等级
    public int anthorNextLv;   //升级需要

    //名字
    public String artName = "";
    //昵称
    public String nickName = "";
    //签名
    public String signCh = "";
    //长号签名
    public String signChLong = "";
    //视频地址
    public String videoUrl = "";
    //介绍
    public String artIntroduce = "";
    //性别
    public int gender = 0;
    //关注数
    public int careNum;
    //是否开播
    public int isLiving;

    /**
     * These four ids are longs that default to 0.
     */
    public long topId = 0;
    public long subId = 0;
    public long roomId = 0;
    public long roomIdLong = 0;

    /**
     * 用户信息的key
     */
    public static final String USERINFO_TYPE = "type";
    /**
     * The two key groups below each name a level plus its current and next values, one group
     * prefixed ent and the other acr.
     */
    public static final String USERINFO_ENT_LEVEL = "entLevel";
    public static final String USERINFO_ENT_CUR_VALUE = "entCurrent";
    public static final String USERINFO_ENT_NEXT_VALUE = "entNext";
    public static final String USERINFO_ANCHOR_LEVEL = "acrLevel";
    public static final String USERINFO_ANCHOR_CUR_VALUE = "acrCurrent";
    public static final String USERINFO_ANCHOR_NEXT_VALUE = "acrNext";

    /**
     * Callers must use these exact spellings, such as "long_signch" and "long_roomid", when
     * reading or writing values.
     */
    public static final String USERINFO_ANCHOR_NAME = "anchorName";
    public static final String USERINFO_SIGNED_CH = "signch";
    public static final String USERINFO_SIGNED_LONGCH = "long_signch";
    public static final String USERINFO_BRIEF = "brief";
    public static final String USERINFO_ROOMID = "roomid";
    public static final String USERINFO_LIVINGROOM_LONGID = "long_roomid";
    public static final String USERINFO_LIVING_TOPCHID = "topCid";
    public static final String USERINFO_LIVING_SUBCHID = "subCid";
    public static final String USERINFO_ANCHOR_ISLIVING = "isliving";
    public static final String USERINFO_MY_FLLOW_NUM = "follows";
    public static final String VIDEO = "video";
    /**
     * USER_ID uses "uid", the same name as the field.
     */
    public static final String USER_ID = "uid";

    @Override
    public String toString() {
        // String values are printed inside single quotes, so an empty value shows as '' instead of
        // vanishing; numbers are printed bare.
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
