package com.duowan.minivideo.upload.log;

import com.duowan.baseapi.alert.AlertEvent;
import com.duowan.baseapi.common.BaseObserver;

/**
 * 上传文件时回调接口函数
 */
public interface UploadCallback extends BaseObserver {
    /**
     * 上传失败回调函数
     *
     * @param status    上传文件过程中错误状态
     * @param errorCode 上传文件过程中错误码
     */
    void onError(AlertEvent.AlertEventErrorType status, int errorCode, String desc);

    /**
     * 上传状态回调函数
     */
    void onStatus(String sessionid, String url, String status);

    /**
     * 上传文件请求信息回调函数
     *
     * @param info 上传文件请求信息
     */
    void onRequestInfo(UploadRequestInfo info);
}
