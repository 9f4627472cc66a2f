package com.duowan.minivideo.shenqu;

import com.duowan.baseapi.common.BaseObserver;

/**
 * The number of recorded segments (the record model's break points); 0 before any is recorded.
 */
public interface PlayStateHolder extends BaseObserver {
    /**
     * 获取断点数
     */
    int getBreakPoints();

    /**
     * 设置断点数
     */
    void setBreakPoints(int breakPoints);
}
