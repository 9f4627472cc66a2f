package com.duowan.minivideo.camera;

/**
 * 媒体 SDK 读出的视频信息。
 * 各方法的名称与返回值的对应关系沿用调用方与实现（CameraCoreImpl、本地视频扫描）的用法：
 * getProgress 是时长（秒），getDuration 是码率，getPath 是视频编码名，getTitle 是格式名（逗号分隔），
 * getType 是宽，getStatus 是高，getRatio 是旋转角度，getSize 是文件大小（字节）。
 */
public interface YCloudMediaInfo {

    /**
     * 时长，秒
     */
    double getProgress();

    /**
     * 文件大小，字节
     */
    long getSize();

    /**
     * 码率
     */
    long getDuration();

    /**
     * 视频编码名，如 "h264"
     */
    String getPath();

    /**
     * 宽
     */
    int getType();

    /**
     * 高
     */
    int getStatus();

    /**
     * 旋转角度
     */
    double getRatio();

    /**
     * 格式名，逗号分隔，如 "mov,mp4,m4a"
     */
    String getTitle();
}
