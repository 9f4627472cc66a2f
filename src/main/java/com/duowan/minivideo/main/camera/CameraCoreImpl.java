/*
 * Implements the camera controller on top of a media SDK. It answers video-delete protocol
 * responses with an IndexTimestamp event, and it fills VideoInfo fields from media info that
 * getZalsaZaMediaInfo caches per path under one lock. It runs frame snapshots and transcoding
 * through processor objects kept in processingTasks, keyed by input path. Each job is registered
 * before it starts and removes itself on end or error, so cancelProcess can release it while it
 * runs. Local-video scanning fills the shared localMediaList in place, and ResourceCallback
 * results are posted to the main-thread handler while the heavy work runs on YYTaskExecutor.
 */
package com.duowan.minivideo.main.camera;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.core.alertmonitor.AlertEvent;
import com.duowan.basesdk.util.PermissionUtils;
import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.camera.OfficialResourceInfo;
import com.duowan.minivideo.camera.ResourceCallback;
import com.duowan.minivideo.camera.CameraUploadParam;
import com.duowan.minivideo.camera.YCloudMediaInfo;
import com.duowan.minivideo.data.bean.DefaultUploadInfo;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.core.CameraProtocol;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.main.camera.localvideo.LocalVideoQuery;
import com.duowan.minivideo.main.camera.localvideo.SnapshotProgress;
import com.duowan.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.duowan.minivideo.main.camera.localvideo.event.NavigateEvent;
import com.duowan.minivideo.main.camera.localvideo.event.StringPair;
import com.duowan.minivideo.main.camera.localvideo.event.TranscodeResultEvent;
import com.duowan.minivideo.main.camera.localvideo.bean.MediaInfo2;
import com.duowan.minivideo.main.camera.processor.EditProcessor;
import com.duowan.minivideo.main.camera.processor.MediaProcessor;
import com.duowan.minivideo.main.camera.processor.RecordProcessor;
import com.duowan.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.duowan.minivideo.main.personal.sketch.placeholder.LocalVideoChangedEvent;
import com.duowan.minivideo.smallvideov2.model.IndexTimestamp;
import com.duowan.minivideo.utils.StoragePaths;
import com.zalsaza.api.transcode.h;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.SHAUtils;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.ProtocolWrapper;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Declared as a dependent of ICameraCore; addVideoWithSave and captureSnapshotsSdk reach the core
 * through ServiceLocator by that interface rather than through this.
 */
@DartsRegister(dependent = ICameraCore.class)
public class CameraCoreImpl extends ProtocolComponent implements CameraController {

    //统一管理事件注册绑定
    private EventBinder eventBinder;

    /**
     * Written through setScanning and read by addVideoWithSave, which clears it on the located
     * service when either it or the start argument is true.
     */
    private boolean scanning;
    /**
     * 媒体信息缓存，按视频路径索引
     */
    private Map<String, MediaInfo2> mediaInfoCache = new HashMap();

    /**
     * 本地视频的缓存列表。
     */
    private List<LocalMediaInfo> localMediaList;

    /**
     * 视频扫描器。
     */
    private LocalVideoQuery localVideoScanner;

    /**
     * 当前运行在主线程的handler。
     */
    private Handler mainHandler;
    /**
     * 媒体信息缓存的同步锁。
     */
    private final AtomicBoolean scanRunning = new AtomicBoolean(false);

    /**
     * 处理合成截图等耗时请求任务列表
     */
    private Map<String, MediaProcessor> processingTasks = new HashMap<>();

    /**
     * The list is created before the scanner is built because LocalVideoQuery receives this same
     * list instance, which getLocalMedia later returns and clears in place.
     */
    public CameraCoreImpl() {
        localMediaList = new ArrayList<>();
        // Protocols are registered before events are bound, so responses that reach
        // onProtocolMessage can be matched by their types.
        CameraProtocol.registerProtocols();
        mainHandler = new SafeDispatchHandler(Looper.getMainLooper());
        localVideoScanner = new LocalVideoQuery(getContext(), mainHandler,
                localMediaList);
        if (eventBinder == null) {
            eventBinder = new CameraEventBinder<>();
        }
        // Binds this instance so that the @BusEvent handlers below receive protocol responses and
        // error results.
        eventBinder.bindEvent(this);
    }

    /**
     * Reacts only to the delete response, identified by both its max and min type, and reposts its
     * result code and resid as plain numbers in an IndexTimestamp event.
     */
    @BusEvent
    public void onProtocolMessage(ProtocolWrapper event) {
        RangedProtocolMessage protocol = event.getResponse();
        if (protocol.getMaxType().equals(CameraProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO)
                && protocol.getMinType().equals(CameraProtocol.PTinyVideoDeleteRsp.sMinType)) {
            CameraProtocol.PTinyVideoDeleteRsp rsp = (CameraProtocol.PTinyVideoDeleteRsp) protocol;
            // The guard skips building the log string when the log level is above debug.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("CameraCoreImpl", "rowan-record onReceive:PTinyVideoDeleteRsp: rsp = " + rsp);
            }
            EventBus.instance().post(new IndexTimestamp(rsp.result.intValue(), rsp.resid.longValue()));
        }
    }

    @BusEvent(sync = true)
    public void onEntResponse(ErrorResult event) {
        onError(event.getRequest(), event.getError());
    }

    /**
     * Raises an alert only when the failed message has the same max and min types as the delete
     * response; every other failure is ignored. The max and min types are passed as the uri and
     * code.
     */
    public void onError(RangedProtocolMessage protocol, EntError error) {
        if (protocol.getMaxType().equals(CameraProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO)
                && protocol.getMinType().equals(CameraProtocol.PTinyVideoDeleteRsp.sMinType)) {
            addProtocolEntTimeoutAlertEvent(protocol.getMaxType().intValue(), protocol.getMinType().intValue(), error, null);
        }
    }

    public boolean getScanning() {
        return scanning;
    }

    @Override
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    @Override
    public void requestCameraVideoStatus(List<String> videos, int type) {

    }

    @Override
    public boolean uploadCameraVideo(VideoInfo video, CameraUploadParam uploadCallBack) {
        return false;
    }

    @Override
    public boolean commonUpload(DefaultUploadInfo videoUploadInfo) {
        return false;
    }

    @Override
    public void addVideo(VideoInfo video) {

    }

    /**
     * With media info, fills duration, bitrate, size, dpi, image hash and content type. Without
     * it, the video is marked STATE_UPLOAD_ERROR, saved, and announced in a LocalVideoChangedEvent
     * with -1 as its second value. A null video does nothing.
     */
    @Override
    public void addVideoWithSave(VideoInfo addVideo, boolean start) {
        if(addVideo != null){
            YCloudMediaInfo info = getZalsaZaMediaInfo(addVideo.url);
            if(info != null){

                // The casts truncate, so a duration of 12.9 seconds is stored as 12.
                addVideo.duration = (int) info.getDurationSeconds();
                addVideo.bitrate = (int) info.getBitRate();
                addVideo.size = info.getSize();
                // A positive rotation swaps the sides: a 1280 wide by 720 high stream with
                // rotation 90 gives "720*1280", and rotation 0 gives "1280*720".
                if(info.getRotation() > 0){
                    addVideo.dpi = info.getHeight() + "*" +info.getWidth();
                }else{
                    addVideo.dpi = info.getWidth() +"*"+info.getHeight();
                }
                // If hashing fails, the stack trace is printed and imageSha1 keeps whatever value
                // it had before.
                try {
                    addVideo.imageSha1 = SHAUtils.getFileSHAString(addVideo.screenShot);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The format name is a comma list, so "mov,mp4,m4a" contains mp4 and gives
                // video/mp4. mp4 is checked before avi and rmvb, and any list with none of them
                // also falls back to video/mp4.
                if(!StringUtils.isEmpty(info.getFormatName())) {
                    String[] formats = info.getFormatName().split(",");
                    if (formats.length > 0) {
                        Set<String> formatSet = new HashSet<String>(Arrays.asList(formats));
                        if (formatSet.contains("mp4")) {
                            addVideo.contentType = "video/mp4";
                        } else if (formatSet.contains("avi")) {
                            addVideo.contentType = "video/avi";
                        } else if (formatSet.contains("rmvb")) {
                            addVideo.contentType = "application/vnd.rn-realmedia-vbr";
                        } else {
                            addVideo.contentType = "video/mp4";
                        }
                    }
                }
                // setScanning(false) is called on the instance from ServiceLocator, which sets that
                // instance's scanning flag to false.
                if (getScanning() || start) {
                    ((CameraController) ServiceLocator.getService(ICameraCore.class)).setScanning(false);
                }
            }else{
                addVideo.state = VideoInfo.STATE_UPLOAD_ERROR;
                saveLocalVideoInfo(addVideo);
                EventBus.instance().post(new LocalVideoChangedEvent(addVideo.videoId, -1L, addVideo.state));
            }
        }
    }

    @Override
    public void saveLocalVideoInfo(VideoInfo video) {
    }

    @Override
    public Map<String,VideoInfo> getLocalVideoInfos(boolean flag) {
        return null;
    }

    @Override
    public Map<String, VideoInfo> getLocalVideoWorks() {
        return null;
    }

    @Override
    public VideoInfo getLocalVideoWorkByVideoId(String videoId) {
        return null;
    }

    @Override
    public VideoInfo getLocalVideoInfoByVideoId(String videoId) {
        return null;
    }

    @Override
    public void saveLocalVideoWork(VideoInfo videoInfo) {
    }

    @Override
    public List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> videoList) {
        return null;
    }

    /**
     * Converts resid to Uint64 and sends the request; the answer arrives later in
     * onProtocolMessage, and a failure arrives in onError.
     */
    @Override
    public void doPTinyVideoDeleteReq(long resid) {
        MLog.info("CameraCoreImpl", "rowan-record doPTinyVideoDeleteReq resid=%d", resid);
        CameraProtocol.PTinyVideoDeleteReq req = new CameraProtocol.PTinyVideoDeleteReq();
        req.resid = Uint64.toUInt(resid);
        sendEntRequest(req);
    }

    @Override
    public Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean isClear){
        MLog.debug("CameraCoreImpl", "queryLocalVideos search=" + isClear);

        return null;
    }

    @Override
    public void saveLocalVideoWorks() {
    }

    @Override
    public boolean deleteLocalVideo(String videoId) {
        return false;
    }

    @Override
    public boolean deleteTalkSongLocalVideo(String video) {
        return false;
    }

    @Override
    public boolean deleteLocalWork(String work) {
        return false;
    }

    @Override
    public String createVideoScreenShot(String videoPath,int pos) {
        return null;
    }

    @Override
    public String createVideoScreenShotSDK(String videoPath,int pos) {
        return null;
    }

    /**
     * Runs on the executor. It makes a screenshot only when the current one is missing, then
     * probes the media. When media info exists, the fields are filled and the callback fails if
     * the screenshot path is empty, the dpi fails VideoInfo.checkDPI, the size is 0 or less, or
     * the screenshot file is missing. Otherwise a StringPair of url and screenshot is posted and
     * the callback succeeds; when the info is null those checks are skipped and success is
     * reported.
     */
    @Override
    public void genearteScreenShotAndVideoInfo(VideoInfo videoInfo,int pos, ResourceCallback callback) {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if(!BasicFileUtils.isFileExisted(videoInfo.screenShot)) {
                    // This directory is only written to the log.
                    String path = StoragePaths.getSnapshotDirByType(videoInfo.resourceType);
                    String screenshotPath = null;
                    if (!BasicFileUtils.isFileExisted(screenshotPath) || TextUtils.isEmpty(screenshotPath)) {
                        screenshotPath = createVideoScreenShotSDK(videoInfo.url,pos);
                    }
                    MLog.info("CameraCoreImpl", "rowan-record genearteScreenShotAndVideoInfo path=" + path + " screenshotPath=" + screenshotPath);
                    videoInfo.screenShot = screenshotPath;
                }

                YCloudMediaInfo info = getZalsaZaMediaInfo(videoInfo.url);
                MLog.info("CameraCoreImpl", "rowan-record genearteScreenShotAndVideoInfo GetMediaInfo info=" + info + ", mVideoInfo=" + videoInfo + ", screenShot:" + videoInfo.screenShot);
                if (info != null) {
                    videoInfo.duration = (int) info.getDurationSeconds();
                    videoInfo.bitrate = (int) info.getBitRate();
                    videoInfo.size = info.getSize();
                    if (info.getRotation() > 0) {
                        MLog.info("CameraCoreImpl", "rowan-record info.getvRotate() > 0 info.getHeight(): "  + info.getHeight() + " info.getWidth(): " + info.getWidth());
                        videoInfo.dpi = info.getHeight() + "*" + info.getWidth();
                    } else {
                        MLog.info("CameraCoreImpl", "rowan-record info.getHeight(): "  + info.getHeight() + " info.getWidth(): " + info.getWidth());
                        videoInfo.dpi = info.getWidth() + "*" + info.getHeight();
                    }
                    try {
                        videoInfo.imageSha1 = SHAUtils.getFileSHAString(videoInfo.screenShot);
                    }catch (Exception e){
                        MLog.error("CameraCoreImpl", "rowan-record strategy getFileSHAString file=" + videoInfo.screenShot + ",error=" + e);
                    }
                    if(!StringUtils.isEmpty(info.getFormatName())) {
                        String[] formats = info.getFormatName().split(",");
                        if (formats.length > 0) {
                            Set<String> formatSet = new HashSet<String>(Arrays.asList(formats));
                            if (formatSet.contains("mp4")) {
                                videoInfo.contentType = "video/mp4";
                            } else if (formatSet.contains("avi")) {
                                videoInfo.contentType = "video/avi";
                            } else if (formatSet.contains("rmvb")) {
                                videoInfo.contentType = "application/vnd.rn-realmedia-vbr";
                            } else {
                                videoInfo.contentType = "video/mp4";
                            }
                        }
                    }
                    // Reaching this return skips the StringPair event, so listeners only hear
                    // about screenshots that passed these checks.
                    if (StringUtils.isEmpty(videoInfo.screenShot) || !VideoInfo.checkDPI(videoInfo.dpi) || info.getSize() <= 0 || !BasicFileUtils.isFileExisted(videoInfo.screenShot)) {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure();
                                }
                            });
                        }
                        return;
                    }
                }
                EventBus.instance().post(new StringPair(videoInfo.url, videoInfo.screenShot));

                if (callback != null) {
                    // Callbacks are posted to the main-thread handler, so callers get onSuccess
                    // and onFailure on the UI thread rather than on the executor thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }
        },0L);
    }

    @Override
    public void addProtocolEntTimeoutAlertEvent(int uri, int code, EntError error, String msg) {

    }

    @Override
    public void addFuncAlertEvent(AlertEvent.AlertEventErrorType alertEventErrorType, int code, String url) {

    }

    @Override
    public boolean isLoadingVideo() {
        return false;
    }

    @Override
    public void setDefaultImage(int resourceId) {

    }

    /**
     * scanRunning serves only as the lock object, and the probe runs while the lock is held, so
     * concurrent callers wait even when they ask for different paths. A null result is stored too,
     * but get returns null for it, so a failed probe is retried on the next call for that path.
     */
    @Override
    public YCloudMediaInfo getZalsaZaMediaInfo(String path) {
            synchronized (scanRunning) {
                MediaInfo2 info = mediaInfoCache.get(path);
                if (info != null) {
                    MLog.info("CameraCoreImpl", "rowan-record getZalsaZaMediaInfo info=" + info.toString() + ", path:" + path);
                }
                if (info == null) {
                    info = convertMediaInfo(com.zalsaza.api.a.c.a(path, true));
                    mediaInfoCache.put(path, info);
                    MLog.info("CameraCoreImpl", "rowan-record getZalsaZaMediaInfo path:" + path + ", duration:" + (info == null ? -1.0 : info.getDurationSeconds()));
                }
                return info;
            }
    }

    /**
     * Copies the probe result field by field into a MediaInfo2; a null input gives null, which
     * getZalsaZaMediaInfo caches and returns.
     */
    private MediaInfo2 convertMediaInfo(com.zalsaza.api.a.b in){
        if (in == null) return null;
        MediaInfo2 out = new MediaInfo2();

        out.a = in.a;
        out.formatName = in.b;
        out.creationTime = in.c;

        out.nbStreams = in.d;
        out.e = in.e;
        out.f = in.f;
        out.bitRate = in.g;
        out.h = in.h;

        out.vCodecName = in.i;
        out.j = in.j;
        out.k = in.k;
        out.frameRate = in.l;
        out.totalFrame = in.m;
        out.vRotate = in.n;

        out.videoDuration = in.o;
        out.audioCodecName = in.p;
        out.audioDuration = in.q;

        return out;
    }

    @Override
    public File getScreenDir() {
        return null;
    }

    /**
     * Does nothing unless a snapshotter is stored on the info. It calls b() on it, deletes the
     * output directory when that directory is non-empty, and clears both fields, so a second call
     * is a no-op.
     */
    @Override
    public void cancelSnapshot(ClipVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        if (videoInfo.videoSnapshot != null) {

            MLog.info("CameraCoreImpl", "cancelSnapshot %s", videoInfo);
            videoInfo.videoSnapshot.b();
            if (!BlankUtil.isBlank(videoInfo.currentSnapshotOutputPath)) {
                if (!FileUtil.isDirEmpty(videoInfo.currentSnapshotOutputPath)) {
                    FileUtil.deleteDir(videoInfo.currentSnapshotOutputPath);
                }
            }
            videoInfo.videoSnapshot = null;
            videoInfo.currentSnapshotOutputPath = "";
        }
    }

    /**
     * Any earlier snapshot on the same ClipVideoInfo is cancelled and the output directory is
     * wiped before the new snapshotter is set up. The returned Observable is cold: the listener is
     * attached and b(startMs, durationMs) is called only on subscription, and only then are the
     * snapshotter and path stored for cancelSnapshot.
     */
    @Override
    public Observable<SnapshotProgress> getSnapshot(ClipVideoInfo videoInfo, String inputPath, String outputPath, int startMs, int durationMs, int count,int width, int height) {
        MLog.info("CameraCoreImpl", "getSnapshot path = %s, outputPath = %s, startTime = %s, duration = %s, count = %s width = %s, height =%s", inputPath, outputPath, startMs, durationMs, count,width, height);
        final long beginTime  = System.currentTimeMillis();
        cancelSnapshot(videoInfo);
        FileUtil.deleteDir(outputPath);
        MLog.debug("CameraCoreImpl", "%s isFileExist, %s", outputPath, FileUtil.isFileExist(outputPath));

        final h snapshotter = new h();
        snapshotter.a(inputPath, outputPath);
        snapshotter.a(startMs + "_");
        snapshotter.a(count);
        snapshotter.a(width, height);
        snapshotter.b(70);
        return Observable.create(emitter -> {
            snapshotter.a(new com.zalsaza.api.a.a() {
                @Override
                public void a(float progress) {
                    MLog.debug("CameraCoreImpl", "getSnapshot progress = " + progress);
                    // Only partial progress is emitted here. For example, count 10 at progress
                    // 0.37 emits 3 of 10, and the full count of 10 is emitted only by the end
                    // callback.
                    if (progress < 1.0) {
                        emitter.onNext(new SnapshotProgress(count, (int)(count * progress), outputPath));
                    }
                }

                @Override
                public void a(int errType, String errMsg) {
                    MLog.error("CameraCoreImpl", "getSnapshot onError " + errMsg);
                    // The fields are cleared before the error is emitted, so a later
                    // cancelSnapshot does not touch a job that has already finished.
                    videoInfo.videoSnapshot = null;
                    videoInfo.currentSnapshotOutputPath = "";
                    emitter.onError(new RuntimeException("snapshot error"));
                    YYTaskExecutor.execute(() -> {
                        snapshotter.a();
                    });
                }

                @Override
                public void a() {
                    videoInfo.videoSnapshot = null;
                    videoInfo.currentSnapshotOutputPath = "";
                    // The .jpg files are counted only for the log; a missing directory logs size
                    // 0.
                    File[] files = new File(outputPath).listFiles((dir,fileName) -> fileName.endsWith(".jpg"));
                    MLog.info("CameraCoreImpl", "getSnapshot onEnd() cost time=%s, outputPath = %s size = %s", (System.currentTimeMillis() - beginTime), outputPath, files != null ? files.length : 0);
                    emitter.onNext(new SnapshotProgress(count, count, outputPath));
                    emitter.onComplete();
                    YYTaskExecutor.execute(() -> {
                        snapshotter.a();
                    });
                }
            });
            snapshotter.b(startMs,durationMs);
            // Stored after the start call, so a cancelSnapshot that runs before subscription finds
            // nothing to cancel.
            videoInfo.videoSnapshot = snapshotter;
            videoInfo.currentSnapshotOutputPath = outputPath;
        });
    }

    /**
     * Removes the old snapshot directory, then clamps the count: anything at or below
     * snapshotThreshold becomes snapshotThreshold + 1, and the result is capped at
     * maxSnapshotCount. With the constants 13 and 20, 2 becomes 14, 16 stays 16 and 25 becomes 20.
     */
    @Override
    public void captureMultiSnapshotOfImageVideo(VideoInfo video, int snapshotCount, int width, int height) {
        if(!StringUtils.isEmpty(video.recordSnapshotDir)){
            BasicFileUtils.removeDir(video.recordSnapshotDir);
        }
        if(snapshotCount <= VideoRecordConstants.snapshotThreshold){
            snapshotCount = VideoRecordConstants.snapshotThreshold + 1;
        }
        snapshotCount = Math.min(snapshotCount, VideoRecordConstants.maxSnapshotCount);
        captureSnapshotsSdk(video, snapshotCount, width, height);
    }

    /**
     * The input is the exported file, mExportUrl, probed through the located core. If the probe
     * returns null, the method only logs: nothing is registered and no NavigateEvent is posted.
     */
    private void captureSnapshotsSdk(final VideoInfo videoInfo, int maxSnapshotCount, int width, int height) {

        final long beginTime  = System.currentTimeMillis();
        MLog.info("CameraCoreImpl", "rowan-record captureMultiSnapshotSDK begin videoInfo = " + videoInfo);
        final String inputPath = videoInfo.mExportUrl;
        YCloudMediaInfo info = ServiceLocator.getService(ICameraCore.class).getZalsaZaMediaInfo(inputPath);
        if(info == null){
            MLog.info("CameraCoreImpl", "rowan-record captureMultiSnapshotSDK info == null ");
        }else{

            final h snapshotter = new h();
            snapshotter.a(inputPath, VideoInfo.getShenquRecordSnapshotDir());
            snapshotter.a("1_");
            snapshotter.a(maxSnapshotCount);
            snapshotter.a(width, height);
            snapshotter.b(70);
            MLog.info("CameraCoreImpl","count = " + maxSnapshotCount);
            snapshotter.a(new com.zalsaza.api.a.a() {
                @Override
                public void a(float progress) {
                    MLog.info("CameraCoreImpl","rowan-record captureMultiSnapshotSDK progress = " + progress);
                }

                @Override
                public void a(int errType, String errMsg) {
                    MLog.info("CameraCoreImpl","rowan-record captureMultiSnapshotSDK error = " + errMsg);
                    processingTasks.remove(inputPath);
                    // On error, navigation happens only for videoType "4"; the end callback always
                    // posts NavigateEvent.
                    if("4".equals(videoInfo.videoType)){
                        EventBus.instance().post(new NavigateEvent());
                    }
                    YYTaskExecutor.execute(() -> {
                        snapshotter.a();
                    });
                }

                @Override
                public void a() {
                    MLog.info("CameraCoreImpl","rowan-record captureMultiSnapshotSDK onEnd() cost time=" + (System.currentTimeMillis() - beginTime));
                    processingTasks.remove(inputPath);
                    EventBus.instance().post(new NavigateEvent());
                    YYTaskExecutor.execute(() -> {
                        snapshotter.a();
                    });
                }
            });

            // Registered under the input path before a(0.0) starts the job, so cancelProcess can
            // release it while it runs. Both callbacks remove this entry.
            processingTasks.put(inputPath, RecordProcessor.create(snapshotter));

            snapshotter.a(0.0);
        }
    }

    /**
     * Null or empty arguments, an empty task map, empty paths and unknown paths are all ignored.
     * Each match is removed from the map before it is released, so a later end or error callback
     * that removes the same key finds nothing.
     */
    @Override
    public void cancelProcess(String... path) {
        if (FP.empty(path)) return;
        if (processingTasks.isEmpty()) return;
        for (String it : path) {
            if (FP.empty(it)) continue;
            if (processingTasks.containsKey(it)) {
                processingTasks.remove(it).release();
            }
        }
    }

    /**
     * The input path is also the key in processingTasks.
     */
    @Override
    public void transcodeVideo(String inputFilePath, String outputFilePath, int orientation, int transcodeBitRate, int fps, int outputVideoWidth, double startTimeS, double endTimeS, float scaleFactor) {
        MLog.info("CameraCoreImpl", "rowan-record transcodeVideo videoInfo=" + inputFilePath + ", outputPath=" + outputFilePath);

        // Progress is posted as a non-final VideoRecordEventResult on PluginBus. Error and end
        // both drop the map entry and post a final result, either with the error type and message
        // or with the rounded kept length.
        final com.zalsaza.api.a.d transcoder = new com.zalsaza.api.a.d();
        transcoder.a(inputFilePath, outputFilePath);
        transcoder.a(VersionUtil.getLocalName(getContext()));
        transcoder.b(2.0f);
        transcoder.a(scaleFactor);
        // The range is applied only when either bound is non-zero; 0 and 0 leave the whole file as
        // the input.
        if (startTimeS != 0 || endTimeS != 0) {
            transcoder.a((float)startTimeS, (float)endTimeS);
        }
        transcoder.a(new com.zalsaza.api.a.a() {
            @Override
            public void a(float progress) {
                MLog.info("CameraCoreImpl", "rowan-record transcodeVideo progress = " + progress);
                PluginBus.INSTANCE.get().post(new TranscodeResultEvent(new VideoRecordEventResult(false, progress)));
            }

            @Override
            public void a(int errType, String errMsg) {
                MLog.info("CameraCoreImpl", "rowan-record transcodeVideo errorType=" + errType + ", error = " + errMsg);
                processingTasks.remove(inputFilePath);
                PluginBus.INSTANCE.get().post(new TranscodeResultEvent(new VideoRecordEventResult(true,errType,errMsg)));
            }

            @Override
            public void a() {
                MLog.info("CameraCoreImpl", "rowan-record transcodeVideo onEnd");
                processingTasks.remove(inputFilePath);
                // The reported value is the kept length rounded up, for example 12.3 → 13, or 0 when
                // no range was given.
                PluginBus.INSTANCE.get().post(new TranscodeResultEvent(new VideoRecordEventResult(true,(int)Math.ceil(endTimeS - startTimeS))));
            }
        });

        // Registered before a() starts the transcoder, so cancelProcess can reach it during the
        // run.
        processingTasks.put(inputFilePath, EditProcessor.create(transcoder));
        transcoder.a();
    }

    @Override
    public void cutMusicByTime(String filePath, String cutPath, double startTime, double endTime) {

    }

    @Override
    public void saveOfficialResource(OfficialResourceInfo response) {

    }

    @Override
    public void reqCheckTextLegality(SparseArray<String> info) {

    }

    @Override
    public boolean checkRecordAuth() {

        return PermissionUtils.checkRecordAuth();
    }

    @Override
    public boolean checkCameraAuth() {

        // The stored front-camera preference decides which camera is checked and defaults to true
        // when it has never been set.
        boolean front = CommonPref.instance().getBoolean("pref_camera_front_state", true);
        return PermissionUtils.checkCameraAuth(front);
    }

    /**
     * Submits the scanner itself as one executor task and its startDispatchers call as a second
     * task, both with no delay.
     */
    public void scanLocalVideos() {
        YYTaskExecutor.execute(localVideoScanner, 0L);
        YYTaskExecutor.execute(() -> localVideoScanner.startDispatchers(), 0L);
    }

    @Override
    public void stopScanLocalVideos() {
        // Errors from stopQuery are logged and swallowed, so stopping is best effort.
        if (localVideoScanner != null) {
            try {
                localVideoScanner.stopQuery(false);
                MLog.info("CameraCoreImpl", "停止扫描");
            } catch (Exception e) {
                MLog.error("CameraCoreImpl", "stopScanLocalVideos() " + e.getMessage());
            }
        }
    }

    /**
     * When search is false, the cached list is returned without scanning. When true, a scan that is
     * running with results keeps the list. Otherwise the list is cleared and a rescan starts, and
     * the same instance is returned and filled asynchronously.
     */
    @Override
    public List<LocalMediaInfo> getLocalMedia(boolean search) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("CameraCoreImpl", "rowan-record queryLocalVideos search=" + search);
        }

        if (!search) {
            return localMediaList;
        }
        if (localVideoScanner.isWorking() && !localMediaList.isEmpty()) {
            return localMediaList;
        }
        // Cleared in place rather than replaced, because the scanner holds this same list and
        // fills it during the rescan.
        localMediaList.clear();
        scanLocalVideos();
        return localMediaList;
    }

}
