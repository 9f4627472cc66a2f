package com.duowan.minivideo.camera;

/**
 * 媒体 SDK 读出的视频信息。
 * 码率由 getBitRate 给出，时长由 getDurationSeconds 给出。
 */
public interface YCloudMediaInfo {

    /**
     * 时长，秒
     */
    double getDurationSeconds();

    /**
     * 文件大小，字节
     */
    long getSize();

    /**
     * 码率
     */
    long getBitRate();

    /**
     * 视频编码名，如 "h264"
     */
    String getVideoCodecName();

    /**
     * 宽
     */
    int getWidth();

    /**
     * 高
     */
    int getHeight();

    /**
     * 旋转角度
     */
    double getRotation();

    /**
     * 格式名，逗号分隔，如 "mov,mp4,m4a"
     */
    String getFormatName();
}
