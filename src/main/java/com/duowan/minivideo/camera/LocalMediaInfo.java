/*
 * Mutable holder with public fields and no checks; toString prints all three fields for logging,
 * quoting path and thumb.
 */
package com.duowan.minivideo.camera;

/**
 * 本地扫描到的一个视频文件。
 */
public class LocalMediaInfo {

    /**
     * 文件的绝对路径
     */
    public String path;
    /**
     * 缩略图路径，可能为空
     */
    public String thumb;
    /**
     * 时长，毫秒；目录扫描得到的文件为 0，之后由媒体信息补上
     */
    public long time;

    @Override
    public String toString() {
        return "LocalMediaInfo{" +
                "path='" + path + '\'' +
                ", thumb='" + thumb + '\'' +
                ", time=" + time +
                '}';
    }
}
