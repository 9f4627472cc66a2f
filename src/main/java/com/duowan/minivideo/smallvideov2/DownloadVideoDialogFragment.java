/*
 * Shows a non-cancelable progress dialog while it gets a small video's file and exports a
 * watermarked copy to the album path in the arguments bundle. The first half of the bar, 0 to 50,
 * tracks getting the file, either from SmallVideoCache, from player buffering reports with a
 * fallback timer, or from VideoDownloader; the second half, 50 to 100, tracks export. exportVideo
 * is the shared end of every path: it clears the static player listener and the timer, runs the
 * export on an io thread and, on success, has the media scanner index the file. Each failure shows
 * a toast and dismisses, and all subscriptions end when the view is destroyed.
 */
package com.duowan.minivideo.smallvideov2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.FileUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.expose.ftw.CircleProgressBar;
import com.duowan.minivideo.camera.YCloudMediaInfo;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.json.SodaWatermarkHelper;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.CameraController;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.smallvideov2.download.VideoDownloader;
import com.duowan.minivideo.smallvideov2.videoview.PlayerEventListener;
import com.duowan.minivideo.smallvideov2.videoview.SmallVideoPlayer;
import com.duowan.minivideo.utils.StoragePaths;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * <p> 下载视频 </p>
 *
 */
public class DownloadVideoDialogFragment extends RxDialogFragment {
    public static final String LOG_TAG = DownloadVideoDialogFragment.class.getSimpleName();

    /**
     * Serializable argument carried in the fragment's Bundle; savePath is computed only by the
     * full constructor, so the no-argument form leaves it at its default.
     */
    public static class DownloadVideoDialogFragmentBundle implements Serializable {
        public static final String TAG = DownloadVideoDialogFragmentBundle.class.getSimpleName();

        public long resId = -1L;
        public String videoUrl = "";
        public String highVideoUrl = "";
        public long ownerId = -1L;
        public String nickName = "";
        public String savePath = "";
        public int videoPos = 0;
        public int from = 0;
        public int duration;

        public DownloadVideoDialogFragmentBundle() {

        }

        public DownloadVideoDialogFragmentBundle(long resId, long ownerId, String videoUrl,
                                                 String highvideoUrl, String nickName,
                                                 int videoPos, int from, int duration) {
            this.resId = resId;
            this.videoUrl = videoUrl;
            this.highVideoUrl = highvideoUrl;
            this.ownerId = ownerId;
            this.nickName = nickName;
            this.videoPos = videoPos;
            this.from = from;
            this.duration = duration;
            // savePath is derived from videoUrl, not highVideoUrl.
            this.savePath = genSavePath(videoUrl);
        }

        /**
         * Checks the export target on disk; newInstance uses it to skip a video that was already
         * saved.
         */
        public boolean isSavedAlbum() {
            File file = new File(savePath);
            return file.exists();
        }

        /**
         * Takes the text after the last slash as the file name: for example a URL ending in /v/abc
         * gives albumDir/abc.mp4, and a URL with no slash keeps its whole text. If resUrl is null,
         * the exception is caught and the current time in milliseconds is used instead.
         */
        private String genSavePath(String resUrl) {
            String videoId;

            try {
                videoId = resUrl.substring(resUrl.lastIndexOf("/") + 1, resUrl.length());
            } catch (Exception e) {
                MLog.error(TAG, "genSavePath failed: " + e);
                videoId = "" + System.currentTimeMillis();
            }

            String savePath = albumDirName + File.separator + videoId + ".mp4";
            MLog.info(TAG, "genSavePath, resUrl: %s, savePath: %s", resUrl, savePath);

            return savePath;
        }
    }

    /**
     * Static album folder shared by all bundles; genSavePath builds every target path under it.
     */
    private static final String albumDirName = StoragePaths.getShenquDir("我的小视频");

    /**
     * Returns null, after a toast, without showing anything when the target file already exists.
     * Arguments can be set after show() because the committed transaction runs later, before
     * onCreateView reads them.
     */
    public static DownloadVideoDialogFragment newInstance(FragmentManager fragmentManager,
                                                          DownloadVideoDialogFragmentBundle arg) {
        DownloadVideoDialogFragment progressDialog = null;
        if (!arg.isSavedAlbum()) {
            progressDialog = new DownloadVideoDialogFragment();
            progressDialog.show(fragmentManager, LOG_TAG);
            progressDialog.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putSerializable(DownloadVideoDialogFragmentBundle.TAG, arg);
            progressDialog.setArguments(bundle);
        } else {
            ToastUtil.showTextForDuration("已保存到相册", Toast.LENGTH_SHORT);
        }

        return progressDialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit would throw.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    CircleProgressBar progressBar;
    TextView progressText;
    Disposable timeoutDisposable;
    Disposable exportDisposable;

    DownloadVideoDialogFragmentBundle bundle = new DownloadVideoDialogFragmentBundle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.layout_download_video_progress, container, false);

        progressBar = view.findViewById(R.id.apv_video_progress);
        progressText = view.findViewById(R.id.tv_video_progress);

        // Replaces the default bundle; the arguments must hold the entry put there by newInstance.
        bundle = (DownloadVideoDialogFragmentBundle) getArguments().getSerializable(DownloadVideoDialogFragmentBundle.TAG);

        progressText.setText("下载中...");
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        BasicConfig basicConfig = BasicConfig.getInstance();
        // Working folder that is deleted on timeout, on export failure and after a successful
        // export.
        cacheDir = basicConfig.getRootDir() + File.separator + "sodaEffect";

        // The cache path is used unless the white-list flag is on and a high-quality URL exists;
        // the download branch still fetches bundle.videoUrl.
        if (!Env.getInstance().isPlayWhiteList() || FP.empty(bundle.highVideoUrl)) {
            String videoUrl = bundle.videoUrl;
            String cacheFile = SmallVideoCache.getInstance().getCacheFile(videoUrl);
            MLog.info(LOG_TAG, "startDownload, cache url: " + cacheFile);
            // A cached file goes straight to export; otherwise the player is still buffering and
            // progress is taken from its stats callback.
            if (cacheFile != null) {
                MLog.info(LOG_TAG, "startDownload, already has cache url：" + cacheFile);
                exportVideo(cacheFile);
            } else {
                MLog.info(LOG_TAG, "startDownload, video is still downloading, wait for sdk");
                startDownloadWithTimeout();
            }
        } else {
            // Timeout is twice the duration in milliseconds, e.g. a duration of 15 gives 30000 ms;
            // hitting it reaches the error handler, which toasts and dismisses.
            final long videoTimeout = bundle.duration * 2 * 1000;
            ServiceLocator
                    .getService(VideoDownloader.class)
                    .downloadVideo(bundle.videoUrl)
                    .timeout(videoTimeout, TimeUnit.MILLISECONDS)
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(res -> {
                        // 下载进度占进度条前半段
                        int progress = res.progress / 2;
                        // The download percentage is halved into 0 to 50, e.g. 80 becomes 40; the
                        // cap keeps it out of the export half.
                        if (progress > 50) {
                            progress = 50;
                        }
                        progressBar.setProgress(progress);
                        progressText.setText("下载中...");
                        //下载完成
                        if (res.finished) {
                            // The finished item hands its file to export; earlier items only move
                            // the bar.
                            exportVideo(res.file.getAbsolutePath());
                        }
                    }, t -> {
                        MLog.info(LOG_TAG, "downloadH264 fail:" + t);
                        ToastUtil.showTextForDuration("保存失败", Toast.LENGTH_SHORT);
                        dismissAllowingStateLoss();
                    });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // The player listener is static, so it is cleared here or it would keep calling into this
        // fragment after its views are gone.
        SmallVideoPlayer.setStatsListener(null);
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
        if (exportDisposable != null) {
            exportDisposable.dispose();
            exportDisposable = null;
        }
        super.onDestroyView();
    }

    private String cacheDir = "";

    private void startDownloadWithTimeout() {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
        // Uses the larger of 30 s and twice the duration: a duration of 10 stays at 30000 ms, one
        // of 20 gives 40000 ms.
        long videoTimeout = 30 * 1000;
        long scaledTimeout = bundle.duration * 2 * 1000;
        if (scaledTimeout >= 30 * 1000) {
            videoTimeout = scaledTimeout;
        }
        //兜底 防止下载视频卡死
        timeoutDisposable = Observable
                .timer(videoTimeout, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Fires only if export has not started, since exportVideo disposes this
                        // timer; it stops listening, removes the working folder and dismisses.
                        MLog.error(LOG_TAG, "downloadVideoTimeout resid=" + bundle.resId + "，videoUrl=" + bundle.videoUrl + "，duration=" + bundle.duration);
                        SmallVideoPlayer.setStatsListener(null);
                        FileUtils.deleteDir(cacheDir);
                        ToastUtil.showTextForDuration("保存失败", Toast.LENGTH_SHORT);
                        dismissAllowingStateLoss();
                    }
                });
        SmallVideoPlayer.setStatsListener(new PlayerEventListener() {
            @Override
            public void onPlayerEvent(long resId, int totalLength, int playedLength, int bufferedLength) {
                Log.e(LOG_TAG, "====" + totalLength + "===" + bufferedLength);
                // Reports for other videos, and resId values of 0 or below, are ignored.
                if (resId > 0 && resId == bundle.resId) {
                    int progress;
                    if (totalLength > 0) {
                        // Buffered over total length, scaled to 50. For example, 1000 of 2000
                        // gives 25. A totalLength of 0 or less counts as done at 50.
                        progress = 50 * bufferedLength / totalLength;
                    } else {
                        progress = 50;
                    }
                    // Keeps the buffering share at most 50 in case buffered exceeds total.
                    if (progress > 50) {
                        progress = 50;
                    }

                    progressBar.setProgress(progress);
                    progressText.setText("下载中...");

                    // At 50 the video counts as fully buffered; the listener is removed first so
                    // export starts once, and a cache file that is still missing is handled by
                    // exportVideo's empty-path check.
                    if (progress >= 50) {
                        //已经下载完成 移除监听
                        SmallVideoPlayer.setStatsListener(null);
                        String videoUrl = bundle.videoUrl;
                        String cacheFile = SmallVideoCache.getInstance().getCacheFile(videoUrl);
                        exportVideo(cacheFile);
                    }
                }
            }
        });
    }

    /**
     * 开始导出
     */
    private void exportVideo(String videoPath) {
        // Stops buffering reports and the fallback timer first, so neither can dismiss the dialog
        // once export begins.
        SmallVideoPlayer.setStatsListener(null);
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
        // A null or empty path, such as a cache miss after buffering, ends in a failure toast and
        // dismiss.
        if (StringUtils.isEmpty(videoPath)) {
            String tip = " getTransvodCacheFileByURL null videoUrl : " + bundle.videoUrl;
            MLog.error(LOG_TAG, tip);
            ToastUtil.showTextForDuration("保存失败", Toast.LENGTH_SHORT);
            dismissAllowingStateLoss();
            return;
        }
        // Drops any earlier export so only one subscription writes to savePath.
        if (exportDisposable != null) {
            exportDisposable.dispose();
            exportDisposable = null;
        }
        exportDisposable = Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(final ObservableEmitter<Long> emitter) throws Exception {
                ICameraCore cameraCore = ServiceLocator.getService(ICameraCore.class);
                // The cast assumes the ICameraCore service is a CameraController; if it is not,
                // the error path runs.
                YCloudMediaInfo mediaInfo = ((CameraController) cameraCore).getZalsaZaMediaInfo(videoPath);
                MLog.info(LOG_TAG, "exportVideo duration " + mediaInfo.getDurationSeconds());
                com.zalsaza.api.a.g transcoder = new com.zalsaza.api.a.g(
                        getContext(), videoPath, bundle.savePath, null, true, true);
                // Index read from preferences, 0 when unset.
                int index = AppPrefs.getInstance().getIntOrDefault("VIDEO_QUALITY_SETTING_NET_VIDEO", 0);
                transcoder.a(index);
                //通过下面的函数添加滤镜到转码过程中
                com.zalsaza.gpuimagefilter.a.c filterList = transcoder.a();
                // The watermark ticker uses the bundle's nickName and the duration converted from
                // seconds to milliseconds.
                SodaWatermarkHelper.getInstance().addTickerMasks(filterList, getActivity(), bundle.nickName, mediaInfo.getDurationSeconds() * 1000d);
                transcoder.a(new com.zalsaza.api.a.a() {
                    @Override
                    public void a(float v) {
                        MLog.info(LOG_TAG, "export onProgress : " + v);
                        // 导出进度占进度条后半段
                        long progress = (long) (50 + v * 100 / 2);
                        emitter.onNext(progress);
                    }

                    @Override
                    public void a(int i, String s) {
                        MLog.error(LOG_TAG, "export onError : " + s + bundle.savePath + videoPath + cacheDir);
                        emitter.onError(new Throwable(s));
                    }

                    @Override
                    public void a() {
                        MLog.error(LOG_TAG, "export onEnd save to [" + bundle.savePath + "]");
                        emitter.onComplete();
                    }
                });
                transcoder.b();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DownloadVideoDialogFragment.this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long progress) throws Exception {
                        // Progress arrives on the main thread via observeOn, so the views can be
                        // touched here.
                        progressBar.setProgress(progress.intValue());
                        progressText.setText("下载中...");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Removes the partial output so isSavedAlbum does not later treat it as
                        // already saved.
                        new File(bundle.savePath).delete();
                        FileUtils.deleteDir(cacheDir);
                        ToastUtil.showTextForDuration("保存失败", Toast.LENGTH_SHORT);
                        dismissAllowingStateLoss();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // On completion the file is indexed, the working folder removed, the save
                        // reported with position, source and whether the viewer owns the video,
                        // and the dialog dismissed.
                        DownloadVideoDialogFragment.this.addVideoToGallery(getActivity(), bundle.savePath);
                        FileUtils.deleteDir(cacheDir);
                        ToastUtil.showTextForDuration("已保存到soda" + File.separator + "shenqu" + File.separator + "我的小视频", Toast.LENGTH_SHORT);
                        StatisticManager.reportEvent("20201", "0008", String.valueOf(bundle.resId),
                                String.valueOf(bundle.videoPos),
                                String.valueOf(bundle.from),
                                bundle.ownerId == AccountUtils.getUid() ? "1" : "2");
                        DownloadVideoDialogFragment.this.dismissAllowingStateLoss();
                    }
                });

    }


    private void addVideoToGallery(Context context, String videoPath) {
        MLog.info(LOG_TAG, "galleryAddVideo, video path: " + videoPath);
        // Broadcasts a media-scanner request for the file so gallery apps list it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(videoPath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

}
