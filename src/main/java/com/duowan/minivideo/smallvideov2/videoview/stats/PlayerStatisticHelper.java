/*
 * Tracks the playback state of one player in a PlayerStatusData record and forwards playback
 * events to several reporters. onPlayStart resets the counters and adds a watch record for the
 * video. onPlayerBuffer counts buffer starts and reports first-buffer data. onPlayerPaused ends
 * load-cost sampling, updateProgress passes progress on to the play reporter, and onVideoSwitch
 * stores the previous video id and posts a switch event on the plugin bus.
 */
package com.duowan.minivideo.smallvideov2.videoview.stats;

import android.content.Context;

import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.minivideo.d.SmallVideoEvent;
import com.duowan.minivideo.data.statistic.ShortVideoLoadCostSampling;
import com.duowan.minivideo.data.statistic.VideoPlayStatisticReporter;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.statistic.StatisticService;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.yyplayer.PlayerStatisticsInfoWrapper;

/**
 * 小视频页面播放相关统计
 */

public class PlayerStatisticHelper {

    /**
     * Public and written only by onVideoSwitch; it stays -1 until the first switch.
     */
    public long lastVideoId = -1L;
    private PlayerStatusData playInfo = new PlayerStatusData();

    public void onPlayerPaused() {
        playInfo.isPaused = true;

        // Sampling is finished only when a sampling object is registered with the statistic
        // service.
        if (StatisticService.instance().get(ShortVideoLoadCostSampling.class) != null) {
            StatisticService.instance().get(ShortVideoLoadCostSampling.class).finishSampling();
        }
    }

    public void onPlayStart(Context context, long videoId) {
        // Counters are reset so they describe only the playback that starts now.
        playInfo.isPaused = false;
        playInfo.startTime = System.currentTimeMillis();
        playInfo.bufferCount = 0;
        playInfo.progress = 0;
        addWatchRecord(context, videoId);
    }

    public void onPlayerBuffer(boolean isStart, long videoId, PlayerStatisticsInfoWrapper videoInfoWrapper) {
        // Only buffer-start events raise the counts, but the first-buffer report below is sent for
        // both start and end events.
        if (isStart) {
            playInfo.bufferCount += 1;
            VideoPlayStatisticReporter.getInstance().increaseViewCount();
        }

        reportFirstBuffer(videoId, videoInfoWrapper);
    }

    public void updateProgress(long length, int playedLength) {
        // Both values are divided by 1000 with truncation, so 15999 and 2500 become 15 and 2; the
        // status record stores the raw length, not playedLength.
        VideoPlayStatisticReporter.getInstance().setProgress(length / 1000, playedLength / 1000);
        playInfo.progress = length;
    }

    private void reportFirstBuffer(long videoId, PlayerStatisticsInfoWrapper videoInfoWrapper) {
        if (videoInfoWrapper != null) {
            // Any failure while building or sending these two events is logged and swallowed, so
            // it does not escape to the caller.
            try {
                Property property = new Property();

                // Two events are sent under the same event id with different labels: one with
                // first-buffer time, cache use and video id, the other with the buffer count.
                long firstBufTime = videoInfoWrapper.mFirstBufTime;
                int useCache = videoInfoWrapper.mUseCache;//是否使用了缓存
                MLog.info("PlayerStatisticHelper", "statisticVideoFirstBuffer firstBufTime = " + firstBufTime + " useCache = " + useCache);
                property.putString("key1", String.valueOf(firstBufTime));
                property.putString("key2", String.valueOf(useCache));
                property.putString("key3", String.valueOf(videoId));
                ServiceLocator.getService(StatisticService2.class).reportEventWithProperty(AccountUtils.getUid(), "53002", "0008", property);


                Property bufferCountProperty = new Property();

                long bufferCount = videoInfoWrapper.mBufferCount; //播放缓冲次数
                MLog.info("PlayerStatisticHelper", "statisticVideoFirstBuffer  bufferCount = " + bufferCount);
                bufferCountProperty.putString("key1", String.valueOf(bufferCount));
                ServiceLocator.getService(StatisticService2.class).reportEventWithProperty(AccountUtils.getUid(), "53002", "0009", bufferCountProperty);

            } catch (Throwable e) {
                MLog.error("PlayerStatisticHelper", e);
            }
        }
    }


    private void addWatchRecord(Context context, long videoId) {
        // Skips id 0 and skips the request when the watch-record service is not registered.
        if (!isInvalidId(videoId) && ServiceLocator.getService(ShenquService.class) != null) {
            String imei = TelephonyUtils.getImei(context);

            ServiceLocator.getService(ShenquService.class).reqAddShenquWatchRecord(videoId, imei);
        }
    }

    /**
     * Only lastVideoId is kept; the next URL and source are sent on in the bus event.
     */
    public void onVideoSwitch(long lastVideoId, String nextVideoUrl,int source, int fromId, int positionFrom){
        this.lastVideoId = lastVideoId;
        PluginBus.INSTANCE.get().post(new SmallVideoEvent(nextVideoUrl,source));
    }

    private boolean isInvalidId(long videoId) {
        return videoId == 0L;
    }
}
