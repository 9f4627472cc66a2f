/*
 * Full-screen dialog that loops the recording in a child preview player and lets the user drag a
 * clip handle to choose how much of the end to cut. The host sets the RecordModel and
 * ComponentManager; the model's mClipDuration holds the pending cut. Opening the view first
 * discards every staged ClipAction. Finishing, or closing without changes, restages actions
 * through rebuildClipActions. Confirmed cancelling discards them and zeroes the cut. Each exit
 * path redraws the record screen's progress bar, buttons and breakpoint markers through
 * refreshProgress before dismissing.
 */
package com.duowan.minivideo.main.camera.record.clip;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.AppEventBus;
import com.duowan.basesdk.util.ScreenInfo;
import com.duowan.basesdk.util.ScreenUtil;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.CameraSize;
import com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.duowan.minivideo.main.camera.edit.VideoEditCallback;
import com.duowan.minivideo.main.camera.record.component.ComponentManager;
import com.duowan.minivideo.main.camera.record.component.progress.RecordProgressBar;
import com.duowan.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.duowan.minivideo.main.camera.record.event.ClipProgressEvent;
import com.duowan.minivideo.main.camera.record.model.MagicAudio;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPreviewInRecord extends DialogFragment {

    private ArrayList<MagicAudio> magicAudios;
    private ComponentManager componentManager;
    private RecordModel recordModel;
    /**
     * This is the cut length captured in onViewCreated; hasClipChanges compares against it to
     * decide whether closing needs a confirmation.
     */
    long initialClipDuration = 0;

    public static VideoPreviewInRecord newInstance() {
        VideoPreviewInRecord fragment = new VideoPreviewInRecord();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back is consumed on release and sent down the same confirm-or-close path as the cancel
        // button, so the dialog never closes by itself on back.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                showDiscardConfirm();
                return true;
            }
            return false;
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_preview_in_record, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPreviewFragment != null) {
            videoPreviewFragment.resumePlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null) {
            getDialog().show();
        }
        if (videoPreviewFragment != null) {
            videoPreviewFragment.pausePlayback();
        }
    }

    public void setComponentManager(ComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, this hook creates one so that super.onActivityCreated can
        // attach the inflated view to it.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        ScreenInfo.getInstance().init(getActivity());
    }

    private void showDiscardConfirm() {
        // Confirmation is asked only when the handle moved since setup; otherwise closing acts
        // like finishing and restages actions for the unchanged cut.
        if (hasClipChanges()) {
            ConfirmDialog confirmDialog = new ConfirmDialog.ConfirmBuilder()
                    .canceledOnTouchOutside(false)
                    .content("确定放弃本次剪辑操作？")
                    .cancelText("取消")
                    .confirmText("确定")
                    .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                        @Override
                        public void onConfirm() {
                            discardClips();

                            // The cut is reset to zero, not to initialClipDuration, so the
                            // progress bar then shows the whole recording.
                            recordModel.mClipDuration = 0;
                            refreshProgress();
                            dismissAllowingStateLoss();
                        }
                    })
                    .build();
            confirmDialog.showSafely(VideoPreviewInRecord.this);
        } else {
            rebuildClipActions();
            refreshProgress();
            dismissAllowingStateLoss();
        }
    }

    /**
     * With no pending cut the list is simply cleared; otherwise every action is discarded first,
     * so file actions delete their temp clips and roll back the data managers, and the clip stack
     * is emptied.
     */
    private void discardClips() {
        if (recordModel.mClipDuration <= 0) {
            recordModel.mClipActions.clear();
        } else {
            Iterator<ClipAction> iterator = recordModel.mClipActions.iterator();
            while (iterator.hasNext()) {
                ClipAction action = iterator.next();
                action.discard();
                iterator.remove();
            }

            recordModel.mClipBreakPointTimes.clear();
        }
    }

    /**
     * Walks segments from the last one backwards until the cut is used up. Example:
     * mBreakPointTimes [0, 3000, 7000, 10000], mBreakPoints 3, cut 4500. Segment 3 (3000) is fully
     * cut and pops 10000, leaving 1500. Segment 2 (4000) is partly cut, turning 7000 into 5500.
     * The clip stack ends as [0, 3000, 5500]. This needs mBreakPoints at least 1 and an entry at
     * every index up to it.
     */
    private void rebuildClipActions() {
        if (recordModel.mClipDuration > 0) {
            long remainingClip = recordModel.mClipDuration;
            int index = recordModel.mBreakPoints;

            // apply() pops and pushes on this copy, so mBreakPointTimes stays unchanged until an
            // action executes.
            recordModel.mClipBreakPointTimes = (Stack<Integer>) recordModel.mBreakPointTimes.clone();
            do {
                int duration = recordModel.mBreakPointTimes.get(index) - recordModel.mBreakPointTimes.get(index - 1);
                ClipAction action;
                if (remainingClip >= duration) {
                    action = new ClipAction.ClipRecordAction(recordModel, index, duration);
                } else {
                    action = new ClipAction.ClipFileAction(recordModel, index, duration, remainingClip);
                }

                action.apply();
                recordModel.mClipActions.add(action);

                remainingClip -= duration;
            } while (--index > 0 && remainingClip > 0);
        } else {
            recordModel.mClipActions.clear();
        }
    }

    private void refreshProgress() {
        // The bar shows the kept length, meaning the capture minus the pending cut.
        getProgressBar().progressBar.setProgress((int) (recordModel.mCaptureDuration - recordModel.mClipDuration));

        // Under 2000 ms kept, finishing is disabled and the minimum-length marker is shown.
        if (recordModel.mCaptureDuration - recordModel.mClipDuration < 2000) {
            recordModel.mFinishBtn.setClickable(false);
            recordModel.mFinishBtn.setEnabled(false);
            recordModel.mFinishBtn.setTextColor(Color.WHITE);
            getProgressBar().leastPointView.setVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setTextColor(Color.BLACK);
            getProgressBar().leastPointView.setVisibility(View.INVISIBLE);
        }

        if (recordModel.mCaptureDuration - recordModel.mClipDuration <= 0) {
            recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        } else {
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
        }

        // The shadow is hidden while a cut is pending, and it is restored only when shadow mode is
        // on.
        if (recordModel.mClipDuration > 0) {
            getShadowComponent().setShadowVisibility(View.INVISIBLE);
        } else if (recordModel.isShadow) {
            getShadowComponent().setShadowVisibility(View.VISIBLE);
        }

        if (getProgressBar().pointLayout != null) {
            getProgressBar().pointLayout.removeAllViews();
        }

        // Markers start at index 1, skipping the start of the first segment. While a cut is
        // pending, the trimmed clip stack supplies the positions.
        if (recordModel.mClipDuration <= 0) {
            for (int i = 1; i < recordModel.mBreakPointTimes.size(); i++) {
                addBreakPointMarker(recordModel.mBreakPointTimes.get(i));
            }
        } else {
            for (int i = 1; i < recordModel.mClipBreakPointTimes.size(); i++) {
                addBreakPointMarker(recordModel.mClipBreakPointTimes.get(i));
            }
        }

        AppEventBus.getDefault().post(new ClipProgressEvent());
    }

    private void addBreakPointMarker(int breakPoint) {
        if (getProgressBar().pointLayout != null) {
            // Scales the breakpoint time to screen pixels: width 1080, max 15000 and breakpoint
            // 5000 give x = 360. Positions outside the screen are skipped.
            int lastPostition = ScreenUtil.getScreenWidth(getContext()) * breakPoint / getProgressBar().progressBar.getMax();
            if (lastPostition < 0 || lastPostition > ScreenUtil.getScreenWidth(getContext())) {
                return;
            }
            int width = (int) ScreenUtil.dpToPx(1, getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = lastPostition;
            View view = new View(getContext());
            view.setBackgroundColor(Color.WHITE);
            getProgressBar().pointLayout.addView(view, params);
        }
    }

    private BaseVideoPreviewFragment videoPreviewFragment;
    private ClipVideoSeekbar clipSeekbar;

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        TextView btnCancelClip = root.findViewById(R.id.clip_cancel);
        btnCancelClip.setOnClickListener(v -> showDiscardConfirm());
        TextView btnFinishClip = root.findViewById(R.id.clip_finish);
        btnFinishClip.setOnClickListener(v -> {
            rebuildClipActions();

            refreshProgress();

            dismissAllowingStateLoss();
            StatisticReporter.reportFlashState(hasClipChanges());
        });
        // Posted so that hit rects are read after layout. Each button's touch area grows by half
        // its width and height on every side, with left and top clamped at 0. Example: a 100×40
        // button at left 20 becomes left 0 and right 170, with 20 px added above and below.
        root.post(() -> {
            DelegateGroup delegate = new DelegateGroup(root);
            Rect bound = new Rect();
            btnCancelClip.getHitRect(bound);
            int cancelHOrientalOffset = bound.width() / 2;
            int cancelVOrientalOffset = bound.height() / 2;
            bound.left = Math.max(0, bound.left - cancelHOrientalOffset);
            bound.right += cancelHOrientalOffset;
            bound.top = Math.max(0, bound.top - cancelVOrientalOffset);
            bound.bottom += cancelVOrientalOffset;
            delegate.addDelegate(new TouchDelegate(bound, btnCancelClip));

            bound = new Rect();
            btnFinishClip.getHitRect(bound);
            int finishHOrientalOffset = bound.width() / 2;
            int finishVOrientalOffset = bound.height() / 2;
            bound.left = Math.max(0, bound.left - finishHOrientalOffset);
            bound.right += finishHOrientalOffset;
            bound.top = Math.max(0, bound.top - finishVOrientalOffset);
            bound.bottom += finishVOrientalOffset;
            delegate.addDelegate(new TouchDelegate(bound, btnFinishClip));

            root.setTouchDelegate(delegate);
        });

        // The preview is a child fragment created by class name and set to loop.
        videoPreviewFragment = (BaseVideoPreviewFragment) Fragment.instantiate(getContext(),
                "com.duowan.minivideo.main.camera.edit.BaseVideoPreviewFragment");
        videoPreviewFragment.setLoopPlay(true);

        // Copies this dialog's arguments into the init keys the preview fragment reads; the magic
        // audio list stays here for onPlayStarted.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Bundle initBundle = new Bundle();

            String videoPath = arguments.getString("data_video_path");
            initBundle.putString("data_init_video_path", videoPath);

            String coverPath = arguments.getString("data_cover_path");
            initBundle.putString("data_init_cover_path", coverPath);

            String musicPath = arguments.getString("data_background_path");
            initBundle.putString("data_init_music_path", musicPath);

            String effectPath = arguments.getString("data_effect_sound_path");
            initBundle.putString("data_init_effect_sound_path", effectPath);

            initBundle.putFloat("data_init_music_rate", arguments.getFloat("data_music_rate"));
            initBundle.putFloat("data_init_video_rate", arguments.getFloat("data_video_rate"));
            initBundle.putInt("data_init_music_start_time", arguments.getInt("data_music_start_time"));
            initBundle.putInt("data_init_music_layout_mode", 2);
            videoPreviewFragment.setArguments(initBundle);
            magicAudios = arguments.getParcelableArrayList("data_audio_list");
        }

        // Taps on the preview are ignored until onVideoPrepared has fired.
        AtomicBoolean pipelineReady = new AtomicBoolean(false);
        ImageView ivPlayControl = root.findViewById(R.id.clip_play);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.video_preview_in_clip_video, videoPreviewFragment, "base_video")
                .commitAllowingStateLoss();
        videoPreviewFragment.addListener(new VideoEditCallback() {
            @Override
            public void onVideoRenderStart() {
            }

            @Override
            public void onPlayStarted() {
                // Every magic audio is added again each time playback starts.
                if (magicAudios != null && !magicAudios.isEmpty()) {
                    for (MagicAudio audio : magicAudios) {
                        videoPreviewFragment.addAudioFile(audio.mMagicAudioPath, 0, audio.mDuration,
                                false, audio.mStartTime);
                    }
                }

                // Icon changes are posted to the UI thread through root.
                root.post(() -> {
                    ivPlayControl.setImageResource(R.drawable.edit_pause);
                });
            }

            @Override
            public void onPlayStopped() {
                root.post(() -> {
                    ivPlayControl.setImageResource(R.drawable.edit_play);
                });
            }

            @Override
            public void onProgress(long p1, long p2) {
                // Once playback reaches the kept length it jumps back to 0, so the loop plays only
                // the part that survives the cut.
                if (p1 >= recordModel.mCaptureDuration - recordModel.mClipDuration) {
                    videoPreviewFragment.seekTo(0);
                }
                clipSeekbar.setProgress(p1);
            }

            @Override
            public void onVideoPrepared() {
                pipelineReady.set(true);
            }
        });

        ((AdjustFrameLayout) root.findViewById(R.id.video_preview_in_clip_video)).setOnSizeChangedListener((width, height) -> {
            if (height > 0) {
                updateVideoSize(width, height);
            }
        });

        // Set when the clip handle moves, so that the next tap-to-play restarts from the beginning
        // instead of the old position.
        AtomicBoolean isSeekedByUser = new AtomicBoolean(false);
        root.setOnClickListener((v -> {
            // Taps toggle playback only once the player reports prepared.
            if (videoPreviewFragment != null && pipelineReady.get()) {
                if (videoPreviewFragment.isPlaying()) {
                    videoPreviewFragment.pausePlayback();
                } else {
                    if (isSeekedByUser.get()) {
                        videoPreviewFragment.seekTo(0);
                        isSeekedByUser.set(false);
                    }
                    videoPreviewFragment.resumePlayback();
                }
            }
        }));

        clipSeekbar = root.findViewById(R.id.clip_panel);
        clipSeekbar.setOnPtsChangedListener((pts) -> {
            if (videoPreviewFragment.isPlaying()) {
                videoPreviewFragment.pausePlayback();
            }
            // Seeks are clamped to the kept end: capture 10000 with cut 3000 turns a drag to 8000
            // into a seek to 7000.
            long targetPts = Math.min(pts, recordModel.mCaptureDuration - recordModel.mClipDuration);
            videoPreviewFragment.seekTo(targetPts);
            isSeekedByUser.set(false);
        });

        TextView tvClipTips = root.findViewById(R.id.clip_tips);
        updateClipTips(tvClipTips);
        clipSeekbar.setOnClipListener((pts) -> {
            // The handle position becomes the new end: capture 10000 and pts 6500 give a cut of
            // 3500.
            recordModel.mClipDuration = recordModel.mCaptureDuration - pts;
            updateClipTips(tvClipTips);
            isSeekedByUser.set(true);
        });

        // intercept touch event.
        View clipPanel = root.findViewById(R.id.clip_container);
        // The empty listener consumes taps on the panel so they do not reach root's play toggle.
        clipPanel.setOnClickListener(click -> {
        });
        clipPanel.post(() -> {
            Rect bounds = new Rect();
            clipSeekbar.getHitRect(bounds);
            // The seekbar's touch area is stretched to the window's right edge.
            bounds.right = ScreenInfo.getInstance().getWindowWidth();
            clipPanel.setTouchDelegate(new TouchDelegate(bounds, clipSeekbar));
        });

        if (recordModel != null) {
            // Staged actions are reverted before the seekbar reads the model, so the dialog starts
            // from unstaged state.
            discardClips();
            clipSeekbar.setProgressRange(0, recordModel.mCaptureDuration);
            clipSeekbar.setClipPosition(recordModel.mClipDuration);

            initialClipDuration = recordModel.mClipDuration;
            String sdStorage = recordModel.mSaveVideoPath + File.separator + "screenShot";
            File sdDir = new File(sdStorage);
            // Every .jpg in the screenshot folder becomes a seekbar thumbnail.
            File[] snapshotsFiles = sdDir.listFiles(((dir, name) -> {
                return name.endsWith(".jpg");
            }));
            clipSeekbar.setSnapshots(snapshotsFiles);
        }
    }

    private void updateVideoSize(int width, int height) {
        int windowWidth = ScreenInfo.getInstance().getWindowWidth();
        int windowHeight = ScreenInfo.getInstance().getWindowHeight();
        // When the window is taller than the container, the video width keeps the window's aspect
        // ratio: window 1080×1920 and height 1440 give width 810.
        if (windowHeight > height) {
            CameraSize videoSize = new CameraSize((int) (height / (windowHeight * 1.F / windowWidth)), height);
            CameraSize previewSize = new CameraSize(windowWidth, height);
            videoPreviewFragment.setVideoSize(new Pair<>(videoSize, previewSize));
        }
    }

    private void updateClipTips(TextView tips) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("拖动绿色滑块，保留想要的画面");
        // The kept length is shown only when the cut is not negative.
        if (recordModel.mClipDuration >= 0) {
            int start = builder.length();
            int leftMillis = (int) (recordModel.mCaptureDuration - recordModel.mClipDuration);
            // Values just under the 2000 ms minimum show as 1.9s rather than rounding up to 2.0s.
            // Tiny non-zero values show as 0.1s rather than 0.0s.
            if (leftMillis > 1900 && leftMillis < 2000) {
                leftMillis = 1900;
            }
            if (leftMillis > 0 && leftMillis < 100) {
                leftMillis = 100;
            }

            // The displayed value never exceeds the maximum capture mode length.
            if (leftMillis > recordModel.mCaptureMaxTimeMode) {
                leftMillis = recordModel.mCaptureMaxTimeMode;
            }
            builder.append(String.format(Locale.getDefault(), "(已保留%.1fs)", leftMillis / 1000.f));
            int end = builder.length();
            // Only the appended seconds text is colored white.
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        tips.setText(builder);
    }

    private boolean hasClipChanges() {
        return initialClipDuration != recordModel.mClipDuration;
    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    private RecordProgressBar getProgressBar() {
        // Components are looked up by name on every call, so setComponentManager must be called
        // first.
        return (RecordProgressBar) componentManager.getComponent("RecordProgressBar");
    }

    private ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }
}
