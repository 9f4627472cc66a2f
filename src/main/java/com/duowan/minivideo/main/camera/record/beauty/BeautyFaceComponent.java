/*
 * Shows a bottom-sheet dialog with four sliders for the camera's beauty, face, body and leg
 * levels. Each slider reads its start value from the shared BeautyController and writes user drags
 * straight back to it. A percent label floats above each slider's thumb. setConfig must be called
 * before the view is created, because initViews and onResume read the controller at once. On
 * dismiss, the beauty and face values are saved to AppPrefs if the user moved them, and
 * BeautyFaceEventBinder closes the dialog when a selected RecordStateEvent arrives.
 */
package com.duowan.minivideo.main.camera.record.beauty;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.baseui.component.PopupComponent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.presenter.BeautyController;
import com.duowan.minivideo.main.camera.record.game.event.RecordStateEvent;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.events.FlagEventArgs;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

/**
 * 美型弹出框
 *
 */
public class BeautyFaceComponent extends PopupComponent {

    /**
     * Shared settings source and sink for all four sliders; it is nulled in onDestroy, so the
     * slider callbacks and updateProgress rely on it being set between setConfig and destroy.
     */
    private BeautyController config;

    private SeekBar  beautySeekBar,faceSeekBar;
    private SeekBar  bodySeekBar,legSeekBar;
    private TextView beautyProgressText,faceProgressText;
    private TextView bodyProgressText,legProgressText;

    /**
     * These flags are set only by user drags, never by updateProgress; onDismiss reads the beauty
     * and face flags to decide what gets written to prefs.
     */
    private boolean beautyChanged;
    private boolean faceChanged;
    private boolean legChanged;
    private boolean bodyChanged;

    /**
     * EventBus Binder
     */
    private EventBinder eventBinder;

    public static BeautyFaceComponent newInstance() {
        return new
          BeautyFaceComponent();
    }

    /**
     * 初始化组件
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so that it is already in place when the dialog is
        // built later.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建组件控制view
     **/
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, the inherited inflater hook runs first, so the superclass
        // step that follows runs after it.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 创建view
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not applied; the
        // dialog window size set in onCreateDialog controls the height.
        View view = inflater.inflate(R.layout.fragment_beauty_layout, null);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Label positions depend on the slider widths, which are zero until layout; the listener
        // waits for the first layout pass to place the labels.
        beautySeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateProgressLabel(beautySeekBar, beautyProgressText, (int)config.getBeautyIntensity());
                updateProgressLabel(faceSeekBar, faceProgressText, (int)config.getThinFace());
                updateProgressLabel(legSeekBar, legProgressText, (int)config.getLegLevel());
                updateProgressLabel(bodySeekBar, bodyProgressText, (int)config.getThinBodyLevel());
                updateProgress();
                // The listener removes itself after one run, so later layout passes do not move
                // the labels back to the controller values.
                beautySeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setConfig(BeautyController config) {
        this.config = config;
    }

    /**
     * 初始化控件
     **/
    private void initViews(View view) {

        beautySeekBar = (SeekBar)view.findViewById( R.id.video_beautyface_progress);
        faceSeekBar =(SeekBar)view.findViewById( R.id.video_face_progress);
        bodySeekBar=(SeekBar)view.findViewById( R.id.video_body_progress);
        legSeekBar=(SeekBar)view.findViewById( R.id.video_leg_progress);

        beautyProgressText = (TextView) view.findViewById(R.id.tv_beauty_progress_text);
        faceProgressText = (TextView) view.findViewById(R.id.tv_face_progress_text);
        bodyProgressText = (TextView) view.findViewById(R.id.tv_body_progress_text);
        legProgressText = (TextView) view.findViewById(R.id.tv_leg_progress_text);


        // Max 100 makes progress equal to the percent shown in the labels and keeps
        // range*progress/max within the track.
        beautySeekBar.setMax(100);
        faceSeekBar.setMax(100);
        bodySeekBar.setMax(100);
        legSeekBar.setMax(100);
        // This runs before the listeners are attached; setProgress from code also reports fromUser
        // false, so it never sets the changed flags.
        updateProgress();

        faceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser guard keeps programmatic setProgress calls from marking the value
                // changed or writing it back to the controller.
                if (fromUser){
                    faceChanged = true;
                    config.setThinFace(seekBar.getProgress());
                    updateProgressLabel(seekBar, faceProgressText, seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatisticReporter.reportMusicStop();
            }
        });

        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    beautyChanged = true;
                    updateProgressLabel(seekBar, beautyProgressText, seekBar.getProgress());
                    config.setBeautyIntensity(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatisticReporter.reportMusicError();
            }
        });

        bodySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    bodyChanged = true;
                    updateProgressLabel(seekBar, bodyProgressText, seekBar.getProgress());
                    config.setThinBodyLevel(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatisticReporter.reportMusicRetry();
            }
        });

        legSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser){
                    legChanged = true;
                    updateProgressLabel(seekBar, legProgressText, seekBar.getProgress());
                    config.setLegLevel(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatisticReporter.reportMusicPick();
            }
        });
    }

    /**
     * Each bar is null-checked because this public method may be called before onCreateView or
     * after onDestroy has cleared the bars; config itself is not checked, so it must still be set.
     */
    public void updateProgress(){
        if(beautySeekBar != null) {
            // The int cast drops any fractional part of the controller value, so 37.8 would show
            // as 37.
            beautySeekBar.setProgress((int)config.getBeautyIntensity());
        }

        if(faceSeekBar != null) {
            faceSeekBar.setProgress((int)config.getThinFace());
        }

        if(bodySeekBar != null) {
            bodySeekBar.setProgress((int)config.getThinBodyLevel());
        }

        if(legSeekBar != null) {
            legSeekBar.setProgress((int)config.getLegLevel());
        }
    }
    /**
     * Sets the label to the percent text and centers it over the thumb by setting its left margin;
     * the label must sit in a RelativeLayout or the cast throws.
     */
    private void updateProgressLabel(SeekBar seekBar, TextView textView, int progress) {
        textView.setText(String.valueOf(progress) + "%");
        // 38 px is the fallback thumb width used below API 16, where getThumb is not available.
        int thumbWidth = 38;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            thumbWidth = seekBar.getThumb().getIntrinsicWidth();

        // The thumb center can travel only over width minus thumb width. Example: width 600, thumb
        // 38, range 562.
        final int range = seekBar.getWidth() - thumbWidth;
        final int textViewMidWidth = textView.getMeasuredWidth() / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (layoutParams != null) {
            // Integer math example: range 562, progress 50, max 100 gives 281; with left 20, half
            // label 30 and half thumb 19, the margin is 281+20-30+19 = 290.
            layoutParams.leftMargin = range * progress / seekBar.getMax() +
                    seekBar.getLeft() - textViewMidWidth + thumbWidth / 2;
            textView.setLayoutParams(layoutParams);
        }

    }

    /**
     * 创建dialog
     **/
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the panel closes it, and that goes through onDismiss, so the changed
        // values are saved.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The panel fills the full width at a fixed 273 dp high and sits at the bottom with no
        // dim, so the camera preview stays visible above it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int)ResolutionUtils.convertDpToPixel(273,getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDestroy() {
        config = null;
        beautySeekBar = null;
        faceSeekBar = null;
        bodySeekBar = null;
        legSeekBar = null;
        super.onDestroy();
    }


    /**
     * 关闭dialog
     **/
    @Override
    public void onDismiss(DialogInterface dialog) {

        // Beauty is stored per camera: the stored facing flag picks the front or back key, and it
        // counts as front when the flag was never written.
        if(beautyChanged) {
            if(AppPrefs.getInstance().getBoolean("pref_camera_front_state", true)) {
                AppPrefs.getInstance().putInt("pref_camera_beauty_progress_front", (int) config.getBeautyIntensity());
            } else {
                AppPrefs.getInstance().putInt("pref_camera_beauty_progress_back", (int) config.getBeautyIntensity());
            }
        }

        if(faceChanged) {
            // Thin-face is saved under one key whatever camera is active.
            AppPrefs.getInstance().putInt("pref_camera_face_progess", (int) config.getThinFace());
        }
        // The flag event is posted on every dismiss, whether or not any value changed.
        PluginBus.INSTANCE.get().post(new FlagEventArgs(false));
        super.onDismiss(dialog);
    }


    @BusEvent
    public void onGameGuideShow(RecordStateEvent event) {
        MLog.debug("BeautyFaceComponent", "onGuideShow:" + (event == null ? "null event" : "isShow：" + event.selected));
        // dismissAllowingStateLoss lets the dialog close even if the host state has already been
        // saved.
        if (event.selected && isDialogShowing()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * EventBinder
     */
    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused; its own bound flag makes a second bind without an
        // unbind do nothing.
        if (null == eventBinder) {
            eventBinder = new BeautyFaceEventBinder();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (null != eventBinder) {
            eventBinder.unBindEvent();
        }
    }
}
