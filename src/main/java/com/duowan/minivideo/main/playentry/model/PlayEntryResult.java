package com.duowan.minivideo.main.playentry.model;

/**
 * 请求入口界面，获取到接口返回素材文件
 */
public class PlayEntryResult {
    public String path;//素材本地路径
    /**
     * -1 on failure, with error set. On success path is set and code stays 0.
     */
    public int code;//错误码
    public String error;//错误信息
}
