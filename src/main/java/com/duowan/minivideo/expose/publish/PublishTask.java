/*
 * Runs one publish attempt for a local video: checks preconditions, gets a cover token and a video
 * token, uploads both files through UploadService, then sends the video's metadata and stores the
 * resource id it returns. Each step reports through onStatus, whose handlers raise the next status
 * (UPLOAD_FINISH, VIDEOINFO_UPLOAD, PUBLISH_FINISH), so the status chain drives the sequence and
 * any ERROR ends it. The expose record in exposePrivate is shared state: tokens, uploaded URLs and
 * the upload time are written into it, and the video is saved through LocalVideoAccessor after the
 * upload and after publishing. A 60-second timer starts with the upload and reports an error
 * unless progress or an earlier error disposes it. Static helpers turn the exif flash attribute
 * into orientation values.
 */
package com.duowan.minivideo.expose.publish;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.minivideo.expose.ExposeTask;
import com.duowan.minivideo.main.camera.edit.UploadHelper;
import com.duowan.minivideo.opt.ExposePrivate;
import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.LocalVideoAccessor;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.upload.PreToken;
import com.duowan.minivideo.upload.UploadEntity;
import com.duowan.minivideo.upload.UploadService;
import com.duowan.minivideo.upload.model.PublishModel;
import com.duowan.minivideo.upload.reqresp.nano.SvUpload;
import com.duowan.minivideo.upload.bean.FileToken;
import com.google.gson.JsonObject;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 视频上传任务
 */

public class PublishTask extends ExposeTask {

    private static final String TAG = "PublishTask";

    /**
     * Requests tokens, sends the video metadata, and has its subscriptions disposed in onResult.
     */
    private PublishModel uploader;
    private ExposePrivate exposePrivate;
    /**
     * Set by startTimeout and disposed by cancelTimeout; null until an upload starts.
     */
    private Disposable timeoutTask;
    private LocalVideoAccessor draftSaver;
    /**
     * Usable only when ready and holding at least two entries: index 0 for the cover, index 1 for
     * the video.
     */
    private PreToken tokenBatch;//预获取的批量token对象

    /**
     * The given batch is wrapped in a new PreToken, so this task holds its own instance rather
     * than the caller's reference.
     */
    public PublishTask(LocalVideo video, PreToken tokenBatch) {
        super(video);

        this.tokenBatch = new PreToken(tokenBatch);
        initFields(video);
    }

    private void initFields(LocalVideo video) {
        // exposePrivate is the video's own expose target, so every field written to it later is
        // part of what insertLocalVideo(video) saves.
        exposePrivate = video.expose.getTarget();
        uploader = new PublishModel();
        draftSaver = new LocalVideoAccessor();
    }

    @Override
    public void run() {
        // Each guard below reports STATUS_ERROR with an empty bundle and returns before
        // STATUS_START, so a rejected task never requests tokens or starts a timer.
        if (isCancelled()) {
            MLog.error(TAG, "cancel");
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }

        if (!NetworkUtil.isNetworkAvailableNow()) {
            MLog.error(TAG, "network invailiable!");
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }
        ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class);
        if (null == loginService || !loginService.isLogin()) {
            MLog.error(TAG, "user no login!");
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }
        // The check reads duration, but the log prints upDuration; for example, a duration of 1.8
        // is rejected and 2.0 passes.
        if (exposePrivate.duration < 1.9f) {
            MLog.error(TAG, "expose.upDuration < 2 " + "Dur:" + exposePrivate.upDuration);
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }
        if (FP.empty(exposePrivate.cover)) {
            MLog.error(TAG, "cover is empty!");
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }
        if (FP.empty(exposePrivate.dst)) {
            MLog.error(TAG, "src is empty!");
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }

        // Checked again because cancellation can arrive while the checks above run, and START must
        // not be raised for a cancelled task.
        if (isCancelled()) {
            MLog.error(TAG, "cancel");
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }
        onStatus(STATUS_START, new Bundle());

        // Falls back to a fresh request when the batch is not ready or too short; a batch of one
        // token is treated like an empty one.
        if (null == tokenBatch || !tokenBatch.isReady() || FP.empty(tokenBatch.tokens) || tokenBatch.tokens.size() < 2) {
            MLog.info(TAG, "queryToken");
            //预获取的token不可用，重新请求
            requestUploadTokens();
        } else {
            List<UploadEntity> preTokenList = tokenBatch.tokens;
            MLog.info(TAG, "startUploadService preTokenList:" + preTokenList);
            // The order must match buildUploadEntities and requestUploadTokens: first entry cover,
            // second entry video.
            UploadEntity uploadEntityCover = preTokenList.get(0);
            UploadEntity uploadEntityveSrc = preTokenList.get(1);
            if (uploadEntityCover == null || uploadEntityveSrc == null) {
                requestUploadTokens();
            } else {
                exposePrivate.upCoverFileName = uploadEntityCover.getFileName();
                exposePrivate.upCoverToken = uploadEntityCover.getToken();
                exposePrivate.upSrcFileName = uploadEntityveSrc.getFileName();
                exposePrivate.upSrcToken = uploadEntityveSrc.getToken();
                startUploadService();
                // The timer starts only after the service is started, so it measures silence from
                // the upload itself.
                startTimeout();
            }
        }
    }

    @Override
    public void onStatus(int status, Bundle extras) {
        // The base class sees every status, but once the task is cancelled none of the handlers
        // below run, which stops the chain.
        super.onStatus(status, extras);
        if (isCancelled()) {
            return;
        }
        if (status == STATUS_START) {
            MLog.info(TAG, "onStatus STATUS_START id:" + video.id);
            // START, ERROR and PUBLISH_FINISH stamp the same time on both the video and its expose
            // record.
            video.modify = exposePrivate.modify = System.currentTimeMillis();
            onStart();
        } else if (status == STATUS_ERROR) {
            MLog.info(TAG, "onStatus STATUS_ERROR id:" + video.id);
            video.modify = exposePrivate.modify = System.currentTimeMillis();
            handleError();
        } else if (status == STATUS_UPLOAD_FINISH) {
            MLog.info(TAG, "onStatus STATUS_UPLOAD_FINISH id:" + video.id);
            onUploadFinished(extras);
        } else if (status == STATUS_VIDEOINFO_UPLOAD) {
            MLog.info(TAG, "onStatus STATUS_VIDEOINFO_UPLOAD id:" + video.id);
            onVideoInfoUploaded(extras);
        } else if (status == STATUS_PUBLISH_FINISH) {
            MLog.info(TAG, "onStatus STATUS_PUBLISH_FINISH id:" + video.id);
            video.modify = exposePrivate.modify = System.currentTimeMillis();
            onResult(extras);
        }
    }

    private void handleError() {
        // Disposing the timer first keeps it from raising a second ERROR after this one.
        cancelTimeout();
        onStop();
    }

    public void onVideoInfoUploaded(Bundle extras) {
        if (null == extras) {
            MLog.error(TAG, "onVideoInfoUpload extras = null!");
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }
        // -100 marks a bundle with no "code" key, which is kept apart from a server error code.
        int code = extras.getInt("code", -100);
        String msg = extras.getString("message", "");
        if (code == -100) {
            MLog.error(TAG, "onVideoInfoUpload no return code, error:" + msg);
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }
        if (code != 0) {
            MLog.error(TAG, "onVideoInfoUpload error code:" + code + " msg:" + msg);
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }

        long resId = extras.getLong("resId", 0);
        // A zero resId counts as failure even when code is 0, because the id is what gets stored
        // below.
        if (resId == 0) {
            MLog.error(TAG, "onVideoInfoUpload resId error code:" + code + " msg:" + msg + " resId:" + resId);
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }
        String draftDir = video.draftDir;
        MLog.info(TAG, "onUploadSuc delete files");
        // The draft directory is deleted only when from is not 1; in that case the files are kept.
        if (video.from != 1) {
            FileUtil2.deleteDirAsync(draftDir, true);
        }
        video.resId = resId;
        MLog.info(TAG, "onUploadSuc getresid resId " + resId);
        // resId is written to both the video and its expose target before saving, then the same
        // extras move on to PUBLISH_FINISH.
        video.expose.getTarget().resId = resId;
        draftSaver.insertLocalVideo(video);
        onStatus(STATUS_PUBLISH_FINISH, extras);
    }

    private void onUploadFinished(Bundle extras) {
        // A null result from the upload service ends the task instead of sending incomplete
        // metadata.
        if (null == extras) {
            MLog.error(TAG, "onUploadSuc result is null!");
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }
        uploadVideoInfo(extras);
    }

    @Override
    public void onResult(Bundle extras) {
        // After the base class handles the result, the uploader's pending requests are disposed,
        // since no later step needs them.
        super.onResult(extras);
        MLog.info(TAG, "onSuccess:" + extras);
        if (null != uploader) {
            uploader.disposeAll();
        }
    }

    private void uploadVideoInfo(Bundle extras) {
        final ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class);
        // Login is checked again because it can lapse between starting the file upload and
        // finishing it.
        if (null == loginService || !loginService.isLogin()) {
            MLog.error(TAG, "uploadVideoInfo user no login!");
            onStatus(STATUS_ERROR, new Bundle());
            return;
        }

        String snapshotUrl = extras.getString(PublishModel.KEY_COVER_URL);
        String videoUrl = extras.getString(PublishModel.KEY_VIDEO_URL);
        long upBsTime = extras.getLong(PublishModel.KEY_BS2_UPLOAD);

        // These must be set before buildVideo and buildStatExtendInfo run, because both read the
        // URLs and upload time from exposePrivate.
        exposePrivate.bs2UploadTime = upBsTime;
        exposePrivate.upSnapshotUrl = snapshotUrl;
        exposePrivate.upResUrl = videoUrl;
        // Saves the uploaded URLs before the metadata request, so they are recorded even if that
        // request fails.
        draftSaver.insertLocalVideo(video);

        uploader.uploadVideoInfo(buildVideo(), buildLocationInfo(), UploadHelper.buildMobileInfo(), new PublishModel.UploadVideoListener() {

            @Override
            public void onResult(SvUpload.PUploadVideoResp resp) {
                MLog.debug(TAG, "uploadVideoInfo onSuc:" + resp);
                // The response is repackaged under the "resId", "message" and "code" keys that
                // onVideoInfoUploaded reads.
                Bundle extras = new Bundle();
                extras.putLong("resId", resp.resid);
                extras.putString("message", resp.message);
                extras.putInt("code", resp.code);
                extras.putLong("status", resp.uploadedStatus);
                onStatus(STATUS_VIDEOINFO_UPLOAD, extras);
            }

            @Override
            public void onError(String error) {
                MLog.debug(TAG, "uploadVideoInfo onFail:" + error);
                // The error text is only logged; the ERROR bundle carries no message.
                Bundle extras = new Bundle();
                onStatus(STATUS_ERROR, extras);
            }
        });
    }

    private SvUpload.LocationInfo buildLocationInfo() {
        // Every location field is sent as "" when the record's value is null or empty.
        SvUpload.LocationInfo locationInfo = new SvUpload.LocationInfo();
        locationInfo.location = emptyIfNull(video.record.getTarget().location);
        locationInfo.province = emptyIfNull(video.record.getTarget().province);
        locationInfo.city = emptyIfNull(video.record.getTarget().city);
        locationInfo.district = emptyIfNull(video.record.getTarget().district);
        locationInfo.street = emptyIfNull(video.record.getTarget().street);
        return locationInfo;
    }

    private String emptyIfNull(String src) {
        // Maps null and empty to "", so string fields in the request are never null.
        return FP.empty(src) ? "" : src;
    }

    private SvUpload.Video buildVideo() {
        SvUpload.Video vd = new SvUpload.Video();
        vd.videoid = emptyIfNull(UploadHelper.getNameWithoutExtension(video.record.getTarget()));
        vd.resurl = emptyIfNull(exposePrivate.upResUrl);
        vd.snapshoturl = emptyIfNull(exposePrivate.upSnapshotUrl);
        vd.dpi = emptyIfNull(exposePrivate.upDpi);
        vd.duration = exposePrivate.upDuration;
        File dst = new File(exposePrivate.dst);
        // The file length in bytes is narrowed to int for the request field.
        vd.size = (int) dst.length();
        // The MD5 of the exported video file's contents, or "" if the helper gives null or empty.
        vd.videoMd5Value = emptyIfNull(MD5Utils.fileMd5(dst));
        vd.videoType = video.record.getTarget().videoType;
        vd.resourceType = video.record.getTarget().resourceType;
        vd.uploadExtendInfo = emptyIfNull(buildUploadExtendInfo());
        vd.resdesc = emptyIfNull(video.edit.getTarget().desc);
        vd.hasWatermark = video.edit.getTarget().watermark;
        vd.statExtendInfo = buildStatExtendInfo();
        vd.gameDetail = emptyIfNull(exposePrivate.gameDetail);
        vd.materialId = StringUtils.safeParseInt(exposePrivate.materialId);
        vd.materialType = emptyIfNull(exposePrivate.materialType);
        vd.createScripts = emptyIfNull(exposePrivate.inspirations);
        // Hashes the joined string "resurl:videoid:videoType"; for example, resurl "a", videoid
        // "b" and type 3 give the MD5 of "a:b:3".
        vd.validateMd5 = emptyIfNull(MD5Utils.getMD5String(vd.resurl + ":" + vd.videoid + ":" + vd.videoType));
        // Divided by 1000 before the int cast; for example, 1500000 becomes 1500.
        vd.videoLocalDraftId = (int) (video.videoLocalDraftId / 1000);
        return vd;
    }

    /**
     * 将exif的Flash属性中的角度值转换为ExifInterface的方向常量
     */
    public static int getExifOrientation(String path) {
        // If the file cannot be opened, the IOException leaves exif null and the "0" default
        // applies.
        String exifAttribute = "0";
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif != null) {
            exifAttribute = exif.getAttribute(ExifInterface.TAG_FLASH);
        }

        // A missing tag can leave the attribute null, and switching on a null String would throw,
        // so null and empty are both treated as "0".
        if (TextUtils.isEmpty(exifAttribute)) {
            exifAttribute = "0";
        }

        int orientation;
        // The attribute is read as degrees; for example, "180" maps to ORIENTATION_ROTATE_180, and
        // anything else, such as "45", maps to ORIENTATION_NORMAL.
        switch (exifAttribute) {
            case "90":
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case "180":
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case "270":
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            case "0":
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        return orientation;
    }

    public static int orientationToDegrees(int orientation) {
        // default is grouped with ORIENTATION_NORMAL, so any other constant, such as a flip value,
        // gives 0.
        switch (orientation) {
            default:
            case ExifInterface.ORIENTATION_NORMAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
        }
    }

    public static int getExifDegrees(String path) {
        // Uses the same attribute parsing as getExifOrientation but returns degrees directly, so
        // "270" gives 270 and unreadable input gives 0.
        String exifAttribute = "0";
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif != null) {
            exifAttribute = exif.getAttribute(ExifInterface.TAG_FLASH);
        }

        if (TextUtils.isEmpty(exifAttribute)) {
            exifAttribute = "0";
        }

        int orientation;
        switch (exifAttribute) {
            case "90":
                orientation = 90;
                break;
            case "180":
                orientation = 180;
                break;
            case "270":
                orientation = 270;
                break;
            case "0":
            default:
                orientation = 0;
                break;
        }
        return orientation;
    }


    private String buildUploadExtendInfo() {
        JsonObject uploadExtendInfo = new JsonObject();
        // songID is "0" when mLocalMusic is 1; otherwise it is the musicId as a string.
        uploadExtendInfo.addProperty("songID", video.edit.getTarget().mLocalMusic == 1 ? "0" : String.valueOf(video.edit.getTarget().musicId));
        uploadExtendInfo.addProperty("songName", emptyIfNull(video.edit.getTarget().musicName));
        uploadExtendInfo.addProperty("artistName", emptyIfNull(video.edit.getTarget().artistName));
        // The orientation constant comes from the cover file's exif flash attribute, through
        // getExifOrientation.
        uploadExtendInfo.addProperty("snapshotOrientation", String.valueOf(getExifOrientation(video.expose.getTarget().cover)));
        uploadExtendInfo.addProperty("needTranscode", Env.getInstance().isRecordWhiteList() ? 1 : 0);
        // The bitrate is divided by 1024 and sent as text ending in "kb/s".
        uploadExtendInfo.addProperty("bitrate", video.getBitrate() / 1024 + "kb/s");
        return uploadExtendInfo.toString();
    }

    private String buildStatExtendInfo() {
        JsonObject statExtendInfo = new JsonObject();
        // bs2UploadTime was set in uploadVideoInfo just before buildVideo, so it reflects this
        // task's upload.
        statExtendInfo.addProperty("uploadBs2Ct", String.valueOf(exposePrivate.bs2UploadTime));
        statExtendInfo.addProperty("compoundCt", String.valueOf(exposePrivate.exportTime));
        return statExtendInfo.toString();
    }

    /**
     * 请求上传token
     */
    private void requestUploadTokens() {
        // String.valueOf turns a null name into the text "null" rather than passing null to the
        // request.
        String fileName = UploadHelper.getNameWithoutExtension(video.record.getTarget());
        uploader.requestUploadToken(String.valueOf(fileName), new PublishModel.TokenListener() {
            @Override
            public void onTokens(FileToken[] tokens) {
                // Both an empty array and a single token are reported as errors with a message,
                // because two uploads need two tokens.
                if (FP.empty(tokens)) {
                    MLog.error(TAG, "tokens is empty!");
                    Bundle extras = new Bundle();
                    extras.putString("message", "tokens is empty!");
                    onStatus(STATUS_ERROR, extras);
                    return;
                }

                if (tokens.length < 2) {
                    MLog.error(TAG, "tokens is len less than 2.");
                    Bundle extras = new Bundle();
                    extras.putString("message", "tokens is len less than 2.");
                    onStatus(STATUS_ERROR, extras);
                    return;
                }

                // Same assignment as the pre-fetched path: token 0 for the cover, token 1 for the
                // video.
                exposePrivate.upCoverFileName = tokens[0].getFileName();
                exposePrivate.upCoverToken = tokens[0].getToken();
                exposePrivate.upSrcFileName = tokens[1].getFileName();
                exposePrivate.upSrcToken = tokens[1].getToken();
                startUploadService();
                startTimeout();
            }

            @Override
            public void onError(int code, String error) {
                MLog.error(TAG, "onFail code:" + code + " msg:" + error);
                // Both the server code and the message are passed on in the ERROR bundle.
                Bundle extras = new Bundle();
                extras.putString("message", error);
                extras.putInt("code", code);
                onStatus(STATUS_ERROR, extras);
            }
        });
    }

    private void startTimeout() {
        // Raises ERROR after 60 seconds unless cancelTimeout disposes it first.
        timeoutTask = Single.timer(60L, TimeUnit.SECONDS).subscribe((Consumer<Long>) l -> {
            MLog.info(TAG, "timeoutStart Service upload time out!");
            onStatus(STATUS_ERROR, new Bundle());
        });
    }

    @Override
    public void onProgress(int progress) {
        // The first progress callback disposes the timer and nothing restarts it, so after that no
        // timeout applies.
        super.onProgress(progress);
        cancelTimeout();
    }

    private void cancelTimeout() {
        // Guards against no timer having started yet, such as an error before the upload, and
        // against disposing twice.
        if (null != timeoutTask && !timeoutTask.isDisposed()) {
            MLog.info(TAG, "onProgress disposable timer!");
            timeoutTask.dispose();
        }
    }

    private void startUploadService() {
        // Uses the application context, so starting the service does not depend on any screen.
        Context _context = BasicConfig.getInstance().getAppContext();
        Intent intent = new Intent(_context, UploadService.class);
        Bundle extras = new Bundle();
        // The callback receiver and the entity list are nested in one bundle stored under
        // KEY_BUNDEL_EXTRA.
        extras.putParcelable(UploadService.KEY_CALLBACK, resultReceiver);
        extras.putParcelableArrayList(UploadService.KEY_UPLOAD_ENTITYS, buildUploadEntities());
        intent.putExtra(UploadService.KEY_BUNDEL_EXTRA, extras);
        _context.startService(intent);
    }

    private ArrayList<UploadEntity> buildUploadEntities() {
        // Builds the cover entry first and the video entry second, from the cover path and the
        // exported dst path with their matching names and tokens.
        ArrayList<UploadEntity> entities = new ArrayList<>();
        UploadEntity coverEntity = new UploadEntity();
        coverEntity.setFileName(exposePrivate.upCoverFileName);
        coverEntity.setFilePath(exposePrivate.cover);
        coverEntity.setToken(exposePrivate.upCoverToken);
        entities.add(coverEntity);

        UploadEntity videoEntity = new UploadEntity();
        videoEntity.setFileName(exposePrivate.upSrcFileName);
        videoEntity.setFilePath(exposePrivate.dst);
        videoEntity.setToken(exposePrivate.upSrcToken);
        entities.add(videoEntity);
        return entities;
    }

}
