/*
 * Holds the settings for one log-file upload as public mutable fields with defaults: upload type
 * LOG, persisted true, bucket "logupload" and content type "audio/mp3"; every other string starts
 * empty.
 */
package com.duowan.minivideo.upload.log;

import com.duowan.baseapi.upload.IUploadInfo;

/**
 * 日志上传的文件信息
 */
public class LogUploadInfo implements IUploadInfo {
    public IUploadInfo.UploadType mUploadType = IUploadInfo.UploadType.LOG;
    public boolean mIsPersisted = true;//是否持久化

    public String mUploadBucketName = "logupload";//Bucket名字
    public String mUploadName = ""; //上传到BS2的名称
    public String mUploadPath = ""; //本地文件地址
    public String mSha1 = ""; //hash 校验
    public String mContentType = "audio/mp3"; //Log文件类型
    public String mUploadId = ""; //断点续传唯一标识
    public String mUploadChunkIp = ""; //上传服务器ip
    public String mUploadZone = ""; //上传机房编号
    public String mUploadHost = ""; //上传host
}
