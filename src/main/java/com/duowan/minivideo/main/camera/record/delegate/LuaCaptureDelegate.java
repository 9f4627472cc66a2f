/*
 * Applies recording-screen settings sent by Lua scripts to the record UI, and reports speed
 * changes back. The constructor registers captureListener with LuaCallBackManager. Each listener
 * method writes flags into RecordModel or into this object's fields and, where a view must change,
 * posts one of the Runnable updaters to a main-looper Handler. The updaters look up components by
 * name and read the fields only when they run, so when several events arrive before a run, the
 * latest values are applied. cancelUpdates removes any updater still pending.
 */
package com.duowan.minivideo.main.camera.record.delegate;

import android.os.Handler;
import android.os.Looper;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.camera.record.a.b.RecordFilterComponent;
import com.duowan.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.duowan.minivideo.main.camera.record.component.speed.SpeedBarComponent;
import com.duowan.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.duowan.minivideo.main.camera.record.event.RecordConfig;
import com.duowan.minivideo.main.camera.record.event.RecordStatus;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.duowan.minivideo.main.camera.record.lua.capture.LuaCaptureEvent;
import com.duowan.minivideo.main.camera.record.lua.capture.LuaCaptureEventListener;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

public class LuaCaptureDelegate {

    /**
     * Bound to the main looper, so the updaters touch components on the UI thread whichever thread
     * delivers the Lua events.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RecordModel recordModel;
    private RecordPresenter eventSender;
    private LuaCallBackManager callBackManager;
    private int countDownValue;
    private int maxTimeSetIndex = 0;
    /**
     * Speed index from Lua; the value -99 makes speedBarUpdater leave the speed mode unchanged.
     */
    public int speedSetIndex;
    public int filterSetIndex;
    /**
     * Raw flag from Lua: -1 leaves the filter switch as it is, 1 enables it, and any other value
     * disables it.
     */
    public int filterEnable;
    /**
     * Speed indexes that the bar should disable; each SpeedBarEvent replaces the whole list.
     */
    public ArrayList<Integer> disabledSpeedIndexes = new ArrayList<>();
    private RecordController controller;
    private LuaCaptureEventListener captureListener = new LuaCaptureEventListener() {

        @Override
        protected void onStartRecord(LuaCaptureEvent.StartRecordEvent e) {
            EventBus.getDefault().post(new RecordStatus());
        }

        @Override
        protected void onPauseRecord(LuaCaptureEvent.PauseRecordEvent e) {
            EventBus.getDefault().post(new RecordConfig());
        }

        @Override
        protected void onSpeedBar(LuaCaptureEvent.SpeedBarEvent speedBarEvent) {
            // A visible value of -1 keeps the current speed-bar visibility, 1 shows the bar and
            // any other value hides it; the index and the disabled list are applied in every case.
            if(speedBarEvent.visible != -1) {
                recordModel.isSpeedOn = speedBarEvent.visible == 1;
            }

            speedSetIndex = speedBarEvent.setIndex;
            disabledSpeedIndexes.clear();
            if(speedBarEvent.disableIndex!=null) {
                disabledSpeedIndexes.addAll(speedBarEvent.disableIndex);
            }
            handler.post(speedBarUpdater);
        }

        @Override
        protected void onCountDown(LuaCaptureEvent.CountDownEvent countDown) {
            // Example: setIndex 0 gives 6, 1 gives 3, and any other index gives 0.
            if (countDown.setIndex == 0) {
                countDownValue = 6;
            } else if (countDown.setIndex == 1) {
                countDownValue = 3;
            } else {
                countDownValue = 0;
            }
            handler.post(countDownUpdater);
        }

        @Override
        protected void onFlashLight(LuaCaptureEvent.FlashLightEvent event) {
            // Flash requests are ignored while isFacing is 1.
            if (recordModel.isFacing == 1) {
                return;
            }

            boolean lastOpen = recordModel.isFlashOn;
            boolean lastOpenInt = lastOpen ? true : false;

            // setFlashOn is called only when event.open differs from the current isFlashOn; for
            // example, open 1 while the flash is already on does nothing.
            if (event.open != (lastOpenInt ? 1 : 0)) {
                if (getTopBar() == null)
                    return;
                getTopBar().setFlashOn(event.open == 1 ? true : false);
            }
        }

        @Override
        protected void onCaptureBtn(LuaCaptureEvent.CaptureBtnEvent e) {
            // Only the model flags change here; no updater is posted for them.
            recordModel.captureBtnEnable = e.clickable == 1;
            recordModel.captureBtnEnableHint = e.hint;
        }

        @Override
        protected void onCamera(LuaCaptureEvent.CameraEvent event) {
            // The camera switch is posted only when event.position differs from the current isFacing.
            if (recordModel.isFacing != event.position) {
                handler.post(cameraUpdater);
            }
        }

        @Override
        protected void onTouchAble(LuaCaptureEvent.TouchEvent event) {
            recordModel.touchEnable = event.enable == 1;
        }

        @Override
        protected void onFocusAble(LuaCaptureEvent.FocusEvent event) {
            recordModel.focusEnable = event.enable == 1;
        }

        @Override
        protected void onMusicBtnAble(LuaCaptureEvent.MusicBtnEvent e) {
            recordModel.musicBtnEnable = e.enable == 1;
            handler.post(musicBtnUpdater);
            // Removes RecordController's pending expressionCheck so it cannot enable the music
            // entry afterwards; setController must have been called before this event arrives.
            controller.cancelExpressionCheck();
        }

        @Override
        protected void onPreviewBtnAble(LuaCaptureEvent.PreviewBtnEvent e) {
            recordModel.previewBtnEnable = e.enable == 1;
            handler.post(previewBtnUpdater);
        }

        @Override
        protected void onCaptureMaxTime(LuaCaptureEvent.CaptureMaxTimeEvent captureMaxTimeEvent) {
            // An enable value of -1 leaves both the flag and the time mode untouched; otherwise
            // setIndex is stored and maxTimeUpdater applies it.
            if(captureMaxTimeEvent.enable != -1) {
                recordModel.captureMaxTimeEnable = captureMaxTimeEvent.enable == 1;
            }
            if(captureMaxTimeEvent.enable != -1) {
                maxTimeSetIndex = captureMaxTimeEvent.setIndex;
                handler.post(maxTimeUpdater);
            }
        }

        @Override
        public void onFilter(LuaCaptureEvent.FilterEvent event) {
            // Both values are stored raw, and filterUpdater decides what to apply.
            filterEnable = event.enable;
            filterSetIndex = event.setIndex;

            handler.post(filterUpdater);
        }
    };

    private Runnable maxTimeUpdater = new Runnable() {
        @Override
        public void run() {
            if(getTopBar() != null) {
                getTopBar().setCaptureTimeMode(maxTimeSetIndex);
            }
        }
    };

    private Runnable speedBarUpdater = () -> {
        // When the component is not registered, the update is logged and skipped.
        if(recordModel.recordComponentManager.getComponent("SpeedBarComponent") == null){
            MLog.error("LuaCaptureDelegate", "SpeedBarComponent is null");
            return;
        }
        SpeedBarComponent component = (SpeedBarComponent) recordModel.recordComponentManager.getComponent("SpeedBarComponent");
        if (recordModel.isSpeedOn) {
            component.showBar();
        } else {
            component.hideBar();
        }

        component.setSpeedList(disabledSpeedIndexes);
        // A value of -99 skips the mode change.
        if (speedSetIndex != -99) {
            //0,1,2 转成 2,3,4
            component.setSpeedMode(speedSetIndex + 2);
        }
    };
    private Runnable countDownUpdater = () -> {
        if (getTopBar() == null)
            return;
        getTopBar().setCaptureReadyMode(countDownValue);
    };

    private Runnable cameraUpdater = () -> {
        if (getTopBar() == null)
            return;
        getTopBar().switchCamera();
    };

    private Runnable musicBtnUpdater = () -> {
        // true calls enableIfAllowed and false calls resetEntry; nothing happens if the component
        // is absent.
        MusicEntryComponent musicEntryComponent = (MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent");
        if (musicEntryComponent != null) {
            if (recordModel.musicBtnEnable) {
                musicEntryComponent.enableIfAllowed();
            } else {
                musicEntryComponent.resetEntry();
            }
        }
    };

    private Runnable previewBtnUpdater = () -> {
        RecordPreviewComponent component = (RecordPreviewComponent) recordModel.recordComponentManager.getComponent("RecordPreviewComponent");
        if (component != null) {
            component.setPreviewEnabled(recordModel.previewBtnEnable);
        }
    };

    private Runnable filterUpdater = () -> {
        RecordFilterComponent component = (RecordFilterComponent) recordModel.recordComponentManager.getComponent("RecordFilterComponent");
        if (component != null) {
            // A negative index keeps the current filter selection, and an enable value of -1 keeps
            // the switch state.
            if(filterSetIndex >= 0) {
                component.selectFilterPosition(filterSetIndex);
            }
            if(filterEnable != -1) {
                component.setFilterSwitchEnabled(filterEnable == 1, () -> {
                });
            }
        }
    };

    public LuaCaptureDelegate(RecordModel model, RecordPresenter presenter, LuaCallBackManager callBackManager) {
        this.recordModel = model;
        this.eventSender = presenter;
        this.callBackManager = callBackManager;
        // From here on, Lua capture events reach captureListener.
        this.callBackManager.addListener(captureListener);
    }

    public void setController(RecordController controller) {

        this.controller = controller;
    }

    /**
     * Removes only updaters that have not yet run; model flags and fields already written by the
     * listener keep their values.
     */
    public void cancelUpdates() {

        if (handler != null) {
            handler.removeCallbacks(speedBarUpdater);
            handler.removeCallbacks(countDownUpdater);
            handler.removeCallbacks(cameraUpdater);
            handler.removeCallbacks(musicBtnUpdater);
            handler.removeCallbacks(previewBtnUpdater);
            handler.removeCallbacks(filterUpdater);
            handler.removeCallbacks(maxTimeUpdater);
        }
    }

    /**
     * Nothing is sent when gameId is 0 or negative. Otherwise an OnSpeedChangeEvent carrying event
     * code 1999 and the new index is serialized to JSON and passed to
     * RecordPresenter.setGameConfig.
     */
    public void sendSpeedChange(int gameId, int newValueIndex) {
        if (gameId > 0) {
            LuaCaptureEvent.OnSpeedChangeEvent event = new LuaCaptureEvent.OnSpeedChangeEvent();
            event.event = 1999;
            event.setIndex = newValueIndex;
            eventSender.setGameConfig(gameId, JsonUtils.toJson(event));
        }
    }

    /**
     * Returns null when TopBarComponent is not registered, which is why every caller checks before
     * use.
     */
    private TopBarComponent getTopBar() {
        return (TopBarComponent) recordModel.recordComponentManager.getComponent("TopBarComponent");
    }
}
