/*
 * Holds a process-wide set of VideoInfo records keyed by record snapshot directory, along with the
 * most recently prepared one. prepareVideoInfo creates a record, makes it current and stores it;
 * the two has checks scan every stored record, and SketchAdapter uses them to stop drafts from
 * opening while a video is pending.
 */
package com.duowan.minivideo.main.personal.sketch;

import com.duowan.minivideo.data.bean.VideoInfo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class VideoInfoManager {
    private static VideoInfoManager instance;

    private Map<String, VideoInfo> videoInfos = new HashMap<>();

    private VideoInfo currentInfo;

    private VideoInfoManager() {
    }

    /**
     * Created lazily on first call, with the null check repeated inside the class lock.
     */
    public static VideoInfoManager getInstance() {
        if (instance == null) {
            synchronized (VideoInfoManager.class) {
                if (instance == null) {
                    instance = new VideoInfoManager();
                }
            }
        }

        return instance;
    }

    public VideoInfo prepareVideoInfo() {
        // Replaces any earlier current info; callers holding the old object keep it. The new info
        // is also kept under its snapshot dir in the map that the exporting and finished checks read.
        currentInfo = createVideoInfo();
        // A record whose snapshot dir matches an existing key replaces that entry.
        videoInfos.put(currentInfo.recordSnapshotDir, currentInfo);
        return currentInfo;
    }

    public VideoInfo getCurrentVideoInfo() {
        return currentInfo;
    }

    private VideoInfo createVideoInfo() {
        MLog.info("VideoInfoManager", "createVideoInfo");
        VideoInfo info = new VideoInfo();
        info.recordSnapshotDir = VideoInfo.getShenquRecordSnapshotDir();
        info.shouldDelete = true;
        info.yyVersion = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
        return info;
    }

    public boolean hasExportingVideo(){
        if (!FP.empty(videoInfos)){
            for (VideoInfo videoInfo : videoInfos.values()){
                // Export state 1 counts as exporting; null entries are skipped.
                if (videoInfo !=null && videoInfo.exportState == 1){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasFinishedVideo(){
        if (!FP.empty(videoInfos)){
            for (VideoInfo videoInfo : videoInfos.values()){
                // A record in either of these two states counts.
                if (videoInfo.state == VideoInfo.STATE_NOT_UPLOAD || videoInfo.state == VideoInfo.STATE_NOT_UPLOADING){
                    return true;
                }
            }
        }
        return false;
    }
}
