/*
 * Runs the record screen's top bar: the local-video, settings, countdown and camera-switch
 * buttons, a bubble settings menu and the beauty dialog. Taps and menu callbacks write into the
 * shared record model and camera. They reach sibling components (shadow, process, filter, progress
 * bar) by name through componentManager. Beauty and face levels come from per-facing preferences,
 * which checkVersionUpgrade resets on an upgrade before initBeauty reads them. A delayed
 * settings-menu guide is posted on the activity handler and removed in onDestroy.
 */
package com.duowan.minivideo.main.camera.record.component.topbar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cpiz.android.bubbleview.BubbleRelativeLayout;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.duowan.baseapi.record.entrance.RecordGameParam;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.AppInfoUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.beauty.BeautyFaceComponent;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.camera.record.a.b.RecordFilterComponent;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.component.progress.RecordProgressBar;
import com.duowan.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.duowan.minivideo.main.camera.record.countdown.CountDownComponent;
import com.duowan.minivideo.main.camera.record.setting.RecordSettingMenu;
import com.duowan.minivideo.main.camera.record.setting.RecordSettingMenuTip;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.yy.mobile.config.BasicConfig;

public class TopBarComponent extends BaseRecordComponent {
    /*top bar button*/
    public ImageView localVideoBtn;
    public ImageView recordSetBtn;
    public ImageView countDownBtn, rotateBtn;

    /**
     * Time of the last accepted local-video tap, used for the 2-second debounce.
     */
    private long lastClickTime;
    /**
     * Holds the most recently posted guide task so that onDestroy can remove it.
     */
    private Runnable hideTask;

    public RecordSettingMenu settingMenu;

    public BeautyFaceComponent beautyComponent;

    @Override
    public String getName() {
        return "TopBarComponent";
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Must run before initBeauty, since it may reset the beauty preferences that
        // applyBeautyParams reads.
        checkVersionUpgrade();

        localVideoBtn = view.findViewById(R.id.local_video_btn);
        recordSetBtn = view.findViewById(R.id.record_set_btn);
        countDownBtn = view.findViewById(R.id.count_down_btn);
        rotateBtn = view.findViewById(R.id.record_rotate_btn);

        // The views must be found first, because bindClicks dereferences them immediately.
        bindClicks();
        initSettingMenu();
        initBeauty();
        initFacing();
    }

    private void bindClicks() {
        localVideoBtn.setOnClickListener(v -> {
            // Taps within 2000 ms of the last accepted one are ignored. A tap at 0 opens the page,
            // one at 1500 is dropped, and one at 2100 opens it again.
            if (System.currentTimeMillis() - lastClickTime < 2_000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            NavigationUtils.openVideoLocalPage(activity);
            StatisticReporter.reportRecordResume();
        });

        rotateBtn.setOnClickListener(v -> {
            switchCamera();
            StatisticReporter.reportMusicUnfavorite();
        });

        recordSetBtn.setOnClickListener(v -> {
            settingMenu.showArrowTo(recordSetBtn, BubbleStyle.ArrowDirection.Up, 10);
            StatisticReporter.reportMusicSeek();
        });

        countDownBtn.setOnClickListener(v -> {
            // getInstance may return null; in that case only the paused UI below is shown.
            CountDownComponent countDownComponent = CountDownComponent.getInstance();
            if (countDownComponent != null) {
                // The chosen delay comes back through setCaptureReadyMode, which updates the
                // model, the preference and the icon.
                countDownComponent.setup(recordModel, delay -> setCaptureReadyMode(delay));
                countDownComponent.initMusicPlayback();
                countDownComponent.show(activity.getSupportFragmentManager(), "CountDownComponent");
            }
            ((RecordProcessComponent) componentManager.getComponent("RecordProcessComponent")).showPausedUi();
            StatisticReporter.reportMusicTag();
        });
    }

    private void initSettingMenu() {
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.record_setting_menu, null);
        final BubbleStyle bubbleStyle = contentView.findViewById(R.id.setting_menu_bubble_view);
        // Menu callbacks look up the shadow component by name on each call, and drive the flash
        // and beauty dialog from here.
        settingMenu = new RecordSettingMenu(contentView, bubbleStyle, recordModel, new RecordSettingMenu.MenuListener() {
            @Override
            public void onShadowRequested() {
                getShadowComponent().showShadowDialog();
            }

            @Override
            public void onFlashChanged(boolean isOn) {
                setFlashOn(isOn);
            }

            @Override
            public void onShadowChanged(boolean isOn) {
                getShadowComponent().setShadowEnabled(isOn);
            }

            @Override
            public boolean isBeautyOn() {
                // Beauty counts as on when any of the four camera levels is above zero.
                return camera.getBeautyLevel() > 0 || camera.getFaceLevel() > 0 || camera.getBodyLevel() > 0 || camera.getLegLevel() > 0;
            }

            @Override
            public void onBeautyClicked() {
                // The camera's current levels are handed to the dialog before it is shown.
                beautyComponent.setConfig(camera);
                beautyComponent.show(activity.getSupportFragmentManager(), "BeautyFaceComponent");
                ((RecordProcessComponent) componentManager.getComponent("RecordProcessComponent")).showPausedUi();
            }
        });
        settingMenu.setOffset(55);
    }

    private void initBeauty() {
        beautyComponent = BeautyFaceComponent.newInstance();
        // Levels are applied from preferences only when the model does not ask to recover beauty;
        // a null model also skips this.
        if (recordModel != null && !recordModel.shouldRecoverBeauty) {
            applyBeautyParams();
        }
    }

    private void initFacing() {
        // Seeds the model's facing from the camera, so the first onRefresh sees no mismatch.
        recordModel.isFacing = camera.getFacing();
    }

    private void checkVersionUpgrade() {
        // With no stored value, lastVersion is 0, so any positive version code triggers the reset.
        int lastVersion = AppPrefs.getInstance().getIntOrDefault("SODA_APK_VERSION_CODE", 0);
        int nowVersion = AppInfoUtil.getVersionCode(BasicConfig.getInstance().getAppContext());

        if (nowVersion > lastVersion) { //reset beauty
            // Only the front and back beauty levels are reset, to 50 and 0; the face level keeps
            // its saved value.
            AppPrefs.getInstance().putInt("pref_camera_beauty_progress_front", 50);
            AppPrefs.getInstance().putInt("pref_camera_beauty_progress_back", 0);

            // Storing the new code makes the reset run once per upgrade.
            AppPrefs.getInstance().putInt("SODA_APK_VERSION_CODE", nowVersion);
        }
    }

    public void applyBeautyParams() {
        int beauty;
        int face;
        // Facing 1 reads the front beauty key (default 50), and any other value reads the back key
        // (default 0). Both read the same face key, with defaults of 40 and 0.
        if (camera.getFacing() == 1) {
            beauty = AppPrefs.getInstance().getIntOrDefault("pref_camera_beauty_progress_front", 50);
            face = AppPrefs.getInstance().getIntOrDefault("pref_camera_face_progess", 40);
        } else {
            beauty = AppPrefs.getInstance().getIntOrDefault("pref_camera_beauty_progress_back", 0);
            face = AppPrefs.getInstance().getIntOrDefault("pref_camera_face_progess", 0);
        }
        if (camera != null) {
            camera.setBeautyLevel(beauty);
            camera.setFaceLevel(face);
            // The model keeps the applied levels alongside the camera.
            recordModel.mBeautyIntensity = beauty;
            recordModel.mThinFace = face;
        }
    }

    @Override
    public void onDestroy() {
        // Removes any guide still pending, so it cannot fire after destroy.
        activity.getHandler().removeCallbacks(hideTask);
        if (settingMenu != null) {
            settingMenu.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Once a segment exists, the local-video button is removed from the layout.
        if (recordModel.mBreakPoints > 0) {
            localVideoBtn.setVisibility(View.GONE);
        }
        // switchCamera sets the model's facing to the opposite of the camera's current facing,
        // which here is the value the model already held.
        if (recordModel.isFacing != camera.getFacing()) {
            switchCamera();
        }
    }

    public void hideButtons() {
        localVideoBtn.setVisibility(View.INVISIBLE);
        recordSetBtn.setVisibility(View.INVISIBLE);
        countDownBtn.setVisibility(View.INVISIBLE);
        rotateBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showButtons() {
        // countDownBtn is left as it was.
        rotateBtn.setVisibility(View.VISIBLE);
        recordSetBtn.setVisibility(View.VISIBLE);
        localVideoBtn.setVisibility(View.VISIBLE);
    }

    public void hideAllButtons() {
        localVideoBtn.setVisibility(View.INVISIBLE);
        recordSetBtn.setVisibility(View.INVISIBLE);
        countDownBtn.setVisibility(View.INVISIBLE);
        rotateBtn.setVisibility(View.INVISIBLE);
    }

    public void showMainButtons() {
        recordSetBtn.setVisibility(View.VISIBLE);
        countDownBtn.setVisibility(View.VISIBLE);
        rotateBtn.setVisibility(View.VISIBLE);

        // The local-video button stays invisible once any breakpoint exists.
        if (recordModel.mBreakPoints > 0) {
            localVideoBtn.setVisibility(View.INVISIBLE);
        } else {
            localVideoBtn.setVisibility(View.VISIBLE);
        }
    }

    public void setCaptureReadyMode(int delay) {
        recordModel.mCaptureReadyMode = delay;
        AppPrefs.getInstance().putInt("pref_camera_first_time_countdown", delay);

        // update the countdown button drawable
        if (delay == 6) {
            countDownBtn.setImageResource(R.drawable.icon_record_count_down_06);
        } else if (delay == 3) {
            countDownBtn.setImageResource(R.drawable.icon_record_count_down_03);
        } else {
            countDownBtn.setImageResource(R.drawable.icon_record_count_down);
        }
    }

    public void scheduleGuide(long delay) {
        // A positive delay posts the guide, which then shows only if the settings button is still
        // visible. A delay of zero or less shows the guide at once.
        if (delay > 0) {
            hideTask = () -> {
                if (recordSetBtn.getVisibility() == View.VISIBLE) {
                    showSettingGuide();
                }
            };
            activity.getHandler().postDelayed(hideTask, delay);
        } else {
            showSettingGuide();
        }
    }

    public void setFlashOn(boolean on) {
        recordModel.isFlashOn = on;
        if (recordModel.isFlashOn) {
            camera.setFlashMode("torch");
            ToastUtil.showShortText(activity.getString(R.string.flashlight_trun_on));
        } else {
            camera.setFlashMode("off");
            ToastUtil.showShortText(activity.getString(R.string.flashlight_trun_off));
        }
    }

    private void showSettingGuide() {
        // The guide shows only while this preference is unset or false; nothing in this class sets
        // it.
        final boolean guide = AppPrefs.getInstance().getBoolean("record_setting_menu_guid", false);
        if (!guide) {
            BubbleRelativeLayout bubbleRelativeLayout = new BubbleRelativeLayout(activity);
            RecordSettingMenuTip tip = new RecordSettingMenuTip(bubbleRelativeLayout, bubbleRelativeLayout, activity);
            tip.setOffset(55);
            tip.showArrowTo(recordSetBtn, BubbleStyle.ArrowDirection.Up, 10);
        }
    }

    public void switchCamera() {
        // The target facing is the opposite of the camera's current one, and switching to 1 also
        // clears the flash flag in the model. Levels for the target facing use the same
        // preferences and defaults as applyBeautyParams.
        if (camera.getFacing() == 0) {
            recordModel.isFacing = 1;
            recordModel.isFlashOn = false;
            camera.setBeautyLevel(AppPrefs.getInstance().getIntOrDefault("pref_camera_beauty_progress_front", 50));
            camera.setFaceLevel(AppPrefs.getInstance().getIntOrDefault("pref_camera_face_progess", 40));
        } else {
            recordModel.isFacing = 0;
            camera.setBeautyLevel(AppPrefs.getInstance().getIntOrDefault("pref_camera_beauty_progress_back", 0));
            camera.setFaceLevel(AppPrefs.getInstance().getIntOrDefault("pref_camera_face_progess", 0));
        }
        // Saves whether the target facing is 1, then commits the settings with applyChanges.
        AppPrefs.getInstance().putBoolean("pref_camera_front_state", recordModel.isFacing == 1);
        camera.applyChanges();

        // The filter state is reapplied only when no expression is active.
        if (ServiceLocator.get(ExpressionManager.class).getCurrentExpression() == null) {
            RecordFilterComponent filterCoordinator = (RecordFilterComponent) componentManager.getComponent("RecordFilterComponent");
            filterCoordinator.applyFilterState();
        }
    }

    public void setCaptureTimeMode(int mode) {
        // RECORD_MODE_20S gives 20000 and any other mode gives 50000; the same value also becomes
        // the current max time.
        if (mode == RecordGameParam.RECORD_MODE_20S) {
            recordModel.mCaptureMaxTimeMode = 20000;
        } else {
            recordModel.mCaptureMaxTimeMode = 50000;
        }
        recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;

        // The progress bar resets only when no breakpoint exists, so progress already recorded is
        // kept.
        if (recordModel.mBreakPoints <= 0) {
            ((RecordProgressBar) componentManager.getComponent("RecordProgressBar")).resetProgress();
        }
    }

    private ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }
}
