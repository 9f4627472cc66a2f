/*
 * Screen shown after a video is saved. On creation it copies the video and its cover into DCIM
 * folders on a background thread and registers them with the media store. The user can then
 * publish, share through the system chooser, or leave. The mediaReady flag ties these together: it
 * is set on the main thread once the copy finishes or fails, and leaving or sharing is refused
 * until then. Leaving deletes the draft directory of videoId in the background and navigates away.
 * Publishing needs network and login, then clears record files and hands the video to the expose
 * service. A bus subscription keeps videoId and videoOwner following a video that replaces the
 * current one.
 */
package com.duowan.minivideo.main.camera.edit;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.basesdk.image.ImageLoader;
import com.duowan.basesdk.login.LoginState;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.FileUtils;
import com.duowan.basesdk.util.NetworkUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.draft.DraftRecordManager;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.stats.CameraStats;
import com.duowan.minivideo.navigation.MusicNavigator;
import com.duowan.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.LocalVideoEvent;
import com.duowan.minivideo.opt.RecordPrivate;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class SaveLocalVideoAndShareActivity extends BaseActivity {

    IExposeService exposeService;
    ILoginService loginService;
    /**
     * Intent extra keys read by `readIntentExtras`; callers starting this activity put their
     * values under these names.
     */
    public static String videoPathExtra = "VIDEO_PATH";
    public static String coverPathExtra = "VIDEO_COVER_PATH";
    public static String videoIdExtra = "VIDEO_ID";
    public static String videoOwnerExtra = "VIDEO_OWNER";
    public static String videoDescExtra = "VIDEO_DESC";
    public static String videoResTypeExtra = "VIDEO_RES_TYPE";

    private String videoPath;
    private String coverPath;
    /**
     * Paths of the DCIM copies. They are written on the io thread by the copy job and read later
     * by the share button.
     */
    private String savedVideoPath;
    private String savedCoverPath;
    /**
     * Stays -1 when the extra is absent. The `videoId >= 0` checks then skip draft deletion and
     * publishing.
     */
    private long videoId;
    private String videoOwner = "";
    private String videoDesc;
    private int videoResType;
    private final String TAG = "SaveLocalVideoAndShareActivity";
    /**
     * Gates the close button, back press and sharing. If either path is missing at creation, it
     * stays false, so those actions keep showing the wait toast.
     */
    private boolean mediaReady = false;
    private EventBinder eventBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_local_video_and_share_new);
        // Intent extras must be read before `setupViews`, which loads the cover image from
        // coverPath.
        readIntentExtras();
        setupViews();
        // Looked up after the views are wired; the publish handler null-checks it at click time.
        exposeService = ServiceManager.getInstance().getService(IExposeService.class);
        if (eventBinder == null) {
            // Binding registers `@BusEvent` methods such as `onLocalVideoChanged`; `onDestroy`
            // unbinds it again.
            eventBinder = new EventBinderImpl<>();
        }
        eventBinder.bindEvent(this);
    }

    @BusEvent
    public void onLocalVideoChanged(LocalVideoEvent event) {
        // Events missing either video are ignored, because both ids are needed to decide whether
        // the shown video changed.
        if (event == null || event.newVideo == null || event.oldVideo == null) {
            return;
        }
        if (event.oldVideo.id == videoId) {
            // the current video was replaced, follow the new one
            videoId = event.newVideo.id;
            videoOwner = event.newVideo.owner;
        }
    }

    private void readIntentExtras() {
        videoPath = getIntent().getStringExtra(videoPathExtra);
        coverPath = getIntent().getStringExtra(coverPathExtra);
        // Missing numeric extras default to -1, which the later `>= 0` checks treat as no video.
        videoId = getIntent().getLongExtra(videoIdExtra, -1);
        videoOwner = getIntent().getStringExtra(videoOwnerExtra);
        videoDesc = getIntent().getStringExtra(videoDescExtra);
        videoResType = getIntent().getIntExtra(videoResTypeExtra, -1);
        // Null extras are normalised to empty strings, so the later `length()` checks and `new
        // File(...)` never see null.
        if (videoPath == null) {
            videoPath = "";
        }

        if (coverPath == null) {
            coverPath = "";
        }

        if (videoDesc == null) {
            videoDesc = "";
        }

        // Copying only runs when both a video and a cover path were passed in. Otherwise the else
        // branch shows a toast and mediaReady stays false.
        if (videoPath.length() > 0 && coverPath.length() > 0) {
            // copy video and cover into the public DCIM folder and let the media scanner know
            Maybe.create(new MaybeOnSubscribe<Boolean>() {
                @Override
                public void subscribe(MaybeEmitter<Boolean> emitter) {
                    // The target directories are created on demand; `mkdirs` reports whether
                    // creation succeeded.
                    String videoDir = Environment.getExternalStorageDirectory() + "/DCIM/soda/video";
                    File dirV = new File(videoDir);
                    boolean isVideoDirReady = dirV.exists();
                    if (!isVideoDirReady) {
                        isVideoDirReady = dirV.mkdirs();
                    }

                    String coverDir = Environment.getExternalStorageDirectory() + "/DCIM/soda/cover";
                    File dirC = new File(coverDir);
                    boolean isCoverDirReady = dirC.exists();
                    if (!isCoverDirReady) {
                        isCoverDirReady = dirC.mkdirs();
                    }

                    if (isVideoDirReady && isCoverDirReady) {
                        // Both copies share one millisecond timestamp as their base name, so a
                        // video and its cover can be paired by name.
                        long currentMs = System.currentTimeMillis();
                        String destVideoPath = Environment.getExternalStorageDirectory()
                                + "/DCIM/soda/video/"
                                + currentMs
                                + ".mp4";
                        String destCoverPath = Environment.getExternalStorageDirectory()
                                + "/DCIM/soda/cover/"
                                + currentMs
                                + ".jpg";
                        try {
                            copyFile(new File(videoPath), new File(destVideoPath));
                            copyFile(new File(coverPath), new File(destCoverPath));
                        } catch (Exception e) {
                            emitter.onError(new Throwable(e.getMessage()));
                        }
                        // The DCIM paths are recorded so the share button sends the public copy
                        // rather than the original videoPath.
                        savedVideoPath = destVideoPath;
                        savedCoverPath = destCoverPath;
                        // Scanning runs here on the io thread, right after the copy, so the
                        // gallery can see the new files.
                        scanVideoFile(destVideoPath);
                        scanCoverFile(destCoverPath);
                        emitter.onSuccess(true);
                    } else {
                        emitter.onError(new Throwable("创建本地视频目录失败"));
                    }
                }
            })
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MaybeObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Boolean s) {
                            mediaReady = true;
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.show("本地视频保存失败: " + e.getMessage());
                            // A failed copy still sets mediaReady, so the user is not blocked from
                            // leaving the screen.
                            mediaReady = true;
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            ToastUtil.show("找不到本地视频文件");
            mediaReady = false;
        }
    }

    private void setupViews() {
        // After `readIntentExtras`, coverPath is never null, so only the empty check matters here.
        if (coverPath != null && coverPath.length() > 0) {
            ImageView imageView = (ImageView) findViewById(R.id.local_save_iv_page);
            ImageLoader.loadImage(coverPath, imageView);
        }

        findViewById(R.id.local_save_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving is refused until the copy to DCIM has finished.
                if (!mediaReady) {
                    ToastUtil.show("本地视频准备中,请稍后退出");
                } else {
                    Maybe.create(new MaybeOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(MaybeEmitter<Boolean> emitter) {
                            try {
                                final String rootDir;
                                // The draft directory is found through DraftManager by videoId and
                                // removed with `FileUtils.deleteDir`. When videoId is -1, nothing
                                // is deleted.
                                if (videoId >= 0) {
                                    rootDir = new DraftManager().getLocalVideo(videoId).draftDir;
                                    FileUtils.deleteDir(rootDir, true);
                                }
                            } catch (Exception e) {
                                emitter.onError(new Throwable("delete copied media file failed"));
                            }
                            emitter.onSuccess(true);
                        }
                    })
                            .compose(SaveLocalVideoAndShareActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .subscribe(new MaybeObserver<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onSuccess(Boolean s) {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    // Navigation happens immediately and does not wait for the background deletion
                    // to finish.
                    MusicNavigator.navigateToHome(SaveLocalVideoAndShareActivity.this);

                }

            }
        });

        findViewById(R.id.local_save_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: network first, then login, then the presence of the
                // service and the video.
                if (!NetworkUtils.isNetworkAvailable(SaveLocalVideoAndShareActivity.this.getContext())) {
                    ToastUtil.show("网络不给力");
                } else {
                    if (!LoginState.isLoggedIn()) {
                        if (loginService == null) {
                            loginService = ServiceManager.getInstance().getService(ILoginService.class);
                        }
                        // This only starts the login flow. The user has to tap publish again once
                        // logged in.
                        loginService.login(SaveLocalVideoAndShareActivity.this);
                    } else if (exposeService != null && videoId >= 0) {
                        // Record files are cleared before the expose service is prepared and the
                        // publish screen is opened.
                        clearRecordPrivate(videoId);

                        exposeService.prepareExpose(videoOwner, videoId);
                        MusicNavigator.navigateToPublish(SaveLocalVideoAndShareActivity.this, videoId, videoDesc, videoResType);
                    } else {
                        ToastUtil.show("上传服务不可用或找不到该视频");
                    }
                    // The publish statistic is reported whenever the network is available. That
                    // includes the branches that only start login or show the unavailable toast.
                    DraftManager dm = new DraftManager();
                    LocalVideo lv = dm.getLocalVideo(videoId);
                    int produceType = 0;
                    if (lv != null && lv.edit != null && lv.edit.getTarget() != null) {
                        // An edit target with source 0 maps to produceType 1 and any other source
                        // maps to 2. produceType stays 0 when there is no edit info.
                        produceType = (lv.edit.getTarget().source == 0) ? 1 : 2;
                    }
                    String recordFilePath = "";
                    // The record file path stays empty unless the local video has a record target.
                    if (lv != null && lv.record != null && lv.record.getTarget() != null) {
                        recordFilePath = RecordFileHelper.getRecordFilePath(lv.record.getTarget());
                    }
                    CameraStats.reportPublish(recordFilePath, produceType, 3);
                }
            }
        });

        findViewById(R.id.local_save_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This passes the DCIM copy path, which is null until the copy job has assigned
                // it; `shareVideo` handles that case.
                shareVideo(savedVideoPath);
            }
        });
    }

    private void clearRecordPrivate(long denoteId) {
        // Only positive ids are looked up. If no RecordPrivate exists for the id, nothing is
        // deleted.
        if (denoteId > 0) {
            DraftRecordManager recordPrivateManager = new DraftRecordManager();
            RecordPrivate recordPrivate = recordPrivateManager.getRecordPrivate(denoteId);
            if (recordPrivate != null) {
                RecordFileHelper.deleteRecordFiles(RecordFileHelper.getRecordFilePath(recordPrivate));
            }
        }
    }

    /**
     * Streams the source into dest in 1 KB chunks; FileOutputStream truncates any existing dest.
     * The nested finally blocks close the output stream even if closing the input stream throws,
     * and an IOException propagates to the caller.
     */
    private void copyFile(File source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            // `read` returns -1 at end of stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        }
    }

    /**
     * Inserts a MediaStore video row with the name, path, size and mp4 MIME type, then broadcasts
     * a scan request for the same file. Empty names and files that do not exist are skipped.
     */
    private void scanVideoFile(String filename) {
        if (filename == null || filename.equals("")) {
            return;
        }
        File file = new File(filename);
        if (file == null || !file.exists()) {
            return;
        }
        Uri filePath = Uri.fromFile(file);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(filePath);
        this.sendBroadcast(intent);
        return;
    }

    /**
     * Unlike `scanVideoFile`, no MediaStore row is inserted here; only the scan broadcast is sent.
     */
    private void scanCoverFile(String filename) {
        if (filename == null || filename.equals("")) {
            return;
        }
        File file = new File(filename);
        if (file == null || !file.exists()) {
            return;
        }
        Uri filePath = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(filePath);
        this.sendBroadcast(intent);
        return;
    }

    @Override
    public void onBackPressed() {
        // The same gating and draft deletion as the close button. This path, however, ends in
        // `navigateToMain` instead of `navigateToHome`.
        if (!mediaReady) {
            ToastUtil.show("本地视频准备中,请稍后退出");
        } else {
            Maybe.create(new MaybeOnSubscribe<Boolean>() {
                @Override
                public void subscribe(MaybeEmitter<Boolean> emitter) {
                    try {
                        final String rootDir;
                        if (videoId >= 0) {
                            rootDir = new DraftManager().getLocalVideo(videoId).draftDir;
                            FileUtils.deleteDir(rootDir, true);
                        }
                    } catch (Exception e) {
                        emitter.onError(new Throwable("delete copied media file failed"));
                    }
                    emitter.onSuccess(true);
                }
            })
                    .compose(SaveLocalVideoAndShareActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new MaybeObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Boolean s) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // This starts the activity without waiting for the background deletion.
            navigateToMain();
        }
    }

    private void navigateToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Checks run in order: copy still pending, then a missing path, and only then is the video
     * shared through the system chooser.
     */
    private void shareVideo(String videoPath) {
        if (!mediaReady) {
            ToastUtil.show("本地视频文件还没准备好");
        } else if (videoPath == null || videoPath.equals("")) {
            ToastUtil.show("找不到本地视频文件");
        } else {
            File file = new File(videoPath);
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "分享到"));

            // Statistic parameters are looked up by videoId. A missing map or missing keys leave
            // pageSource and produceType at -1.
            HashMap<String, Integer> values = CameraStats.videoStatParams.get(videoId);
            int pageSource = -1;
            int produceType = -1;
            if (values != null) {
                pageSource = (values.get("fromPage") != null) ? values.get("fromPage") : -1;
                produceType = (values.get("produceType") != null) ? values.get("produceType") : -1;
            }
            CameraStats.reportEvent(6, 2, pageSource, produceType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding here matches the binding in `onCreate`, so no further bus events reach a
        // destroyed activity.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }

    }
}
