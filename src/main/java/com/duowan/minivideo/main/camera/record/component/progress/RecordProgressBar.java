/*
 * Draws progress for a segmented recording: a bar scaled to mCaptureMaxTime milliseconds, a marker
 * at the 2-second minimum, 1-dp white break markers at segment ends, a movable countdown marker
 * and elapsed-time text. Progress arrives on a background thread through onRecordProgress, is
 * throttled to 50 ms steps and posted to a main-looper handler, where progressRunnable updates the
 * shared recordModel and asks RecordProcessComponent to pause or stop. Segment end times are kept
 * in recordModel stacks so onRestore can redraw the markers after the views are rebuilt. init must
 * run first, since every method uses the views it looks up, and onDestroy removes pending progress
 * callbacks.
 */
package com.duowan.minivideo.main.camera.record.component.progress;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.statistic.RecordStatistic;
import com.duowan.minivideo.shenqu.PlayStateHolder;
import com.yy.mobile.util.log.MLog;

public class RecordProgressBar extends BaseRecordComponent {

    public View leastPointView;
    public RelativeLayout pointLayout;
    public View countdownPointView;
    public ProgressBar progressBar;

    public TextView recordTimeText;
    /**
     * Bound to the main looper so that progress posted from the background recording thread
     * touches views on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public String getName() {
        return "RecordProgressBar";
    }

    @Override
    public void init(View view) {
        super.init(view);
        leastPointView = view.findViewById(R.id.least_point);
        pointLayout = view.findViewById(R.id.point_layout);
        countdownPointView = view.findViewById(R.id.countdown_point);
        progressBar = view.findViewById(R.id.progress_horizontal);
        recordTimeText = view.findViewById(R.id.record_time_tv);
        // initState runs only after all views are found, since resetProgress uses progressBar and
        // leastPointView.
        initState();
    }

    private void initState() {
        resetProgress();
        recordModel.mBreakPoints = 0;
        recordModel.mBreakPointTimes.clear();
        // A base time of 0 is pushed so that index 0 is the recording start; onRestore skips it
        // when redrawing markers.
        recordModel.mBreakPointTimes.push(0);
        recordModel.mDeleteSelected = false;
        recordModel.mCaptureDuration = 0;
        recordModel.mLastNoticeTime = 0;
        recordModel.mLastTime = 0;
        recordModel.mAudioLastTime = 0;
        recordModel.mAudioBreakPointTimes.clear();
        // Publishes the zeroed break-point count to the shared PlayStateHolder.
        ServiceLocator.get(PlayStateHolder.class).setBreakPoints(recordModel.mBreakPoints);
    }

    public void setProgressMax(int progressMax) {
        progressBar.setMax(progressMax);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setSecondaryProgress(int progress) {
        progressBar.setSecondaryProgress(progress);
    }

    public void resetProgress() {
        progressBar.setMax(recordModel.mCaptureMaxTime);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        updateLeastPointLayout();
    }

    public void updateLeastPointLayout() {
        RelativeLayout.LayoutParams leastPointViewParams =
                (RelativeLayout.LayoutParams) leastPointView.getLayoutParams();
        int screenWidth = DensityUtil2.getScreenWidth(activity);
        // Falls back to a 20000 ms mode and uses it as the max when no max is set, which also
        // keeps the division below from dividing by zero.
        if (recordModel.mCaptureMaxTimeMode <= 0) {
            recordModel.mCaptureMaxTimeMode = 20000; // 默认20s
        }
        if (recordModel.mCaptureMaxTime <= 0) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }

        // Places the minimum-length marker at 2000 ms on the bar's scale; for a 1080 px screen and
        // a 20000 ms max this is 1080 * 2000 / 20000 = 108 px.
        leastPointViewParams.leftMargin = screenWidth * 2000
                / recordModel.mCaptureMaxTime; // 距离左边的距离

        leastPointView.setLayoutParams(leastPointViewParams);
    }

    public void setLeastPointVisibility(int visibility) {
        leastPointView.setVisibility(visibility);
    }

    public void addBreakPoint() {
        if (pointLayout != null) {
            // A zero max is replaced before dividing, taking mCaptureMaxTime or else the mode
            // value.
            if (progressBar.getMax() <= 0) {
                progressBar.setMax(
                        recordModel.mCaptureMaxTime > 0 ? recordModel.mCaptureMaxTime : recordModel.mCaptureMaxTimeMode);
            }
            // Maps current progress to screen pixels; 5000 of 20000 on a 1080 px screen gives 270
            // px.
            int leftMargin =
                    DensityUtil2.getScreenWidth(activity) * progressBar.getProgress()
                            / progressBar.getMax();
            // Out-of-range positions add no marker and record no break time, so the stacks stay in
            // step with the drawn markers.
            if (leftMargin >= 0 && leftMargin <= DensityUtil2.getScreenWidth(activity)) {
                int width = (int) DensityUtil2.dpToPx(1.0F, activity);
                RelativeLayout.LayoutParams pointsParams =
                        new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                pointsParams.leftMargin = leftMargin;

                View point = new View(activity);
                point.setBackgroundColor(Color.WHITE);

                pointLayout.addView(point, pointsParams);
                // Records the segment end in both stacks and makes mLastTime the base from which
                // progressRunnable counts the next segment.
                recordModel.mBreakPointTimes.push((int) recordModel.mCaptureDuration);
                recordModel.mLastTime = recordModel.mCaptureDuration;

                recordModel.mAudioBreakPointTimes.push((int) recordModel.mAudioLastTime);
                // The audio stack receives the previous audio end and mAudioLastTime becomes this
                // segment's end, so each push is one segment behind the video stack.
                recordModel.mAudioLastTime = (int) recordModel.mCaptureDuration;

            }
        }
    }

    /**
     * Draws a marker for a stored time without pushing to the stacks, so onRestore can redraw
     * saved break points without duplicating them.
     */
    public void addBreakPointAt(int progress) {
        if (pointLayout != null) {
            int leftMargin =
                    DensityUtil2.getScreenWidth(activity) * progress / progressBar.getMax();
            if (leftMargin >= 0 && leftMargin <= DensityUtil2.getScreenWidth(activity)) {
                int width = (int) DensityUtil2.dpToPx(1.0F, activity);
                RelativeLayout.LayoutParams pointsParams =
                        new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                pointsParams.leftMargin = leftMargin;

                View point = new View(activity);
                point.setBackgroundColor(Color.WHITE);
                pointLayout.addView(point, pointsParams);
                recordModel.mLastTime = recordModel.mCaptureDuration;
            }
        }
    }

    public void onRecordStateChanged(boolean isRecording) {
        // When recording ends, the most recently added marker is removed, leaving the others in
        // place.
        if (!isRecording && pointLayout != null && pointLayout.getChildCount() > 0) {
            pointLayout.removeViewAt(pointLayout.getChildCount() - 1);
        }
        // Shows duration in seconds with one decimal; 6234 ms displays as 6.2s.
        recordTimeText.setText(String.format("%.1f", ((float) recordModel.mCaptureDuration / 1000)) +
                "s");
    }

    @Override
    public void onReset() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (pointLayout != null) {
            // Failures while removing markers are logged and ignored so the reset still hides the
            // time text.
            try {
                pointLayout.removeAllViews();
            } catch (Throwable t) {
                MLog.error(getName(), t.toString());
            }
        }
        recordTimeText.setVisibility(View.INVISIBLE);
    }

    public void resetCountDownPoint() {
        countdownPointView.setVisibility(View.INVISIBLE);
        // 50000 ms acts as the no-countdown value: progressRunnable only pauses when
        // mCountDownTime is below mCaptureMaxTime, so with the 20000 ms default no pause happens.
        recordModel.mCountDownTime = 50 * 1000L;
    }

    public void setCountDownPointVisibility(int visibility) {
        countdownPointView.setVisibility(visibility);
    }

    public void setCountDownPosition(float countDownTime) {
        int leftMargin;

        // Times past the bar's max pin the marker to the right edge; otherwise it is placed so its
        // right edge sits at the time, e.g. 1080 * 10000 / 20000 - 20 = 520 px for a 20 px wide
        // marker.
        if (countDownTime > progressBar.getMax()) {
            leftMargin = DensityUtil2.getScreenWidth(activity) - countdownPointView.getWidth();
        } else
            leftMargin =
                    (int) (DensityUtil2.getScreenWidth(activity) * countDownTime / progressBar.getMax()) -
                            countdownPointView.getWidth();

        // A negative position, such as a time earlier than the marker's width, leaves the marker
        // and mCountDownTime unchanged.
        if (leftMargin >= 0 && leftMargin <= DensityUtil2.getScreenWidth(activity)) {
            if (countdownPointView.getVisibility() != View.VISIBLE) {
                countdownPointView.setVisibility(View.VISIBLE);
            }
            int finalLeftMargin = leftMargin;
            // Applied as a translation after a post so it runs once the view is laid out, with the
            // value copied into an effectively final local for the lambda.
            countdownPointView.post(() -> countdownPointView.setTranslationX(finalLeftMargin));
            recordModel.mCountDownTime = (long) countDownTime;
        }
    }

    public void hideCountDownPoint() {
        MLog.info(getName(), "[hideCountDownPoint]");
        countdownPointView.setVisibility(View.INVISIBLE);
        recordModel.mCountDownTime = 50 * 1000L;
    }

    @Override
    public void onComponentsRegistered() {
        recordTimeText.setVisibility(View.VISIBLE);
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Later segments add the current segment's time to mLastTime; with mLastTime 5000 and
            // millSecond 1200 the total is 6200 ms.
            if (recordModel.mCaptureDuration > 0
                    && recordModel.mBreakPoints > 1) { // 从上次的时间开始增加
                recordModel.mCaptureDuration = recordModel.mLastTime + recordModel.millSecond;
            } else {
                recordModel.mCaptureDuration = recordModel.millSecond;
            }
            MLog.debug(getName(), "progressRunnable : mCaptureDuration =" + recordModel.mCaptureDuration);
            if (progressBar != null) {
                int nowProgress = (int) recordModel.mCaptureDuration;
                int lastProgress = progressBar.getProgress();
                MLog.debug(getName(), "progressRunnable : setProgress =" + nowProgress + ",lastProgress =" + lastProgress);
                // The bar only moves forward, so a smaller reported value never rolls it back.
                if (nowProgress > lastProgress) {
                    progressBar.setProgress(nowProgress);
                    MLog.debug(getName(), "progressRunnable : mCapturingProgress.setProgress =" + nowProgress);
                }

            }
            // Reaching 2000 ms enables the finish button and hides the minimum-length marker.
            if (recordModel.mCaptureDuration >= 2000) {
                enableFinishButton();
                leastPointView.setVisibility(View.INVISIBLE);
            }

            // Reaching the countdown time pauses recording, and hideCountDownPoint resets the
            // countdown to 50000 ms so the pause fires once.
            if (recordModel.mCountDownTime < recordModel.mCaptureMaxTime &&
                    recordModel.mCaptureDuration >= recordModel.mCountDownTime) {
                ((RecordProcessComponent) componentManager.getComponent("RecordProcessComponent")).pauseRecord();
                hideCountDownPoint();
            }
            // Past the max the time text is not updated; stopping is left to
            // RecordProcessComponent.
            if (recordModel.mCaptureDuration >= recordModel.mCaptureMaxTime) { // 根据时间描述停止录制
                ((RecordProcessComponent) componentManager.getComponent("RecordProcessComponent")).stopRecordAtMaxTime();
            } else {
                recordTimeText.setText(String.format("%.1f", ((float) recordModel.mCaptureDuration / 1000)) +
                        "s");
            }
        }
    };

    public void onRecordProgress(float progress) { // 注意：此处是在后台线程里
        MLog.debug(getName(), "onRecordProgress :" + progress);
        // Converts seconds to milliseconds; 1.25 becomes 1250.
        recordModel.millSecond = (long) (progress * 1000);
        // A value below the last notice means a new segment restarted its count, so the throttle
        // base is moved back to it.
        if (recordModel.mLastNoticeTime > recordModel.millSecond) {
            recordModel.mLastNoticeTime = recordModel.millSecond;
        }
        // Posts at most once per 50 ms of recorded time: from a last notice of 1000, 1030 is
        // skipped and 1050 is posted.
        if (recordModel.millSecond - recordModel.mLastNoticeTime >= 50L) {
            handler.postDelayed(progressRunnable, 0);
            recordModel.mLastNoticeTime = recordModel.millSecond;
        }
    }


    @Override
    public void handleRecordStop() {
        super.handleRecordStop();
        resetCountDownPoint();
    }

    @Override
    public void onRecordPause() {
        recordTimeText.setVisibility(View.INVISIBLE);
    }

    private void enableFinishButton() {
        if (recordModel.mFinishBtn != null) {
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onRestore() {
        ServiceLocator.get(PlayStateHolder.class).setBreakPoints(recordModel.mBreakPoints);
        // With at least one segment recorded, the music entry is hidden and the preview button
        // shown.
        if (recordModel.mBreakPoints > 0) {
            ((MusicEntryComponent) componentManager.getComponent("MusicEntryComponent")).setEntryVisible(View.INVISIBLE);
            ((RecordPreviewComponent) componentManager.getComponent("RecordPreviewComponent")).showButton();
            RecordStatistic.onPreviewButtonShow();
        }
        progressBar.setMax(recordModel.mCaptureMaxTime);
        progressBar.setProgress((int) recordModel.mCaptureDuration);
        updateLeastPointLayout();
        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
        recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
        // Applies the same 2000 ms minimum as progressRunnable to the restored duration.
        if (recordModel.mCaptureDuration >= 2000) {
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setTextColor(Color.BLACK);
            leastPointView.setVisibility(View.INVISIBLE);
        }
        // Starts at 1 to skip the base 0 pushed by initState.
        for (int i = 1; i < recordModel.mBreakPointTimes.size(); i++) {
            addBreakPointAt(recordModel.mBreakPointTimes.get(i));
        }
        recordTimeText.setText(String.format("%.1f", ((float) recordModel.mCaptureDuration / 1000)) +
                "s");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any queued progress update so progressRunnable cannot run against a destroyed
            // component.
            handler.removeCallbacks(progressRunnable);
        }
    }


}
