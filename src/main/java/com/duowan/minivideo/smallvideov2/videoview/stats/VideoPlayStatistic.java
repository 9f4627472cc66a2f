/*
 * Follows one play session at a time and reports its start and end to the statistics service.
 * startPlay, given a new positive id, first reports the end of the previous session and then
 * records and reports the new start. increaseBufferCount counts stalls only for the matching id,
 * and onResume and onPause add up the watched time. onStop reports the end, and resetState runs
 * after each end report so the same session is not sent twice.
 */
package com.duowan.minivideo.smallvideov2.videoview.stats;

import com.duowan.basesdk.SdkConstants;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.minivideo.data.statistic.VideoPlayStatisticReporter;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.log.MLog;

/**
 * 播放页统计
 */

public class VideoPlayStatistic {


    private static final String TAG = VideoPlayStatistic.class.getSimpleName();

    public String videoUrl = "";
    /**
     * Starts at 0, so the first reportEnd, before any startPlay, sends nothing.
     */
    public long playId;
    public long startTime;   //播放开始时间
    public long endTime;
    public long loadTime; //视频加载耗时
    public int bufferCount; //卡顿次数
    public int qualityLevel;    //清晰度
    public int bitrate; //码率
    public long playTime;//播放时长
    /**
     * Set by onResume and read by onPause to measure each stretch of play.
     */
    public long resumeTime;

    /**
     * -1 marks a field as unset; playTime goes back to 0 because it is a running sum.
     */
    private void resetState(){
        videoUrl = "";
        playId = -1;
        startTime = -1;
        endTime = -1;
        loadTime = -1;
        bufferCount = -1;
        qualityLevel = -1;
        bitrate = -1;
        playTime = 0;
    }

    //记录播放的时间
    public void onResume(){
        resumeTime = System.currentTimeMillis();
        MLog.info(TAG,"resumeTime:"+resumeTime);
    }

    public void onPause(){
        long pauseTime = System.currentTimeMillis();
        // Adds the time since the latest resume; for example, a resume at 1000 and a pause at 4500
        // add 3500. This assumes onResume and onPause alternate.
        playTime += (pauseTime - resumeTime);
        MLog.info(TAG,"pauseTime:"+pauseTime+",playTime:"+playTime);
    }


    // 播放开始，上报：UID,playid,开始播放时刻,清晰度,码率
    private void reportStart(){
        // Requires a positive id, so nothing is sent after a reset (-1) or before the first play
        // (0).
        if (playId > 0){
            Property pro = new Property();
            pro.putString("key1",String.valueOf(playId));
            pro.putString("key2",String.valueOf(startTime));
            pro.putString("key3",String.valueOf(qualityLevel));
            pro.putString("key4",String.valueOf(bitrate));
            ServiceLocator.getService(StatisticService2.class).reportEventWithProperty(AccountUtils.getUid(), "20201", "0013", pro);
        }
    }

    // 播放结束，上报：UID,playid,开始播放时刻,结束播放时刻,视频加载耗时,卡顿次数,清晰度,码率
    private void reportEnd(){
        if (playId > 0) {
            // The end time is stamped at the moment of reporting, not when playback actually
            // stopped.
            endTime = System.currentTimeMillis();
            Property property = new Property();
            property.putString("key1", String.valueOf(playId));
            property.putString("key2", String.valueOf(startTime));
            property.putString("key3", String.valueOf(endTime));
            property.putString("key4", String.valueOf(loadTime));
            property.putString("key5", String.valueOf(bufferCount));
            property.putString("key6", String.valueOf(qualityLevel));
            property.putString("key7", String.valueOf(bitrate));
            property.putString("key8", String.valueOf(SdkConstants.type));
            property.putString("key9",String.valueOf(playTime));//播放时长
            ServiceLocator.getService(StatisticService2.class).reportEventWithProperty(AccountUtils.getUid(), "20201", "0001", property);
            // Resetting after sending makes a second reportEnd, for example onStop right after a
            // switch, send nothing.
            resetState();
        }
    }


    //开始播放视频时记录信息
    public void startPlay(long playId, long loadTime, int qualityLevel, int bitrate){
        // Repeating the current id, or passing a non-positive id, changes nothing, so the same
        // start is not reported twice.
        if(playId > 0 && playId != this.playId){
            reportEnd();//开始记录新的视频前，先上报之前的
            VideoPlayStatisticReporter.getInstance().recordSmallVideoClick(0,null,0,0,1);
            this.playId = playId;
            this.startTime = System.currentTimeMillis();
            this.loadTime = loadTime;
            // Starts at 1 to count the initial buffering before playback begins.
            this.bufferCount = 1; //起播缓冲一次
            this.qualityLevel = qualityLevel;
            this.bitrate = bitrate;
            reportStart();
        }
    }

    //记录卡顿次数
    public void increaseBufferCount(long playId){
        // Stall events for any other id are ignored.
        if(this.playId == playId){
            this.bufferCount += 1;
        }
    }

    public void onStop(){
        // The click record is sent even when reportEnd had no session to report.
        reportEnd();
        VideoPlayStatisticReporter.getInstance().recordSmallVideoClick(0,null,0,0,1);
    }

}
