/*
 * Wraps a recommendation response: a status code, a message and the list of recommended videos.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class RecommendResult {

    public int code;
    public String message;
    public List<RecommendVideo> videoInfoList;

}
