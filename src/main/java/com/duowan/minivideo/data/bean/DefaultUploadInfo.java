/*
 * Serializable, so whole instances can go through Java serialization; every field is public and
 * starts unset, with null strings and state and uploadType at 0 until the upload code fills them
 * in.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 上传一个文件（视频）所需的基本信息；VideoInfo 在此基础上加了视频相关的字段。
 */
@DontProguardClass
public class DefaultUploadInfo implements Serializable {

    /**
     * 本地视频的唯一 id，也用作文件名
     */
    public String videoId;
    /**
     * 本地文件路径
     */
    public String url;
    /**
     * 状态，取值见 VideoInfo.STATE_*
     */
    public int state;
    /**
     * 上传后服务器返回的资源地址
     */
    public String resurl;
    /**
     * 云端点播 id
     */
    public String cvodid;
    /**
     * 文件类型，如 "video/mp4"
     */
    public String contentType;
    public int uploadType;
}
