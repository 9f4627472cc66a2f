/*
 * Carries the outcome of one upload request as public fields. Each constructor sets a different
 * subset: success alone, an error with its request code and message, or a success with URL and
 * session id. Other fields stay null or 0 unless assigned later, and toString prints all of them,
 * the nested infos included.
 */
package com.duowan.minivideo.upload.log;

/**
 * 上传结果
 */
public class UploadResponseResult {

    /**
     * 请求码
     */
    public int requestCode;
    /**
     * http状态码
     */
    public int statusCode;
    /**
     * 错误码
     */
    public int errorCode;
    /**
     * 错误信息
     */
    public String message;
    /**
     * 缓存的token
     */
    public String token;
    /**
     * 回调session
     */
    public String sessionid;

    /**
     * 是否成功
     */
    public boolean success;
    /**
     * 上传地址
     */
    public String uploadUrl;


    /**
     * 上传信息
     */
    public UploadBS2Info uploadBS2Info;
    /**
     * 上传请求信息
     */
    public UploadRequestInfo requestInfo;

    /**
     * Every other field keeps its default; LogUploadRequest's failure path uses this form.
     */
    public UploadResponseResult(boolean success) {
        this.success = success;
    }

    /**
     * Used for errors; sessionid, uploadUrl, statusCode and both info objects remain unset.
     */
    public UploadResponseResult(int requestCode, int errorCode, String message, boolean success) {
        this.requestCode = requestCode;
        this.errorCode = errorCode;
        this.message = message;
        this.success = success;
    }

    /**
     * errorCode is not set here and stays 0.
     */
    public UploadResponseResult(int requestCode, boolean success, String uploadUrl, String message, String sessionid) {
        this.success = success;
        this.requestCode = requestCode;
        this.message = message;
        this.sessionid = sessionid;
        this.uploadUrl = uploadUrl;
    }

    @Override
    public String toString() {
        return "UploadResponseResult{" +
                "requestCode=" + requestCode +
                ", statusCode=" + statusCode +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                ", token='" + token + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", success=" + success +
                ", uploadUrl='" + uploadUrl + '\'' +
                ", uploadBS2Info=" + uploadBS2Info +
                ", requestInfo=" + requestInfo +
                '}';
    }
}
