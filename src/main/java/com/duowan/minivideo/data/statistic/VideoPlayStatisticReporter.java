/*
 * Tracks the video currently being played and accumulates its view count, progress and
 * interactions in one PlayStatisticInfo. When the current video changes or is cleared, the record
 * is closed: its total watched duration is computed and it is moved to the pending list. The
 * periodic base class then drains that list into a VideoItem body and posts it. The setter methods
 * only take effect while the current record has a positive video id.
 */
package com.duowan.minivideo.data.statistic;

import com.duowan.minivideo.data.model.PlayStatisticInfo;
import com.duowan.minivideo.data.model.TVideoInfo;
import com.duowan.minivideo.data.model.VideoItem;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放统计数据的定时上报。
 *
 */
public class VideoPlayStatisticReporter extends PeriodicStatisticReporter {

    private static VideoPlayStatisticReporter instance;

    private List<PlayStatisticInfo> playInfoList = new ArrayList<PlayStatisticInfo>();

    private PlayStatisticInfo currentPlayInfo = new PlayStatisticInfo();
    /**
     * Returned as the report interval, so with its value of 0 each report is scheduled without
     * delay.
     */
    private long reportDelayMs = 0;

    /**
     * Double-checked creation; the first call also starts the report loop, whose first run finds
     * the list empty and stops again.
     */
    public static VideoPlayStatisticReporter getInstance() {
        if (instance == null) {
            synchronized (VideoPlayStatisticReporter.class) {
                if (instance == null) {
                    instance = new VideoPlayStatisticReporter();
                }
            }
        }

        return instance;
    }


    private VideoPlayStatisticReporter() {
        scheduleReport();
    }

    private void addPlayInfo(PlayStatisticInfo playVideoStatisticInfoData) {
        MLog.info("VideoPlayStatistic", "addPlayVideoStatisticInfoData playVideoStatisticInfoData = " + playVideoStatisticInfoData.tVInfo.vid);
        playInfoList.add(playVideoStatisticInfoData);
    }

    public void setCurrentVideo(TVideoInfo tVideoInfo) {
        MLog.info("VideoPlayStatistic", "setCurrentPlayVideoStatisticTVideoInfoData tVideoInfo = " + (tVideoInfo == null ? "null" : tVideoInfo.vid) + " tVInfo.vid = " + currentPlayInfo.tVInfo.vid + " isStart = " + running);
        // Closes the current record only when it holds a real video (vid > 0) and the incoming
        // video is null or a different vid. Passing the same vid again keeps accumulating into the
        // same record.
        if ((null == tVideoInfo || tVideoInfo.vid != currentPlayInfo.tVInfo.vid) && currentPlayInfo.tVInfo.vid > 0) {
            // For repeated plays, the full length counts once for each completed loop plus the
            // current progress. For example, iView 3, length 10000 and progress 4000 give
            // 2*10000+4000 = 24000; with iView 0 or 1 the duration is just progress.
            long iDuration = currentPlayInfo.tOpInfo.iView > 1 ?
                    (currentPlayInfo.tOpInfo.iView - 1) * currentPlayInfo.tOpInfo.length + currentPlayInfo.tOpInfo.progress : currentPlayInfo.tOpInfo.progress;

            currentPlayInfo.tOpInfo.iDuration = iDuration;


            addPlayInfo(currentPlayInfo);

            // Restarts the loop if the last report found nothing and cancelled it.
            if (!running) {
                scheduleReportDelayed(getIntervalMs());
            }
        }

        // A null video leaves a blank record, which the vid > 0 guards in the setters ignore. A
        // new vid starts a fresh record for that video.
        if (null == tVideoInfo) {
            currentPlayInfo = new PlayStatisticInfo();
        } else if (tVideoInfo.vid != currentPlayInfo.tVInfo.vid) {
            currentPlayInfo = new PlayStatisticInfo();
            currentPlayInfo.tVInfo = tVideoInfo;
        }

    }


    public void increaseViewCount() {
        if (currentPlayInfo.tVInfo.vid > 0) {
            currentPlayInfo.tOpInfo.iView = currentPlayInfo.tOpInfo.iView + 1;
        }
    }

    public void setShareTarget(int iShareTarg) {
        if (currentPlayInfo.tVInfo.vid > 0) {
            currentPlayInfo.tOpInfo.iShareTarg = iShareTarg;
        }
    }

    public void setCommentCount(int iComment) {
        if (currentPlayInfo.tVInfo.vid > 0) {
            currentPlayInfo.tOpInfo.iComment = iComment;
        }
    }

    public void setLiked(int iliked) {
        if (currentPlayInfo.tVInfo.vid > 0) {
            currentPlayInfo.tOpInfo.iliked = iliked;
        }
    }


    public void setFollow(int iFollow) {
        if (currentPlayInfo.tVInfo.vid > 0) {
            currentPlayInfo.tOpInfo.iFollow = iFollow;
        }
    }


    public void setReportTag(int iReportTag) {
        if (currentPlayInfo.tVInfo.vid > 0) {
            currentPlayInfo.tOpInfo.iReportTag = iReportTag;
        }
    }


    public void setProgress(long length, long progress) {
        if (currentPlayInfo.tVInfo.vid > 0) {
            currentPlayInfo.tOpInfo.length = length;
            currentPlayInfo.tOpInfo.progress = progress;
        }
    }


    /**
     * A non-positive vid closes the current record without starting a new one. A null delivery
     * source becomes "0", and an iVideoSrc of -1 leaves the field at the TVideoInfo default.
     */
    public void recordSmallVideoClick(long vid, String iDeliverSrc, int iVideoSrc, int viewType,
                                      int clickPos) {
        if (vid > 0) {
            TVideoInfo tVideoInfo = new TVideoInfo();
            tVideoInfo.vid = vid;
            if (iDeliverSrc != null) {
                tVideoInfo.iDeliverSrc = iDeliverSrc;
            } else {
                tVideoInfo.iDeliverSrc = "0";
            }
            if (iVideoSrc != -1) {
                tVideoInfo.iVideoSrc = iVideoSrc;
            }
            tVideoInfo.viewType = 1;
            tVideoInfo.iClickPos = clickPos;

            MLog.info("VideoPlayStatistic", "onSmallVideoStatistic = " + tVideoInfo);
            setCurrentVideo(tVideoInfo);
        } else {
            setCurrentVideo(null);
        }
    }

    @Override
    protected int getStatisticType() {
        return 2;
    }

    @Override
    protected RequestParam createRequestParam() {
        return new DefaultRequestParam();
    }

    @Override
    protected void createRequestBody() {
        requestBody = new VideoItem();
    }

    @Override
    protected void fillBusinessData() {
        // Copies into a new list inside the body and then clears the pending list, so each closed
        // record is sent in exactly one report.
        VideoItem videoItem = (VideoItem) requestBody;
        videoItem.jData.playVideoStatisticInfoData = new ArrayList<PlayStatisticInfo>();
        videoItem.jData.playVideoStatisticInfoData.addAll(playInfoList);

        playInfoList.clear();
    }

    @Override
    protected boolean hasNoData() {
        return playInfoList.isEmpty();
    }

    @Override
    protected long getIntervalMs() {
        return reportDelayMs;
    }

}
