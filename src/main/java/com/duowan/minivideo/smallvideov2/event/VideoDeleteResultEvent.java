package com.duowan.minivideo.smallvideov2.event;

/**
 * 删除作品（PTinyVideoDeleteReq）的结果：result 为 0 表示成功。
 */
public class VideoDeleteResultEvent {
    public final int result;
    public final long resId;

    public VideoDeleteResultEvent(int result, long resId) {
        this.result = result;
        this.resId = resId;
    }
}
