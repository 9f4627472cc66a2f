/*
 * Drives the import of a local video. It transcodes the source to a new file in the draft's record
 * folder and shows a progress popup. A successful transcode triggers snapshot capture, and a later
 * NavigateEvent saves the draft and opens the edit page. Bus events arrive through a
 * PresenterEventBinder bound in the constructor, and the transcode and navigate handlers act only
 * while the popup is showing, so dismissing it ends the flow. While the app is in the background,
 * transcodeState records the pending step so onForegroundEvent can replay it. Call release when
 * done to unregister from ServiceLocator and the buses.
 */
package com.duowan.minivideo.main.camera.localvideo.presenter;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.baseapi.lifecycle.ActivityTracker;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.core.alertmonitor.AlertDispatcher;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.VideoRecordConstants;
import com.duowan.minivideo.main.camera.processor.MediaProcessor;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.localvideo.SnapshotProgress;
import com.duowan.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.duowan.minivideo.main.camera.localvideo.event.ForegroundEvent;
import com.duowan.minivideo.main.camera.localvideo.event.NavigateEvent;
import com.duowan.minivideo.main.camera.localvideo.event.TranscodeResultEvent;
import com.duowan.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.opt.LocalVideoPair2;
import com.duowan.minivideo.opt.RecordPrivate;
import com.duowan.minivideo.utils.PathUtils;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.Observable;

import java.io.File;

public class VideoLocalPresenter implements EventCompat {
    private FragmentActivity activity;
    // 用于存放导入的视频的各种信息
    private VideoInfo videoInfo;
    private MediaProcessor transcodeTask;
    /**
     * 显示转码进度条
     */
    protected ProgressBar progressBar;
    private PopupWindow popupWindow;
    protected AlertDispatcher alertMonitor;
    // 新视频的输出路径
    protected String exportPath;
    private ClipVideoInfo clipInfo;
    private EventBinder eventBinder;

    /**
     * Set on the worker thread just before the transcode call, and read in onTranscodeResult to
     * log the elapsed time.
     */
    protected long transcodeStartTime;
    /*
     * 0:init
     * 1:转码成功
     * 2:后台时收到跳转事件
     */
    private int transcodeState = 0;
    private VideoDraftModel draftManager;
    /**
     * Starts as the record time from CameraModel. onRecordChanged moves it to a copy's id so that
     * updateDraft writes the right record.
     */
    private long draftId = -1;
    /**
     * Loaded once in the constructor. When it is null, updateDraft only logs an error.
     */
    private RecordPrivate draft;

    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new PresenterEventBinder();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    public VideoLocalPresenter(FragmentActivity activity, VideoInfo videoInfo) {
        this.activity = activity;
        this.videoInfo = videoInfo;
        this.alertMonitor = new AlertDispatcher();
        // release undoes this registration along with the event binding.
        ServiceLocator.register(this);

        draftManager = new VideoDraftModel();
        draftId = CameraModel.getInstance().getRecordTime();
        draft = draftManager.getRecord(draftId);
        if (draft != null) {
            draft.mCaptureDuration = videoInfo.durationMs;
        }

        this.clipInfo = new ClipVideoInfo();
        clipInfo.videoLength = (int) videoInfo.durationMs; // 记录视频的长度

        // Bound last, after every field the handlers read has been set.
        onEventBind();
    }

    /**
     * 转码视频，时间长短裁剪
     */
    public void transcodeVideoWithTime(String sourcePath, float time, float trimDuration, float rotation) {
        // sourcePath is only logged here. The transcode reads videoInfo.url and exportPath, so
        // setVideoInfo or an earlier transcodeVideo must already have set them. The trim runs from
        // time to time + trimDuration, e.g. 2.5 and 10 give 2.5 to 12.5. The popup anchors on the
        // view of the fragment tagged localEdit, which must exist.
        MLog.info("VideoLocalPresenter", "videoTransCode, path: %s, startTime = %s, duration = %s ", sourcePath, time, trimDuration);
        progressBar = showProgressBar("合成中，请稍候...", false, false,
                activity.getSupportFragmentManager().findFragmentByTag("localEdit").getView());
        transcodeState = 0;
        videoInfo.mExportUrl = exportPath;
        // Transcoding runs on the executor thread, and its results arrive later as
        // TranscodeResultEvent.
        YYTaskExecutor.execute(() -> {
            transcodeStartTime = System.currentTimeMillis();
            ServiceLocator.get(ICameraCore.class).transcodeVideo(videoInfo.url, exportPath,0, 0, 0, 0 , time, time + trimDuration, rotation);
        });
    }

    /**
     * 转码视频, 不做裁剪(开始时长 和 结束时长 都为0)
     * @param sourcePath
     */
    public void transcodeVideo(String sourcePath) {
        MLog.info("VideoLocalPresenter", "videoTransCode, path:" + sourcePath);
        // show progress
        progressBar = showProgressBar("合成中，请稍候...", false, false,
                activity.findViewById(R.id.video_fragment_container));
        transcodeState = 0;
        // Must run before the worker starts, since the worker reads the videoInfo.url and
        // exportPath that this sets.
        setVideoInfo(sourcePath);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // for statistics
                transcodeStartTime = System.currentTimeMillis();
                ServiceLocator.get(ICameraCore.class).transcodeVideo(videoInfo.url, exportPath, 0, 0, 0, 0, 0.0, 0.0, 0.0F);
            }
        });
    }

    /**
     * Each call makes a fresh videoId, so the export goes to a new file named after it with .mp4
     * in the current record folder. If anything throws, the error is logged and any fields set
     * before the failure keep their new values.
     */
    public void setVideoInfo(String file) {
        try {
            //截屏生成路径
            videoInfo.screenShot = "";
            //设置视频路径
            videoInfo.url = file;
            videoInfo.videoId = PathUtils.generateVideoId();
            /**生成转码输出路径。 */
            exportPath = draftManager.getRecordPath(CameraModel.getInstance().getRecordTime()) + File.separator + videoInfo.videoId + ".mp4";
            videoInfo.mExportUrl = exportPath;
        } catch (Exception e) {
            MLog.error("VideoLocalPresenter", " setVideoInfo getFileSHAString file=" + file + ",error=" + e);
        }
    }

    /**
     * Ignores pairs missing either side. When the current draft was copied, later updateDraft
     * calls target the copy.
     */
    @BusEvent
    public void onRecordChanged(LocalVideoPair2 localVideoPair) {
        if (localVideoPair == null || localVideoPair.copy == null || localVideoPair.original == null) {
            return;
        }
        if (localVideoPair.original.id == draftId) {
            draftId = localVideoPair.copy.id;
        }
    }

    /**
     * onTranscodeVideoResult
     * 监听TranscodeResultEvent消息，转码之后的处理
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onTranscodeResult(TranscodeResultEvent transcodeResultEvent) {
        // 判断popupwindow是否在显示，显示则处理转码结果
        if(isPopupShowing()) {
            // Because of the popup check, results arriving after cancelTranscode or any other
            // dismissal are dropped.
            VideoRecordEventResult result = transcodeResultEvent.getResult();
            MLog.info("VideoLocalPresenter", " onTranscodeVideo result=" + result
                    + "cost time=" + (System.currentTimeMillis() - transcodeStartTime));
            if (result.isSuccess()) {
                // Sizes are converted to KB only for logging, e.g. 2048000 bytes gives 2000.0.
                double originSize = new File(videoInfo.url).length() / 1024f;
                double newSize = new File(exportPath).length() / 1024f;
                if (!MLog.isLogLevelAboveDebug()){
                    MLog.debug("VideoLocalPresenter", "onTranscodeVideo  newUrl=" + exportPath);
                }
                String content = "原视频大小=" + originSize + "KB,新视频大小=" + newSize + "KB";
                if (!MLog.isLogLevelAboveDebug()){
                    MLog.debug("VideoLocalPresenter", content);
                }
                // 在后台时先记录状态，回到前台再继续
                if (ServiceLocator.get(ActivityTracker.class).isForeground()) {
                    // The popup stays up after success, so onNavigateEvent will still act when its
                    // event arrives.
                    captureMultipleSnapshots(videoInfo.duration);
                } else {
                    MLog.info("VideoLocalPresenter", "onTranscodeVideo success, app on background, nav to edit activity later");
                    transcodeState = 1;
                }
            } else if (result.isError()) {
                if (activity != null) {
                    popupWindow.dismiss();
                    // The popup is dismissed before the tip. errorType 2 shows the string resource
                    // message, and other errors show a generic one.
                    if (result.errorType == 2) {
                        ((VideoLocalActivity) activity).showTip(BasicConfig.getInstance().getAppContext().getString(R.string.video_error_running_tip));
                    } else {
                        ((VideoLocalActivity) activity).showTip("转码失败.");
                    }
                }
            } else {
                if (progressBar != null) {
                    // Scales progress to the bar, e.g. 0.37 becomes 37; the cast truncates, so
                    // 0.379 also gives 37.
                    progressBar.setProgress((int) (result.progress * 100));
                }
            }
        }
    }

    /**
     * requestSnapshot
     * 请求截屏，ICameraCore
     */
    public Observable<SnapshotProgress> requestSnapshot(ClipVideoInfo clipInfo, String path, int start, int duration, int count) {
        // Delegates to ICameraCore with this presenter's source url and the fixed arguments 540
        // and 960, passing clipInfo through.
        return ServiceLocator.get(ICameraCore.class).getSnapshot(clipInfo, videoInfo.url, path, start, duration, count, 540, 960);
    }

    /**
     * Runs on the executor thread. The frame count is defaultSnapshotCount times duration, rounded
     * to the nearest int.
     */
    public void captureMultipleSnapshots(int duration) {
        MLog.debug("VideoLocalPresenter", "asyncCaptureMultipleSnapshot duration = " + duration);
        YYTaskExecutor.execute(() -> {
            int frameCount = Math.round(VideoRecordConstants.defaultSnapshotCount * duration);
            ServiceLocator.get(ICameraCore.class).captureMultiSnapshotOfImageVideo(videoInfo, frameCount, 540, 960);
        });
    }

    /**
     * Gate for onTranscodeResult and onNavigateEvent; it is false until showProgressBar first
     * runs.
     */
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @BusEvent
    public void onNavigateEvent(NavigateEvent event) {
        if (!isPopupShowing()) {
            return;
        }
        // In the background, navigation is deferred by setting state 2, and the popup stays up so
        // the replay can dismiss it.
        if (ServiceLocator.get(ActivityTracker.class).isForeground()) {
            if (activity != null) {
                popupWindow.dismiss();
            }
            // The draft is saved before the edit page opens so that it already holds the exported
            // file path.
            updateDraft(exportPath);
            NavigationUtils.openEditPage(activity, 1);
        } else {
            transcodeState = 2;
        }
    }

    @BusEvent(sync = true)
    public void onForegroundEvent(ForegroundEvent e) {
        // The state is reset before acting, so a second foreground event does not repeat the step.
        // State 1 captures snapshots directly on the delivering thread, unlike
        // captureMultipleSnapshots, which uses the executor.
        if (transcodeState == 1) {
            MLog.info("VideoLocalPresenter", "onTranscodeVideo success, resume nav to edit activity on app on foreground");
            transcodeState = 0;
            int frameCount = Math.round(videoInfo.duration * VideoRecordConstants.defaultSnapshotCount);
            ServiceLocator.get(ICameraCore.class).captureMultiSnapshotOfImageVideo(videoInfo, frameCount, 540, 960);
        } else if (transcodeState == 2) {
            transcodeState = 0;
            if (activity != null) {
                popupWindow.dismiss();
            }
            updateDraft(exportPath);
            NavigationUtils.openEditPage(activity, 1);
        }
    }

    /**
     * After this the binder drops its presenter, so no further bus events reach this object.
     */
    public void release() {
        ServiceLocator.unregister(this);
        onEventUnBind();
    }

    public void checkProgressShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
        }
    }

    /**
     * Cancels by source url and export path, then dismisses the popup, which makes later transcode
     * results ignored. showProgressBar must have run first, because popupWindow is used here
     * without a null check.
     */
    public void cancelTranscode() {
        if (transcodeTask != null) {
            transcodeTask.release();
            transcodeTask = null;
        }
        ServiceLocator.get(ICameraCore.class).cancelProcess(videoInfo.url, videoInfo.mExportUrl);
        popupWindow.dismiss();
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Reuses one PopupWindow and replaces its content with a freshly inflated layout on each call.
     * The window is full-screen and transparent and never takes focus. Returns the progress bar of
     * the new content, so each transcode updates its own bar.
     */
    public ProgressBar showProgressBar(String tips, boolean isSeekBar, boolean outsidecancel, View anchor) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        View pv = activity.getLayoutInflater().inflate(R.layout.layout_shenqu_progress_bar_dialog, null);
        popupWindow.setContentView(pv);
        popupWindow.setOutsideTouchable(outsidecancel);
        popupWindow.setFocusable(false);
        TextView tvTip = (TextView) pv.findViewById(R.id.tv_tip);
        if (!TextUtils.isEmpty(tips)) {
            tvTip.setText(tips);
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        return (ProgressBar) pv.findViewById(R.id.progress_horizontal);
    }

    /**
     * Fills the draft from videoInfo and the given path, sets type 2 and picks a cover if none is
     * set, then saves the record and marks its state 3. The cover is chosen first so that it is
     * saved with the record.
     */
    private void updateDraft(String src) {
        if (draft == null) {
            MLog.error("VideoLocalPresenter", "updateDraft error, draft is null." + src);
            return;
        }
        draft.mSaveVideoFileName = videoInfo.videoId;
        draft.videoName = videoInfo.videoId;
        draft.src = src;
        draft.mCaptureDuration = videoInfo.durationMs;
        draft.videoType = 2;
        fillCoverPath();
        draftManager.updateRecord(draftId, draft);
        draftManager.updateRecordState(draftId, 3);
    }

    /**
     * Keeps an existing cover. Otherwise it takes the first .jpg that File.list returns from the
     * record's cover folder, and that listing order is not defined.
     */
    private void fillCoverPath() {
        if (FP.empty(draft.mCoverPath)) {
            String coverPath = draftManager.getRecordCoverPath(draftId);
            if (!FP.empty(coverPath)) {
                String[] coverNames = new File(coverPath).list((file, name) -> {
                    return name.endsWith(".jpg");
                });
                if (!FP.empty(coverNames)) {
                    draft.mCoverPath = coverPath + File.separator + coverNames[0];
                }
            }
        }
    }

    public ClipVideoInfo getClipInfo() {
        return clipInfo;
    }

}
