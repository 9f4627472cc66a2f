/*
 * Moves a stored LocalVideo through export and upload, saving its stage and status and posting
 * ExposeEvent objects on EventBus. checkExpose only exports. startExposeWithExtra exports when
 * needed and then starts the upload through PublishCallback, or uploads at once if the video is
 * already exported. Both paths build an ExportTask or PublishTask whose onStart, onStop and
 * onResult hooks write status 1, 2 and 3, and enqueue it on the single exportQueue thread. Server
 * status pushes and a startup query move uploaded videos to stage 64 through updateAndNotify.
 * currentId names the video in flight and returns to NO_ID when a flow finishes or fails.
 */
package com.duowan.minivideo.expose;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.expose.export.ExportTask;
import com.duowan.minivideo.expose.publish.PublishTask;
import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.camera.edit.UploadHelper;
import com.duowan.minivideo.main.camera.statistic.InspirationStore;
import com.duowan.minivideo.opt.ExposePrivate;
import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.LocalVideoAccessor;
import com.duowan.minivideo.upload.PreToken;
import com.duowan.minivideo.upload.model.PublishModel;
import com.duowan.minivideo.upload.protocol.UploadStatusProtocol;
import com.duowan.minivideo.upload.bean.FileToken;
import com.duowan.minivideo.utils.PathUtils;
import com.zalsaza.api.transcode.MediaInfo2;
import com.zalsaza.api.transcode.MediaProbe;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint64;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExposeServiceImpl extends IExposeService {

    private static final String TAG = "ExposeServiceImpl";

    /**
     * Holds the frame rate of the last probed upload file.
     */
    private static double lastFrameRate;

    /**
     * Replaced with an accessor for the new owner whenever a call passes a different ownerId, so
     * later lookups and saves go to that owner's videos.
     */
    LocalVideoAccessor videoStore;
    PublishModel uploader;
    /**
     * One worker thread shared by export and publish tasks, so an upload waits behind any export
     * queued before it.
     */
    ExposeHandlerThread<ExposeTask> exportQueue;

    private static long NO_ID = -1;

    /**
     * Id of the video being exported or published; NO_ID (-1) when idle, and isExposing treats any
     * value not above 0 as idle.
     */
    private long currentId = NO_ID;

    // 服务器上传预令牌缓存
    private PreToken tokenCache = new PreToken();

    /**
     * Copy of a video whose from field is 1, made by startExposeWithExtra. After a successful
     * upload it is saved with a fresh video name; it is cleared on upload error or finish.
     */
    LocalVideo exportingVideo;
    /**
     * Fills tokenCache only from arrays of at least two tokens; empty or shorter arrays, and
     * errors, are logged and leave the cache as it was.
     */
    PublishModel.TokenListener pretokenCallback = new PublishModel.TokenListener() {
        @Override
        public void onTokens(FileToken[] tokens) {
            if (FP.empty(tokens)) {
                MLog.error(TAG, "pretokens is empty!");
                return;
            }

            if (tokens.length < 2) {
                MLog.error(TAG, "pretokens is len less than 2.");
                return;
            }

            tokenCache.prepare(tokens);
        }

        @Override
        public void onError(int code, String msg) {
            MLog.error(TAG, "pretokens onFail code:" + code + " msg:" + msg);
        }
    };
    /**
     * Server notifications keyed by resId that arrived before any local video matched that resId.
     * The upload's onResult replays and removes the entry, and a later notification for the same
     * resId replaces an earlier one.
     */
    Map<Long, UploadStatusProtocol.TinyVideoStatusNotify> pendingVideos = new ConcurrentHashMap<>();
    /**
     * Server push listener registered in initialize; every notification goes through
     * updateVideoInfo.
     */
    private PublishModel.TinyVideoStatusListener publishCallback = new PublishModel.TinyVideoStatusListener() {

        @Override
        public void onStatus(UploadStatusProtocol.TinyVideoStatusNotify notify) {
            MLog.info(TAG, "registerPublishBroadcast:" + notify);
            updateVideoInfo(notify);
        }

        @Override
        public void onError(String s) {
            MLog.error(TAG, "registerPublishBroadcast error:" + s);
        }
    };

    /**
     * Handles the startup query built from collectResIds. A null response, a nonzero result code
     * or an empty status map is ignored; otherwise the returned statuses are applied through
     * updateAndNotify.
     */
    private PublishModel.VideoInfoListener queryCallback = new PublishModel.VideoInfoListener() {
        @Override
        public void onResult(UploadStatusProtocol.QueryStatusByResIdsRsp response) {
            MLog.info(TAG, "queryVideoInfo:" + response);
            if (response == null || response.result.intValue() != 0) return;
            if (FP.empty(response.status)) return;
            for (com.yy.mobile.yyprotocol.core.Uint64 uint64 : response.status.keySet()) {
                long resId = uint64.longValue();
                com.yy.mobile.yyprotocol.core.Uint32 integer = response.status.get(uint64);
                int status = integer.intValue();
                LocalVideo localVideo = videoStore.findByResId(resId);
                if (localVideo == null) {
                    return;
                }
                updateAndNotify(resId, status, localVideo);
            }
        }

        @Override
        public void onError(String s) {
            MLog.error(TAG, "queryVideoInfo error:" + s);
        }
    };


    @Override
    public long getCurrentExposeId() {
        return currentId;
    }

    /**
     * 最后一个视频的帧率。
     */
    public static double getLastFrameRate() {
        return lastFrameRate;
    }

    /**
     * True only while currentId names a stored video at stage 49 with status 0 or 1, the values
     * written by startExport and ExportTask.onStart. An upload at stage 50 counts as not exposing.
     */
    @Override
    public boolean isExposing() {
        boolean result = false;
        if (currentId > 0) {
            LocalVideo localVideo = videoStore.findById(currentId);
            if (localVideo != null) {
                result = (localVideo.stage == 49 && localVideo.status < 2);
            }
        }
        return result;
    }

    /**
     * 初始化存储、任务队列与上传状态监听
     */
    @Override
    public synchronized void initialize(Context context) {
        // Setup runs only when getState() is not 1. The queue thread is started here, before any
        // task can be enqueued.
        if (getState() != 1) {
            super.initialize(context);

            videoStore = new LocalVideoAccessor();
            exportQueue = new ExposeHandlerThread<>();
            exportQueue.start();
            uploader = new PublishModel();
            uploader.observeTinyVideoStatus(publishCallback);
            // Asks the server for the current state of videos left at stage 50 with status 3 or 1,
            // which PublishTask's onResult and onStart hooks write.
            List<Uint64> resIds = collectResIds();
            uploader.queryVideoInfo(resIds, queryCallback);
        }
    }

    /**
     * 还没有初始化（initialize）时，用应用的 context 先初始化
     */
    private void checkInitialized() {
        // Lets the public entry points be called before initialize, using the application context.
        if (getState() != 1) {
            initialize(com.yy.mobile.config.BasicConfig.getInstance().getAppContext());
        }
    }

    /**
     * 导出视频，结果通过回调处理
     */
    @Override
    public synchronized boolean checkExpose(String ownerId, final long id, boolean isVideoMaker) {
        MLog.info(TAG, "export id=" + id + " owner=" + ownerId);
        MLog.info(TAG, "export [id:%d]", id);

        checkInitialized();

        currentId = id;
        if (!TextUtils.equals(ownerId, videoStore.getOwnerId())) {
            videoStore = new LocalVideoAccessor(ownerId);
        }

        final LocalVideo localVideo = videoStore.findById(id);
        // A missing video resets currentId, which was set just above, and returns false without
        // queueing anything.
        if (localVideo == null) {
            MLog.error(TAG, "video null");
            currentId = NO_ID;
            return false;
        }

        //导出类型
        if (isVideoMaker) {
            // ref records the kind of request: 3 or 1 here for export only, 4 or 2 in
            // startExposeWithExtra. It is copied into the events' type and into
            // expose.localExport.
            localVideo.ref = 3;
        } else {
            localVideo.ref = 1;
        }

        videoStore.insertLocalVideo(localVideo);

        if (localVideo.from == 1) {
        }
        // ExportCallback ends the flow after export and starts no upload.
        startExport(localVideo, new ExportCallback(localVideo));
        return true;
    }

    private void startExport(final LocalVideo localVideo, ExposeCallback listener) {
        final long startTime = System.currentTimeMillis();
        // Stage 49 with status 0 marks a queued export; the task hooks later raise the status to
        // 1, 2 or 3.
        localVideo.stage = 49;
        localVideo.status = 0;

        localVideo.expose.getTarget().cover = localVideo.record.getTarget().mCoverPath;
        localVideo.expose.getTarget().src = localVideo.record.getTarget().src;
        localVideo.expose.getTarget().filter = localVideo.edit.getTarget().filter;
        localVideo.expose.getTarget().filterName = localVideo.edit.getTarget().effectName;
        localVideo.expose.getTarget().magicSound = localVideo.edit.getTarget().magicSound;
        localVideo.expose.getTarget().music = localVideo.edit.getTarget().musicPath;
        localVideo.expose.getTarget().musicId = localVideo.edit.getTarget().musicId;
        localVideo.expose.getTarget().musicBeatConfig = localVideo.edit.getTarget().beatConfigPath;
        localVideo.expose.getTarget().videoRate = localVideo.edit.getTarget().mVideoRate;
        localVideo.expose.getTarget().musicRate = localVideo.edit.getTarget().mMusicRate;
        localVideo.expose.getTarget().musicStartTime = localVideo.edit.getTarget().mMusicStartTime;
        localVideo.expose.getTarget().musicSource = localVideo.edit.getTarget().mMusicSource;
        localVideo.expose.getTarget().backMusicPath = localVideo.edit.getTarget().mBackMusicPath;

        localVideo.expose.getTarget().mLocalMusic = localVideo.edit.getTarget().mLocalMusic;
        localVideo.expose.getTarget().magicAudioPath = localVideo.edit.getTarget().mMagicAudioPath;
        localVideo.expose.getTarget().magicAudioStartTime = localVideo.edit.getTarget().mMagicAudioStartTime;
        // True when the record's mSpeedMode is 4 or more; mode 3, for example, gives false.
        localVideo.expose.getTarget().highQuality = localVideo.record.getTarget().mSpeedMode >= 4;

        localVideo.expose.getTarget().localExport = localVideo.ref;

        localVideo.expose.getTarget().miniAppCoverRotateAngle = PublishTask.getExifDegrees(localVideo.record.getTarget().mCoverPath);
        // Saved before enqueueing, so isExposing already sees stage 49 while the task waits in the
        // queue.
        videoStore.insertLocalVideo(localVideo);


        // Each hook calls the base hook, then writes and saves a status: 1 on start, 2 on stop, 3
        // on result.
        ExportTask exportTask = new ExportTask(localVideo) {
            @Override
            public void onStart() {
                super.onStart();
                localVideo.status = 1;
                videoStore.insertLocalVideo(localVideo);
            }

            @Override
            public void onStop() {
                super.onStop();
                localVideo.status = 2;
                videoStore.insertLocalVideo(localVideo);
            }

            @Override
            public void onResult(Bundle result) {
                super.onResult(result);
                localVideo.status = 3;
                videoStore.insertLocalVideo(localVideo);
                // Measured from the start of startExport, so it also includes any time the task
                // spent waiting in the queue.
                localVideo.expose.getTarget().exportTime = System.currentTimeMillis() - startTime;
            }
        };

        exportTask.setListener(listener);
        // Runs after every task already in the queue, including uploads queued earlier.
        exportQueue.enqueue(exportTask);
    }

    /**
     * 发布视频，返回发布事件流
     */
    @Override
    public synchronized Observable<ExposeEvent> startExpose(String ownerId, long id) {
        // Defaults to a non-maker publish with an empty desc and "[]" for descAtModelJson.
        return startExposeWithExtra(ownerId, id, false, "", "[]");
    }

    @Override
    public synchronized Observable<ExposeEvent> startExposeWithExtra(String ownerId, final long id, boolean isVideoMaker, String desc, String descAtModelJson) {
        MLog.info(TAG, "publish id=" + id + " owner=" + ownerId);

        checkInitialized();

        currentId = id;
        if (!TextUtils.equals(ownerId, videoStore.getOwnerId())) {
            videoStore = new LocalVideoAccessor(ownerId);
        }

        final LocalVideo localVideo = videoStore.findById(id);
        // Returns null instead of an Observable when the video is missing, after clearing
        // currentId.
        if (localVideo == null) {
            currentId = NO_ID;
            return null;
        }

        //导出类型
        if (isVideoMaker) {
            localVideo.ref = 4;
        } else {
            localVideo.ref = 2;
        }

        videoStore.insertLocalVideo(localVideo);

        // Read before the copy is made; the test below uses them to decide whether export can be
        // skipped.
        int stage = localVideo.stage;
        int status = localVideo.status;

        if (localVideo.from == 1) {
            // The copy gets stage 32 and status 3 and is only stored after a successful upload, in
            // startPublish.
            exportingVideo = new LocalVideo(localVideo);
            exportingVideo.edit.getTarget().desc = desc;
            exportingVideo.edit.getTarget().descAtModelJson = descAtModelJson;
            exportingVideo.stage = 32;
            exportingVideo.status = 3;
        }

        // && binds tighter than ||, so this means (stage 49 and status 3) or any stage above 49.
        // For example, stage 50 with status 2 uploads again at once, while stage 49 with status 1
        // exports again.
        if (stage == 49 && status == 3 || stage > 49) {
            // 已导出，直接发布
            startPublish(localVideo);
            return EventBus.getDefault().register(ExposeEvent.class);
        }

        // 请求上传token
        String filename = UploadHelper.getNameWithoutExtension(localVideo.record.getTarget());
        // The token request is made only on this path, which still has to export. PublishCallback
        // then starts the upload once the export reports status 20.
        uploader.requestUploadToken(filename, pretokenCallback);

        // 未导出，导出成功后直接发布
        startExport(localVideo, new PublishCallback(localVideo));
        return EventBus.getDefault().register(ExposeEvent.class);
    }

    /**
     * 发布
     */
    private void startPublish(final LocalVideo localVideo) {
        // With no video the flow just ends: currentId returns to NO_ID and nothing is queued.
        if (localVideo == null) {
            currentId = NO_ID;
            return;
        }

        startUpload(localVideo, new ExposeCallbackAdapter() {
            @Override
            public void onStatus(int status, Bundle result) {
                super.onStatus(status, result);

                ExposeEvent event = new ExposeEvent();
                event.id = localVideo.id;
                event.type = localVideo.ref;
                // result must be non-null here; resId falls back to 0 when the task left it out.
                event.resId = result.getLong("resId", 0);
                event.stage = localVideo.stage;
                event.event = status;
                EventBus.getDefault().post(event);

                // STATUS_START also emits a progress event, and the mapping below turns 0 into 50,
                // the start of the upload half.
                if (status == ExposeTask.STATUS_START) {
                    onProgress(0);
                } else if (status == ExposeTask.STATUS_ERROR) {
                    // Error code 220 also posts event 41 through notifyInBlackList before the flow
                    // is reset.
                    if (result.getInt("code") == 220) {
                        notifyInBlackList(localVideo);
                    }
                    currentId = NO_ID;
                    exportingVideo = null;
                } else if (status == ExposeTask.STATUS_UPLOAD_FINISH) {
                    currentId = NO_ID;
                    if (exportingVideo != null && exportingVideo.from == 1) {
                        exportingVideo.record.getTarget().videoName = PathUtils.newVideoName();
                        videoStore.insertLocalVideo(exportingVideo);
                    }
                    exportingVideo = null;
                }
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                ExposeEvent event = new ExposeEvent();
                event.id = localVideo.id;
                event.type = localVideo.ref;
                event.stage = localVideo.stage;
                event.event = 34;
                // Upload progress fills the second half of the bar: it is halved and then offset
                // by 50, so 60 becomes 80 and 100 stays 100.
                event.progress = (progress >> 1) + 50;
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Sets only id, stage and event 41; type and progress are not set.
     */
    private void notifyInBlackList(LocalVideo localVideo) {
        ExposeEvent event = new ExposeEvent();
        event.id = localVideo.id;
        event.stage = localVideo.stage;
        event.event = 41;
        EventBus.getDefault().post(event);
    }

    private void startUpload(final LocalVideo localVideo, ExposeCallback listener) {
        // Stage 50 with status 0 marks a queued upload; collectResIds later looks for status 1 and
        // 3 at this stage.
        localVideo.stage = 50;
        localVideo.status = 0;

        ExposePrivate exposePrivate = localVideo.expose.getTarget();
        // Probes the exported file at dst. When probing returns null, the upload fields and
        // lastFrameRate keep their previous values.
        MediaInfo2 mediaInfo2 = MediaProbe.getMediaInfo(exposePrivate.dst, false);
        if (mediaInfo2 != null) {
            // Formatted as width*height, so 720 by 1280 gives "720*1280"; the default locale
            // chooses the digits.
            exposePrivate.upDpi = String.format(Locale.getDefault(), "%d*%d", mediaInfo2.width, mediaInfo2.height);
            // upDuration is floored, so 15.8 becomes 15, while duration keeps the exact value;
            // upSize is cast to int.
            exposePrivate.upDuration = (int) Math.floor(mediaInfo2.duration);
            exposePrivate.upSize = (int) mediaInfo2.fileSize;
            exposePrivate.duration = mediaInfo2.duration;
            lastFrameRate = mediaInfo2.frameRate;
            localVideo.setVideoCodec(mediaInfo2.videoCodec);
        }
        exposePrivate.inspirations = combineInspirations(localVideo.record.getTarget().inspirations, localVideo.edit.getTarget().inspirations);

        exposePrivate.gameDetail = localVideo.record.getTarget().gameDetail;
        exposePrivate.materialId = localVideo.record.getTarget().materialId;
        exposePrivate.materialType = localVideo.record.getTarget().materialType;

        videoStore.insertLocalVideo(localVideo);

        // 启动上传任务
        PublishTask publishTask = new PublishTask(localVideo, tokenCache) {
            @Override
            public void onStart() {
                super.onStart();
                localVideo.status = 1;
                videoStore.insertLocalVideo(localVideo);
            }

            @Override
            public void onStop() {
                super.onStop();
                localVideo.status = 2;
                videoStore.insertLocalVideo(localVideo);
            }

            @Override
            public void onResult(Bundle result) {
                super.onResult(result);
                localVideo.stage = 50;
                localVideo.status = 3;
                videoStore.insertLocalVideo(localVideo);
                // Replays a server notification that arrived while no local video could be found
                // for this resId; the entry is removed from the map as it is replayed.
                if (pendingVideos.containsKey(localVideo.resId)) {
                    updateVideoInfo(pendingVideos.remove(localVideo.resId));
                }
            }
        };
        // Called only after the PublishTask above was constructed with the cache.
        tokenCache.reset();
        publishTask.setListener(listener);
        exportQueue.enqueue(publishTask);
    }

    /**
     * Parses both strings, merges them, sorts them by start pts and returns JSON; returns "" when
     * both are empty or parse to nothing.
     */
    private String combineInspirations(String record, String edit) {
        InspirationStore inspirationStore = new InspirationStore();

        MLog.debug(TAG, "combineInspirations():" + record);
        if (!FP.empty(record)) {
            inspirationStore.addInspirationList(InspirationStore.parseInspirations(record));
        }

        MLog.debug(TAG, "combineInspirations():" + edit);
        if (!FP.empty(edit)) {
            inspirationStore.addInspirationList(InspirationStore.parseInspirations(edit));
        }

        if (inspirationStore.isEmpty()) {
            return "";
        } else {
            inspirationStore.sortByStartPts();
            return JsonUtils.toJson(inspirationStore.inspirations);
        }
    }

    /**
     * Null notifications are ignored; an unmatched resId is parked in pendingVideos instead of
     * being dropped.
     */
    private void updateVideoInfo(UploadStatusProtocol.TinyVideoStatusNotify info) {
        if (info != null) {
            long resId = info.resId.longValue();
            int status = info.status.intValue();
            LocalVideo localVideo = videoStore.findByResId(resId);
            if (localVideo == null) {
                MLog.error(TAG, "updateVideoInfo null == video");
                pendingVideos.put(Long.valueOf(resId), info);
            } else {
                updateAndNotify(resId, status, localVideo);
            }
        }
    }

    /**
     * Maps the server status to stage 64 with local status 1, 2 or 3 and event 38, 39 or 40, and
     * saves the video; for example, server status 7 gives status 2 and event 39. An unknown value
     * changes nothing, but an event is still posted with the current stage and no event code set.
     */
    private void updateAndNotify(long resId, int status, LocalVideo localVideo) {
        MLog.info(TAG, "updateAndNotify status=" + status + "video.id=" + localVideo.id + "video.resId=" + localVideo.resId);
        ExposeEvent event = new ExposeEvent();
        event.id = localVideo.id;
        event.type = localVideo.ref;
        event.resId = localVideo.resId;

        switch (status) {
            case 0:
            case 2:
            case 5:
                localVideo.stage = 64;
                localVideo.status = 1;
                event.event = 38;
                videoStore.insertLocalVideo(localVideo);
                break;
            case 1:
            case 3:
            case 7:
            case 8:
                localVideo.stage = 64;
                localVideo.status = 2;
                event.event = 39;
                videoStore.insertLocalVideo(localVideo);
                break;
            case 4:
            case 6:
                localVideo.stage = 64;
                localVideo.status = 3;
                event.event = 40;
                videoStore.insertLocalVideo(localVideo);
                break;
            default:
                MLog.info(TAG, "unknow status:" + status);
                break;
        }

        event.stage = localVideo.stage;
        EventBus.getDefault().post(event);
    }

    /**
     * Returns the resIds of videos at stage 50 with status 3 or 1, skipping null entries and
     * resIds not above 0; with none, the list is empty.
     */
    private List<Uint64> collectResIds() {
        List<Uint64> resIds = new ArrayList<>();
        List<LocalVideo> uploadingVideos = videoStore.findByStageAndStatus(50, 3);
        List<LocalVideo> fileTransferingVideos = videoStore.findByStageAndStatus(50, 1);
        if (!FP.empty(uploadingVideos) || !FP.empty(fileTransferingVideos)) {
            List<LocalVideo> videos = new ArrayList<>();
            if (!FP.empty(uploadingVideos)) {
                videos.addAll(uploadingVideos);
            }
            if (!FP.empty(fileTransferingVideos)) {
                videos.addAll(fileTransferingVideos);
            }

            for (LocalVideo video : videos) {
                if (video != null && video.resId > 0) {
                    resIds.add(Uint64.toUInt(video.resId));
                }
            }
        }

        return resIds;
    }

    /**
     * Drives the export step of a publish: progress is halved so the export fills 0 to 50, so 80
     * becomes 40.
     */
    private class PublishCallback implements ExposeCallback {

        private final LocalVideo video;

        PublishCallback(LocalVideo video) {
            this.video = video;
        }

        @Override
        public void onProgress(int progress) {
            ExposeEvent event = new ExposeEvent();
            event.id = video.id;
            event.type = video.ref;
            event.stage = video.stage;
            event.event = 18;
            // 导出占发布总进度的50%
            event.progress = progress >> 1;
            EventBus.getDefault().post(event);
        }

        @Override
        public void onStatus(int status, Bundle result) {
            ExposeEvent event = new ExposeEvent();
            event.id = video.id;
            event.type = video.ref;
            event.event = status;
            event.stage = video.stage;
            EventBus.getDefault().post(event);

            // Status 20 from the export hands the same video to startPublish; status 19 ends the
            // flow; any other status is only posted.
            if (status == 20) {
                startPublish(video);
            } else if (status == 19) {
                currentId = NO_ID;
            }
        }
    }

    /**
     * Export-only flow, where progress is posted unscaled, from 0 to 100.
     */
    private class ExportCallback implements ExposeCallback {

        private final LocalVideo video;

        ExportCallback(LocalVideo video) {
            this.video = video;
        }

        @Override
        public void onProgress(int progress) {
            ExposeEvent event = new ExposeEvent();
            event.id = video.id;
            event.type = video.ref;
            event.stage = video.stage;
            event.event = 18;
            event.progress = progress;
            EventBus.getDefault().post(event);
        }

        @Override
        public void onStatus(int status, Bundle result) {
            ExposeEvent event = new ExposeEvent();
            event.id = video.id;
            event.type = video.ref;
            event.event = status;
            event.stage = video.stage;
            EventBus.getDefault().post(event);

            // Status 20 saves stage 49 with status 3, which lets a later startExposeWithExtra go
            // straight to upload; both 20 and 19 clear currentId.
            if (status == 20) {
                video.stage = 49;
                video.status = 3;
                videoStore.insertLocalVideo(video);
                currentId = NO_ID;
            } else if (status == 19) {
                currentId = NO_ID;
            }
        }
    }
}
