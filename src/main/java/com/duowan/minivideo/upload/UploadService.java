/*
 * Uploads a cover image and a video through Bs2Uploader and reports back to the ResultReceiver
 * carried in the start intent. onStartCommand unpacks the bundle, startUpload requires at least
 * two entries and starts both uploads, and each upload's callbacks update its entity's progress or
 * completion. Combined progress is sent only when it changes, and once every entry is complete the
 * two URLs and the elapsed time go out as a finish status. Any failure sends an error status and
 * stops the service, and onDestroy then ends the whole process.
 */
package com.duowan.minivideo.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.duowan.basesdk.upload.Bs2Uploader;
import com.duowan.basesdk.util.GuidUtil;
import com.duowan.minivideo.expose.ExportResultReceiver;
import com.duowan.minivideo.expose.ExposeTask;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

public class UploadService extends Service {

    public static final String KEY_BUNDEL_EXTRA = "key_bundel_extra";
    public static final String KEY_CALLBACK = "key_callback";
    public static final String KEY_UPLOAD_ENTITYS = "key_upload_entitys";

    private ResultReceiver callback;
    private String coverUrl;
    private String videoUrl;
    private Bs2Uploader uploader;

    /**
     * Last progress value sent, starting at 0; reportProgress sends only when the new total
     * differs from it.
     */
    private int lastProgress;

    /**
     * Holds the same UploadEntity objects handed to uploadImage and uploadVideo, so flags and
     * progress set in their callbacks are what the completion loop and reportProgress read.
     */
    private ArrayList<UploadEntity> uploadEntities = new ArrayList<>();

    private long startTime;

    @Override
    public void onCreate() {
        super.onCreate();
        BasicConfig basicConfig = BasicConfig.getInstance();
        String version = VersionUtil.getLocalVer(basicConfig.getAppContext()).getOriginalVersion();
        // One uploader per service instance, built from a fixed first argument, the string from
        // getOriginalVersion and the value of GuidUtil.getGuid, and shared by both uploads.
        uploader = new Bs2Uploader("985910787", version, GuidUtil.getGuid());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops the service without sending any status and asks Android not to
        // restart it; every other path returns START_STICKY.
        if (intent == null) {
            finishService();
            return START_NOT_STICKY;
        }
        Bundle bundle = intent.getBundleExtra("key_bundel_extra");
        if (bundle != null) {
            callback = bundle.getParcelable("key_callback");
            ArrayList<UploadEntity> uploads = bundle.getParcelableArrayList("key_upload_entitys");
            startUpload(uploads);
        } else {
            reportError();
        }
        return START_STICKY;
    }

    private void startUpload(ArrayList<UploadEntity> uploads) {
        MLog.info("UploadService", "startUpload");
        if (FP.empty(uploads)) {
            reportError();
        } else {
            uploadEntities.clear();
            uploadEntities.addAll(uploads);
            // One entry cannot supply both a cover and a video, so this is an error too.
            if (uploadEntities.size() < 2) {
                reportError();
            } else {
                startTime = System.currentTimeMillis();
                // first entry is the cover image, second the video
                uploadImage(uploads.get(0));
                // uploadVideo is called as soon as uploadImage returns; whichever completion
                // callback finds every entry complete sends the result.
                uploadVideo(uploads.get(1));
            }
        }
    }


    private void uploadImage(final UploadEntity itemFile) {
        // Name, token and path are all passed to the uploader, so a null in any of them sends an
        // error and stops the service instead of uploading.
        if (itemFile.getFileName() == null || itemFile.getToken() == null || itemFile.getFilePath() == null) {
            MLog.info("UploadService", "uploadImage error:" + itemFile);
            reportError();
            return;
        }
        uploader.upload(getApplication(), itemFile.getToken(), itemFile.getFileName(), itemFile.getFilePath(),
                new com.yy.yycloud.bs2.e.a_2.a() {
                    @Override
                    public void a(com.yy.yycloud.bs2.e.a_2 upTask, String url) {
                        MLog.info("UploadService", "uploadImage onComplete url:" + url);
                        coverUrl = url;
                        itemFile.setUploadComplete(true);
                        //检测所有的文件是否都已上传结束
                        for (UploadEntity file : uploadEntities) {
                            if (!file.isUploadComplete()) {
                                return;
                            }
                        }
                        reportResult();
                        finishService();
                    }

                    @Override
                    public void a(com.yy.yycloud.bs2.e.a_2 upTask, float cur, long current, long total) {
                        MLog.info("UploadService", "uploadImage onProcess:" + cur);
                        itemFile.setUploadProgress(cur);
                        reportProgress();
                    }

                    @Override
                    public void a(com.yy.yycloud.bs2.e.a_2 upTask, int errorNo) {
                        MLog.info("UploadService", "uploadImage onError:" + errorNo);
                        reportError();
                    }

                    @Override
                    public void a(com.yy.yycloud.bs2.e.a_2 upTask) {
                        MLog.info("UploadService", "uploadImage onstart");
                    }
                });

    }

    private void uploadVideo(final UploadEntity itemFile) {
        if (itemFile.getFileName() == null || itemFile.getToken() == null || itemFile.getFilePath() == null) {
            MLog.info("UploadService", "uploadVideo error:" + itemFile);
            reportError();
            return;
        }
        final long uploadVideoTime = System.currentTimeMillis();
        MLog.info("UploadService", "uploadVideo start id=" + itemFile.getFileName() + ",start=" + uploadVideoTime);
        BasicConfig basicConfig = BasicConfig.getInstance();
        Context context = basicConfig.getAppContext();
        uploader.upload(context,
                itemFile.getToken(), itemFile.getFileName(), itemFile.getFilePath(), new com.yy.yycloud.bs2.e.a_2.a() {
                    @Override
                    public void a(com.yy.yycloud.bs2.e.a_2 upTask, String url) {
                        MLog.info("UploadService", "uploadVideo end id=" + itemFile.getFileName() + ",cost time=" + (System.currentTimeMillis() - uploadVideoTime));
                        MLog.info("UploadService", "uploadVideo onComplete url:" + url);
                        videoUrl = url;
                        itemFile.setUploadComplete(true);
                        //检测所有的文件是否都已上传结束
                        for (UploadEntity file : uploadEntities) {
                            if (!file.isUploadComplete()) {
                                return;
                            }
                        }
                        reportResult();
                        finishService();
                    }

                    @Override
                    public void a(com.yy.yycloud.bs2.e.a_2 upTask, float cur, long current, long total) {
                        itemFile.setUploadProgress(cur);
                        reportProgress();
                    }

                    @Override
                    public void a(com.yy.yycloud.bs2.e.a_2 upTask) {
                        MLog.info("UploadService", "uploadVideo onstart");
                    }

                    @Override
                    public void a(com.yy.yycloud.bs2.e.a_2 upTask, int errorNo) {
                        MLog.info("UploadService", "uploadVideo onError:" + errorNo);
                        reportError();
                    }
                });
    }

    public void reportProgress() {
        //累计进度
        Bundle bundle = new Bundle();
        if (uploadEntities.size() >= 2) {
            int currProgress = 0;
            // Compound assignment casts to int after each step, truncating: cover 0.33 and video
            // 0.5 give (int)6.6 = 6, then (int)(6 + 40.0) = 46.
            currProgress += uploadEntities.get(0).getUploadProgress() * 20;
            currProgress += uploadEntities.get(1).getUploadProgress() * 80;
            if (currProgress != lastProgress) {
                // Since lastProgress starts at 0, this runs only when the total drops back to 0
                // after a non-zero value was sent; status 34 goes out before that progress
                // message.
                if (currProgress == 0) {
                    sendStatus(34);
                }
                bundle.putInt("value_progress", currProgress);
                callback.send(ExportResultReceiver.RESULT_PROGRESS, bundle);
                lastProgress = currProgress;
            }
        }
    }

    public void sendStatus(int status) {
        sendStatus(status, new Bundle());
    }

    /**
     * Every status is sent under RESULT_STATUS, with the code under value_status and any extra
     * data nested under value_extras.
     */
    public void sendStatus(int status, Bundle valueExtras) {
        Bundle bundle = new Bundle();
        bundle.putInt("value_status", status);
        bundle.putBundle("value_extras", valueExtras);
        callback.send(ExportResultReceiver.RESULT_STATUS, bundle);
    }

    @Override
    public void onDestroy() {
        MLog.info("UploadService", "onDestroy");
        super.onDestroy();
        // System.exit(0) ends the process the service runs in, so anything else running in that
        // process stops too.
        System.exit(0);
    }

    private void reportError() {
        MLog.info("UploadService", "onUploadError");
        sendStatus(ExposeTask.STATUS_ERROR);
        finishService();
    }

    /**
     * Key names match PublishModel's KEY_COVER_URL, KEY_VIDEO_URL and KEY_BS2_UPLOAD; the last
     * holds milliseconds since startTime.
     */
    private void reportResult() {
        Bundle bundle = new Bundle();
        bundle.putString("key_cover_url", coverUrl);
        bundle.putString("key_video_url", videoUrl);
        bundle.putLong("key_bs2_upload", System.currentTimeMillis() - startTime);
        sendStatus(ExposeTask.STATUS_UPLOAD_FINISH, bundle);
    }

    /**
     * Once Android stops the service in response to stopSelf, onDestroy runs and exits the
     * process.
     */
    private void finishService() {
        MLog.info("UploadService", "onServiceStop");
        stopSelf();
    }

}
