package com.duowan.minivideo.smallvideov2.videoview.stats;

/**
 * 播放器状态（内容统计）
 */
class PlayerStatusData {
    /**
     * Package-private fields, written directly by PlayerStatisticHelper.
     */
    boolean isPaused;//是否处于暂停状态
    long progress;//当前播放进度
    long bufferCount;//开始进入播放状态后所产生的卡顿次数
    long startTime; //进入播放状态的时间
}
