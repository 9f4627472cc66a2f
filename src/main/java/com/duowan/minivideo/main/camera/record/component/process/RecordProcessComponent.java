/*
 * Drives the segmented video recording flow on the camera screen: it starts each segment into a
 * numbered temporary file, pauses and records the segment's topic, deletes the last segment with a
 * two-click confirmation, and combines all segments into one file when recording finishes. State
 * is shared with the other record components through recordModel, which holds the segment count,
 * the stacks of break point times, the views and the music position, and through playState, which
 * does the actual recording and music playback. The order of calls matters: startCaptureVideo
 * needs mHasStopped and openCameraSucceed to be set, and handleRecordStop sets mHasStopped again
 * once a segment has stopped. If finishRecord is called while recording, it sets mIsFinish and
 * pauses, so that the following stop callback combines the videos. The outcome of combining
 * arrives as a bus event in onCombineResult, which either moves on to preview or editing, or
 * restores the buttons.
 */
package com.duowan.minivideo.main.camera.record.component.process;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.dialog.LoadingDialog;
import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.record.TopicDataManager;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.camera.record.component.capture.CaptureBtnComponent;
import com.duowan.minivideo.main.camera.record.a.e.RecordGameComponent;
import com.duowan.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.duowan.minivideo.main.camera.record.component.progress.RecordProgressBar;
import com.duowan.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.duowan.minivideo.main.camera.record.component.speed.SpeedBarComponent;
import com.duowan.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.duowan.minivideo.main.camera.record.clip.ClipAction;
import com.duowan.minivideo.main.camera.record.countdown.ShortVideoCountdown;
import com.duowan.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.duowan.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.statistic.InspirationStore;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.shenqu.PlayStateHolder;
import com.duowan.minivideo.utils.PathUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.gpuimagefilter.a.z;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * <p> 录制流程界面的显示组件</p>
 *
 * 包含一些页面按钮的控制，以及中间录制过程。
 */
public class RecordProcessComponent extends BaseRecordComponent implements EventCompat {

    private static final String TAG = "RecordProcessComponent";

    /**
     * 游戏中的背景音乐在开始录制的时候是否需要重新播放
     */
    private boolean musicRestartPending = false;
    /**
     * Set to true in onRecordStart; onCombineResult opens the preview or edit page only while this
     * is set, and otherwise just dismisses the loading dialog.
     */
    private boolean resumed;
    private EventBinder eventBinder;
    /**
     * Receives segment and state callbacks; every call site checks it for null first, so it may be
     * left unset.
     */
    private RecordProcessListener listener;
    /**
     * Overlay shown behind the countdown fragment in showCaptureReady and hidden again when the
     * countdown finishes.
     */
    private RelativeLayout cameraReadyArea;
    /**
     * Created lazily once and reused on every later showLoadingDialog call.
     */
    private LoadingDialog loadingDialog;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Binds the bus events in the constructor so that onCombineResult can receive combine results
     * from the start, and clears the statistics gathered earlier.
     */
    public RecordProcessComponent() {
        RecordProcessComponent.this.onEventBind();
        StatisticReporter.reset();
    }

    /**
     * 获取名称，为了便于在组件管理中区分与获取
     */
    @Override
    public String getName() {
        // Other components look this one up by this exact string, in the same way this class
        // fetches its siblings by name.
        return "RecordProcessComponent";
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
    }

    /**
     * 此时将所有的控件全部初始化并且绑定，建议不要再其它生命地能够重复调用该方法，避免出问题！
     */
    private void bindViews() {
        // Stores the view references in recordModel so that the other record components reach the
        // same views through the shared model.
        recordModel.rootView = (ViewGroup) contentView.findViewById(R.id.root_view);
        recordModel.mPreviewGLSurfaceView = (VideoSurfaceView) contentView.findViewById(R.id.glSurfaceView);
        recordModel.mSurfaceBgView = contentView.findViewById(R.id.surface_bg);
        // In fast-open mode the surface format is made transparent and the visibility of the views
        // is left as it is; otherwise the root view and the preview surface are made visible
        // directly.
        if (recordModel.isFastOpen) { //开启透明窗口，提升打开相机页速度
            recordModel.mPreviewGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        } else {
            recordModel.rootView.setVisibility(View.VISIBLE);
            recordModel.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);
        }

        cameraReadyArea = (RelativeLayout) contentView.findViewById(R.id.camera_ready_area);
        recordModel.mCloseRecordBtn = (ImageView) contentView.findViewById(R.id.close_record_btn);
        recordModel.mFinishBtn = (Button) contentView.findViewById(R.id.finish_record);
        recordModel.mDeleteVideoBtn = (ImageView) contentView.findViewById(R.id.delete_record);
        recordModel.mGameNoticeImg = (ImageView) contentView.findViewById(R.id.game_notice_img);
        recordModel.mGameNoticeSVGA = (SVGAImageView) contentView.findViewById(R.id.game_notice_svga);
    }

    /**
     * Calls bindViews first because the preview surface reference below comes from it, then sizes
     * the preview at 16:9 so that it covers the whole screen, centred.
     */
    public void adjustPreviewSize() {
        bindViews();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recordModel.mPreviewGLSurfaceView.getLayoutParams();

        int screenWidth = DensityUtil2.getScreenWidth(activity);
        int screenHeight = DensityUtil2.getScreenHeight(activity);
        //视频是16:9，如果屏幕比例不够，则先按照屏幕宽度缩放再居中。
        if (screenWidth * (16.0 / 9) > screenHeight) {
            // Screen is shorter than 16:9: the width is kept and the height grows, e.g. 1080x1800
            // gives 1080x1920, cropped top and bottom by the centring.
            screenHeight = (int) (screenWidth * (16.0 / 9));
        } else {
            // Screen is 16:9 or taller: the height is kept and the width grows, e.g. 1080x2340
            // gives 2340 / (16/9) = 1316.25, truncated to 1316x2340, cropped at the sides; an
            // exact 1080x1920 gives 1080x1920.
            screenWidth = (int) (screenHeight / (16.0 / 9));
        }
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        layoutParams.gravity = Gravity.CENTER;

        MLog.debug(TAG, "preview height = " + screenHeight);
        MLog.debug(TAG, "preview width = " + screenWidth);
        recordModel.mPreviewGLSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * The game component may be missing from the component manager, so it is null-checked before
     * use.
     */
    private void dimExpressionButtonIfAny() {
        if (getGameComponent() != null) {
            getGameComponent().dimExpressionButton();
        }
    }
    /**
     * 开始录像
     */
    public synchronized void startCaptureVideo() {
        // Does nothing unless the previous segment has stopped and the camera opened; synchronized
        // so that the countdown callback and a button press cannot both start a segment.
        if (recordModel.mHasStopped && recordModel.openCameraSucceed) {
            //是否再开始时强制进行音、视频数据管理模块的reset
            if (recordModel.mBreakPoints <= 0) {
                // These two calls run only before the first segment exists, when mBreakPoints is
                // zero or less.
                com.zalsaza.datamanager.b.a().j();
                com.zalsaza.datamanager.a.a().k();
            }
            /*区分一下是单纯的片段合成还是录制下一个片段，暂停才需要合成*/
            if (!playState.isCombining()) {
                // When combining is in progress no new segment is started; otherwise any pending
                // clip actions are dropped first, so that a clipped-off segment does not remain
                // before the new one.
                discardClips();

                recordModel.mBreakPoints++;
                // Segment files are numbered from 1 by the incremented count, e.g. path /p, name v
                // and the third segment give /p/v_3.mp4; combineVideos and deleteLastSegment build
                // the same names.
                String tempFile = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + recordModel.mBreakPoints + ".mp4";
                playState.setOutputPath(tempFile);
                /*
                 * 单个片段可以开启录音
                 */
                MLog.debug(TAG, "mRecordModel.mMusicPath =" + recordModel.mMusicPath);
                // Later segments reuse the audio setting decided for the first segment, so the
                // choice is made once per recording.
                if (recordModel.mBreakPoints > 1) {
                    playState.setEnableAudioRecord(recordModel.mEnableAudioRecord);
                } else {
                    if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
                        //如果加了背景音乐，则不录音。
                        recordModel.mEnableAudioRecord = false;
                        playState.setEnableAudioRecord(recordModel.mEnableAudioRecord);
                    } else {
                        recordModel.mEnableAudioRecord = true;
                        playState.setEnableAudioRecord(recordModel.mEnableAudioRecord);
                    }
                    // A paused expression turns audio recording back on even when background music
                    // is set; unlike the call below, this lookup is null-checked.
                    boolean isExpressionPausing = ServiceLocator.getService(ExpressionManager.class) != null && ServiceLocator.getService(ExpressionManager.class).isPaused();
                    if (isExpressionPausing) {
                        recordModel.mEnableAudioRecord = true;
                        playState.setEnableAudioRecord(recordModel.mEnableAudioRecord);
                    }
                }
                if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
                    // The first segment stops any previous playback and plays the music from
                    // position 0 with mMusicStartTime.
                    if (recordModel.mBreakPoints == 1) {
                        if (recordModel.mAudioPlayId != -1) {
                            playState.stopMusic(recordModel.mAudioPlayId);
                        }
                        playState.seekMusic(0);
                        recordModel.mAudioPlayId = playState.playMusic(recordModel.mMusicPath, recordModel.mMusicStartTime, -1L, false, 0);
                    } else {
                        // For later segments, musicRestartPending (set in onReady when a music
                        // path exists) forces playback to restart before seeking to where the last
                        // segment left off; otherwise the player only seeks to mAudioLastTime.
                        if (musicRestartPending) { //如果切歌了，需要重新执行音乐
                            if (recordModel.mAudioPlayId != -1) {
                                playState.stopMusic(recordModel.mAudioPlayId);
                            }
                            recordModel.mAudioPlayId = playState.playMusic(recordModel.mMusicPath, recordModel.mMusicStartTime, -1L, false, 0);

                            playState.seekMusic((int) recordModel.mAudioLastTime);
                            musicRestartPending = false;
                        } else {
                            playState.seekMusic((int) recordModel.mAudioLastTime);
                        }
                    }
                }

                // Speed and play state are set before startRecord so that the new segment is
                // recorded with them; the listeners hear about the start before the file has been
                // opened.
                playState.setRecordSpeed(recordModel.mSpeed);
                playState.setPlayState(2);
                notifyRecordResumed();
                /*校验是否打开文件成功，不成功执行强制结束*/
                if (!playState.startRecord()) {//创建录制文件失败，重置录制状态
                    // Undoes the increment so the failed segment is not counted, then clears the
                    // whole session state through resetRecordState.
                    recordModel.mBreakPoints--;
                    resetRecordState();
                } else {
                    // For topic-type expressions the filter is given the elapsed recorded time,
                    // mLastTime, so that it continues from where the previous segments ended.
                    if (isTopicOperation()) {
                        z filter = playState.getFilter();
                        if (filter != null) {
                            filter.b((int) recordModel.mLastTime);
                        }
                    }

                    recordModel.mHasStopped = false;
                    if (ServiceLocator.getService(ExpressionManager.class).isFinished()) {
                        dimExpressionButtonIfAny();
                    }
                    // Publishes the new segment count to the shared PlayStateHolder;
                    // resetRecordState and deleteLastSegment publish it the same way.
                    ServiceLocator.getService(PlayStateHolder.class).setBreakPoints(recordModel.mBreakPoints);
                    //获取封面截图
                    VideoDraftModel draftModel = new VideoDraftModel();
                    // The cover snapshot file for each segment is prefixed with its number, e.g.
                    // "3_" for the third segment.
                    playState.takeSnapshot(draftModel.getRecordCoverPath(CameraModel.getInstance().getRecordTime()), recordModel.mBreakPoints + "_", 10.0f);
                    //删除按钮反压栈需要重新初始化
                    recordModel.mDeleteSelected = false;
                    MLog.info(TAG, "startCaptureVideo mRecordModel.mHasStopped = " + recordModel.mHasStopped);
                    //开启视频录制后，重置删除按钮状态
                    if (recordModel.mDeleteVideoBtn != null) {
                        recordModel.mDeleteVideoBtn.setVisibility(View.GONE);
                        recordModel.mDeleteVideoBtn.setEnabled(false);
                    }
                    //根据录制开始的方式不同去上报
                    if (recordModel.mCaptureButtonStatus == RecordModel.STATUS_CLICK) {
                        MLog.debug(TAG, "[captureButton] startCaptureVideo STATUS_CLICK!");
                        // A click-started recording switches the capture button into its recording
                        // look here, while a long press needs no change; each mode reports a
                        // different page event.
                        getCaptureBtnComponent().stopCapture();
                        StatisticReporter.reportPageEvent("1");
                    } else if (recordModel.mCaptureButtonStatus == RecordModel.STATUS_LONG_PRESS_DOWN) {
                        MLog.debug(TAG, "[captureButton] startCaptureVideo STATUS_LONG_PRESS!");
                        StatisticReporter.reportPageEvent("2");
                    }

                    getPreviewView().invalidate();

                    StatisticReporter.collectRecordParams(recordModel, playState);
                }
            }
        }
    }

    private void discardClips() {//重新录制时丢掉之前录的片段
        // Clip actions exist only while mClipDuration is positive; each record-type action deletes
        // the last segment file before the action itself is discarded.
        if (recordModel.mClipDuration > 0) {
            for (ClipAction clipAction : recordModel.mClipActions) {
                if (clipAction instanceof ClipAction.ClipRecordAction) {
                    deleteLastSegment(true);
                }
                clipAction.discard();
            }
            recordModel.mClipActions.clear();
            recordModel.mClipDuration = 0;
        }
        // The shadow overlay is shown again whenever shadow mode is on, even if there were no
        // clips to discard.
        if (recordModel.isShadow) {
            getShadowComponent().setShadowVisibility(View.VISIBLE);
        }
    }

    /**
     * 暂停录像
     */
    public void pauseCaptureVideo() {
        MLog.info(TAG, "pauseCaptureVideo " + recordModel.mHasStopped + " " + playState.isCombining());
        // Acts while a segment is recording (mHasStopped false) or while combining; a second call
        // after the stop callback has set mHasStopped is refused and only logged.
        if (!recordModel.mHasStopped || playState.isCombining()) {
            // The delete button and the topic are updated only when stopRecord reports success, so
            // a failed stop leaves the delete button as it was.
            if (playState.stopRecord()) {//暂停时
                MLog.debug(TAG, "pauseCaptureVideo");
                recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
                recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
                recordModel.mDeleteVideoBtn.setEnabled(true);
                appendTopic();
            }
            // The capture button is reset according to how recording began: a click plays the
            // pause state and a long press returns it to its ready state.
            if (getCaptureBtnComponent() != null) {
                if (recordModel.mCaptureButtonStatus == RecordModel.STATUS_CLICK) {
                    MLog.debug(TAG, "[captureButton] pauseCaptureVideo SVGACallback!");
                    getCaptureBtnComponent().pauseCapture();
                } else if(recordModel.mCaptureButtonStatus == RecordModel.STATUS_LONG_PRESS_UP ||
                        recordModel.mCaptureButtonStatus == RecordModel.STATUS_LONG_PRESS_DOWN) {
                    MLog.debug(TAG, "[captureButton] pauseCaptureVideo STATUS_LONG_PRESS!");
                    getCaptureBtnComponent().showCaptureReady();
                }
            }
        } else {
            MLog.info(TAG, "无法暂停 " + recordModel.mHasStopped + " " + playState.isCombining());
        }
    }

    /**
     * The same as the success branch of pauseCaptureVideo, but without the mHasStopped and
     * combining check and without resetting the capture button.
     */
    public void showPausedDeleteButton() {
        if (playState.stopRecord()) {//暂停时
            MLog.debug(TAG, "pauseCaptureVideo");
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
            recordModel.mDeleteVideoBtn.setEnabled(true);
            appendTopic();
        }
    }

    /**
     * mAudioPlayId is -1 when no music is playing; deleteLastSegment sets it back to -1 when the
     * last segment is removed.
     */
    private boolean hasAudioPlayback() {
        return recordModel.mAudioPlayId != -1;
    }
    /**
     * 重置录制状态
     */
    private void resetRecordState() {
        // Returns every component and the buttons to the state before recording; the finish button
        // is hidden from clicks until enough has been recorded again.
        componentManager.resetComponents();
        recordModel.mDeleteVideoBtn.setVisibility(View.GONE);
        recordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);
        recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        recordModel.mBreakPoints = 0;
        recordModel.mBreakPointTimes.clear();
        // The break point stack is seeded with 0 so that the first segment starts at time 0 and
        // the delete and stop code can always pop or index a previous end time.
        recordModel.mBreakPointTimes.push(0);
        recordModel.mDeleteSelected = false;
        recordModel.mCaptureDuration = 0;
        recordModel.mLastNoticeTime = 0;
        recordModel.mLastTime = 0;
        recordModel.mAudioLastTime = 0;
        recordModel.mAudioBreakPointTimes.clear();
        if (recordModel.mFinishBtn != null) {
            recordModel.mFinishBtn.setClickable(false);
            recordModel.mFinishBtn.setEnabled(false);
            recordModel.mFinishBtn.setTextColor(Color.WHITE);
        }
        recordModel.mCurrentShadowBitmap = null;
        recordModel.mShadowPicturePaths.clear();
        ServiceLocator.getService(PlayStateHolder.class).setBreakPoints(recordModel.mBreakPoints);
    }

    /**
     * 显示倒计时
     */
    public void showCaptureReady() {
        // No countdown while the capture state is 2; otherwise capture and finish are disabled and
        // all buttons hidden until the countdown ends.
        if (playState.getCaptureState() != 2) {
            cameraReadyArea.setVisibility(View.VISIBLE);
            cameraReadyArea.setBackgroundColor(Color.parseColor("#6f000000"));
            getCaptureBtnComponent().setCaptureEnabled(false);
            recordModel.mFinishBtn.setClickable(false);
            getPreviewView().invalidate();
            hideButtons();
            // commitAllowingStateLoss lets the countdown be shown even after the activity has
            // saved its state, at the cost of losing the fragment if the state is restored.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.camera_ready_img, ShortVideoCountdown.newInstance(recordModel.mCaptureReadyMode).setCountdownListener(
                    new ShortVideoCountdown.CountdownListener() {
                        @Override
                        public void onFinished() {
                            // Re-enables the controls that were disabled above, then starts the
                            // segment, which still goes through the checks at the start of
                            // startCaptureVideo.
                            getCaptureBtnComponent().setCaptureEnabled(true);
                            recordModel.mFinishBtn.setClickable(true);
                            startCaptureVideo();
                            cameraReadyArea.setVisibility(View.GONE);
                        }

                        // Nothing is restored here, so the capture and finish buttons stay
                        // disabled after an interrupted countdown.
                        @Override
                        public void onInterrupted() {
                        }
                    }), "ShortVideoCountdown").commitAllowingStateLoss();
        }
    }

    /**
     * 退出录制
     */
    public void exitRecord(boolean isFromDraft) {

        // Asks for confirmation only when at least one segment has been recorded; otherwise the
        // activity closes at once.
        if(recordModel.mBreakPoints > 0) {
            showExitConfirmDialog(isFromDraft);
        } else {
            finishActivity(isFromDraft);
        }
    }

    private void finishActivity(boolean isFromDraft) {
        if (playState != null) {
            int recordState = playState.getCaptureState();
            // Only capture state 2 leads to a pause before the reset; state 3 passes this check
            // but does nothing more.
            if (recordState == 2
                    || recordState == 3) {
                if (recordState == 2) {
                    pauseCaptureVideo();
                }
            }
            resetRecordState();
            // Listeners get state 0 on exit, except when leaving from a draft.
            if(listener != null && !isFromDraft) {
                listener.onStateChanged(0);
            }
            activity.finish();
        }
    }

    /**
     * The draft flag changes only the texts: a draft asks whether to save and leave, otherwise
     * whether to discard what was recorded.
     */
    private void showExitConfirmDialog(boolean isFromDraft) {
        String msg = "当前已经有录制的内容，确定要放弃吗？";
        String cancelText = "取消";
        String confirmText = "确定";
        if (isFromDraft) {
            msg = "是否保存并退出？";
            cancelText = "否";
            confirmText = "是";
        }
        // Only the confirm button has a listener, so cancelling leaves the recording untouched.
        new ConfirmDialog.ConfirmBuilder()
                .title(msg)
                .cancelText(cancelText)
                .confirmText(confirmText)
                .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming runs the same finishActivity as an exit with no segments,
                        // then reports the cancel.
                        finishActivity(isFromDraft);
                        StatisticReporter.reportRecordCancel();
                    }
                })
                .showFullScreen(true)
                .build().showSafely(activity);
    }

    /**
     * Drops the pending clips before finishing, so that a clipped-off segment is not included when
     * combining.
     */
    public void discardAndFinish() {
        discardClips();
        finishRecord();
    }

    /**
     * 删除视频
     */
    public void onDeleteButtonClick() {
        /* 移动到暂停删除键，再次点击就删除。反之点删除不回退*/
        if (!recordModel.mDeleteSelected) {
            // The first click only marks what would be deleted, a clip if there is a clip duration
            // and otherwise the last segment; the second click, with mDeleteSelected set, actually
            // deletes.
            if (recordModel.mClipDuration > 0) {
                selectDeletedClip();
            } else {
                selectDeletedVideo();
            }
            StatisticReporter.reportMusicDownload("1");

            // type 2 删除视频片段
        } else {
            // The clips are discarded before the segment itself is deleted, so a segment removed
            // by a clip action is not counted twice.
            discardClips();
            deleteLastSegment(false);
            StatisticReporter.reportMusicDownload("2");
        }
    }

    /**
     * Works the same way as selectDeletedVideo, but on the clip break point stack.
     */
    private void selectDeletedClip() {
        int currentBreak;
        // Reads the top two entries by popping them; an empty stack gives 0 for the missing value.
        if (!recordModel.mClipBreakPointTimes.isEmpty()) {
            currentBreak = recordModel.mClipBreakPointTimes.pop();
        } else {
            currentBreak = 0;
        }

        int backToBreak;
        if (!recordModel.mClipBreakPointTimes.isEmpty()) {
            backToBreak = recordModel.mClipBreakPointTimes.pop();
        } else {
            backToBreak = 0;
        }

        MLog.info(TAG, "onSelectDeletedVideo currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);
        if (getProgressBar() != null) {
            getProgressBar().setSecondaryProgress(currentBreak);
            getProgressBar().setProgress(backToBreak);
        }
        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete_pre);
        // Pushes them back in their original order, so the stack is left as it was; only the
        // progress bar and the delete icon change.
        recordModel.mClipBreakPointTimes.push(backToBreak);
        recordModel.mClipBreakPointTimes.push(currentBreak);
        recordModel.mDeleteSelected = true;
    }

    /**
     * Shows the last segment as selected: the secondary progress marks its end and the main
     * progress goes back to its start.
     */
    private void selectDeletedVideo() {
        int currentBreak;
        // For example, the stack [0, 3000, 5000] gives currentBreak 5000 and backToBreak 3000, so
        // the span from 3000 to 5000 is highlighted.
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            currentBreak = recordModel.mBreakPointTimes.pop();
        } else {
            currentBreak = 0;
        }

        int backToBreak;
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            backToBreak = recordModel.mBreakPointTimes.pop();
        } else {
            backToBreak = 0;
        }

        MLog.info(TAG, "onSelectDeletedVideo currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);
        if (getProgressBar() != null) {
            getProgressBar().setSecondaryProgress(currentBreak);
            getProgressBar().setProgress(backToBreak);
        }
        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete_pre);
        // Pushing back with backToBreak first restores [0, 3000, 5000] in the same order.
        recordModel.mBreakPointTimes.push(backToBreak);
        recordModel.mBreakPointTimes.push(currentBreak);
        recordModel.mDeleteSelected = true;
    }

    /**
     * Removes the highest-numbered segment from disk, from the player and from every per-segment
     * record, then moves the recorded time back to the previous break point. isRecording is passed
     * on to the progress bar.
     */
    private void deleteLastSegment(boolean isRecording) {
        // The file name uses mBreakPoints before the decrement below, i.e. the number of the last
        // segment.
        String tempFileName = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + recordModel.mBreakPoints + ".mp4";
        //删除mp4文件
        BasicFileUtils.removeDir(tempFileName);
        //删除封面图片
        VideoDraftModel draftModel = new VideoDraftModel();
        // The cover is also looked up by the segment number, before the count changes.
        PathUtils.deleteRecordCover(recordModel.mBreakPoints, draftModel.getRecordCoverPath(CameraModel.getInstance().getRecordTime()));
        playState.removeLastSegment();
        /* 既然片段都删除了，特效一定不会有了*/
        synchronized (recordModel.gameDetailMap) {
            // gameDetailMap and inspirationsMap are keyed by segment number and are locked on the
            // map object, as handleRecordStop does when it writes inspirationsMap.
            recordModel.gameDetailMap.remove(recordModel.mBreakPoints);
        }
        synchronized (recordModel.inspirationsMap) {
            recordModel.inspirationsMap.remove(recordModel.mBreakPoints);
        }
        // One game data entry is removed per deleted segment if one is left.
        if (!recordModel.mGameDataList.isEmpty()) {
            recordModel.mGameDataList.pop();
        }

        // Clears the deletion highlight that selectDeletedVideo put on the progress bar.
        getProgressBar().setSecondaryProgress(0);
        recordModel.mBreakPoints--;
        // These two calls receive the segment count after the decrement.
        com.zalsaza.datamanager.b.a().a(recordModel.mBreakPoints);
        com.zalsaza.datamanager.a.a().a(recordModel.mBreakPoints);
        // The top of the stack is the deleted segment's end; it is dropped, and the entry below it
        // is read by popping and pushing it back.
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            recordModel.mBreakPointTimes.pop();
        }
        int currentBreak;
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            currentBreak = recordModel.mBreakPointTimes.pop();
        } else {
            currentBreak = 0;
        }
        // For example, [0, 3000, 5000] becomes [0, 3000], and both mCaptureDuration and mLastTime
        // become 3000; an empty stack gives 0.
        recordModel.mCaptureDuration = currentBreak;
        recordModel.mBreakPointTimes.push(currentBreak);
        recordModel.mLastTime = recordModel.mCaptureDuration;
        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
        recordModel.mDeleteSelected = false;

        // Iterates backwards so that removing an entry does not shift entries still to be checked;
        // effects starting at or after the new end time are dropped.
        for (int i = recordModel.mMagicAudioList.size() - 1; i >= 0; i--) {
            if (recordModel.mMagicAudioList.get(i).mStartTime >= recordModel.mLastTime) {
                recordModel.mMagicAudioList.remove(i);
            }
        }

        // The music resume position comes from the top of the audio break point stack, or 0 if it
        // is empty.
        int currentAudioBreak;
        if (!recordModel.mAudioBreakPointTimes.isEmpty()) {
            currentAudioBreak = recordModel.mAudioBreakPointTimes.pop();
        } else {
            currentAudioBreak = 0;
        }
        recordModel.mAudioLastTime = currentAudioBreak;

        getProgressBar().onRecordStateChanged(isRecording);
        getShadowComponent().popShadowPicture();
        //当回退的时间小于最大拍摄时间时，保证拍摄按钮一直是可用的。
        if (recordModel.mCaptureDuration < recordModel.mCaptureMaxTime) {
            // Enabled again whenever the remaining duration is below the maximum, since a full
            // recording may have disabled it.
            getCaptureBtnComponent().setCaptureEnabled(true);
        }
        //时长回退到 <= 2s， 重置完成按钮样式
        if (recordModel.mCaptureDuration <= 2000L) {
            // At 2000 or less the finish button is disabled again and the minimum-length marker is
            // shown again.
            recordModel.mFinishBtn.setClickable(false);
            recordModel.mFinishBtn.setEnabled(false);
            recordModel.mFinishBtn.setTextColor(Color.WHITE);
            getProgressBar().setLeastPointVisibility(View.VISIBLE);
        }
        //删除视频状态要置为未开始状态
        if (recordModel.mBreakPoints <= 0) {
            /**
             * 回退到第一个片段时，需要重置这两个manager
             */
            com.zalsaza.datamanager.b.a().j();
            // With no segments left the session goes back to its initial state: music, volumes and
            // expression flags are cleared and the play id is set back to -1.
            com.zalsaza.datamanager.a.a().k();
            resetRecordSession();

            playState.resetMusic();
            recordModel.mAudioPlayId = -1;

        }

        // Topics are appended once per paused segment in appendTopic, so the last one belongs to
        // the deleted segment.
        if (TopicDataManager.INSTANCE.getAll().size() > 0) {
            MLog.debug(TAG, "removeLastTopic");
            TopicDataManager.INSTANCE.removeLast();
            recordModel
                    .mTopicNames = TopicDataManager.INSTANCE.saveTopicState();
        }

        ServiceLocator.getService(PlayStateHolder.class).setBreakPoints(recordModel.mBreakPoints);

        // Listeners get onSegmentDeleted and then onStopRecord after every deletion.
        if (this.listener != null) {
            this.listener.onSegmentDeleted();
        }
        if (listener != null) {
            listener.onStopRecord();
        }
    }

    /**
     * 结束录制
     */
    public synchronized void finishRecord() {
        // Equivalent to finishRecord(false): after combining, the edit page is opened rather than
        // the preview.
        finishRecord(false);
    }

    /**
     * @param finished true 时合成完成后打开预览（见 onCombineResult）
     */
    public synchronized void finishRecord(boolean finished) {
        MLog.debug(TAG, "[combine_log] finishRecord mPresenter.getCaptureState() =" + playState.getCaptureState());

        // If recording is in progress, this only marks mIsFinish and pauses; the stop callback
        // then combines through handleRecordStop, which always passes false, so the finished flag
        // is not carried along this path.
        if (playState.getCaptureState() == 2) {
            // 正在录制的话
            recordModel.mIsFinish = true;
            pauseCaptureVideo();
            StatisticReporter.reportStatisticEvent("2");
        } else if (recordModel.mHasStopped && !playState.isCombining()) {
            //执行合成动作前需要先设置一下
            if (recordModel.mFinishBtn != null) {
                // Disabled so that a second tap cannot start another combine; onCombineResult
                // enables it again on error.
                recordModel.mFinishBtn.setClickable(false);
            }
            // Play state 4 is set before combining, as handleRecordStop also does.
            playState.setPlayState(4);
            combineVideos(finished);
            StatisticReporter.reportStatisticEvent("1");
        }
    }

    /**
     * 把已经录的进行一次拼接
     */
    public void combineVideos(boolean isModify) {
        // Combining is refused while an upload is under way; the finish button and preview are
        // re-enabled because the callers disabled them before getting here.
        if (isUploading()) {
            Toast.makeText(activity, "已有作品正在上传，请稍候", Toast.LENGTH_SHORT).show();
            if (recordModel.mFinishBtn != null) {
                recordModel.mFinishBtn.setClickable(true);
            }
            RecordPreviewComponent previewComponent = (RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
            previewComponent.setPreviewEnabled(true);
            return;
        }

        ArrayList<String> inputFileList = new ArrayList<>();
        MLog.debug(TAG, "[combine_log] mRecordModel.mBreakPoints = " + recordModel.mBreakPoints);
        // Collects segments 1 to mBreakPoints with the same naming as startCaptureVideo; a missing
        // file is logged but still added to the list.
        for (int i = 1; i <= recordModel.mBreakPoints; i++) {
            String tempFile = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + "_" + i + ".mp4";
            MLog.debug(TAG, "[combine_log] if tempFile Exist = " + new File(tempFile).exists());

            inputFileList.add(tempFile);
        }
        // The combined file uses the base name without a suffix, e.g. /p/v_1.mp4 to /p/v_3.mp4
        // give /p/v.mp4.
        String ouputPath = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + ".mp4";
        MLog.debug(TAG, "[combine_log] ouputPath before concat = " + ouputPath);
        // The loading dialog stays up until onCombineResult dismisses it.
        showLoadingDialog();
        CameraModel.getInstance().concatVideo(activity, inputFileList, ouputPath, null, isModify);
    }

    /**
     * Any visible instance is dismissed before being shown again, so repeated calls do not stack
     * dialogs.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build();
        }
        loadingDialog.showSafely(activity);
    }

    /**
     * 关闭合成等待loadingDialog
     */
    public synchronized void dismissLoadingDialog() {
        // Dismisses only when the dialog is attached, so calling it without a shown dialog does
        // nothing.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Results that are neither a success nor an error are ignored, and the dialog then stays up.
     */
    @BusEvent
    public void onCombineResult(VideoRecordEventResult result) {
        if(result.isSuccess()) {
            if(resumed) {
                // finished comes with the result; true opens the preview in place of the edit
                // page.
                if(result.finished) {
                    RecordPreviewComponent previewComponent = (RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
                    previewComponent.openVideoPreview();
                } else {
                    navigateAfterCombine();
                }
            }
            // Dismissed on success even if navigation was skipped because resumed was false.
            dismissLoadingDialog();
        }  else if (result.isError()) {
            // On error everything disabled for combining is enabled again so the user can retry.
            dismissLoadingDialog();
            if (recordModel.mFinishBtn != null) { //避免当合成多个视频时，点击完成合成
                recordModel.mFinishBtn.setClickable(true);
            }
            RecordPreviewComponent previewComponent = (RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
            previewComponent.setPreviewEnabled(true);
            Toast.makeText(activity, "合成失败请重试~!", Toast.LENGTH_SHORT).show();
            showMainButtons();
        }
    }

    /**
     * Listeners get onStopRecord before state 3, then the buttons are restored and the edit page
     * is opened.
     */
    private void navigateAfterCombine() {
        if (listener != null) {
            listener.onStopRecord();
            listener.onStateChanged(3);
        }
        showMainButtons();
        NavigationUtils.openEditPage(activity, 3);
    }

    /**
     * Called from deleteLastSegment once no segments remain; the volumes go back to -1, the same
     * value that marks a missing play id.
     */
    private void resetRecordSession() {
        recordModel.mBackMusicPath = null;
        recordModel.mHasGameExpression = false;
        recordModel.mMusicVolume = -1;
        recordModel.mAudioVolume = -1;
        recordModel.mVoiceVolume = -1;
        // Play state 5 is set before resetRecordState, which clears the counters and buttons.
        playState.setPlayState(5);
        resetRecordState();
        if (listener != null)
            listener.onStateChanged(0);
        StatisticReporter.reset();
    }

    /**
     * 获取界面预览 View
     */
    private View getPreviewView() {
        return recordModel.mPreviewGLSurfaceView;
    }

    /**
     * 点击开始录制，重置按钮的状态并做相关回调
     */
    private void notifyRecordResumed() {
        // State 1 is sent before onStartRecord.
        if (listener != null)
            listener.onStateChanged(1);
        if (listener != null)
            listener.onStartRecord();
    }

    /**
     * Used while recording and counting down: everything except the finish button is hidden.
     */
    public void hideButtons() {
        recordModel.mCloseRecordBtn.setVisibility(View.INVISIBLE);

        TopBarComponent topBar = (TopBarComponent) componentManager.getComponent("TopBarComponent");

        topBar.hideButtons();

        MusicEntryComponent musicEntryComponent = (MusicEntryComponent) componentManager.getComponent("MusicEntryComponent");
        musicEntryComponent.setEntryVisible(View.INVISIBLE);

        if (getGameComponent() != null) {
            getGameComponent().setExpressionProgress(View.INVISIBLE);
        }
        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        // The finish button stays visible here, unlike in showPausedUi.
        recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        RecordPreviewComponent previewComponent = (RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
        previewComponent.hideButton();

        getCaptureBtnComponent().hideSwitchLayout();
    }

    /**
     * Hides every control, finish included; unlike hideButtons, it also hides the speed bar and
     * the capture controls and null-checks the top bar.
     */
    public void showPausedUi() {
        recordModel.mCloseRecordBtn.setVisibility(View.INVISIBLE);
        recordModel.mFinishBtn.setVisibility(View.INVISIBLE);
        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        TopBarComponent topBar = (TopBarComponent) componentManager.getComponent("TopBarComponent");

        if (topBar != null) {
            topBar.hideAllButtons();
        }

        RecordPreviewComponent previewComponent = (RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
        previewComponent.hideButton();

        SpeedBarComponent speedBarComponent = (SpeedBarComponent) componentManager.getComponent("SpeedBarComponent");
        speedBarComponent.hideBar();

        getCaptureBtnComponent().hideControls();

        MusicEntryComponent musicEntryComponent = (MusicEntryComponent) componentManager.getComponent("MusicEntryComponent");
        musicEntryComponent.setEntryVisible(View.INVISIBLE);

        if (getGameComponent() != null) {
            getGameComponent().setExpressionProgress(View.INVISIBLE);
        }
    }

    public void showRecordingUi() {
        hideButtons();
    }

    public void showStoppedUi() {
        showMainButtons();
    }

    public void pauseRecord() {
        pauseCaptureVideo();
    }

    public void stopRecordAtMaxTime() {
        finishRecord();
    }

    /**
     * Restores the idle screen; what is shown depends on whether segments exist.
     */
    public void showMainButtons() {
        recordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);

        TopBarComponent topBar = (TopBarComponent) componentManager.getComponent("TopBarComponent");
        topBar.showMainButtons();
        recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        // The speed bar is shown only if speed mode is on.
        if (recordModel.isSpeedOn) {
            SpeedBarComponent speedBarComponent = (SpeedBarComponent) componentManager.getComponent("SpeedBarComponent");
            speedBarComponent.showBar();
        }

        getCaptureBtnComponent().showControls();
        if (getGameComponent() != null) {
            getGameComponent().setExpressionProgress(View.VISIBLE);
        }

        // With segments, delete and preview are offered; with none, the music entry is shown
        // instead, so the music can be chosen only before the first segment.
        if (recordModel.mBreakPoints > 0) {
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            RecordPreviewComponent previewComponent = (RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent");
            previewComponent.showButton();
        } else {
            MusicEntryComponent musicEntryComponent = (MusicEntryComponent) componentManager.getComponent("MusicEntryComponent");
            musicEntryComponent.setEntryVisible(View.VISIBLE);
        }
    }

    /**
     * Called after each successful stop; it records one topic per segment, which is the count
     * deleteLastSegment relies on when it removes the last topic.
     */
    private void appendTopic() {
        if (listener != null) {
            listener.onSegmentRecorded();
        }
        String topicName;
        // An empty name is appended when no expression is active, so the topic list still has one
        // entry per segment.
        if (ServiceLocator.getService(ExpressionManager.class).getCurrentExpression() != null) {
            topicName = ServiceLocator.getService(ExpressionManager.class).getCurrentExpression().mTopicName;
        } else {
            topicName = "";
        }

        MLog.debug(TAG, "append topic :" + topicName);
        // The saved topic state is copied back into recordModel after each change.
        TopicDataManager.INSTANCE.append(topicName);
        recordModel.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();
        if (listener != null) {
            listener.onStopRecord();
        }
    }

    /**
     * Calls super first, then does this component's stop handling.
     */
    @Override
    public void onRecordStop() {
        super.onRecordStop();
        handleRecordStop();
    }

    /**
     * 在onRecordStop里需要做的一些事情。。。
     */
    public synchronized void handleRecordStop() {
        MLog.info(TAG, "onRecordStop");
        if (playState != null) {
            // Only the first stop of a segment adds a break point, saves the music position and
            // chooses between combining and showing the buttons; repeated stop callbacks skip
            // this.
            if (!recordModel.mHasStopped) {//已经暂停的无需再次暂停
                getProgressBar().addBreakPoint();

                // The music position is saved only when a play id exists, so that the next segment
                // can seek to it.
                if (hasAudioPlayback()) {
                    recordModel.mAudioLastTime = (int) playState.getMusicPosition();
                }

                // mIsFinish is set by finishRecord when it was called during recording; it is
                // cleared below whether or not combining ran.
                if (recordModel.mIsFinish) {//完成的话，合成视频
                    playState.setPlayState(4);
                    combineVideos(false);
                } else {
                    showMainButtons();
                }
            }
            recordModel.mHasStopped = true;
            recordModel.mIsFinish = false;
            // Locks inspirationsMap as deleteLastSegment does, because both write it.
            synchronized (recordModel.inspirationsMap) {
                InspirationStore clip = new InspirationStore();
                long startDuration = 0L;
                // The segment's start is read by index from the bottom of the stack, where the
                // seed 0 sits; the first segment reads index 0, which is 0, and the second reads
                // index 1.
                if (recordModel.mBreakPoints > 0) {
                    startDuration = recordModel.mBreakPointTimes.get(recordModel.mBreakPoints - 1);
                }
                // The segment ends at the current capture duration, so effects and expressions are
                // recorded over the range from start to stop.
                long stopDuration = recordModel.mCaptureDuration;
                if (playState != null && playState.getEffectController() != null
                        && playState.getEffectController().getCurrentEffect() != null
                        && playState.getEffectController().getCurrentEffect().info != null) {
                    clip.addEffect(playState.getEffectController().getCurrentEffect().info, startDuration, stopDuration);
                }
                if (ServiceLocator.getService(ExpressionManager.class) != null
                        && ServiceLocator.getService(ExpressionManager.class).getCurrentExpression() != null) {
                    clip.addExpression(ServiceLocator.getService(ExpressionManager.class).getCurrentExpression(), startDuration, stopDuration);
                }
                if (!clip.isEmpty()) {
                    // Inspirations are keyed by segment number, the same key deleteLastSegment
                    // removes. This block also runs when onRecordStop arrives after a pause, and then
                    // rewrites the entry for the same segment.
                    recordModel.inspirationsMap.put(recordModel.mBreakPoints, clip);
                }
            }
            // A shadow picture is saved on every stop callback; deleteLastSegment pops one per
            // deleted segment.
            getShadowComponent().saveShadowPicture();
        }
    }

    /**
     * After onDestroy, playState is null, which the null checks in finishActivity,
     * handleRecordStop and onPause rely on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        onEventUnBind();//退出时去掉事件绑定
        MLog.info("RecordProcessComponent", "onDestroy");
        // Releases the recording resources and drops the reference so that later calls skip it.
        if (playState != null) {
            //释放相机的资源
            playState.release();
            playState = null;
        }
    }

    /**
     * A segment being recorded is stopped before the player pauses, so that its file is closed
     * first.
     */
    @Override
    public void onPause() {
        MLog.info("RecordProcessComponent", "onPause");
        if (playState != null) {
            pauseCaptureVideo();
            //暂停摄像头的相关操作与资源释放
            playState.pause();
        }
    }

    @Override
    public void onRecordStart() {
        MLog.info("RecordProcessComponent", "onResume");

        // Marks the screen as active so that combine results can navigate.
        resumed = true;
        // Restores clicks on the finish button in case a combine left it disabled.
        if (recordModel.mFinishBtn != null) { //避免合成多个视频时点击完成进入mFinishBtn.setClickable(false)的状态
            recordModel.mFinishBtn.setClickable(true);
        }

        // Only when no segments exist, which is the case after returning from the edit page with
        // an empty recording.
        if (recordModel.mBreakPoints <= 0) {
            /**
             * 从编辑页返回至录制页面时需要重置这两个 manager
             */
            com.zalsaza.datamanager.b.a().j();
            com.zalsaza.datamanager.a.a().k();
        }
    }

    @Override
    public void onEventBind() {
        // The binder is created once and reused; the constructor calls this method.
        if (eventBinder == null) {
            eventBinder = new ComponentEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Replaces any earlier listener; null is accepted because every use is null-checked.
     */
    public void setListener(RecordProcessListener listener) {
        this.listener = listener;
    }


    public void notifyListenerStop() {
        if (listener != null)
            listener.onStopRecord();
    }

    /**
     * Runs the music check and the beauty settings once the component is ready, after
     * super.onReady.
     */
    @Override
    public void onReady() {
        super.onReady();
        checkBackgroundMusic();
        applyBeautyFilters();
    }

    /**
     * When background music is set, the next later segment restarts playback in startCaptureVideo
     * before seeking.
     */
    private void checkBackgroundMusic() {
        if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
            musicRestartPending = true;
        }
    }

    /**
     * Copies the saved beauty and thin-face values from recordModel to the player.
     */
    private void applyBeautyFilters() {
        playState.setBeautyIntensity(recordModel.mBeautyIntensity);
        playState.setThinFace(recordModel.mThinFace);
    }

    /**
     * An expose id greater than 0 is treated as an upload in progress.
     */
    private boolean isUploading() {
        return ServiceManager.getInstance().obtain(IExposeService.class).getCurrentExposeId() > 0;
    }

    /**
     * True only for an active expression whose operation type is "1"; startCaptureVideo then
     * passes the elapsed time to the filter.
     */
    public boolean isTopicOperation() {
        ExpressionInfo expressionInfo = ServiceLocator.getService(ExpressionManager.class).getCurrentExpression();
        return (expressionInfo != null) && expressionInfo.operationType.equals("1");
    }

    /**
     * 获取 CaptureBtnComponent
     * @return CaptureBtnComponent
     */
    private CaptureBtnComponent getCaptureBtnComponent() {
        // These getters look components up by name and may return null when one is not registered;
        // some callers check, others do not.
        return (CaptureBtnComponent)componentManager.getComponent("CaptureBtnComponent");
    }

    private ShadowComponent getShadowComponent() {
        return (ShadowComponent)componentManager.getComponent("ShadowComponent");
    }

    private RecordGameComponent getGameComponent() {
        return (RecordGameComponent)componentManager.getComponent("RecordGameComponent");
    }

    private RecordProgressBar getProgressBar() {
        return (RecordProgressBar)componentManager.getComponent("RecordProgressBar");
    }

    /**
     * 处理按钮双击问题
     */
    public static abstract class ClickGuard implements View.OnClickListener {

        /**
         * Shared by every view this listener is attached to; it is set while onDebouncedClick
         * runs.
         */
        boolean clicking = false;

        @Override
        public void onClick(View v) {
            // The flag is checked and set under the view's lock, so a click that comes in while
            // one is still being handled returns at once.
            synchronized (v) {
                if (clicking) return;
                clicking = true;
            }
            // Runs outside the lock; the flag is cleared once it returns, so the next click is
            // accepted.
            onDebouncedClick(v);
            synchronized (v) {
                clicking = false;
            }
        }

        protected abstract void onDebouncedClick(View v);
    }

    /**
     * The callbacks come in a fixed order: onStateChanged(1) before onStartRecord when a segment
     * starts, onSegmentRecorded before onStopRecord when one stops, and onSegmentDeleted before
     * onStopRecord when one is deleted.
     */
    public interface RecordProcessListener {
        void onSegmentRecorded();

        void onStateChanged(int state);

        void onStartRecord();

        void onStopRecord();

        void onSegmentDeleted();
    }
}
