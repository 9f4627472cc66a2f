/*
 * Collects videos shown in the square and posts them in batches together with the furthest
 * exposure position. addBrowseInfo ignores videos with vid 0 and those already seen, then queues
 * new ones and starts the report loop if it is idle. Each report drains the pending list and also
 * clears the seen set, so a video may be recorded again after a report. Both lists are
 * synchronized wrappers.
 */
package com.duowan.minivideo.data.statistic;

import com.duowan.minivideo.data.model.BrowseItem;
import com.duowan.minivideo.data.model.TVideoInfo;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频广场统计信息
 *
 */
public class VideoSquareStatisticReporter extends PeriodicStatisticReporter {

    private static VideoSquareStatisticReporter instance;

    private List<TVideoInfo> seenVideos = Collections.synchronizedList(new ArrayList<TVideoInfo>());
    private List<TVideoInfo> pendingBrowseInfos = Collections.synchronizedList(new ArrayList<TVideoInfo>());
    private int lastExposurePos = 0;
    /**
     * The first report after idling waits half of this (150 ms); later reports in the loop wait
     * the full 300 ms.
     */
    private long reportDelayMs = 300;

    public static VideoSquareStatisticReporter getInstance() {
        if (instance == null) {
            synchronized (VideoSquareStatisticReporter.class) {
                if (instance == null) {
                    instance = new VideoSquareStatisticReporter();
                }
            }
        }

        return instance;
    }

    private VideoSquareStatisticReporter() {
        scheduleReport();
    }

    @Override
    protected int getStatisticType() {
        return 1;
    }

    @Override
    protected RequestParam createRequestParam() {
        return new DefaultRequestParam();
    }

    @Override
    protected void createRequestBody() {
        requestBody = new BrowseItem();
    }

    @Override
    protected void fillBusinessData() {
        BrowseItem browseItem = (BrowseItem) requestBody;
        // The position is sent as is and not reset after the report.
        browseItem.jData.iLastExposurePos = lastExposurePos;
        browseItem.jData.vBrowseInfo.clear();
        browseItem.jData.vBrowseInfo.addAll(pendingBrowseInfos);
        pendingBrowseInfos.clear();
        seenVideos.clear();
    }

    @Override
    protected boolean hasNoData() {
        return pendingBrowseInfos.isEmpty();
    }

    @Override
    protected long getIntervalMs() {
        return reportDelayMs;
    }


    /**
     * Only moves forward: with the stored value 8, a call with 5 is ignored and 12 replaces it.
     * setLastExposurePos below overwrites unconditionally.
     */
    public void updateLastExposurePos(int lastExposurePos) {
        if (lastExposurePos > this.lastExposurePos) {
            this.lastExposurePos = lastExposurePos;
        }
    }

    public void setLastExposurePos(int lastExposurePos) {
        this.lastExposurePos = lastExposurePos;
    }

    /**
     * 记录浏览过的视频，未记录过的加入待上报列表
     */
    public void addBrowseInfo(TVideoInfo tVideoInfo) {
        // Duplicate detection uses List.contains, that is TVideoInfo.equals.
        if (!seenVideos.contains(tVideoInfo) && 0 != tVideoInfo.vid) {
            MLog.info("VideoSquareStatistic", "addBrowseInfoTVideoInfoList contains tVideoInfo= " + tVideoInfo.vid);
            seenVideos.add(tVideoInfo);

            if (!running) {
                scheduleReportDelayed(reportDelayMs / 2);
            }

            // Caps the seen list at 500 entries by dropping the oldest. The 501st addition evicts
            // index 0, after which that video can be queued again.
            if (seenVideos.size() > 500) {
                seenVideos.remove(0);
            }

            pendingBrowseInfos.add(tVideoInfo);
        }

    }

}
