/*
 * Builds a replay works entry from one string map of a works response. fromMap copies each value
 * under its key, parses dpi into an aspect ratio, sums two extra viewer counts into count and logs
 * the result at debug level. A missing key leaves its field null.
 */
package com.duowan.minivideo.profile;

import com.yy.mobile.util.log.MLog;

import java.util.Map;

/**
 * Description  : 回放作品
 */
public class ReplayWorksInfo extends WorksInfo {

    /**
     * Holds the sum of ex_viewer and ex_record_viewer, or 0 when either one does not parse.
     */
    public int count;
    public String flag;
    public String uid;
    public String cid;
    public String sid;
    public String tBegin;
    public String tEnd;
    public String ballot;
    public String viewer;
    public String recordViewer;
    public String imageUrl;
    public String position;
    public String title;
    public String videoQuality;
    public String liveId;
    public String videoUrl;
    public String flowflag;
    public String snapshot;
    public String vr;
    public String vrPids;
    public String storeReason;
    /**
     * These raw strings are kept only as inputs to count and for toString.
     */
    private String exViewer;
    private String exRecordViewer;

    public static ReplayWorksInfo fromMap(Map<String, String> work) {
        ReplayWorksInfo workInfo = new ReplayWorksInfo();
        // Keys are snake_case in the map and camelCase here, for example "t_begin" into tBegin and
        // "record_viewer" into recordViewer.
        workInfo.worksType = work.get("type");
        // parseDpi falls back to 0.75 when "dpi" is missing or malformed.
        workInfo.dpi = workInfo.parseDpi(work.get("dpi"));
        workInfo.flag = work.get("flag");
        workInfo.uid = work.get("uid");
        workInfo.cid = work.get("cid");
        workInfo.sid = work.get("sid");
        workInfo.tBegin = work.get("t_begin");
        workInfo.tEnd = work.get("t_end");
        workInfo.ballot = work.get("ballot");
        workInfo.viewer = work.get("viewer");
        workInfo.recordViewer = work.get("record_viewer");
        workInfo.imageUrl = work.get("image_url");
        workInfo.position = work.get("position");
        workInfo.title = work.get("title");
        workInfo.videoQuality = work.get("video_quality");
        workInfo.liveId = work.get("live_id");
        workInfo.videoUrl = work.get("video_url");
        workInfo.flowflag = work.get("flowflag");
        workInfo.exViewer = work.get("ex_viewer");
        workInfo.exRecordViewer = work.get("ex_record_viewer");
        // Both "ex_viewer" and "ex_record_viewer" must be present decimal integers, or
        // count stays 0. For example, "120" and "30" give 150.
        try {
            // Integer.valueOf rejects blanks and decimals as well, so "12.0" or " 5" leaves count
            // at 0, while a leading sign such as "-5" is accepted.
            workInfo.count = Integer.valueOf(workInfo.exViewer) + Integer.valueOf(workInfo.exRecordViewer);
        } catch (NumberFormatException e) {
            workInfo.count = 0;
        }
        workInfo.snapshot = work.get("snapshot");
        workInfo.vr = work.get("vr");
        workInfo.vrPids = work.get("vr_pids");
        workInfo.storeReason = work.get("store_reason");
        // The guard avoids building the toString text unless debug logging is on.
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("RePlayWorksInfo", workInfo.toString());
        }
        return workInfo;
    }

    @Override
    public String toString() {
        // Prints the private extra counts next to the summed count.
        return "RePlayWorksInfo:{" +
                ",worksType = " + worksType +
                ",dpi = " + dpi +
                ",flag = " + flag +
                ",uid = " + uid +
                ",cid = " + cid +
                ",sid = " + sid +
                ",tBegin = " + tBegin +
                ",tEnd = " + tEnd +
                ",ballot = " + ballot +
                ",viewer = " + viewer +
                ",recordViewer = " + recordViewer +
                ",imageUrl = " + imageUrl +
                ",position = " + position +
                ",title = " + title +
                ",videoQuality = " + videoQuality +
                ",liveId = " + liveId +
                ",videoUrl = " + videoUrl +
                ",flowflag = " + flowflag +
                ",exViewer = " + exViewer +
                ",exRecordViewer = " + exRecordViewer +
                ",count = " + count +
                ",snapshot = " + snapshot +
                ",vr = " + vr +
                ",vrPids = " + vrPids +
                "}";
    }

}
