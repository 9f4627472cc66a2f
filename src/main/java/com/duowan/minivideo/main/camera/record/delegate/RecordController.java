/*
 * Writes the record screen's default control state back into RecordModel and the registered
 * components, and manages a delayed music-entry check. When an expression is still processing,
 * resetState posts expressionCheck to run 1500 ms later instead of enabling the music entry at
 * once. cancelExpressionCheck and release remove that pending check. LuaCaptureDelegate calls
 * cancelExpressionCheck when Lua sets the music button, so the delayed check cannot override that
 * setting.
 */
package com.duowan.minivideo.main.camera.record.delegate;

import android.os.Handler;
import android.os.Looper;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.main.camera.record.a.b.RecordFilterComponent;
import com.duowan.minivideo.main.camera.record.a.e.RecordGameComponent;
import com.duowan.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.duowan.minivideo.main.camera.record.component.speed.SpeedBarComponent;
import com.duowan.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.shenqu.PlayStateHolder;
import com.yy.android.sniper.api.event.EventCompat;

/**
 * Controller for recording.
 */
public class RecordController implements EventCompat {

    private RecordModel model;

    public RecordController(RecordModel model) {
        this.model = model;
        onEventBind();
    }

    public void release() {
        onEventUnBind();
        cancelExpressionCheck();
    }

    @Override
    public void onEventBind() {

    }

    @Override
    public void onEventUnBind() {

    }

    /**
     * Main-looper Handler, used only for the delayed expressionCheck.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void restoreState() {
        resetState();
    }

    public void dimExpressionButton() {
        // An absent component is skipped here, whereas enableMusicEntry and enablePreview expect
        // their components to be registered.
        RecordGameComponent component = (RecordGameComponent) model.recordComponentManager.getComponent("RecordGameComponent");
        if (component != null) {
            component.dimExpressionButton();
        }
    }

    public void enableMusicEntry() {
        MusicEntryComponent component = (MusicEntryComponent) model.recordComponentManager.getComponent("MusicEntryComponent");
        component.enableIfAllowed();
    }

    public void enablePreview() {
        RecordPreviewComponent component = (RecordPreviewComponent) model.recordComponentManager.getComponent("RecordPreviewComponent");
        component.setPreviewEnabled(true);
    }

    public void resetState() {
        // SpeedBarComponent and RecordFilterComponent are used without null checks, so both must
        // be registered before resetState runs.
        SpeedBarComponent component = (SpeedBarComponent) model.recordComponentManager.getComponent("SpeedBarComponent");
        component.resetBar();
        model.captureBtnEnable = true;
        model.captureBtnEnableHint = "";
        model.touchEnable = true;
        model.focusEnable = true;
        model.musicBtnEnable = true;
        model.previewBtnEnable = true;
        // While an expression is processing, the music entry decision is deferred 1500 ms to
        // expressionCheck and the flag is cleared. Otherwise the entry is enabled at once.
        if (model.isExpressionProcessing) {
            handler.postDelayed(expressionCheck, 1500L);
            model.isExpressionProcessing = false;
        } else {
            enableMusicEntry();
        }

        // The preview is enabled and both tab selections are reset to 0 only when the break-point count
        // is 0 or below.
        if (ServiceLocator.getService(PlayStateHolder.class).getBreakPoints() <= 0) {
            enablePreview();
            model.tempSelectedTabInEP = 0;
            model.selectedTabInEP = 0;
        }

        model.captureMaxTimeEnable = true;
        RecordFilterComponent filterComponent = (RecordFilterComponent) model.recordComponentManager.getComponent("RecordFilterComponent");
        // The filter switch is re-enabled with an empty completion callback.
        filterComponent.setFilterSwitchEnabled(true, () -> {
        });
    }

    private Runnable expressionCheck = new Runnable() {
        @Override
        public void run() {
            ExpressionManager manager = ServiceLocator.getService(ExpressionManager.class);
            // Enables the music entry only if the expression manager reports it has not finished.
            if (!manager.isFinished()) {
                enableMusicEntry();
            }
        }
    };

    /**
     * Does nothing when no check is pending.
     */
    public void cancelExpressionCheck() {
        if (handler != null) {
            handler.removeCallbacks(expressionCheck);
        }
    }
}
