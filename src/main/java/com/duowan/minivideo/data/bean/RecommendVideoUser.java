/*
 * Holds a recommended video's author; the name and avatar start as empty strings rather than null.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RecommendVideoUser {
    public String avatarUrl = "";
    public String nickName = "";
    public long uid;
}
