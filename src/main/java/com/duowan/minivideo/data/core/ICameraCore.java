/*
 * Declares the camera and local-video operations offered as a BaseObserver. Snapshot extraction is
 * streamed as an Observable of SnapshotProgress and has a matching cancel. Transcoding and music
 * cutting work between a start and an end time. Local video infos and works are stored, looked up
 * through String-keyed maps or by video id, and deleted by id. Permission checks and uploads
 * report their outcome as a boolean, alongside alert reporting and protocol requests such as text
 * legality checks.
 */
package com.duowan.minivideo.data.core;

import android.util.SparseArray;

import com.duowan.baseapi.common.BaseObserver;
import com.duowan.basesdk.core.alertmonitor.AlertEvent;
import com.duowan.minivideo.camera.CameraUploadParam;
import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.camera.OfficialResourceInfo;
import com.duowan.minivideo.camera.ResourceCallback;
import com.duowan.minivideo.camera.YCloudMediaInfo;
import com.duowan.minivideo.data.bean.DefaultUploadInfo;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.main.camera.localvideo.SnapshotProgress;
import com.duowan.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.garvato.core.ent.EntError;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface ICameraCore extends BaseObserver {

    void setDefaultImage(int defaultImage);

    //视频封面获取
    Observable<SnapshotProgress> getSnapshot(ClipVideoInfo videoInfo, String inputPath, String outputPath, int startMs,
                     int durationMs, int count, int width, int height);

    /**
     * Takes a ClipVideoInfo, the same type getSnapshot receives, to name the snapshot run to stop.
     */
    void cancelSnapshot(ClipVideoInfo videoInfo);

    /**
     * Varargs, so one call can pass several keys or none at all.
     */
    void cancelProcess(String... uniqueKeys);

    boolean isLoadingVideo();

    /**
     * Start and end are given in seconds as doubles, while getSnapshot takes integer milliseconds,
     * and speed is a float.
     */
    void transcodeVideo(String inputFilePath,
                        String outputFilePath,
                        int orientation,
                        int transcodeBitRate,
                        int fps,
                        int outputVideoWidth,
                        double startTimeS,
                        double endTimeS,
                        float speed);

    /**
     * Also takes its range as double seconds, cutting from inputFilePath into outputFilePath.
     */
    void cutMusicByTime(
            final String inputFilePath,
            final String outputFilePath,
            final double startTimeS,
            final double endTimeS);

    File getScreenDir();

    //获取视频数据，获取截图和时长
    void genearteScreenShotAndVideoInfo(VideoInfo videoInfo, int snapshotCount, ResourceCallback resourceCallback);

    /**
     * One status value is applied to the whole list of paths in a single call.
     */
    void requestCameraVideoStatus(List<String> videoPaths, int status);

    void saveOfficialResource(OfficialResourceInfo officialResourceInfo);

    void saveLocalVideoInfo(VideoInfo videoInfos);

    void saveLocalVideoWork(VideoInfo videoInfos);

    /**
     * Only this lookup and queryLocalVideos take an update flag; getLocalVideoWorks has none.
     */
    Map<String, VideoInfo> getLocalVideoInfos(boolean update);
    Map<String, VideoInfo> getLocalVideoWorks();
    VideoInfo getLocalVideoInfoByVideoId(String videoId);
    VideoInfo getLocalVideoWorkByVideoId(String videoId);

    List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> videoInfos);
    void saveLocalVideoWorks();

    /**
     * Each delete is keyed by video id and reports its outcome as a boolean.
     */
    boolean deleteLocalWork(String videoId);
    boolean deleteLocalVideo(String videoId);
    boolean deleteTalkSongLocalVideo(String videoId);

    boolean checkCameraAuth();

    boolean checkRecordAuth();

    /**
     * Upload outcome is reported as a boolean, as it is for uploadCameraVideo.
     */
    boolean commonUpload(DefaultUploadInfo uploadInfo);

    YCloudMediaInfo getZalsaZaMediaInfo(String path);

    boolean uploadCameraVideo(VideoInfo videoInfo, CameraUploadParam optionalParam);

    /**
     * Groups LocalMediaInfo lists under String keys rather than keying single entries.
     */
    Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean update);

    /**
     * 多张截图(图片) captureMultiSnapshotOfImageVideo
     *
     * @param videoInfo      视频信息
     * @param snapshotCount  截图数量
     * @param width          截图宽
     * @param height         截图高
     */
    void captureMultiSnapshotOfImageVideo(VideoInfo videoInfo, int snapshotCount, int width, int height);

    /**
     * 生成视频截图
     */
    String createVideoScreenShot(String path, int duration);

    String createVideoScreenShotSDK(String path, int duration);

    void addFuncAlertEvent(AlertEvent.AlertEventErrorType type, int requestType, String alertInfo);


    /**
     * Takes the request type, a return code and the EntError together with free-form extra text.
     */
    void addProtocolEntTimeoutAlertEvent(int requestType, int retCode, EntError error, String extendInfo);

    void reqCheckTextLegality(SparseArray<String> texts);

    void doPTinyVideoDeleteReq(long vid);
}
