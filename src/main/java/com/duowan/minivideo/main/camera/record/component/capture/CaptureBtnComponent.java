/*
 * Drives the record button area. On view creation it finds the capture views, sets up the
 * tap/long-press mode switch, and loads the button's SVGA animation after a delay. It turns tap,
 * long-press and release gestures into start, pause or ready requests on the component registered
 * as RecordProcessComponent. Those requests are gated by the duration limit, the enable flag and
 * the click mode in recordConfig. onCaptureBtnClick makes the final start-or-pause decision from
 * the presenter's capture state. The component subscribes to bus events through
 * ActivityEventBinder from its constructor and unsubscribes in onDestroy.
 */
package com.duowan.minivideo.main.camera.record.component.capture;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.capturebutton.ClickModel;
import com.duowan.minivideo.main.camera.record.capturebutton.DragViewLayout;
import com.duowan.minivideo.main.camera.record.capturebutton.SwitchCaptureLayout;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.component.speed.SpeedBarComponent;
import com.duowan.minivideo.main.camera.record.event.RecordConfig;
import com.duowan.minivideo.main.camera.record.event.RecordStatus;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

/**
 * 录制相机录制、暂停等按钮组件
 */

public class CaptureBtnComponent extends BaseRecordComponent
        implements EventCompat {
    public SVGAImageView captureButton;
    public DragViewLayout captureControlArea;
    public SwitchCaptureLayout switchCaptureLayout;
    private EventBinder eventBinder;
    /**
     * Bound to the main looper, so the animation load and its retries run on the UI thread where
     * the views can be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable loadSvgRunnable = new Runnable() {

        /**
         * 初始化录制button动画
         */
        @Override
        public void run() {
            SVGAParser parser = new SVGAParser(context);
            parser.parse("capture_button.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoEntity) {
                    SVGADrawable drawable = new SVGADrawable(videoEntity);
                    CaptureBtnComponent.this.captureButton.setImageDrawable(drawable);
                    CaptureBtnComponent.this.captureButton.setClearsAfterStop(false);
                    captureButton.stepToFrame(0,false);
                    // The button becomes clickable only once the animation has loaded and is
                    // showing its first frame; setClearsAfterStop(false) keeps the frame after
                    // stopping.
                    CaptureBtnComponent.this.captureButton.setClickable(true);
                }

                @Override
                public void onError() {
                    // On a parse error the load is reposted with no delay, so it repeats until
                    // parsing succeeds or onDestroy removes the callback.
                    CaptureBtnComponent.this.handler.post(CaptureBtnComponent.this.loadSvgRunnable);
                }
            });
        }
    };

    public CaptureBtnComponent() {
        // Subscription starts at construction, before ComponentManager wires presenter, model and
        // views into this component.
        onEventBind();
    }
    @Override
    public String getName() {
        // ComponentManager stores the component under this string, and siblings look it up by it.
        return "CaptureBtnComponent";
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        captureButton = view.findViewById(R.id.button_capture_video);
        captureControlArea = view.findViewById(R.id.capture_control_area);
        switchCaptureLayout = (SwitchCaptureLayout) view.findViewById(R.id.switch_capture_layout);
        // The control area gets the presenter before the click mode and gesture listeners are set
        // up.
        captureControlArea.setPresenter(presenter);
        initClickModel();
        initListeners();
    }

    public void initClickModel() {
        captureControlArea.setModel(recordConfig.mClickModel);
        switchCaptureLayout.setClickModel(recordConfig.mClickModel);
        switchCaptureLayout.refreshModelViews();
        // The chosen mode is stored first. CLICK hides the capture animation and LONGPRESS shows
        // it, and both pass the mode to the control area; any other value is only stored.
        switchCaptureLayout.setmChoicModelListener((ClickModel classModel) -> {
            recordConfig.mClickModel = classModel;
            if (recordConfig.mClickModel == ClickModel.CLICK) {
                captureControlArea.hideCaptureAnimation();
                captureControlArea.setModel(recordConfig.mClickModel);
            } else if (recordConfig.mClickModel == ClickModel.LONGPRESS) {
                captureControlArea.showCaptureAnimation();
                captureControlArea.setModel(recordConfig.mClickModel);
            }
        });
    }

    private void initListeners() {
        // Delays the first animation load by 500 before parsing starts.
        handler.postDelayed(loadSvgRunnable, 500);
        // 点击和长按的录制逻辑都通过该控件来做
        captureControlArea.setOnCaptureBtnPressListener(new DragViewLayout.OnCaptureBtnPressListener() {
            @Override
            public void onTakePhoto() {
                MLog.debug("CaptureBtnComponent", "[captureButton] mCaptureControlArea onclick!");
                // Recorded time excluding the clip part is compared with the maximum. For example
                // 15 captured minus 3 clipped gives 12, and 12 ≥ 10 shows the full toast instead
                // of recording.
                if (recordConfig.mCaptureDuration - recordConfig.mClipDuration >= recordConfig.mCaptureMaxTime) {
                    ToastUtil.showShortText("已拍满了");
                }else if(!recordConfig.captureBtnEnable){
                    // When capture is disabled, the configured hint is shown, or an empty string
                    // if the hint is null or empty.
                    ToastUtil.showShortText(StringUtils2.isEmptyOrNullString(recordConfig.captureBtnEnableHint)?"":recordConfig.captureBtnEnableHint);
                } else {
                    // A tap passes the checks but does nothing unless the mode is CLICK.
                    if (recordConfig.mClickModel == ClickModel.CLICK) {
                        recordConfig.mCaptureButtonStatus = RecordModel.STATUS_CLICK;
                        onCaptureBtnClick();
                    }
                }
            }

            @Override
            public void onRecordStart() {
                MLog.debug("CaptureBtnComponent", "[captureButton] mCaptureControlArea onLongPress!");
                // 录制总时长减去编辑态时长，达到录制最长时间时提示已拍满，否则走正常的录制逻辑
                if (recordConfig.mCaptureDuration - recordConfig.mClipDuration >= recordConfig.mCaptureMaxTime) {
                    ToastUtil.showShortText("已拍满了");
                }else if(!recordConfig.captureBtnEnable){
                    ToastUtil.showShortText(StringUtils2.isEmptyOrNullString(recordConfig.captureBtnEnableHint)?"":recordConfig.captureBtnEnableHint);
                } else {
                    // A long press only records in LONGPRESS mode; the speed bar is hidden first,
                    // and the cast requires a registered SpeedBarComponent.
                    if (recordConfig.mClickModel == ClickModel.LONGPRESS) {
                        recordConfig.mCaptureButtonStatus = RecordModel.STATUS_LONG_PRESS_DOWN;
                        ((SpeedBarComponent)componentManager.getComponent("SpeedBarComponent")).hideBar();
                        onCaptureBtnClick();
                    }
                }
            }


            @Override
            public void onRecordStop() {
                MLog.debug("CaptureBtnComponent", "[captureButton] mCaptureControlArea onLongPressUp!");
                // Release skips the duration check, so an ongoing long-press recording can still
                // be paused once the limit is reached.
                if(!recordConfig.captureBtnEnable){
                    ToastUtil.showShortText(StringUtils2.isEmptyOrNullString(recordConfig.captureBtnEnableHint)?"":recordConfig.captureBtnEnableHint);
                } else {
                    if (recordConfig.mClickModel == ClickModel.LONGPRESS) {
                        recordConfig.mCaptureButtonStatus = RecordModel.STATUS_LONG_PRESS_UP;
                        captureButton.stopAnimation();
                        // The speed bar comes back on release only if speed control is on.
                        if(recordConfig.isSpeedOn) {
                            ((SpeedBarComponent)componentManager.getComponent("SpeedBarComponent")).showBar();
                        }
                        getProcessComponent().pauseCaptureVideo();
                    }
                }
            }
        });

        // ClickGuard routes clicks to onDebouncedClick.
        recordConfig.mFinishBtn.setOnClickListener(new RecordProcessComponent.ClickGuard() {
            @Override
            protected void onDebouncedClick(View v) {
                getProcessComponent().discardAndFinish();
            }
        });
        recordConfig.mDeleteVideoBtn.setOnClickListener(new RecordProcessComponent.ClickGuard() {
            @Override
            protected void onDebouncedClick(View v) {
                getProcessComponent().onDeleteButtonClick();
            }
        });
    }

    /**
     * 按当前录制状态开始、暂停录制或显示录制准备
     */
    public void onCaptureBtnClick() {
        // Does nothing until the presenter is set and a RecordProcessComponent is registered.
        if (presenter == null || getProcessComponent() == null) {
            return;
        }

        MLog.info("CaptureBtnComponent", "onCaptureBtnClick " + presenter.getCaptureState());
        // In states 2 and 3 the button toggles: it pauses if recording, otherwise it starts or
        // shows the ready step. In every other state it never pauses. The ready step is used only
        // when mCaptureReadyMode > 0 and the mode is CLICK.
        if (presenter.getCaptureState() == 2
                || presenter.getCaptureState() == 3) {
            if (!presenter.isRecording()) {
                if (recordConfig.mCaptureReadyMode > 0 && recordConfig.mClickModel == ClickModel.CLICK) {
                    getProcessComponent().showCaptureReady();
                } else {
                    getProcessComponent().startCaptureVideo();
                }
            } else {
                getProcessComponent().pauseCaptureVideo();
            }
        } else {
            if (recordConfig.mCaptureReadyMode > 0 && recordConfig.mClickModel == ClickModel.CLICK) {
                getProcessComponent().showCaptureReady();
            } else {
                getProcessComponent().startCaptureVideo();
            }
        }
    }

    public void stopCapture() {
        if (captureControlArea != null) {
            captureControlArea.startPointPress();
        }
    }

    public void pauseCapture() {
        if (captureControlArea != null) {
            captureControlArea.stopPointPress();
        }
    }

    public void showCaptureReady() {
        if (captureControlArea != null) {
            captureControlArea.stopLongPress();
        }
    }

    public void setCaptureEnabled(boolean enabled) {
        // Sets both flags, so the view ignores clicks and also draws as disabled.
        captureButton.setClickable(enabled);
        captureButton.setEnabled(enabled);
    }

    public void showControls() {
        switchCaptureLayout.setVisibility(View.VISIBLE);
        captureButton.setVisibility(View.VISIBLE);
        switchCaptureLayout.setVisibility(View.VISIBLE);
    }

    public void hideControls() {
        captureButton.setVisibility(View.INVISIBLE);
        switchCaptureLayout.setVisibility(View.INVISIBLE);
    }

    public void hideSwitchLayout() {
        switchCaptureLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns null when no component is registered under that name; onCaptureBtnClick checks for
     * this.
     */
    private RecordProcessComponent getProcessComponent() {
        return (RecordProcessComponent) componentManager
                .getComponent("RecordProcessComponent");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops bus delivery, then removes any pending or retrying animation load so it cannot run
        // after destroy.
        onEventUnBind();
        if (handler != null) {
            handler.removeCallbacks(loadSvgRunnable);
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        if (captureControlArea != null) {
            // The control area's press animation is stopped only if the view was found.
            captureControlArea.ensureStopPressAnimation(true);
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // State 7 keeps its paused view with the delete button. Every other state is reset to 2 on
        // record start.
        if (presenter.getCaptureState() == 7) {
            getProcessComponent().showPausedDeleteButton();
        } else {
            presenter.setCaptureState(2);
            if (null != captureControlArea) {
                // The start-press animation runs only in the non-7 branch, after the state has
                // been set to 2.
                captureControlArea.ensureStartPressAnimation(true);
            }
        }
    }

    @BusEvent
    public void onCaptureStateEvent(RecordStatus captureButtonStatuEvent) {
        // The event's contents are ignored. When not recording, the status is forced to click and
        // onCaptureBtnClick starts recording or shows the ready step.
        if (!presenter.isRecording()) { // 录制结束了
            recordConfig.mCaptureButtonStatus = RecordModel.STATUS_CLICK;
            onCaptureBtnClick();
        }
    }

    @BusEvent
    public void onRecordEvent(RecordConfig recordEvent) {
        // The event's contents are ignored. When recording, onCaptureBtnClick runs, which pauses
        // in states 2 and 3.
        if (presenter.isRecording()) {
            onCaptureBtnClick();
        }
    }

    @Override
    public void onEventBind() {
        // The binder is created once and reused; binding again while bound is ignored by
        // ActivityEventBinder.
        if (eventBinder == null) {
            eventBinder = new ActivityEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (null != eventBinder) {
            eventBinder.unBindEvent();
        }
    }

}
