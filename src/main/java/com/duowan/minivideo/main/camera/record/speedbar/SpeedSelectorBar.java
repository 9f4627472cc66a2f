/*
 * A five-option speed picker inflated from a layout. Each option ties a mode from 0 to 4 to a
 * playback multiplier, a recording multiplier and an index from -2 to 2. Taps and setSpeedMode
 * both go through applySpeed, which highlights the chosen option and forwards all values to the
 * listener. setSpeeds, reset, lock and pause control which options can be tapped and how dimmed
 * they look. applySpeed does nothing without a listener, so setOnSpeedChange must come first or no
 * option will ever be highlighted.
 */
package com.duowan.minivideo.main.camera.record.speedbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;

import java.util.ArrayList;

public class SpeedSelectorBar extends FrameLayout {

    private Context context;
    private TextView videoMoreSlow;
    private TextView videoSlow;
    private TextView videoStandard;
    private TextView videoFast;
    private TextView videoMoreFast;

    private OnSpeedChangeListener listener;

    public SpeedSelectorBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SpeedSelectorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setOnSpeedChange(OnSpeedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Selects a mode without a toast, since showSpeedInfo is false and tip is null. Values outside
     * 0 to 4 change nothing. For example, mode 3 sends playback 0.5, recording 2 and index 1. Each
     * playback value is the reciprocal of its recording value, with 0.33 standing in for one
     * third.
     */
    public void setSpeedMode(int speedMode) {
        if (speedMode == 0) {
            applySpeed(videoMoreSlow, 0, false, null, 4f, 0.25f, -2);
        } else if (speedMode == 1) {
            applySpeed(videoSlow, 1, false, null, 2f, 0.5f, -1);
        } else if (speedMode == 2) {
            applySpeed(videoStandard, 2, false, null, 1f, 1f, 0);
        } else if (speedMode == 3) {
            applySpeed(videoFast, 3, false, null, 0.5f, 2f, 1);
        } else if (speedMode == 4) {
            applySpeed(videoMoreFast, 4, false, null, 0.33f, 3f, 2);
        }
    }

    /**
     * 关闭指定速度的选择功能，其余速度恢复可选
     *
     * @param disableSpeedList 禁止选择的速度索引列表（-2 到 2）
     */
    public void setSpeeds(ArrayList<Integer> disableSpeedList) {

        // A null or empty list returns at once, so options disabled by an earlier call stay
        // disabled. reset is the way to re-enable them.
        if (disableSpeedList == null || disableSpeedList.isEmpty()) {
            return;
        }

        // Starts with all five options. Each disabled option is removed, and whatever is left gets
        // re-enabled below.
        ArrayList<View> totalList = new ArrayList<>();
        totalList.add(videoMoreSlow);
        totalList.add(videoSlow);
        totalList.add(videoStandard);
        totalList.add(videoFast);
        totalList.add(videoMoreFast);

        // The list uses indexes from -2 to 2, not modes, so mode = index + 2. For example, [-2, 2]
        // dims the slowest and fastest options to 0.4 and makes them untappable, while the middle
        // three go back to full alpha and become tappable. Other numbers are ignored.
        for (Integer disableSpeedMode : disableSpeedList) {
            if (disableSpeedMode == -2) {
                videoMoreSlow.setClickable(false);
                videoMoreSlow.setAlpha(0.4f);
                totalList.remove(videoMoreSlow);
            } else if (disableSpeedMode == -1) {
                videoSlow.setClickable(false);
                videoSlow.setAlpha(0.4f);
                totalList.remove(videoSlow);
            } else if (disableSpeedMode == 0) {
                videoStandard.setClickable(false);
                videoStandard.setAlpha(0.4f);
                totalList.remove(videoStandard);
            } else if (disableSpeedMode == 1) {
                videoFast.setClickable(false);
                videoFast.setAlpha(0.4f);
                totalList.remove(videoFast);
            } else if (disableSpeedMode == 2) {
                videoMoreFast.setClickable(false);
                videoMoreFast.setAlpha(0.4f);
                totalList.remove(videoMoreFast);
            }
        }

        if (!totalList.isEmpty()) {
            for (View view : totalList) {
                view.setClickable(true);
                view.setAlpha(1f);
            }
        }
    }


    /**
     * Re-enables all five options and restores full alpha on each one. It does not change which
     * option is highlighted.
     */
    public void reset() {
        videoMoreSlow.setClickable(true);
        videoMoreSlow.setAlpha(1f);
        videoSlow.setClickable(true);
        videoSlow.setAlpha(1f);
        videoStandard.setClickable(true);
        videoStandard.setAlpha(1f);
        videoFast.setClickable(true);
        videoFast.setAlpha(1f);
        videoMoreFast.setClickable(true);
        videoMoreFast.setAlpha(1f);
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.speed_selector_bar, this);

        videoMoreSlow = findViewById(R.id.video_more_slow);
        videoMoreSlow.setOnClickListener(view -> {
            // Tap handlers pass showSpeedInfo true along with a toast tip. They report the mode
            // plus one as a string, so this option reports "1" and the fastest reports "5".
            applySpeed(videoMoreSlow, 0, true, "当前拍摄为 0.25X 标准速度", 4f, 0.25f, -2);
            StatisticReporter.reportMusicName("1");
        });

        videoSlow = findViewById(R.id.video_slow);
        videoSlow.setOnClickListener(view -> {
            applySpeed(videoSlow, 1, true, "当前拍摄为 0.5X 标准速度", 2f, 0.5f, -1);
            StatisticReporter.reportMusicName("2");
        });

        videoStandard = findViewById(R.id.video_standard);
        videoStandard.setOnClickListener(view -> {
            applySpeed(videoStandard, 2, true, "当前拍摄为 1X 标准速度", 1f, 1f, 0);
            StatisticReporter.reportMusicName("3");
        });

        videoFast = findViewById(R.id.video_fast);
        videoFast.setOnClickListener(view -> {
            applySpeed(videoFast, 3, true, "当前拍摄为 2X 标准速度", 0.5f, 2f, 1);
            StatisticReporter.reportMusicName("4");
        });

        videoMoreFast = findViewById(R.id.video_more_fast);
        videoMoreFast.setOnClickListener(view -> {
            applySpeed(videoMoreFast, 4, true, "当前拍摄为 3X 标准速度", 0.33f, 3f, 2);
            StatisticReporter.reportMusicName("5");
        });
    }

    /**
     * Clears the highlight from every option before styling the selected one, so exactly one
     * option stays highlighted. The listener is then called with all the values unchanged.
     */
    private void applySpeed(TextView selected, int speed, boolean showSpeedInfo, String tip, float musicSpeedPlay, float musicSpeed, int tagIndex) {
        if (listener != null) {
            resetSpeedStates();

            updateTextStyle(selected, true);

            listener.onSpeedChange(speed, showSpeedInfo, tip, musicSpeedPlay, musicSpeed, tagIndex);
        }
    }

    private void resetSpeedStates() {
        updateTextStyle(videoMoreSlow, false);
        updateTextStyle(videoSlow, false);
        updateTextStyle(videoStandard, false);
        updateTextStyle(videoFast, false);
        updateTextStyle(videoMoreFast, false);
    }

    private void updateTextStyle(TextView textView, boolean isCheck) {
        // Selected text is yellow, bold and 17sp. Unselected text is white, normal weight and
        // 14sp.
        textView.setTextColor(isCheck ? Color.parseColor("#fff222") : Color.parseColor("#ffffff"));
        textView.getPaint().setFakeBoldText(isCheck);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isCheck ? 17 : 14);
    }

    /**
     * 在禁用后显示是标准倍速
     */
    public void lock() {
        // 标准倍速
        videoStandard.callOnClick();

        setAlpha(0.4f);
        setClickable(false);

        videoMoreSlow.setClickable(false);
        videoSlow.setClickable(false);
        videoStandard.setClickable(false);
        videoFast.setClickable(false);
        videoMoreFast.setClickable(false);
    }

    /**
     * Restores the bar's alpha and makes all five options tappable again, including any that
     * setSpeeds disabled.
     */
    public void pause() {
        setAlpha(1.0f);
        setClickable(true);

        videoMoreSlow.setClickable(true);
        videoSlow.setClickable(true);
        videoStandard.setClickable(true);
        videoFast.setClickable(true);
        videoMoreFast.setClickable(true);
    }

    public interface OnSpeedChangeListener {
        /**
         * @param speed           speedMode（0 到 4）
         * @param showSpeedInfo   是否显示 toast
         * @param tip             toast 信息
         * @param musicSpeedPlay  播放速度
         * @param musicSpeed      拍摄速度
         * @param musicSpeedIndex 速度索引（-2 到 2）
         */
        void onSpeedChange(final int speed, final boolean showSpeedInfo, final String tip, final float musicSpeedPlay, final float musicSpeed, final int musicSpeedIndex);
    }
}
