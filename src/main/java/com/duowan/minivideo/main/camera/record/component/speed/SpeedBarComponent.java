/*
 * Connects the speed selector bar to the camera and the shared record model. Each speed pick sets
 * the camera's capture and playback speeds, stores the mode and playback speed in the model, and
 * passes a progress value to the game component when one is registered. At startup the bar's
 * visibility follows a persisted switch. It is hidden when recording stops while the expression
 * manager is paused.
 */
package com.duowan.minivideo.main.camera.record.component.speed;

import android.view.View;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.camera.record.a.e.RecordGameComponent;
import com.duowan.minivideo.main.camera.record.speedbar.SpeedSelectorBar;
import com.duowan.minivideo.main.expression.ExpressionManager;

import java.util.ArrayList;

public class SpeedBarComponent extends BaseRecordComponent {

    private SpeedSelectorBar speedBar;

    private SpeedSelectorBar.OnSpeedChangeListener speedChangeListener = new SpeedSelectorBar.OnSpeedChangeListener() {

        @Override
        public void onSpeedChange(int mode, boolean toast, String text, float playback, float capture, int gameProgress) {
            // A toast appears only when the mode actually changes and text is supplied, so picking
            // the current speed again stays silent.
            if (toast && recordModel.mSpeedMode != mode && text != null) {
                ToastUtil.showShortText(text);
            }
            // The mode is stored only after the comparison above, which needs the old value.
            recordModel.mSpeedMode = mode;
            camera.setCaptureSpeed(capture);
            camera.setPlaybackSpeed(playback);
            recordModel.mSpeed = playback;
            // The game component may not be registered in the component manager, hence the null
            // check.
            if (getGameComponent() != null) {
                getGameComponent().onGameProcessDone(gameProgress);
            }

        }
    };

    @Override
    public String getName() {
        return "SpeedBarComponent";
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        speedBar = view.findViewById(R.id.speedBar);
        speedBar.setOnSpeedChange(speedChangeListener);

        initSpeedState();
    }

    public void setSpeedMode(int mode) {
        speedBar.setSpeedMode(mode);
    }

    public void setSpeedList(ArrayList<Integer> list) {
        speedBar.setSpeeds(list);
    }

    public void resetBar() {
        speedBar.reset();
    }

    public void pauseBar() {
        speedBar.pause();
    }

    public void lockBar() {
        speedBar.lock();
    }

    @Override
    public void onRefresh() {
        setSpeedMode(recordModel.mSpeedMode);
    }

    public void showBar() {
        speedBar.setVisibility(View.VISIBLE);
    }

    public void hideBar() {
        speedBar.setVisibility(View.INVISIBLE);
    }

    private void initSpeedState() {
        // Defaults to hidden when the preference was never written.
        recordModel.isSpeedOn = AppPrefs.getInstance().getBoolean("pref_camera_speed_state", false);
        if (recordModel.isSpeedOn) {
            showBar();
        } else {
            hideBar();
        }
        // Reapplies the mode already held in the model, as onRefresh also does.
        setSpeedMode(recordModel.mSpeedMode);
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        if (ServiceLocator.get(ExpressionManager.class).isPaused()) {
            hideBar();
        }
    }

    private RecordGameComponent getGameComponent() {
        return (RecordGameComponent) componentManager.getComponent("RecordGameComponent");
    }
}
