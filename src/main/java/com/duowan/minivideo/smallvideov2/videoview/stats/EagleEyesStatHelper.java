/*
 * Stateless static helpers that send small-video playback statistics to the statistics service.
 * reportStatistic turns an "&"-joined key=value string into a content object, adds uid, device id
 * and app version, and sends it under one fixed type. reportMetric picks an event id from the
 * metric's cache flag and sends each metric item it finds, either as a time-cost and result-code
 * report or as a count report.
 */
package com.duowan.minivideo.smallvideov2.videoview.stats;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.transvod.api.VodMonitorMetric;

/**
 *   消息眼统计工具类
 */
public class EagleEyesStatHelper {


    /**
     * 上报监听的消息眼
     */
    public static void reportStatistic(String statToString) {
        reportStatisticContent(statToString);
    }
    /**
     * 上报监听的消息眼
     */
    public static void reportMetric(VodMonitorMetric metric) {
        reportMetrics(metric);
    }

    /**
     * 上传到小视频的统计到消息眼
     */
    private static void reportStatisticContent(String statToString) {
        // For a null or empty string, nothing is sent.
        if (statToString == null || statToString.length() <= 0) {
            return;
        }
        StatisContent statisContent = new StatisContent();
        // Only pairs that split into exactly two parts are kept. In "a=1&b=&c=3=4", only a=1
        // survives: "b=" splits to just ["b"] because Java drops trailing empty strings, and
        // "c=3=4" splits into three parts.
        String[] kvs = statToString.split("&");
        for (int i = 0; i < kvs.length; i++) {
            String[] kv = kvs[i].split("=");
            if (kv.length == 2) {
                statisContent.put(kv[0], kv[1]);
            }
        }
        // These common fields are added after the parsed pairs.
        statisContent.put("uid", AccountUtils.getUid());
        statisContent.put("deviceid", ServiceLocator.getService(StatisticService2.class).getDeviceId());
        statisContent.put("app_ver", VersionUtil.getLocalName(BasicConfig.getInstance().getAppContext()));
        MLog.debug("EagleEyesStatHelper", "reportStatisticContent, content: %s", statisContent);
        PlayStyleRepository.obtainService(StatisticService2.class).reportStatisticContent("tinyvideoplayer", statisContent);
    }

    /**
     * 上传小视频metrics统计数据
     */
    private static void reportMetrics(VodMonitorMetric metric) {
        //eventid：1.点播有缓存 50032 2.点播无缓存 50030
        int eventId;
        // The event id depends only on the cache flag, and every item of this metric is reported
        // under that same id.
        if (metric.mVideoHasCache) {
            eventId = 50032;//有缓存
        } else {
            eventId = 50030;//无缓存
        }
        // The builder is only used for the debug log at the end and has no effect on what is sent.
        StringBuilder sb = new StringBuilder();
        sb.append("reportEagleEyesMetrics: ");
        sb.append(" videoHasCache-").append(metric.mVideoHasCache);
        //上报播放结果码返回
        VodMonitorMetric.MetricItem item = metric.get("rescode");
        // Each item is optional and handled on its own, so a missing item is skipped. Four of the
        // items go through the return-code report with their time cost, while buf_count uses the
        // count report instead.
        if (item != null) {
            sb.append(" playRescode-").append(item.mResCode);
            reportEagleEyes(eventId, item.mUri, item.mTimeCostMs, String.valueOf(item.mResCode));
        }
        //上报缓冲时间统计
        item = metric.get("buf_total_time");
        if (item != null) {
            sb.append(" buffertime-").append(item.mTimeCostMs);
            reportEagleEyes(eventId, item.mUri, item.mTimeCostMs, String.valueOf(item.mResCode));
        }
        //上报缓冲次数统计
        item = metric.get("buf_count");
        if (item != null) {
            sb.append(" buffercount-").append(item.mCount);
            PlayStyleRepository.obtainService(StatisticService2.class).reportMatrixCount(eventId, item.mUri, item.mCountName, item.mCount);
        }
        //上报播放时间统计
        item = metric.get("play_time");
        if (item != null) {
            sb.append(" playtime-").append(item.mTimeCostMs);
            reportEagleEyes(eventId, item.mUri, item.mTimeCostMs, String.valueOf(item.mResCode));
        }
        //上报起播耗时
        item = metric.get("fstfrm_cost");
        if (item != null) {
            sb.append(" firstFrameCost-").append(item.mTimeCostMs);
            reportEagleEyes(eventId, item.mUri, item.mTimeCostMs, String.valueOf(item.mResCode));
        }
        MLog.debug("EagleEyesStatHelper", sb.toString());
    }


    /**
     * 上报消息眼统计
     */
    private static void reportEagleEyes(int eventId, String uri, long costTimeMs, String resCode) {
        // The single place that sends time-cost and result-code reports.
        PlayStyleRepository.obtainService(StatisticService2.class).reportMatrixReturnCode(eventId, uri, costTimeMs, resCode);
    }

}
