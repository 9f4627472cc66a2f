/*
 * Plain bean with public fields; the strings are null and id is 0 until assigned.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * One banner of listBannersV2: its id, picture and the link opened on a tap.
 */
@DontProguardClass
public class BannerInfo {
    public long id;
    public String imgUrl;
    public String jumpUrl;
}
