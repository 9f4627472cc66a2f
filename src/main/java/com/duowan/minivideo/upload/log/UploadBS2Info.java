/*
 * Serializable record of one upload: storage target details, chunk and upload ids, feedback
 * content, per-step hosts and IPs, progress, sizes and timing. Fields are public and set directly;
 * the constructors only preset the state or the start and end times. Equality and hashing use just
 * the start, end and current time strings, so two records with matching times count as the same
 * upload whatever their other fields hold.
 */
package com.duowan.minivideo.upload.log;

import java.io.Serializable;

/**
 * 上传事务数据对象
 *
 */
public class UploadBS2Info implements Serializable {

    //请求获得的文件类型
    public String contentType;
    //上传Token
    public String token;
    //bucket name
    public String bucketname;
    //存储地zone
    public String zone;
    //存储地域host
    public String host;
    //存储文件名
    public String filename;
    //分片uploadid
    public String uploadid;
    //分片上传中，每次上传大小
    public long chunk;
    //文件存储地url
    public String url;
    //客户端是否反馈,默认false
    public boolean isFeedBack = false;
    //反馈内容
    public String feedbackMsg;
    //用户联系信息
    public String contactInfo;
    //反馈截屏
    public String imagePath;
    //客户端标识
    public String appId;
    /**
     * 客户端上传实体信息
     */
    //文件上传在本地文件中path
    public String uploadFilePath;
    //上传文件开始时间
    public String uploadStartTime = "";
    //上传文件结束时间
    public String uploadEndTime = "";
    //上传文件执行过程标识
    public int uploadState;
    //上传文件百分比
    public String uploadProgroess;
    //上传文件已经完成大小
    public long uploadedSize;
    //上传文件总大小
    public long uploadSumSize = 0;
    //上传会话id
    public String uploadSessionid;
    //上传状态ip
    public String getStateHost;
    /**
     * IP half of the state host/IP pair above; it has no initializer, so it is null until set.
     */
    public String getStateIp;
    //上传uploaid ip
    public String getUploadidHost;
    /**
     * Paired with getUploadidHost; null until set.
     */
    public String getUploadidIp;
    //上传分块ip
    public String uploadChunkHost;
    public String uploadChunkIp;
    //上传消耗的时间
    public long uploadCost = 0;
    //上传次数
    public long uploadTimes = 0;
    //文件压缩时间
    public long compressTime = 0;
    //文件创建时间
    public String uploadCurrentTime = "";


    /**
     * Leaves every field at its default: null for strings without an initializer, zero for
     * numbers, false for isFeedBack and empty for the three time strings.
     */
    public UploadBS2Info() {
    }

    /**
     * Only uploadState is preset; the time strings keep their empty defaults.
     */
    public UploadBS2Info(int state) {
        this.uploadState = state;
    }

    /**
     * uploadCurrentTime stays empty here and still takes part in equals and hashCode.
     */
    public UploadBS2Info(String uploadStartTime, String uploadEndTime) {
        this.uploadStartTime = uploadStartTime;
        this.uploadEndTime = uploadEndTime;
    }

    @Override
    public String toString() {
        return "UploadBS2Info{" +
                "contentType='" + contentType + '\'' +
                ", token='" + token + '\'' +
                ", bucketname='" + bucketname + '\'' +
                ", zone='" + zone + '\'' +
                ", host='" + host + '\'' +
                ", filename='" + filename + '\'' +
                ", uploadid='" + uploadid + '\'' +
                ", chunk=" + chunk +
                ", url='" + url + '\'' +
                ", isFeedBack=" + isFeedBack +
                ", feedbackMsg='" + feedbackMsg + '\'' +
                ", contactInfo='" + contactInfo + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", appId='" + appId + '\'' +
                ", uploadFilePath='" + uploadFilePath + '\'' +
                ", uploadStartTime='" + uploadStartTime + '\'' +
                ", uploadEndTime='" + uploadEndTime + '\'' +
                ", uploadState=" + uploadState +
                ", uploadProgroess='" + uploadProgroess + '\'' +
                ", uploadedSize=" + uploadedSize +
                ", uploadSumSize=" + uploadSumSize +
                ", uploadSessionid='" + uploadSessionid + '\'' +
                ", getStateHost='" + getStateHost + '\'' +
                ", getStateIp='" + getStateIp + '\'' +
                ", getUploadidHost='" + getUploadidHost + '\'' +
                ", getUploadidIp='" + getUploadidIp + '\'' +
                ", uploadChunkHost='" + uploadChunkHost + '\'' +
                ", uploadChunkIp='" + uploadChunkIp + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes +
                ", compressTime=" + compressTime +
                ", uploadCurrentTime='" + uploadCurrentTime + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // UploadBS2Info.
        if (o == null || getClass() != o.getClass()) return false;
        UploadBS2Info that = (UploadBS2Info) o;
        // Compares only the three time strings; e.g. two records with equal times but different
        // tokens or urls are equal.
        return uploadStartTime.equals(that.uploadStartTime) &&
                uploadEndTime.equals(that.uploadEndTime) &&
                uploadCurrentTime.equals(that.uploadCurrentTime);
    }

    @Override
    public int hashCode() {
        // Mirrors equals by hashing the same three strings: result = 31 * (31 * h(start) + h(end))
        // + h(current), so records that are equal also share a hash.
        int result = uploadStartTime.hashCode();
        result = 31 * result + uploadEndTime.hashCode();
        result = 31 * result + uploadCurrentTime.hashCode();
        return result;
    }
}
