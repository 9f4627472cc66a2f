/*
 * Runs one log upload. applyUploadInfo copies the request into the task's UploadBS2Info, and
 * execute registers for compression callbacks and calls startUpload. startUpload either uploads an
 * existing file or asks LogManager to collect logs while a 120 s timer waits. Compression success,
 * compression error and the timer each detach the listener and then upload or report failure.
 * Upload results arrive through the listener from getListener, which reports status, posts bus
 * events and forwards the result to the listener given to setResponseListener.
 */
package com.duowan.minivideo.upload.log;

import android.os.Handler;
import android.os.SystemClock;

import com.duowan.baseapi.alert.AlertEvent;
import com.duowan.baseapi.upload.IUploadInfo;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.d.EmptyMarkerD;
import com.duowan.minivideo.shenqu.ShenquUtils;
import com.duowan.minivideo.upload.log.model.ReportTag;
import com.duowan.minivideo.upload.log.model.ReportToken;
import com.hjc.smartdns.b_2;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.CountDownTimer;
import com.yy.mobile.util.log.LogCompressListener;
import com.yy.mobile.util.log.LogManager;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;

/**
 * Log 上传Request，提供上传接口
 */
public class LogUploadRequest extends BaseUploadRequest implements LogCompressListener {
    /**
     * Set by applyUploadInfo and read without a null check by startUpload, the timer and the
     * compress callbacks, so it must be applied before execute.
     */
    public UploadRequestInfo uploadInfo;
    private UploadEventListener responseListener;
    /**
     * elapsedRealtime at the moment compression starts; both the timer and onCompressFinished
     * measure compressTime from it.
     */
    private long compressStartTime = 0l;
    /**
     * While this is true the compress callbacks skip both the upload and the failure step.
     */
    private boolean quit = false;
    /**
     * Copied from mIsFeedBack and read by equals.
     */
    private boolean feedBack = false;
    public String uploadStartTime = "";
    public String uploadEndTime = "";
    public String uploadPath = "";
    public String uploadSessionid = "";
    public String uploadId = "";
    public String uploadChunkIp = "";
    public String uploadZone = "";
    public String uploadHost = "";


    /**
     * Compression watchdog of 120 s with a log line every second. Cancelling also nulls the field,
     * so it fires at most once and a later startUpload will not start it again.
     */
    CountDownTimer timeoutTimer = new CountDownTimer(120 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            MLog.info("LogUploadRequest","anwei-CountDownTimer CompressLogCost time second = " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            MLog.info("LogUploadRequest", "anwei-startUpload Collect log more than 90 seconds");
            // Detaches this request from LogManager before acting on the timeout.
            LogManager.getInstance().setCompressListener(null);
            // Reports status -14 for the timeout under the request's session id.
            ServiceLocator.getCore(UploadCallback.class).reportUploadStatus(uploadInfo.mUploadSessionid, "", String.valueOf(-14));
            task.uploadInfo.compressTime = SystemClock.elapsedRealtime() - compressStartTime;
            // A feedback request still uploads without a pack, using the unchanged mUploadPath;
            // any other request is marked state -6 and fails.
            if (uploadInfo.mIsFeedBack)
                uploadToServer();
            else {
                task.uploadInfo.uploadState = -6;
                notifyFailure();
            }
        }
    };

    public LogUploadRequest(Handler handler){
        super(handler);

        b_2.a(true);
        b_2.a(300000L);
    }

    /**
     * 外部设置上传信息
     */
    public void applyUploadInfo(UploadRequestInfo info){
        this.uploadInfo = info;
        // The time window and feedback flag are kept in their own fields because equals and
        // hashCode compare them.
        uploadStartTime = uploadInfo.mUploadStartTime;
        uploadEndTime = uploadInfo.mUploadEndTime;
        feedBack = uploadInfo.mIsFeedBack;

        // A fresh UploadBS2Info on each call, so nothing from an earlier apply survives; it takes
        // the copied fields now and later the pack path, size and timing.
        task.uploadInfo = new UploadBS2Info();
        task.uploadInfo.filename = info.mUploadName;
        task.uploadInfo.uploadid = info.mUploadId;
        task.uploadInfo.uploadStartTime = info.mUploadStartTime;
        task.uploadInfo.uploadEndTime = info.mUploadEndTime;
        task.uploadInfo.uploadFilePath = info.mUploadPath;
        task.uploadInfo.uploadSessionid = info.mUploadSessionid;
        task.uploadInfo.zone = info.mUploadZone;
        task.uploadInfo.isFeedBack = info.mIsFeedBack;
        task.uploadInfo.feedbackMsg = info.mFeedbackMsg;
        task.uploadInfo.contactInfo = info.mContactInfo;
        task.uploadInfo.imagePath = info.mImagePath;
        task.uploadInfo.appId = info.mAppId;
        task.uploadInfo.uploadCost = info.uploadCost;
        task.uploadInfo.uploadSumSize = info.filesize;
        task.uploadInfo.compressTime = info.compressTime;
        task.uploadInfo.uploadChunkHost = info.mUploadHost;
        task.uploadInfo.uploadChunkIp = info.mUploadChunkIp;

        task.uploadInfo.bucketname = info.mUploadBucketName;
        task.uploadInfo.contentType = info.mContentType;
        task.uploadInfo.uploadCurrentTime = info.uploadCurrentTime;
    }

    @Override
    public void execute(){
        // Registered before startUpload so that a compression result triggered by the collect call
        // finds this listener.
        LogManager.getInstance().setCompressListener(this);
        startUpload();
    }

    /**
     * 设置上传回调
     * @param listener
     */
    public void setResponseListener(UploadEventListener listener){
        responseListener = listener;
    }

    private void cancelTimeoutTimer() {
        if (null != timeoutTimer) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * 开始上传
     */
    public void startUpload() {
        MLog.info("LogUploadRequest", "anwei-uploadBS2() mCurrentUploadInfo = " + uploadInfo);
        // An existing file at mUploadPath is uploaded as it is, with no compression and no timer.
        if (BasicFileUtils.isFileExisted(uploadInfo.mUploadPath)) {
            uploadToServer();
        } else {
            long start = ShenquUtils.parseHourTimestamp(uploadInfo.mUploadStartTime);
            long end = ShenquUtils.parseHourTimestamp(uploadInfo.mUploadEndTime);
            MLog.info("LogUploadRequest", "anwei-startUpload() mUploadStartTime = " + uploadInfo.mUploadStartTime + " mUploadEndTime = " + uploadInfo.mUploadEndTime + " mCurrentUploadInfo.mIsFeedBack = " + uploadInfo.mIsFeedBack);
            // Timing and the watchdog start before collection, since compression may report back
            // any time after the collect call.
            compressStartTime = SystemClock.elapsedRealtime();
            if (null != timeoutTimer)
                timeoutTimer.start();
            // Feedback collects by size from start, with the image path attached and end unused;
            // otherwise the logs between start and end are collected.
            if (uploadInfo.mIsFeedBack) {
                LogManager.getInstance().collectLogBySize(start, 3, AccountUtils.getUid(), uploadInfo.mImagePath);
            } else {
                LogManager.getInstance().collectLogByTime(start, end, AccountUtils.getUid());
            }
        }
    }

    /**
     * 获取上传回调
     * for Log Upload
     * @return
     */
    @Override
    public UploadBS2Request.UploadListener getListener() {
        return new UploadBS2Request.UploadListener() {
            @Override
            public void onUploadEvent(UploadResponseResult response) {
                MLog.info("LogUploadRequest", "anwei-onUploadStateResult result = " + response + "mResponseResultListener = " + responseListener);
                // A null response is ignored entirely: no status report, no bus event and no
                // forward.
                if (response != null){
                    if (response.success) {
                        String finalUrl = response.uploadUrl;
                        // requestInfo is dereferenced, so every non-null response must carry it; a
                        // FIFE upload only posts a ReportTag with the URL.
                        if (response.requestInfo.mUploadType == IUploadInfo.UploadType.FIFE) {
                            EventBus.getDefault().post(new ReportTag(finalUrl));
                        } else {
                            // A blank URL skips the success report; status "0" marks success.
                            if (!BlankUtil.isBlank(finalUrl)) {
                                ServiceLocator.getCore(UploadCallback.class).reportUploadStatus(response.sessionid, finalUrl, "0");
                            }
                            if (response.uploadBS2Info.isFeedBack && response.uploadBS2Info.uploadSumSize >= 10485760L) {
                            }
                            // Feedback uploads post a ReportToken carrying the response message.
                            if (response.uploadBS2Info.isFeedBack) {
                                EventBus.getDefault().post(new ReportToken(response.message));
                            }
                        }
                    } else {
                        // A failed FIFE upload posts ReportTag("-1") and nothing else; other
                        // failures raise an alert and report the error code as status, which needs
                        // a non-null uploadBS2Info.
                        if (response.requestInfo.mUploadType == IUploadInfo.UploadType.FIFE) {
                            EventBus.getDefault().post(new ReportTag("-1"));
                        } else {
                            handleUploadError(response.requestCode, response.errorCode, response.message, response.uploadBS2Info);
                            ServiceLocator.getCore(UploadCallback.class).reportUploadStatus(response.uploadBS2Info.uploadSessionid, "", String.valueOf(response.errorCode));
                        }
                    }
                    // Posted after both branches, on success and failure alike, before the
                    // response listener is called.
                    EventBus.getDefault().post(new EmptyMarkerD());

                    if(responseListener != null)
                        responseListener.onEvent(response);
                }

            }
        };
    }

    private void notifyFailure() {
        // Only success=false is set and every other field stays null or 0; this result goes
        // straight to the response listener, bypassing the status reports and bus events in
        // getListener.
        UploadResponseResult errorResult = new UploadResponseResult(false);
        if(responseListener != null)
            responseListener.onEvent(errorResult);
    }

    /**
     * 处理上传错误
     *
     * @param requestCode
     * @param errorCode
     * @param message
     * @param uploadBS2Info
     */
    private void handleUploadError(int requestCode, int errorCode, String message, UploadBS2Info uploadBS2Info) {
        int cerrorCode = errorCode;
        String alertText = message;
        if (null != uploadBS2Info) {
            // When upload info is present, the alert text is its toString followed by ",message="
            // and the message.
            alertText = uploadBS2Info.toString() + ",message=" + message;
        }
        ServiceLocator.getCore(UploadCallback.class).addUploadErrorAlert(AlertEvent.AlertEventErrorType.UPLOAD_LOG_FAIL, cerrorCode, alertText);
        MLog.info("LogUploadRequest","anwei-handlerUploadError cerrorCode = " + cerrorCode + " requestCode = " + requestCode + " message = " + message);
        // Feedback failures post a ReportToken just as feedback successes do.
        if (null != uploadBS2Info && uploadBS2Info.isFeedBack) {
            EventBus.getDefault().post(new ReportToken(message));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LogUploadRequest that = (LogUploadRequest) o;

        // A feedback request is never equal to any other instance; two non-feedback requests are
        // equal when their start and end times match.
        if (feedBack || that.feedBack)
            return false;
        else {
            if (uploadStartTime.equals(that.uploadStartTime) && uploadEndTime.equals(that.uploadEndTime))
                return true;
            else
                return false;
        }

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal requests hash alike; it throws if either
        // time was applied as null.
        int result = uploadStartTime.hashCode();
        result = 31 * result + uploadEndTime.hashCode();
        return result;
    }

    @Override
    public void onCompressError(int errNo) {
        // Detaches and cancels the watchdog before deciding, then reports errNo as the status.
        LogManager.getInstance().setCompressListener(null);
        MLog.info("LogUploadRequest", "anwei-onCompressError errNo = " + errNo + " mQuit = " + quit);
        cancelTimeoutTimer();
        ServiceLocator.getCore(UploadCallback.class).reportUploadStatus(uploadInfo.mUploadSessionid, "", String.valueOf(errNo));
        // As with the timeout, a feedback request still uploads from the unchanged mUploadPath and
        // any other request fails.
        if (!quit) {
            if (uploadInfo.mIsFeedBack)
                uploadToServer();
            else
                notifyFailure();
        }
    }

    @Override
    public void onCompressFinished(String packPath) {
        LogManager.getInstance().setCompressListener(null);
        MLog.info("LogUploadRequest", "anwei-onCompressFinished packPath = " + packPath + " mQuit = " + quit);
        cancelTimeoutTimer();
        if (!quit) {
            // The pack's compression time, size, path and name go into task.uploadInfo before
            // uploading; a missing pack fails the request.
            if (BasicFileUtils.isFileExisted(packPath)) {
                task.uploadInfo.compressTime = SystemClock.elapsedRealtime() - compressStartTime;
                task.uploadInfo.uploadSumSize = new File(packPath).length();
                MLog.info("LogUploadRequest", "anwei-onCompressFinished uploadFileSize = " + task.uploadInfo.uploadSumSize);
                task.uploadInfo.uploadFilePath = packPath;
                task.uploadInfo.filename = BasicFileUtils.getFileName(packPath);
                uploadToServer();
            } else {
               MLog.error("LogUploadRequest", "anwei-startUpload() packPath non-existent");
                notifyFailure();
            }
        }
    }

    /**
     * upload
     */
    public void uploadToServer(){
        // Hands the request's own path, session, bucket, name, content type and hash, plus the
        // info object, to the task; the pack details live only in task.uploadInfo.
        task.initUploadInfo(uploadInfo.mUploadPath, uploadInfo.mUploadSessionid, uploadInfo.mUploadBucketName, uploadInfo.mUploadName,
          uploadInfo.mContentType, uploadInfo.mSha1, uploadInfo);
    }

    @Override
    public String toString() {
        // Prints task.uploadInfo rather than the request info.
        return "LogUploadRequest{" +
                "mUploadInfo=" + task.uploadInfo +
                ", mQuit=" + quit +
                ", mUploadStartTime='" + uploadStartTime + '\'' +
                ", mUploadEndTime='" + uploadEndTime + '\'' +
                ", mUploadPath='" + uploadPath + '\'' +
                ", mUploadSessionid='" + uploadSessionid + '\'' +
                ", mUploadId='" + uploadId + '\'' +
                ", mUploadChunkIp='" + uploadChunkIp + '\'' +
                ", mUploadZone='" + uploadZone + '\'' +
                ", mUploadHost='" + uploadHost + '\'' +
                "} ";
    }
}
