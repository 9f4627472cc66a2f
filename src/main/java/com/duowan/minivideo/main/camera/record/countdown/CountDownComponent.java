/*
 * Bottom-sheet dialog for the camera recorder that sets a start delay of 0, 3 or 6 seconds, a
 * total capture length of 20 or 50 seconds, and an auto-pause point that the user drags along a
 * seek bar, all stored in a shared RecordModel. A caller gets an instance from getInstance, calls
 * setup with the model and a delay listener, then shows it; bindViews reads the model into the
 * views, and drag gestures animate a needle while previewing the music just before the chosen
 * point. Bar values are milliseconds: secondary progress is the time already recorded, primary
 * progress the auto-pause point, kept at or after it. When the selected music has a beat config,
 * its strength samples are drawn as a waveform behind the bar. On dismiss the pause point and
 * recorded time are written back into the model for the next instance, and the music player and
 * subscriptions are released.
 */
package com.duowan.minivideo.main.camera.record.countdown;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.component.PopupComponent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.progress.RecordProgressBar;
import com.duowan.minivideo.main.camera.record.game.event.RecordStateEvent;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.setting.MusicPlayer;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.events.FlagEventArgs;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.utils.animation.NeedleAnimator;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CountDownComponent extends PopupComponent {

    private static final String TAG = "CountDownComponent";
    /**
     * Values of mCaptureReadyMode and of the delay passed to DelayListener; each maps to one delay
     * radio button.
     */
    private static final int DELAY_NO = 0;
    private static final int DELAY_THREE_S = 3;
    private static final int DELAY_SIX_S = 6;
    private RecordModel mRecordModel;
    private CountDownComponent.DelayListener mListener;
    private View mRoot;
    private TextView mHint;

    private SeekBar mProgressBar;
    private RadioGroup mDelayGroup;
    private ImageView mTimeNeedle; //当前时间如 3s
    private ImageView mThumbView;
    private TextView mAutoPauseTimeText; //第XXs 自动停止文案
    private RadioGroup mTotalTimeGroup;
    private RadioButton mTwentySecondButton;
    private RadioButton mFiftySecondButton;
    private TextView mProgressTimeText; //当前最大进度时间
    /**
     * Delay in seconds chosen in the delay group, one of the DELAY_ constants, reported to
     * mListener on every change.
     */
    private int delaySecond; //前置录制延时

    private NeedleAnimator needleAnimator;
    public MusicPlayer musicPlayer;
    /**
     * Set by getInstance and cleared in onDismiss, so at most one instance obtained through
     * getInstance is live at a time.
     */
    public static boolean sInstanceActive = false;
    private boolean skipStopEvent = false;

    /**
     * Held so release can stop the async beat config load and its redraw once the dialog is gone.
     */
    private Disposable beatConfigSubscription;
    private Disposable beatSubscription;
    /**
     * Per-sample beat strengths of the current music, filled by loadBeatConfig; while null,
     * drawBeatWaveform does nothing.
     */
    private List<PcmInfo> pcmInfos;
    /**
     * Once true, adjustForDelay stops restoring the saved pause point for this instance.
     */
    private boolean beatTriggered;
    /**
     * Full music length from IMusicCore, the denominator that maps millisecond times to sample
     * indexes in drawBeatWaveform; it is separate from the model's mMusicDuration.
     */
    private int mMusicDuration;

    private EventBinder mEventBinder;

    /**
     * 快速调用防重.
     *
     * @return CountDownComponent，已有实例时返回 null
     */
    public static CountDownComponent getInstance() {
        // Callers must handle the null result; the guard is only lifted in onDismiss, so an
        // instance that is created but never shown and dismissed keeps later calls returning null.
        CountDownComponent countDownComponent = null;
        if (sInstanceActive) {
            return null;
        }
        sInstanceActive = true;
        countDownComponent = new CountDownComponent();
        return countDownComponent;
    }

    /**
     * Notified with 0, 3 or 6 each time the delay selection changes, including when
     * checkDelayOption selects the initial option and the group's checked id changes.
     */
    public interface DelayListener {
        void onDelayChanged(int delaySeconds);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Normal style with a full-screen black, title-less theme; onCreateDialog then resizes and
        // positions the window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout's root params are ignored; the size comes from the window
        // layout set in onCreateDialog.
        mRoot = inflater.inflate(R.layout.fragment_count_down_layout, null);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, onGetLayoutInflater is run so it gets built before
        // super.onActivityCreated attaches the root view to it.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        // bindViews reads mRecordModel straight away, so setup must have been called before the
        // dialog is shown; otherwise this step fails on a null model.
        bindViews(mRoot);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Dismissing first keeps a second show call from adding the same fragment twice.
        if (isAdded()) {
            dismiss();
        }
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        // Full-width, 250dp-tall window pinned to the bottom, transparent and without the dim
        // layer so the screen behind stays undimmed; a tap outside closes it.
        Dialog dialog = super.onCreateDialog(savedInstance);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) ResolutionUtils.convertDpToPixel(250, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    public void setup(RecordModel recordModel, CountDownComponent.DelayListener delayListener) {
        // Must run before show, since bindViews and onDismiss read the model; it also picks up the
        // shared MusicPlayer and prepares the selected music.
        mRecordModel = recordModel;
        mListener = delayListener;
        musicPlayer = MusicPlayer.getInstance();
        initMusicPlayback();
    }

    private void bindViews(View rootView) {
        mHint = rootView.findViewById(R.id.text_hint);
        mProgressBar = rootView.findViewById(R.id.sbRecordProgress);
        mDelayGroup = rootView.findViewById(R.id.rgDelayInterval);
        mTimeNeedle = rootView.findViewById(R.id.ivTimeNeedle);
        mThumbView = rootView.findViewById(R.id.ivThumb);
        bindThumbTouch();
        mAutoPauseTimeText = rootView.findViewById(R.id.auto_pause_time);
        mProgressTimeText = rootView.findViewById(R.id.progress_time);
        // Max and secondary progress set here are provisional; refreshProgress, posted below,
        // replaces them with the capture limit, recorded time and saved pause point once the bar
        // has been laid out.
        mProgressBar.setMax(mRecordModel.mCaptureMaxTime);
        mProgressBar.setSecondaryProgress(mRecordModel.mCaptureMaxTimeMode);
        mTotalTimeGroup = rootView.findViewById(R.id.record_total_time);
        mTwentySecondButton = rootView.findViewById(R.id.record_time_twenty);
        mFiftySecondButton = rootView.findViewById(R.id.record_time_fifty);
        updateNeedlePosition();
        updateExpressionMode();
        // Listeners are attached before checkDelayOption and checkCaptureTimeOption, so those
        // calls can fire the selection handlers, which report statistics and, for capture time,
        // rewrite the model's limits.
        bindSeekBarListeners();
        // The position math reads the bar's drawable bounds and view widths, which are zero before
        // layout, so the first full refresh is posted to the bar's queue.
        mProgressBar.post(() -> refreshProgress());

        checkDelayOption(mRecordModel.mCaptureReadyMode);
        checkCaptureTimeOption();
        // May start an async load; the waveform is drawn only when the config arrives.
        loadBeatConfig();
    }

    /**
     * Restores the pause point saved by onDismiss when the dialog is reopened with no new footage.
     * If the recorded time passed in still equals the stored recorded duration and lies before the
     * stored point, the bar returns to that point and both stored values are cleared. Example:
     * dismissed at pause point 15000 with 8000 recorded, reopened with 8000 recorded, so progress
     * goes back to 15000. A zero stored point or an earlier restore skips this.
     */
    private void adjustForDelay(int newProgress) {
        if (beatTriggered || mRecordModel.mCountDownProgress == 0) {
            return;
        }
        if (newProgress < mRecordModel.mCountDownProgress && newProgress == mRecordModel.mTempCaptureDuration) {
            beatTriggered = true;
            mProgressBar.setProgress(mRecordModel.mCountDownProgress);
            mRecordModel.mCountDownProgress = 0;
            mRecordModel.mTempCaptureDuration = 0;
        }
    }

    private void bindThumbTouch() {
        mThumbView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Finger x minus a 32dp offset, as a fraction of the bar width, gives the new
                // pause point; setProgress clamps it to 0..max, and updateNeedlePosition raises it
                // to the recorded time if it falls below. Example: 300 px past the offset on a 600
                // px bar with max 20000 gives 10000.
                float currPercent = (event.getRawX() - ScreenUtils.getInstance().dpToPx(32)) / mProgressBar.getWidth();
                mProgressBar.setProgress((int) (mProgressBar.getMax() * currPercent));
                updateNeedlePosition();
                // Music is paused while dragging and restarted from the preview start on release.
                pausePlay();
                updateTimeHint(mProgressBar.getProgress(), mProgressBar.getSecondaryProgress());
                MLog.info(TAG, "ivThumb onTouch ");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                updateNeedlePosition();
                // Release starts a preview of up to 4000 ms ending at the pause point, but never
                // starting before the recorded time. Example: point 15000, recorded 13000, so
                // 11000 is raised to 13000 and the duration shrinks to 2000.
                int fallbackDuration = 4000;
                int fallbackProgress = mProgressBar.getProgress() - fallbackDuration;
                if (fallbackProgress < mProgressBar.getSecondaryProgress()) {
                    fallbackProgress = mProgressBar.getSecondaryProgress();
                    fallbackDuration = mProgressBar.getProgress() - mProgressBar.getSecondaryProgress();
                }
                MLog.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");
                moveNeedleByProgress(fallbackProgress, mProgressBar.getProgress(), fallbackDuration);
                // The recording progress bar component may be absent; at the bar's maximum the
                // countdown point gets 50000, the 50-second mode's limit, and is hidden.
                if (getProgressComponent() != null) {
                    if (mProgressBar.getProgress() == mProgressBar.getMax()) {
                        getProgressComponent().setCountDownPosition(50000f);
                        getProgressComponent().setCountDownPointVisibility(View.INVISIBLE);
                    } else {
                        getProgressComponent().setCountDownPosition(mProgressBar.getProgress());
                    }
                }
                // Music seeks to the preview start so sound and the needle animation begin
                // together.
                startPlay(fallbackProgress);
                StatisticReporter.reportMusicFavorite();
            }
            // Returning false leaves the event unconsumed for other handlers.
            return false;
        });
    }

    /**
     * 按录制模型刷新进度条、指针与提示
     */
    private void refreshProgress() {
        // Zero or negative limits from the model are ignored so the bar keeps its current max.
        if (mRecordModel.mCaptureMaxTime > 0) {
            mProgressBar.setMax(mRecordModel.mCaptureMaxTime);
        }
        // Recorded time is capped at the mode's limit; for example 23000 recorded in the 20000
        // mode shows as 20000.
        int secondaryProgress = (int) mRecordModel.mCaptureDuration;
        if (secondaryProgress > mRecordModel.mCaptureMaxTimeMode) {
            secondaryProgress = mRecordModel.mCaptureMaxTimeMode;
        }
        // The saved pause point from the model becomes the primary progress.
        int progress = (int) mRecordModel.mCountDownTime;
        mProgressBar.setProgress(progress);
        mProgressBar.setSecondaryProgress(secondaryProgress);
        // After both progress values are set, the saved point may be restored, then the needle is
        // placed at the recorded time and the thumb and hint at the pause point.
        adjustForDelay(secondaryProgress);
        restoreNeedlePosition();
        updateTimeHint(mProgressBar.getProgress(), mProgressBar.getSecondaryProgress());
    }

    private void updateNeedlePosition() {
        // Keeps the invariant that the pause point is never before the recorded time, then puts
        // the needle at the recorded time.
        if (mProgressBar.getProgress() < mProgressBar.getSecondaryProgress()) {
            mProgressBar.setProgress(mProgressBar.getSecondaryProgress());
        }
        moveNeedleTo(mProgressBar.getSecondaryProgress());
    }

    /**
     * Centers the needle on the bar position for moveTo ms: padding plus that fraction of the
     * drawable width, minus half the needle width. Example: padding 20, drawable width 600, max
     * 20000, moveTo 5000 gives 20 + 150 minus half the needle. The label moves with it but always
     * shows whole seconds of secondary progress, not of moveTo.
     */
    private void moveNeedleTo(int moveTo){
        int left = mProgressBar.getPaddingLeft();

        int boundsWidth = mProgressBar.getProgressDrawable().getBounds().width();
        float currPercent = (moveTo * 1f) / mProgressBar.getMax();
        float currPercentX = boundsWidth * currPercent;
        float currTranslationX = left - (mTimeNeedle.getWidth() / 2) + currPercentX;
        mTimeNeedle.setTranslationX(currTranslationX);
        mProgressTimeText.setTranslationX(currTranslationX);

        int sec = mProgressBar.getSecondaryProgress() / 1000;
        mProgressTimeText.setText(sec + "s");
    }

    private void bindSeekBarListeners() {

        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateNeedlePosition();
                updateTimeHint(seekBar.getProgress(), seekBar.getSecondaryProgress());
                if (null != needleAnimator) {
                    needleAnimator.cancel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                updateNeedlePosition();
                MLog.info(TAG, "onStartTrackingTouch");
                pausePlay();
                updateTimeHint(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateNeedlePosition();
                // Same 4000 ms preview rule as the thumb release: the window ends at the pause
                // point and starts no earlier than the recorded time.
                int fallbackDuration = 4000;
                int fallbackProgress = seekBar.getProgress() - fallbackDuration;
                if (fallbackProgress < seekBar.getSecondaryProgress()) {
                    fallbackProgress = seekBar.getSecondaryProgress();
                    fallbackDuration = seekBar.getProgress() - seekBar.getSecondaryProgress();
                }
                MLog.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");
                // The needle only animates when music is selected and no voice expression is
                // active; playback is still requested below, where startPlay does its own checks.
                if (!isExpressionVoice() && !StringUtils.isEmpty(mRecordModel.mMusicPath)) {
                    moveNeedleByProgress(fallbackProgress, seekBar.getProgress(), fallbackDuration);
                }
                if (getProgressComponent() != null) {
                    if (mProgressBar.getProgress() == mProgressBar.getMax()) {
                        getProgressComponent().setCountDownPosition(50000f);
                        getProgressComponent().setCountDownPointVisibility(View.INVISIBLE);
                    } else {
                        getProgressComponent().setCountDownPosition(mProgressBar.getProgress());
                    }
                }
                startPlay(fallbackProgress);
                StatisticReporter.reportMusicFavorite();
            }
        });

        mDelayGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> onDelayChecked(checkedId));

        // Once footage exists (recorded time or break points) or the model forbids changing the
        // limit, the total-time group gets no change listener; instead an ACTION_UP on the
        // unchecked button is consumed, which keeps it from being checked, and a toast explains
        // why. Otherwise choosing a button runs onCaptureTimeChecked.
        if (mRecordModel.mCaptureDuration > 0 || mRecordModel.mBreakPoints > 0 || !mRecordModel.captureMaxTimeEnable) {
            mTwentySecondButton.setOnTouchListener((v, event) -> {
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!mTwentySecondButton.isChecked()) {
                        ToastUtil.showShortText(!mRecordModel.captureMaxTimeEnable ? "该表情不支持切换哦" : "拍摄过程不支持切换哦");
                        result = true;
                    }
                }
                return result;
            });
            mFiftySecondButton.setOnTouchListener((v, event) -> {
                boolean result = false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!mFiftySecondButton.isChecked()) {
                        ToastUtil.showShortText(!mRecordModel.captureMaxTimeEnable ? "该表情不支持切换哦" : "拍摄过程不支持切换哦");
                        result = true;
                    }
                }
                return result;
            });
        } else {
            mTotalTimeGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> onCaptureTimeChecked(checkedId));
        }
    }

    /**
     * Converts two bar positions in ms to needle translations with the same formula as
     * moveNeedleTo and animates between them over duration ms.
     */
    private void moveNeedleByProgress(int from, int to, long duration) {
        int left = mProgressBar.getPaddingLeft();
        int boundsWidth = mProgressBar.getProgressDrawable().getBounds().width();
        float fromPercent = (from * 1f) / mProgressBar.getMax();
        float fromPercentX = boundsWidth * fromPercent;
        float fromTranslationX = left - (mTimeNeedle.getWidth() / 2) + fromPercentX;
        float toPercent = (to * 1f) / mProgressBar.getMax();
        float toPercentX = boundsWidth * toPercent;
        float toTranslationX = left - (mTimeNeedle.getWidth() / 2) + toPercentX;
        MLog.info(TAG, "left=" + left + ",boundsWidth=" + boundsWidth + ",fromPercent="
                + fromPercent + ",fromPercentX=" + fromPercentX + ",fromTranslationX="
                + fromTranslationX + "toPercent=" + toPercent + ",toPercentX=" + toPercentX
                + ",toTranslationX=" + toTranslationX);

        animateNeedle(fromTranslationX, toTranslationX, duration);
    }

    private void animateNeedle(float from, float to, long duration) {
        // Nothing animates unless the player reports a playing path; when an animation stops,
        // playback pauses and refreshProgress snaps the needle back to the recorded time.
        if (isMusicLoaded()) {
            MLog.info(TAG, "fallbackMillSecond =" + duration);
            needleAnimator = NeedleAnimator.animate(new View[]{mTimeNeedle}).translationX(from, to).duration(duration)
                    .onStart(() -> {

                    })
                    .onStop(() -> {
                        MLog.info(TAG, "moveTimeNeedleAnimation onStop()");
                        pausePlay();
                        refreshProgress();
                    })
                    .start();
        }
    }


    /**
     * Only acts when progress is at or past secondProgress, placing the thumb and the pause-time
     * label at progress with the needle formula.
     */
    public void updateTimeHint(int progress, int secondProgress) {
        if (progress >= secondProgress) {
            int left = mProgressBar.getPaddingLeft();
            int boundsWidth = mProgressBar.getProgressDrawable().getBounds().width();
            float currPercent = (progress * 1f) / mProgressBar.getMax();
            float currPercentX = boundsWidth * currPercent;
            float currTranslationX = left - (mThumbView.getWidth() / 2) + currPercentX;
            mThumbView.setTranslationX(currTranslationX);
            mAutoPauseTimeText.setTranslationX(currTranslationX);

            // The text comes from the bar's own progress, not from the arguments.
            float sec = (float) (mProgressBar.getProgress() / 1000.0);
            // The whole-second difference uses integer division: progress 11900 with 11000
            // recorded gives 11 - 11 = 0, so no time is shown; 12345 gives 1 and shows 12.3s.
            if (Math.abs(mProgressBar.getProgress() / 1000 - mProgressBar.getSecondaryProgress() / 1000) < 1) { //与已录制进度相差不足1秒时不显示暂停时间
                mAutoPauseTimeText.setText("");
                if (!isExpressionVoice()) {
                    mHint.setText("拖动指针设置自动暂停");
                }
            } else {
                mAutoPauseTimeText.setText(formatSeconds(sec) + "s");
                if (!isExpressionVoice()) {
                    mHint.setText("将在第" + formatSeconds(sec) + "s自动暂停拍摄");
                }
            }
        }
    }

    /**
     * Places the needle and its label at the recorded time; refreshProgress calls it after both
     * progress values are set.
     */
    private void restoreNeedlePosition() {
        int left = mProgressBar.getPaddingLeft();
        int boundsWidth = mProgressBar.getProgressDrawable().getBounds().width();
        float currPercent = (mProgressBar.getSecondaryProgress() * 1f) / mProgressBar.getMax();
        float currPercentX = boundsWidth * currPercent;
        float currTranslationX = left - (mTimeNeedle.getWidth() / 2) + currPercentX;
        mTimeNeedle.setTranslationX(currTranslationX);
        mProgressTimeText.setTranslationX(currTranslationX);

        int sec = mProgressBar.getSecondaryProgress() / 1000;
        mProgressTimeText.setText(sec + "s");
    }

    /**
     * One decimal place, rounded by String.format in the default locale; for example 12.345f gives
     * 12.3.
     */
    public String formatSeconds(float sec) {
        String formatted = String.format("%.1f", sec);
        return formatted.toString();
    }

    private void onDelayChecked(int checkedId) {
        // Any id other than the six- and three-second buttons means no delay. Each branch reports
        // its statistic code before the listener hears the new value.
        if (checkedId == R.id.rbDelaySixSecond) {
            delaySecond = DELAY_SIX_S;
            StatisticReporter.reportMusicCategory("3");
        } else if (checkedId == R.id.rbDelayThreeSecond) {
            delaySecond = DELAY_THREE_S;
            StatisticReporter.reportMusicCategory("2");
        } else {
            delaySecond = DELAY_NO;
            StatisticReporter.reportMusicCategory("1");
        }

        if (mListener != null) {
            mListener.onDelayChanged(delaySecond);
        }
    }

    private void checkDelayOption(int delay) {
        // Values other than 3 and 6, zero included, select the no-delay button.
        if (delay == DELAY_SIX_S) {
            mDelayGroup.check(R.id.rbDelaySixSecond);
        } else if (delay == DELAY_THREE_S) {
            mDelayGroup.check(R.id.rbDelayThreeSecond);
        } else {
            mDelayGroup.check(R.id.rbDelayZeroSecond);
        }
    }

    /**
     * Sets the mode's limit from the chosen button, then derives the real capture limit, which
     * selected music shorter than the mode caps. Example: 30000 ms of music gives 30000 in the
     * 50000 mode and 20000 in the 20000 mode; with no music path or duration the mode's limit is
     * used.
     */
    private void onCaptureTimeChecked(int checkedId) {
        if (checkedId == R.id.record_time_twenty) {
            mRecordModel.mCaptureMaxTimeMode = 20000;
            ToastUtil.showTextForDuration("已选择20s拍摄模式", 500);
            StatisticReporter.reportMusicSearch("1");
        } else if (checkedId == R.id.record_time_fifty) {
            mRecordModel.mCaptureMaxTimeMode = 50000;
            ToastUtil.showTextForDuration("已选择50s拍摄模式", 500);
            StatisticReporter.reportMusicSearch("2");
        }

        if (!BlankUtil.isBlank(mRecordModel.mMusicPath) && mRecordModel.mMusicDuration > 0) {
            if (mRecordModel.mMusicDuration < mRecordModel.mCaptureMaxTimeMode) {
                mRecordModel.mCaptureMaxTime = mRecordModel.mMusicDuration;
            } else {
                mRecordModel.mCaptureMaxTime = mRecordModel.mCaptureMaxTimeMode;
            }
        } else {
            mRecordModel.mCaptureMaxTime = mRecordModel.mCaptureMaxTimeMode;
        }

        // The bar, the recording progress component and the waveform all depend on the new limit,
        // so each is refreshed; the countdown point is hidden when the saved pause time is not
        // below the new limit.
        refreshProgress();
        if (getProgressComponent() != null) {
            getProgressComponent().resetProgress();
            getProgressComponent().setProgressMax(mRecordModel.mCaptureMaxTime);
            if (mRecordModel.mCountDownTime < mRecordModel.mCaptureMaxTime) {
                getProgressComponent().setCountDownPosition(mProgressBar.getProgress());
            } else {
                getProgressComponent().setCountDownPointVisibility(View.INVISIBLE);
            }

        }
        drawBeatWaveform();
    }

    private void checkCaptureTimeOption() {
        // Any mode other than 20000 selects the fifty-second button.
        if (mRecordModel.mCaptureMaxTimeMode == 20000) {
            mTotalTimeGroup.check(R.id.record_time_twenty);
        } else {
            mTotalTimeGroup.check(R.id.record_time_fifty);
        }

    }

    private void updateExpressionMode() {
        // For a voice expression the bar shows everything up to the limit as recorded, with no
        // pause point, and is disabled and dimmed. The other branch re-enables the views but
        // leaves progress values to refreshProgress.
        if (isExpressionVoice()) {
            mHint.setText("有声表情不支持自动暂停");
            mProgressBar.setEnabled(false);
            mProgressBar.setClickable(false);
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(mRecordModel.mCaptureMaxTime);
            mTimeNeedle.setVisibility(View.INVISIBLE);
            mThumbView.setEnabled(false);
            mThumbView.setClickable(false);
            mProgressBar.setAlpha(0.4f);
            mAutoPauseTimeText.setTextColor(Color.parseColor("#80ffffff"));
        } else {
            mHint.setText("拖动指针设置自动暂停");
            mProgressBar.setEnabled(true);
            mProgressBar.setClickable(true);
            mTimeNeedle.setVisibility(View.VISIBLE);
            mThumbView.setEnabled(true);
            mThumbView.setClickable(true);
            mProgressBar.setAlpha(1f);
            mAutoPauseTimeText.setTextColor(Color.parseColor("#fff222"));
        }
    }


    public boolean isExpressionVoice() {
        // Reads the current expression on each call; true only when its operationType is "1", and
        // false when no expression is set.
        ExpressionInfo model = ServiceLocator.getService(ExpressionManager.class).getCurrentExpression();
        boolean isVoice = false;
        if (null != model) {
            isVoice = model.operationType.equals("1");
        }
        return isVoice;
    }

    public void initMusicPlayback() {
        // Voice expressions skip music setup entirely; otherwise a non-empty music path is handed
        // to the player and prepared.
        if (!isExpressionVoice()) {
            String musicPath = mRecordModel.mMusicPath;
            String lastPlayingMusicPath = musicPlayer.getPlayingPath();
            if (!StringUtils.isEmpty(musicPath) && lastPlayingMusicPath != musicPath) {
                musicPlayer.setMusicPath(musicPath).prepare();
            }
            MLog.info(TAG, "[initBusinessLogic] musicPath =" + musicPath + ", playingUrl= " + lastPlayingMusicPath);
        }
    }

    /**
     * Loaded means the player reports a non-empty playing path; animateNeedle depends on this.
     */
    public boolean isMusicLoaded() {
        return !StringUtils.isEmpty(musicPlayer.getPlayingPath());
    }

    /**
     * offset is a bar position in ms, added to the music's start time. Example: music start 10000
     * and offset 13000 seeks to 23000.
     */
    public void startPlay(int offset) {
        if (!isExpressionVoice()) {
            String musicPath = mRecordModel.mMusicPath;
            if (musicPlayer != null && !StringUtils.isEmpty(musicPath)) {
                musicPlayer.setPlaying(true);
                musicPlayer.seekTo(mRecordModel.mMusicStartTime + offset).setPlaying(true);
            }
        } else {
            MLog.info(TAG, "[startPlay] isExpressionVoice = true");
        }
    }

    public void pausePlay() {
        MLog.info(TAG, "pausePlay");
        // The player is null after release, so calls that arrive after dismiss do nothing.
        if (null != musicPlayer) {
            musicPlayer.setPlaying(false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Posts a false flag event on the plugin bus unless skipStopEvent is set; the flag is
        // cleared on each dismiss.
        if (!skipStopEvent) {
            PluginBus.INSTANCE.get().post(new FlagEventArgs(false));
        }
        skipStopEvent = false;
        if (null != needleAnimator) {
            needleAnimator.cancel();
            pausePlay();
        }
        // Releasing the player and subscriptions before clearing the guard lets the next
        // getInstance start fresh.
        release();
        sInstanceActive = false;
        // Stores the pause point and recorded time for the next instance, where adjustForDelay
        // compares against them.
        mRecordModel.mCountDownProgress = mProgressBar.getProgress();
        mRecordModel.mTempCaptureDuration = mRecordModel.mCaptureDuration;
        super.onDismiss(dialog);
    }

    public void release() {
        MLog.info(TAG, "destroy() ");
        // Each reference is nulled after release so the null checks elsewhere skip it; disposed
        // subscriptions no longer deliver results that would draw on a dismissed dialog.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        if (null != beatConfigSubscription && !beatConfigSubscription.isDisposed()) {
            beatConfigSubscription.dispose();
            beatConfigSubscription = null;
        }
        if (null != beatSubscription && !beatSubscription.isDisposed()) {
            beatSubscription.dispose();
            beatSubscription = null;
        }
    }

    private void loadBeatConfig() {
        // A load starts only when the model has music info; errors are logged and leave the bar
        // without a waveform.
        if (mRecordModel.musicInfo != null) {
            mMusicDuration = ServiceLocator.getService(IMusicCore.class).getMusicDuration(mRecordModel.musicInfo.musicPath);
            beatConfigSubscription = MusicDataRepository.getInstance()
                .getBeatConfig(mRecordModel.musicInfo.id, mRecordModel.musicInfo.beatConfigPath)
                .subscribe(musicBeatConfig -> {
                    pcmInfos = musicBeatConfig.mPcmInfos;
                    drawBeatWaveform();
                }, throwable -> {
                    MLog.warn(TAG, "no beat config");
                });
        }
    }

    private void drawBeatWaveform(){
        // Needs samples and a positive full duration to map times to indexes.
        if (pcmInfos == null || pcmInfos.isEmpty() || mMusicDuration <= 0) {
            return;
        }
        int pcmSize = pcmInfos.size();

        // The visible window is the model's music length capped at the mode's limit, starting at
        // the music start time. Example: 1000 samples, 60000 ms full length, start 15000 and a
        // 20000 ms window give indexes 250 to 583.
        int maxMusicDuration = mRecordModel.mMusicDuration > mRecordModel.mCaptureMaxTimeMode ?
            mRecordModel.mCaptureMaxTimeMode : mRecordModel.mMusicDuration;

        int startPos = (int) (pcmSize * (mRecordModel.mMusicStartTime / 1.f/ (float) mMusicDuration));
        int endPos = (int) (pcmSize * ((mRecordModel.mMusicStartTime + maxMusicDuration) / 1.f/ (float) mMusicDuration));
        // Skips drawing when the window is empty or would run past the samples.
        if (endPos <= startPos || endPos > pcmSize) {
            return;
        }

        // Screen width minus 62dp is spread over the window's samples, so each sample gets one bar
        // strengthWidth pixels wide.
        float strengthWidth = (ResolutionUtils.getScreenWidth(getContext()) -
            ResolutionUtils.convertDpToPixel(62, getContext())) / (endPos - startPos);

        ArrayList<PcmInfo> infos = new ArrayList<>();
        infos.addAll(pcmInfos.subList(startPos, endPos - 1));

        // Each bar is strengthRatio percent of a 30dp height, centered vertically; zero-height
        // samples still advance left, so gaps keep their place.
        float height = ResolutionUtils.convertDpToPixel(30, getContext());
        Bitmap bitmap = Bitmap.createBitmap((int) (strengthWidth * (endPos - startPos)), (int) height,
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(false);
        paint.setColor(Color.parseColor("#aaaaaa"));
        RectF rectF = new RectF(0f, 0f, 0f, 0f);

        float left = 0f;
        for (PcmInfo pcmInfo : infos) {
            float strengthHeight = height * pcmInfo.strengthRatio / 100f;
            float right = left + strengthWidth;
            float top = (height - strengthHeight) / 2f;
            float bottom = top + strengthHeight;
            if (strengthHeight == 0) {
                left = right;
                continue;
            }
            rectF.left = left;
            rectF.top = top;
            rectF.right = right;
            rectF.bottom = bottom;
            canvas.drawRect(rectF, paint);
            left = right;
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The bitmap becomes the bar's background, so the bar's progress drawing appears over the
        // waveform.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mProgressBar.setBackground(drawable);
    }

    @BusEvent()
    public void onGuideShow(RecordStateEvent event) {
        // When the event is selected and the dialog is showing, it is dismissed with state loss
        // allowed, so this also works after the host has saved its state.
        MLog.debug(TAG, "onGuideShow:" + (event == null? "null event" : ("isShow：" + event.selected)));
        if (event.selected && isDialogShowing()) {
            dismissAllowingStateLoss();
        }
    }

    private RecordProgressBar getProgressComponent() {
        // Looked up by name from the model's component manager on each call; it may be null, so
        // callers check.
        return (RecordProgressBar) mRecordModel.recordComponentManager.getComponent("RecordProgressBar");
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // Created once and reused across bind and unbind cycles.
        if (mEventBinder == null) {
            mEventBinder = new CountDownComponentBinder<>();
        }
        mEventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (mEventBinder != null) {
            mEventBinder.unBindEvent();
        }
    }

}
