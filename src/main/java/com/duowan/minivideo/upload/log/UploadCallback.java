package com.duowan.minivideo.upload.log;

import com.duowan.baseapi.alert.AlertEvent;
import com.duowan.baseapi.common.BaseObserver;

/**
 * 上传日志的服务：开始上传、向服务器回传上传状态、添加上传失败报警
 */
public interface UploadCallback extends BaseObserver {
    /**
     * 添加上传失败报警
     *
     * @param status    上传文件过程中错误状态
     * @param errorCode 上传文件过程中错误码
     */
    void addUploadErrorAlert(AlertEvent.AlertEventErrorType status, int errorCode, String desc);

    /**
     * 向服务器回传上传状态
     */
    void reportUploadStatus(String sessionid, String url, String status);

    /**
     * 按上传文件请求信息开始上传
     *
     * @param info 上传文件请求信息
     */
    void startUpload(UploadRequestInfo info);
}
