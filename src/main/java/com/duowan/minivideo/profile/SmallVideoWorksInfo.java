/*
 * Builds a small video works entry from one string map: fromMap copies each value by its lowercase
 * key, parses dpi through WorksInfo and logs the result at debug level.
 */
package com.duowan.minivideo.profile;

import com.yy.mobile.util.log.MLog;

import java.util.Map;

/**
 * Description  : 小视频作品
 */
public class SmallVideoWorksInfo extends WorksInfo {

    /**
     * All values stay strings as received, so duration, addTime and watchCount must be parsed
     * before any arithmetic; a missing key leaves its field null.
     */
    public String resId;
    public String songName;
    public String desc;
    public String resUrl;
    public String snapshotUrl;
    public String duration;
    public String addTime;
    public String watchCount;
    public String resourceType;

    public static SmallVideoWorksInfo fromMap(Map<String, String> work) {
        SmallVideoWorksInfo workInfo = new SmallVideoWorksInfo();
        workInfo.worksType = work.get("type");
        workInfo.dpi = workInfo.parseDpi(work.get("dpi"));
        // Map keys are all lowercase with no separators, for example "snapshoturl" into
        // snapshotUrl.
        workInfo.resId = work.get("resid");
        workInfo.songName = work.get("songname");
        workInfo.desc = work.get("desc");
        workInfo.resUrl = work.get("resurl");
        workInfo.snapshotUrl = work.get("snapshoturl");
        workInfo.duration = work.get("duration");
        workInfo.addTime = work.get("addtime");
        workInfo.watchCount = work.get("watchcount");
        workInfo.resourceType = work.get("resourcetype");
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("SmallVideoWorksInfo", workInfo.toString());
        }
        return workInfo;
    }

    @Override
    public String toString() {
        // The labels use the map key spellings, not the field names.
        return "SmallVideoWorksInfo:{" +
                "worksType = " + worksType +
                ",dpi = " + dpi +
                ",resid = " + resId +
                ",songname = " + songName +
                ",desc = " + desc +
                ",resurl = " + resUrl +
                ",snapshoturl = " + snapshotUrl +
                ",duration = " + duration +
                ",addtime = " + addTime +
                ",watchcount = " + watchCount +
                ",resourcetype = " + resourceType +
                "}";
    }
}
