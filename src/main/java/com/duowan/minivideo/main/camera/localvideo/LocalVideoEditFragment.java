/*
 * Runs a full-screen dialog for trimming a local video. A child preview fragment loops the video,
 * a BothClipVideoSeekbar picks the kept range, and Finish hands that range and the rotation to the
 * VideoLocalPresenter for transcoding. setSnapshotStore must be called before the view is created,
 * because loadClipData takes the VideoInfo and ClipVideoInfo from the presenter, and that one
 * ClipVideoInfo is then mutated here and shared with the seekbar. Seekbar thumbnails arrive in
 * batches of one screen window each, and every accepted batch chains the next through
 * continueSnapshot until pendingSnapshot is set or the end is reached.
 */
package com.duowan.minivideo.main.camera.localvideo;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.CameraSize;
import com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.duowan.minivideo.main.camera.edit.VideoEditCallback;
import com.duowan.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.duowan.minivideo.main.camera.localvideo.presenter.VideoLocalPresenter;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.utils.FileArrays;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalVideoEditFragment extends DialogFragment {
    private BothClipVideoSeekbar seekbar;

    private BaseVideoPreviewFragment previewFragment;

    /**
     * Supplies the video and clip data, the thumbnail requests, the progress popup and the
     * transcoding.
     */
    private VideoLocalPresenter snapshotStore;

    private TextView pattern20View;
    private TextView pattern50View;
    private TextView pattern300View;

    private VideoInfo videoInfo;
    /**
     * Clip range and thumbnail cursor. Times are in milliseconds, while snapshot starts and
     * lengths are in seconds. The same instance is handed to the seekbar and to every snapshot
     * request, and it is reset in onDestroyView.
     */
    private ClipVideoInfo clipConfig;

    /**
     * When true, continueSnapshot requests no further thumbnail batches. Save and discard set it,
     * and onActivityCreated and onResume clear it.
     */
    private boolean pendingSnapshot;

    /**
     * Holds the thumbnail subscriptions so they are disposed together in onDestroyView.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Only the style is set here. The data_video_path and data_cover_path arguments and the
     * presenter have to be supplied separately.
     */
    public static LocalVideoEditFragment newInstance() {
        LocalVideoEditFragment instance = new LocalVideoEditFragment();
        instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
        return instance;
    }

    public void setSnapshotStore(VideoLocalPresenter store) {
        this.snapshotStore = store;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back is acted on only on key up, so key down is returned unhandled and the action runs
        // once per press. While the presenter's popup is showing, back goes to
        // checkProgressShowing instead of leaving the editor.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            boolean handled = false;

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (snapshotStore.isPopupShowing()) {
                    snapshotStore.checkProgressShowing();
                } else {
                    confirmDiscard();
                }
                handled = true;
            }

            return handled;
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_local_edit, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticReporter.reportFilterOpen();
        // A thumbnail chain halted by a save is picked up again from the current cursor, but only
        // once the presenter's popup is gone.
        if (pendingSnapshot && !snapshotStore.isPopupShowing()) {
            pendingSnapshot = false;
            continueSnapshot();
        }
    }

    @Override
    public void onStop() {
        // DialogFragment.onStop hides the dialog, so it is shown again here to stay on screen. The
        // preview is also told not to resume playback on its own.
        super.onStop();
        if (getDialog() != null) {
            getDialog().show();
        }
        previewFragment.setResumeOnResume(false);
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        // If the dialog does not exist yet, it is built through onGetLayoutInflater so that
        // super.onActivityCreated has a dialog to attach the view to.
        if (getDialog() == null) {
            onGetLayoutInflater(arguments);
        }
        super.onActivityCreated(arguments);
        ScreenUtils.getInstance().updateDisplayMetrics(getActivity());
        pendingSnapshot = false;
    }

    private void confirmDiscard() {
        // A confirm prompt appears only when something was edited, meaning a clipped range or a
        // non-zero rotation. On both paths the snapshot directory is deleted and pendingSnapshot
        // is set, so no batch is chained for the discarded session.
        if (clipConfig.hasClip() || previewFragment.getRotation() != 0) {
            new ConfirmDialog.ConfirmBuilder()
                .canceledOnTouchOutside(false)
                .content("是否放弃已编辑的内容？")
                .cancelText("否")
                .confirmText("是")
                .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                    @Override
                    public void onConfirm() {
                        pendingSnapshot = true;
                        FileUtil.deleteDir(VideoInfo.getShenquRecordSnapshotDir());
                        dismissAllowingStateLoss();
                    }
                })
                .build()
                .showSafely(this);
        } else {
            FileUtil.deleteDir(VideoInfo.getShenquRecordSnapshotDir());
            dismissAllowingStateLoss();
            pendingSnapshot = true;
        }
    }

    private void saveClip() {
        if (previewFragment != null && previewFragment.isPlaying()) {
            previewFragment.pausePlayback();
        }
        // Halts the thumbnail chain while transcoding runs.
        pendingSnapshot = true;
        // Milliseconds are converted to seconds. For example, clipStart 1500 and clipEnd 11500
        // pass a start of 1.5 and a duration of 10.0.
        snapshotStore.transcodeVideoWithTime(
                videoInfo.url,
                clipConfig.clipStart / 1000.0f,
                (clipConfig.clipEnd - clipConfig.clipStart) / 1000.0f,
                previewFragment.getRotation());
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Must run first, because the listeners and updateClipTips below read clipConfig. The
        // seekbar and buttons are still null at this point, so setVideoPattern only sets fields.
        loadClipData();

        TextView cancelView = rootView.findViewById(R.id.clip_cancel);
        cancelView.setOnClickListener(v -> confirmDiscard());

        TextView finishView = rootView.findViewById(R.id.clip_finish);
        finishView.setOnClickListener(v -> {
            saveClip();
            MLog.debug("LocalVideoEditFragment", "mVideoinfo.getSnapshotDir() = " + videoInfo.getSnapshotDir());
            // The video's snapshot directory is removed right after transcoding is requested.
            // isClipped then reports whether the range differs from the whole video.
            FileUtil.deleteDir(videoInfo.getSnapshotDir());
            StatisticReporter.reportFilterSelect(isClipped() ? "1" : "0");
        });

        View rotateView = rootView.findViewById(R.id.clip_rotate);
        rotateView.setOnClickListener(new RecordProcessComponent.ClickGuard() {
            @Override
            protected void onDebouncedClick(View v) {
                previewFragment.rotate();
                StatisticReporter.reportRotate();
            }
        });

        // The preview receives this fragment's video and cover paths under its own keys, at rate
        // 1.0.
        previewFragment = (BaseVideoPreviewFragment) Fragment.instantiate(getContext(), "com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment");
        previewFragment.setLoopPlay(true);
        Bundle args = getArguments();
        if (args != null) {
            Bundle previewArguments = new Bundle();
            previewArguments.putString("data_init_video_path", args.getString("data_video_path"));
            previewArguments.putString("data_init_cover_path", args.getString("data_cover_path"));
            previewArguments.putFloat("data_init_video_rate", 1.0f);
            previewArguments.putInt("data_init_music_layout_mode", 2);
            previewFragment.setArguments(previewArguments);
        }
        // Set by the onVideoPrepared callback. Taps on the video are ignored until then.
        final AtomicBoolean previewLoaded = new AtomicBoolean(false);
        final ImageView playView = rootView.findViewById(R.id.clip_play);

        getChildFragmentManager().beginTransaction()
            .replace(R.id.video_preview_in_clip_video, previewFragment, "base_video")
            .commitAllowingStateLoss();
        previewFragment.setRotateEnabled(true);
        previewFragment.addListener(new VideoEditCallback() {
            @Override
            public void onPlayStarted() {
                rootView.post(() -> playView.setImageResource(R.drawable.edit_pause));
            }

            @Override
            public void onPlayStopped() {
                rootView.post(() -> playView.setImageResource(R.drawable.edit_play));
            }

            @Override
            public void onProgress(long curTime, long duration) {
                MLog.debug("wallen", "onProgress curTime = %s, duration = %s, clipInfo = %s", curTime, duration, clipConfig.toString());
                // Keeps playback inside the kept range. Reaching clipEnd, or the video end when
                // the duration is known, jumps back to clipStart. With a range of 2000–12000,
                // progress 12040 seeks to 2000.
                if (curTime >= clipConfig.clipEnd || (duration != 0 && curTime == duration)) {
                    previewFragment.seekTo((long) clipConfig.clipStart);
                }
                seekbar.setProgress((int) curTime);
            }

            @Override
            public void onVideoPrepared() {
                previewLoaded.set(true);
            }

            @Override
            public void onVideoRenderStart() {

            }
        });

        AdjustFrameLayout previewLayout = rootView.findViewById(R.id.video_preview_in_clip_video);
        previewLayout.setOnSizeChangedListener((w, h) -> {
            // Sizes are applied only once the layout has a positive height.
            if (h > 0) {
                setupPreviewSize(w, h);
            }
        });

        // Set when the clip range changes. The next resume first seeks to clipStart, so playback
        // does not continue from a position outside the new range.
        final AtomicBoolean seekDeferred = new AtomicBoolean(false);
        View videoLayout = rootView.findViewById(R.id.video_layout);
        videoLayout.setOnClickListener(v -> {
            if (previewFragment != null && previewLoaded.get()) {
                if (previewFragment.isPlaying()) {
                    previewFragment.pausePlayback();
                } else {
                    if (seekDeferred.get()) {
                        previewFragment.seekTo((long) clipConfig.clipStart);
                        seekDeferred.set(false);
                    }
                    previewFragment.resumePlayback();
                }
            }
        });

        seekbar = rootView.findViewById(R.id.clip_panel);
        seekbar.setOnPtsChangedListener(pts -> {
            if (previewFragment.isPlaying()) {
                previewFragment.pausePlayback();
            }

            MLog.debug("wallen", "setOnPtsChangedListener pts = %s, clipInfo = %s", pts, clipConfig.toString());
            // Clamps the dragged position into the kept range. With a range of 2000–12000, pts
            // 15000 seeks to 12000 and pts 500 seeks to 2000. This explicit seek replaces any
            // pending seek to clipStart.
            pts = Math.max(Math.min(pts, clipConfig.clipEnd), clipConfig.clipStart);
            previewFragment.seekTo(pts);
            seekDeferred.set(false);
        });
        final TextView tipsView = rootView.findViewById(R.id.clip_tips);
        updateClipTips(tipsView);
        seekbar.setOnClipListener((start, end) -> {
            updateClipTips(tipsView);
            // 如果选择区域改变了，要保证拖动到正确的位置
            seekDeferred.set(true);
        });

        final View clipContainerView = rootView.findViewById(R.id.clip_container);
        // The empty listener makes the container clickable, so taps on it are consumed.
        clipContainerView.setOnClickListener(v -> {});
        // Posted so the seekbar is laid out before its hit rectangle is read. Widening the
        // rectangle to the window width routes touches to the right of the seekbar to it.
        clipContainerView.post(() -> {
            Rect right = new Rect();
            seekbar.getHitRect(right);
            right.right = ScreenUtils.getInstance().getWindowWidth();
            TouchDelegate touchDelegate = new TouchDelegate(right, seekbar);
            clipContainerView.setTouchDelegate(touchDelegate);
        });

        // The seekbar asks for thumbnail batches through requestSnapshot.
        seekbar.setSnapshotListener(this::requestSnapshot);
        seekbar.setClipVideoInfo(clipConfig);

        initPatternButtons(rootView);
    }

    /**
     * Each batch gets a directory keyed by the pattern in seconds and the batch start, so pattern
     * 20000 with start 40 gives snapshot dir/20/40. A directory already holding .jpg files is
     * reused. Otherwise the presenter is subscribed on the single-thread scheduler, and the result
     * is handled on the main thread once finished equals total. Errors are only logged.
     */
    private void requestSnapshot(int startTime, int length, int ScreenSnapshotCount) {
        String outputPath = VideoInfo.getShenquRecordSnapshotDir() + File.separator
            + (clipConfig.clipPattern / 1000) + File.separator
            + startTime;
        MLog.debug("LocalVideoEditFragment", "startTime = %s, duration = %s, count = %s outputPath = %s",
            startTime, length, ScreenSnapshotCount, outputPath);
        if (hasSnapshotCache(outputPath)) {
            MLog.debug("LocalVideoEditFragment", "hasCache " + outputPath);
            onSnapshotsReady(outputPath, startTime, length);
        } else {
            disposables.add(snapshotStore.requestSnapshot(clipConfig, outputPath, startTime, length, ScreenSnapshotCount)
                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    // 全部快照生成完毕
                    if (progress.finished == progress.total) {
                        onSnapshotsReady(progress.path, startTime, length);
                    }
                }, throwable -> MLog.error("LocalVideoEditFragment", throwable)));
        }
    }

    /**
     * Requires a non-empty directory holding at least one .jpg. A missing directory makes
     * listFiles return null, which counts as no cache.
     */
    private boolean hasSnapshotCache(String outputPath) {
        File[] snapshotFiles = new File(outputPath).listFiles((dir, name) -> name.endsWith(".jpg"));
        return !FileUtil.isDirEmpty(outputPath) && snapshotFiles != null && snapshotFiles.length > 0;
    }

    private void onSnapshotsReady(String outputPath, int startTime, int duration) {
        // Once detached, the images are not shown, and their directory is deleted.
        if (isDetached()) {
            FileUtil.deleteDir(outputPath);
        } else {
            File[] snapshotFiles = new File(outputPath).listFiles((dir, name) -> name.endsWith(".jpg"));
            MLog.debug("LocalVideoEditFragment",
                "onSnapshotResponse path %s, files %s, ScreenSnapshotCount %s, startTime = %s, duration = %s",
                outputPath, Arrays.toString(snapshotFiles),
                clipConfig.screenSnapshotCount,
                startTime, duration);

            // Drops stale batches. A start that differs from currentSnapshotStart, or a length
            // that differs from the current pattern in seconds, came from an earlier segment or
            // pattern, so it is neither shown nor chained.
            if (snapshotFiles == null || snapshotFiles.length == 0
                || startTime != clipConfig.currentSnapshotStart
                || duration != clipConfig.clipPattern / 1000) {
                return;
            }

            // The files pass through FileArrays.repeatFiles with screenSnapshotCount before they
            // are appended to the seekbar.
            File[] snapshots = FileArrays.repeatFiles(snapshotFiles, clipConfig.screenSnapshotCount);
            seekbar.addSnapshots(snapshots);

            // 一个时间段生成完毕
            continueSnapshot();
        }
    }

    /**
     * Moves the cursor forward by one batch before requesting it, so the cursor names the batch in
     * flight. Stops when pendingSnapshot is set, when snapshotCount is reached, or when the start
     * reaches the video length in seconds. From cursor 0/0 with pattern 20000 and 10 per screen,
     * this requests start 20 with length 20 and sets currentSnapshotCount to 10.
     */
    private void continueSnapshot() {
        MLog.info("LocalVideoEditFragment", "cancelSnapshot = %s, continueSnapshot %s",
            pendingSnapshot, clipConfig.toString());
        if (!pendingSnapshot && clipConfig.currentSnapshotCount < clipConfig.snapshotCount && clipConfig.currentSnapshotStart < clipConfig.videoLength / 1000) {
            int length = clipConfig.clipPattern / 1000;
            clipConfig.currentSnapshotCount += clipConfig.screenSnapshotCount;
            clipConfig.currentSnapshotStart += length;
            requestSnapshot(clipConfig.currentSnapshotStart, length, clipConfig.screenSnapshotCount);
        }
    }

    private void initPatternButtons(View rootView) {
        pattern20View = rootView.findViewById(R.id.video_pattern_20);
        pattern50View = rootView.findViewById(R.id.video_pattern_50);
        pattern300View = rootView.findViewById(R.id.video_pattern_300);

        // Taps on the pattern already selected are ignored, so the clip and cursor are not reset
        // for nothing.
        pattern20View.setOnClickListener(v -> {
            if (clipConfig.clipPattern != 20 * 1000) {
                setVideoPattern(20 * 1000, true);
            }
        });

        pattern50View.setOnClickListener(v -> {
            if (clipConfig.clipPattern != 50 * 1000) {
                setVideoPattern(50 * 1000, true);
            }
        });

        pattern300View.setOnClickListener(v -> {
            if (clipConfig.clipPattern != 300 * 1000) {
                setVideoPattern(300 * 1000, true);
            }
        });

        // The 300 s option and its container are shown only when isInWhiteList returns true.
        boolean isInWhiteList = ServiceManager.getInstance().obtain(ILoginService.class).isInWhiteList();
        MLog.info("LocalVideoEditFragment", "isInWhiteList = %s", isInWhiteList);
        rootView.findViewById(R.id.video_pattern_300_view).setVisibility(isInWhiteList ? View.VISIBLE : View.GONE);
        pattern300View.setVisibility(isInWhiteList ? View.VISIBLE : View.GONE);
    }

    private void loadClipData() {
        if (snapshotStore != null) {
            if (videoInfo == null) {
                videoInfo = snapshotStore.getVideoInfo();
            }
            if (clipConfig == null) {
                clipConfig = snapshotStore.getClipInfo();
            }

            setVideoPattern(20 * 1000, false);
        }
    }

    /**
     * Resets the range to the start, the snapshot cursor to zero and the seekbar. A batch still in
     * flight is then rejected by the start and length check in onSnapshotsReady.
     */
    private void setVideoPattern(int pattern, boolean showText) {
        MLog.info("LocalVideoEditFragment", "initVideoPattern %s", pattern);

        if (showText) {
            ToastUtil.showShortText(String.format("最长可剪辑成%ss的视频片段 ", pattern / 1000));
        }

        // The visible window is the pattern length, capped at the video length.
        if (clipConfig.videoLength < pattern) {
            clipConfig.screenVideoLength = clipConfig.videoLength;
        } else {
            clipConfig.screenVideoLength = pattern;
        }

        // Scales screenSnapshotCount by the number of windows the video spans, rounded up. A 65000
        // ms video with a 20000 ms window and 10 per screen needs ceil(32.5) = 33.
        clipConfig.snapshotCount = (int)Math.ceil(clipConfig.videoLength * 1.0 / clipConfig.screenVideoLength * clipConfig.screenSnapshotCount);
        clipConfig.clipStart = 0;
        clipConfig.clipEnd = clipConfig.screenVideoLength;
        clipConfig.progress = 0;

        clipConfig.clipPattern = pattern;

        clipConfig.currentSnapshotStart = 0;
        clipConfig.currentSnapshotCount = 0;

        if (seekbar != null) {
            seekbar.resetClipVideoInfo(clipConfig);
        }

        if (pattern20View != null) {
            pattern20View.setTextColor(pattern == 20 * 1000 ?
                Color.parseColor("#00ffc0") :
                    getResources().getColor(R.color.white_0_7_apha));
            }

        if (pattern50View != null) {
            pattern50View.setTextColor(pattern == 50 * 1000 ?
                Color.parseColor("#00ffc0") :
                getResources().getColor(R.color.white_0_7_apha));
        }

        if (pattern300View != null) {
            pattern300View.setTextColor(pattern == 300 * 1000 ?
                Color.parseColor("#00ffc0") :
                getResources().getColor(R.color.white_0_7_apha));
        }

        // Playback resumes after a pattern change. During loadClipData the preview does not exist
        // yet, so nothing plays.
        if (previewFragment != null && !previewFragment.isPlaying()) {
            previewFragment.resumePlayback();
        }
    }

    private void setupPreviewSize(int width, int height) {
        // Both the video and the surface size take the full window width and the layout's height.
        int windowWidth = ScreenUtils.getInstance().getWindowWidth();
        ScreenUtils.getInstance().getWindowHeight();

        //最终预览界面需要显示的大小
        CameraSize videoSize = new CameraSize(windowWidth, height);
        CameraSize surfaceSize = new CameraSize(windowWidth, height);

        previewFragment.setVideoSize(new Pair<>(videoSize, surfaceSize));
    }


    /**
     * Appends the kept length in brackets after the instruction. At 2000 ms or less the number
     * gets a second color: start + 4 skips the bracket and the three characters before the number,
     * and end - 1 skips the closing bracket, so 1500 ms colors only "1.5s".
     */
    private void updateClipTips(TextView tipsView) {
        if (clipConfig != null) {
            SpannableStringBuilder spb = new SpannableStringBuilder();
            spb.append("拖动绿色滑块，保留想要的画面");

            int start = spb.length();
            int duration = clipConfig.clipEnd - clipConfig.clipStart;
            // Locale.getDefault decides the decimal separator.
            spb.append(String.format(Locale.getDefault(), "(已保留%.1fs)", duration / 1000.0f));
            int end = spb.length();
            spb.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            if (duration <= 2000) {
                spb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff304d")), start + 4, end - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            tipsView.setText(spb);
        }
    }

    /**
     * False only when the range is exactly 0 to videoLength.
     */
    public boolean isClipped() {
        return clipConfig.clipStart != 0 || clipConfig.clipEnd != clipConfig.videoLength;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared clip state and disposes outstanding thumbnail requests, so no batch is
        // delivered after the view is gone.
        clipConfig.reset();
        if (previewFragment != null) {
            previewFragment.clearListeners();
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
