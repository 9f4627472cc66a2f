/*
 * Serializable plain bean with public fields; the strings start null and id at 0 until assigned.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * The music a recommended video was made with, as sent in the recommend list.
 */
@DontProguardClass
public class RecommendVideoMusic implements Serializable {
    public long id;
    public String songName;
    public String singerName;
    public String logoUrl;
}
