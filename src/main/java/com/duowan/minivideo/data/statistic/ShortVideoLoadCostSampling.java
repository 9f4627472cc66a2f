/*
 * Times short video loading under a fixed key and additionally logs the elapsed time at debug
 * level before the parent sends it.
 */
package com.duowan.minivideo.data.statistic;

import com.yy.mobile.util.log.MLog;

/**
 * 短视频加载耗时
 *
 */
public class ShortVideoLoadCostSampling extends CommonOptionSampling {

    public ShortVideoLoadCostSampling() {
        super();
        setKey("short_video_load_timecost");
    }

    @Override
    public void finishSampling() {
        // Logs only while timing runs and debug logging is enabled.
        if (isRunning() && !MLog.isLogLevelAboveDebug()) {
            MLog.debug("ShortVideoLoadCostSampling", "timecost=%d", getTimeSinceBegin());
        }

        super.finishSampling();
    }
}
