/*
 * Mutable record of the clip range and snapshot progress for one local video, passed by reference
 * from the presenter into snapshot requests. Callers set its public fields directly, and reset
 * returns every field to its starting value.
 */
package com.duowan.minivideo.main.camera.localvideo.presenter;

import com.zalsaza.api.transcode.VideoSnapshot;

public class ClipVideoInfo {
    // 剪切开始
    public int clipStart;
    // 剪切结束
    public int clipEnd;
    // 进度条
    public int progress;
    // 剪切视频模式
    public int clipPattern = 20000;
    // 视频的长度
    public int videoLength;
    public int screenVideoLength;
    // 请求截屏的张数
    public int screenSnapshotCount;
    public int snapshotCount;
    // 当前正在读取的截屏数据的个数
    public int currentSnapshotCount;
    // 用于标示当前读取帧
    public int currentSnapshotStart;
    // 当前截屏的结果
    public VideoSnapshot videoSnapshot;
    public String currentSnapshotOutputPath;

    /**
     * Restores clipPattern to 20000 rather than 0, so after a reset hasClip still treats an end of
     * 20000 as unclipped.
     */
    public void reset() {
        this.clipStart = 0;
        this.clipEnd = 0;
        this.progress = 0;

        this.clipPattern = 20000;
        this.videoLength = 0;
        this.screenVideoLength = 0;
        this.screenSnapshotCount = 0;
        this.snapshotCount = 0;
        this.currentSnapshotCount = 0;
        this.currentSnapshotStart = 0;

        this.videoSnapshot = null;
        this.currentSnapshotOutputPath = "";
    }

    /**当前是否剪切过，是否有剪切*/
    public boolean hasClip() {
        // A clip counts as made when the start is past 0, or when the end matches neither the full
        // length nor clipPattern. With videoLength 30000 and clipPattern 20000, an end of 20000 or
        // 30000 gives false, an end of 15000 gives true, and a start of 500 gives true.
        return (clipStart != 0) || (clipEnd != videoLength && clipEnd != clipPattern);
    }

    @Override
    public String toString() {
        return "ClipVideoInfo { " +
                "mClipStart = " + clipStart +
                " mClipEnd = " + clipEnd +
                " mProgress = " + progress +
                " mClipPattern = " + clipPattern +
                " mVideoLength = " + videoLength +
                " mScreenVideoLength = " + screenVideoLength +
                " mScreenSnapshotCount = " + screenSnapshotCount +
                " mSnapshotCount = " + snapshotCount +
                " mCurrentSnapshotCount = " + currentSnapshotCount +
                " mCurrentSnapshotStart = " + currentSnapshotStart +
                " mVideoSnapshot = " + videoSnapshot +
                " mCurrentSnapshotOutputPath = " + currentSnapshotOutputPath +
               "}";
    }
}
