/*
 * Holds the cover snapshot count limits used by captureMultiSnapshotOfImageVideo, together with a
 * video play type enum that has a single value.
 */
package com.duowan.minivideo.main.camera;

/**
 * Video record constants.
 */
public class VideoRecordConstants {
    /**
     * 视频播放类型
     */
    public enum VideoPlayType {
        /**
         * 普通视频类型
         */
        NORMAL
    }

    public static int defaultSnapshotCount = 2;

    /**
     * 封面帧数不大于该值时，按该值加一截取
     */
    public static int snapshotThreshold = 13;

    /**
     * 封面帧数上限
     */
    public static int maxSnapshotCount = 20;
}
