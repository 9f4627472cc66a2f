/*
 * Single-method callback through which upload events are delivered as an UploadResponseResult.
 */
package com.duowan.minivideo.upload.log;

/**
 * 上传文件事件回调函数
 *
 */
public interface UploadEventListener {

    void onEvent(UploadResponseResult eventData);
}
