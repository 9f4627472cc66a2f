package com.duowan.minivideo.shenqu;

import com.duowan.baseapi.common.BaseObserver;

/**
 * The play state is a bare int, and this interface defines no valid values.
 */
public interface PlayStateHolder extends BaseObserver {
    /**
     * 获取播放状态
     */
    int getPlayState();

    /**
     * 设置播放状态
     */
    void setPlayState(int state);
}
