/*
 * Hosts the camera recording screen. onCreate builds a RecordPresenter for capture, a RecordModel
 * for shared screen state and a ComponentManager for UI components, then sets up the preview. When
 * the presenter reports the preview has started, a posted runnable reveals the root view and runs
 * startRecordFlow. That flow registers components, applies music and intent extras, may show the
 * filter guide and loads a draft. In fast-open mode a chooser dialog runs first; on accept it
 * fades the root in before the same flow. Recording, lifecycle and bus events go to the component
 * manager and the draft controller, and deInit releases them.
 */
package com.duowan.minivideo.main.camera.record;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.basesdk.AppEventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.data.http.AnchorRecordRepository;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.FromType;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.record.component.ComponentManager;
import com.duowan.minivideo.main.camera.record.component.capture.CaptureBtnComponent;
import com.duowan.minivideo.main.camera.record.a.b.RecordFilterComponent;
import com.duowan.minivideo.main.camera.record.a.c.FilterGuideComponent;
import com.duowan.minivideo.main.camera.record.a.d.FocusComponent;
import com.duowan.minivideo.main.camera.record.a.e.RecordGameComponent;
import com.duowan.minivideo.main.camera.record.component.preview.RecordPreviewComponent;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent.RecordProcessListener;
import com.duowan.minivideo.main.camera.record.component.progress.RecordProgressBar;
import com.duowan.minivideo.main.camera.record.component.shadow.ShadowComponent;
import com.duowan.minivideo.main.camera.record.component.speed.SpeedBarComponent;
import com.duowan.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.duowan.minivideo.main.camera.record.draft.RecordDraftController;
import com.duowan.minivideo.main.camera.record.event.RecordEvent;
import com.duowan.minivideo.main.camera.record.event.RecordOption;
import com.duowan.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelSetEvent;
import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.camera.record.presenter.RecordView;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.events.FlagEventArgs;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.playentry.RecordChooseDialogFragment;
import com.duowan.minivideo.main.playentry.RecordEntryView;
import com.duowan.minivideo.opt.LocalVideoPair2;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.utils.PathUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.log.MLog;

import java.util.Map;
import java.util.concurrent.TimeUnit;

@Route(path = "/Record/Activity/")
public class RecordActivity extends BaseActivity implements RecordProcessListener, RecordView {
    private static final String TAG = "RecordActivity";

    private RecordPresenter recordController;
    private RecordProcessComponent recordCaptureController;
    private RecordModel recordModel;
    private RecordDraftController draftManager;

    /**
     * The value -1 means no draft id came with the intent. restoreDraft overwrites it from
     * KEY_DATA_DRAFT_ID and passes it to createOrLoadDraft.
     */
    private long draftId = -1;

    /**
     * Lets onResume skip resumeVideoRecord on the first resume, right after onCreate set up
     * recording, so only later returns resume the recorder.
     */
    private boolean isFirstResume = true;

    /**
     * Makes the start-preview runnable do its one-time work only on the first preview start. Later
     * runs only hide the background view.
     */
    private boolean isPreviewPending = true;
    /**
     * Read from KEY_DATA_FAST_OPEN. When true, the chooser dialog, not the preview callback,
     * starts startRecordFlow, and onCreate skips the permission request.
     */
    private boolean fastOpen = false;
    /**
     * Cleared by parseIntentBundle when the bundle carries a materialId or musicId above 0.
     * startRecordFlow checks it right after, so the filter guide is skipped in that case.
     */
    private boolean showFilterGuide = true;


    private Runnable startPreviewRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info("RecordActivity", "onStartPreviewCallback");
            // This runs through the activity handler, because setStartPreviewCallback posts it
            // there. The background view hidden here is shown again in onStop.
            recordModel.mSurfaceBgView.setVisibility(View.GONE);
            if (isPreviewPending) {
                if (!fastOpen) {
                    recordModel.rootView.setVisibility(View.VISIBLE);
                    // In fast-open mode this is skipped: the fade-in after the chooser dialog
                    // makes the root visible and starts the flow instead.
                    startRecordFlow();
                }

                isPreviewPending = false;
            }
        }
    };
    /**
     * Created in onCreate only if still null, bound to this activity there, and unbound in
     * onDestroy.
     */
    private EventBinder eventBinder7;

    private void showRecordChooser() {
        // A rejection closes the screen. An acceptance copies the chosen string pairs into a
        // Bundle under the intent extra "bundle", where parseIntentBundle later reads materialId,
        // musicId and from, and then fades the screen in.
        RecordChooseDialogFragment.showDialog(this, RecordEntryView.pendingStyles, RecordEntryView.coverBitmap, (accept, map) -> {
            RecordEntryView.reset();

            if(!accept){
                finish();
            }else {
                if(map != null){
                    Bundle bundle = new Bundle();

                    for (Map.Entry<String, String> entry:map.entrySet()){
                        bundle.putString(entry.getKey(),entry.getValue());
                    }

                    // Stored on the current intent, not used now, because startRecordFlow runs
                    // after the fade and reads it through parseIntentBundle.
                    getIntent().putExtra("bundle",bundle);
                }
                playFadeInAnimation();
            }
        });
    }

    private void playFadeInAnimation(){

        // Fades the root view from transparent to opaque over 150 ms. Visibility is switched on at
        // animation start, so the fade is seen from its first frame.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(recordModel.rootView, "alpha", 0f, 1f);

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                recordModel.rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The GL preview becomes visible and opaque only once the fade ends.
                // startRecordFlow then runs 200 ms later through delayedInitRunnable, which deInit
                // removes if the activity finishes first.
                recordModel.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);
                recordModel.mPreviewGLSurfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
                getHandler().postDelayed(delayedInitRunnable,200);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        objectAnimator.setDuration(150);
        objectAnimator.start();
    }

    /**
     * Kept as a field so deInit can remove this exact instance from the handler queue.
     */
    private Runnable delayedInitRunnable = this::startRecordFlow;

    private void parseIntentBundle() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // 0 is passed as the fallback, and only ids above 0 suppress the filter guide.
            int materialId = StringUtils2.parseInt(bundle.getString("materialId"), 0);
            int musicId = StringUtils2.parseInt(bundle.getString("musicId"), 0);
            if (materialId > 0 || musicId > 0) {
                showFilterGuide = false;
            }
            // Runs whenever a bundle exists, even one without ids. deInit undoes it through
            // FromType.resetFromType.
            FromType.setFromType(bundle.getString("from"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        if (getIntent().getExtras() != null) {
            fastOpen = getIntent().getBooleanExtra("KEY_DATA_FAST_OPEN", false);
        }
        // The dialog callback can only fire after user input, and by then onCreate has built
        // recordModel, which the fade-in uses.
        if (fastOpen) {
            showRecordChooser();
        }
        RapidBoot.sTicker.stop("dialog");
        if (!fastOpen) {
            // Both callbacks are empty, so nothing waits on the grant result and the preview setup
            // below runs either way.
            requestPermissions(new PermissionCallback() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied() {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }

        // The topic list is a process-wide singleton, so it is emptied for each new recording
        // screen. restoreDraft may refill it from a loaded draft.
        TopicDataManager.INSTANCE.clear();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = getLayoutInflater().inflate(R.layout.activity_record1, null, false);
        setContentView(view);

        recordController = new RecordPresenter(this, this);
        recordModel = new RecordModel();
        // The manager must exist before initRecordPresenter, because that method adds the first
        // component to it.
        recordModel.recordComponentManager = new ComponentManager(recordModel, recordController, view, this);
        recordModel.isFastOpen = fastOpen;
        // Runs before initCameraPreview, so recordCaptureController exists before presenter
        // callbacks such as onRecordStart can use it.
        initRecordPresenter();
        initCameraPreview();


        if (eventBinder7 == null) {
            this.eventBinder7 = new RecordComponent<>();
        }
        this.eventBinder7.bindEvent(this);
    }

    private void initCameraPreview() {
        // Defaults to the front camera when the preference has never been saved.
        boolean cameraFront = AppPrefs.getInstance().getBoolean("pref_camera_front_state", true);
        recordController.initVideoRecord(recordModel.mPreviewGLSurfaceView, 24000000, 30, 960, 540, cameraFront);
        recordController.setZoomLevel(recordModel.mSpeed);
        recordController.setRecordStateListener(new com.zalsaza.api.videorecord.b() {
            @Override
            public void a(MediaSampleExtraInfo extraInfo) {
                // Forwards to the two-argument overload, using the presenter's current record
                // duration as the audio time.
                a(extraInfo, recordController.getRecordDuration());
            }


            @Override
            public void a(MediaSampleExtraInfo extraInfo, long audioTime) {
                // Rhythm data is attached only when a beat config is loaded and the audio time is
                // positive. Both lookups use the music start offset plus audioTime, for example
                // 15000 plus 2000 looks up 17000.
                if (recordModel.mMusicBeatConfig != null && audioTime > 0) {
                    BeatInfo beatInfo =
                            recordModel.mMusicBeatConfig.findRhythmInfoBeat(recordModel.mMusicStartTime + audioTime);
                    if (beatInfo != null) {
                        MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, beatInfo.quality);
                        // The two lookups can miss independently. A missing beat leaves quality
                        // unset, while the strength ratios may still be written below.
                        extraInfo.setRhythmQuality(beatInfo.quality);
                    }

                    PcmInfo pcmInfo =
                            recordModel.mMusicBeatConfig.findRhythmInfoPcm(recordModel.mMusicStartTime + audioTime);
                    if (pcmInfo != null) {
                        MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime,
                                pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                        extraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                        extraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                    }
                }
            }
        });
        // The runnable is posted through the activity handler instead of run inline, so it runs on
        // that handler's thread and deInit can remove it while it is still queued.
        recordController.setStartPreviewCallback(() -> getHandler().post(startPreviewRunnable));
    }

    private void initRecordPresenter() {
        recordCaptureController = new RecordProcessComponent();
        recordModel.recordComponentManager.addComponent(recordCaptureController);
        recordCaptureController.adjustPreviewSize();
        recordCaptureController.setListener(this);
    }

    /**
     * 此方法需要在录制界面完全显示、录制预览打开之后调用。
     */
    private void startRecordFlow() {
        // Components are registered first. handleMusicIntent needs MusicEntryComponent, the guide
        // lookup needs FilterGuideComponent, and a loaded draft calls restoreComponents on them.
        registerComponents();
        handleMusicIntent();
        // Must run before the showFilterGuide check below, because it may clear that flag.
        parseIntentBundle();
        if (showFilterGuide) {
            // The cast expects the component stored under the name FilterGuideComponent, which
            // registerComponents has just added.
            FilterGuideComponent component = (FilterGuideComponent) recordModel.recordComponentManager.getComponent("FilterGuideComponent");
            component.showGuideIfNeeded();
        }
        restoreDraft();
    }


    @Override
    public void onAllUiReady() {
        // Skipped once the activity is finishing or destroyed. isDestroyed exists only from API
        // 17, so older devices rely on isFinishing alone.
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            super.onAllUiReady();
            if (null != recordModel.recordComponentManager) {
                // The component manager's onCreate is deferred to this point, after the UI is
                // ready, rather than called from the activity's onCreate.
                recordModel.recordComponentManager.onCreate();
            }
            // Requests the user's anchor record on the io scheduler with a 5 second timeout, and
            // disposes it at DESTROY. Only result 0 updates the setting, which becomes true
            // exactly when code265 is 1. Errors and timeouts are only logged.
            AnchorRecordRepository.instance()
                    .getAnchorRecord(AccountUtils.getUid())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .timeout(5000, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(anchorRecordResult -> {
                                MLog.info(TAG, "getAnchorRecordResult:code:" + anchorRecordResult.result +
                                        ",anchorRecordResult.data.code265:" + anchorRecordResult.data.code265);
                                if (anchorRecordResult.result == 0) {
                                    Env.getInstance().setMetaInfoShowSettings(anchorRecordResult.data.code265 == 1);
                                }
                            },
                            throwable -> MLog.error(TAG, "getAnchorRecord:" + throwable.getMessage()));
        }
    }


    /**
     * Runs from startRecordFlow after registerComponents. Called earlier, updateMusicInfo would
     * return without applying the music.
     */
    private void handleMusicIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getParcelableExtra("music_info") != null) {
            updateMusicInfo(intent);
        }
    }

    private void restoreDraft() {
        if (getIntent().getExtras() != null) {
            // A missing extra keeps -1.
            draftId = getIntent().getExtras().getLong("KEY_DATA_DRAFT_ID", -1);
        }
        // A new file name is generated on every call and handed to the draft controller together
        // with the id.
        recordModel.mSaveVideoFileName = PathUtils.generateVideoFileName();
        draftManager = new RecordDraftController(recordModel, recordController);
        // The status picks the path. 0 closes the screen. 2 takes the save path from the draft
        // path for the current record time. 1 restores beauty, topics and component state. Any
        // other value changes nothing here.
        int status = draftManager.createOrLoadDraft(draftId, recordModel.mSaveVideoFileName);
        if (status == 0) {
            finish();
        }

        if (status == 2) {
            String draftPath = draftManager.getDraftPath(CameraModel.getInstance().getRecordTime());
            recordModel.mSaveVideoPath = draftPath;
        } else if (status == 1) {
            recordModel.shouldRecoverBeauty = true;
            // Refills the topic list, emptied in onCreate, by splitting the '#'-joined names kept
            // on the model.
            TopicDataManager.INSTANCE.restoreTopicState(recordModel.mTopicNames);
            if (recordModel.recordComponentManager != null) {
                recordModel.recordComponentManager.restoreComponents();
            }
        }

    }

    private void registerComponents() {
        // Bound here rather than in onCreate, so the close button only acts once the record flow
        // has started.
        bindCloseButton();
        // MusicEntryComponent, FilterGuideComponent and RecordProgressBar are later looked up by
        // name in this class, so they must stay registered here.
        recordModel.recordComponentManager.addComponent(new MusicEntryComponent());
        recordModel.recordComponentManager.addComponent(new RecordGameComponent());
        recordModel.recordComponentManager.addComponent(new SpeedBarComponent());
        recordModel.recordComponentManager.addComponent(new RecordProgressBar());
        recordModel.recordComponentManager.addComponent(new TopBarComponent());
        recordModel.recordComponentManager.addComponent(new RecordFilterComponent());
        recordModel.recordComponentManager.addComponent(new RecordPreviewComponent());
        recordModel.recordComponentManager.addComponent(new FocusComponent());
        recordModel.recordComponentManager.addComponent(new FilterGuideComponent());
        recordModel.recordComponentManager.addComponent(new CaptureBtnComponent());
        recordModel.recordComponentManager.addComponent(new ShadowComponent());
        recordModel.recordComponentManager.onComponentsRegistered();
    }

    private void bindCloseButton() {
        recordModel.mCloseRecordBtn.setOnClickListener(v -> {
            // Follows the same exit path as onBackPressed: save the draft, then exit with the
            // local-video flag. The exit is skipped if either controller is missing, but the
            // report is still made.
            if (draftManager != null) {
                draftManager.saveToDraft();
            }
            if (recordCaptureController != null && draftManager != null) {
                boolean video = draftManager.isLocalVideo();
                recordCaptureController.exitRecord(video);
            }
            StatisticReporter.reportMusicPlay();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.info(TAG, "onResume");
        com.zalsaza.api.common.c.a();
        //切页回来不重新加载摄像头
        if (!isFirstResume && recordController != null) {
            // Only later resumes reach this, because the first resume follows onCreate, which
            // already set up recording.
            recordController.resumeVideoRecord();
        }
        isFirstResume = false;
        if (null != recordModel && null != recordModel.recordComponentManager) {
            recordModel.recordComponentManager.onPostResume();
        }
        StatisticReporter.reportMusicSelect();
    }

    /**
     * Called from onPause once the activity is finishing, and again from onDestroy.
     */
    private void deInit() {
        MLog.info(TAG, "deInit");
        if (null != recordModel) {

            if (null != draftManager) {
                draftManager.removeDraft();
            }
            if (null != getHandler()) {
                // Drops a queued preview or delayed-init runnable, so startRecordFlow cannot start
                // after teardown has begun.
                getHandler().removeCallbacks(this.startPreviewRunnable);
                getHandler().removeCallbacks(this.delayedInitRunnable);
            }
            if (null != recordModel.recordComponentManager) {
                recordModel.recordComponentManager.onDestroy();
            }
            // ExpressionManager comes from the shared ServiceLocator, so its state is reset when
            // this screen ends.
            ServiceLocator.get(ExpressionManager.class).reset();
            FromType.resetFromType();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MLog.info(TAG, "onPause");

        if (null != recordModel) {
            recordModel.isFlashOn = false;
            if (null != recordModel.recordComponentManager) {
                recordModel.recordComponentManager.onPause();
            }
            // Teardown starts here when finishing, earlier than onDestroy, which calls deInit as
            // well.
            if (isFinishing()) {
                MLog.info(TAG, "isFinishing()");
                deInit();
            }
        }
    }

    @Override
    public void setPreviewReady(boolean isCameraOpen) {
        recordModel.openCameraSucceed = isCameraOpen;
    }

    @Override
    public void onRecordError(int callbackInfo) {
        MLog.error(TAG, "onRecordError : " + callbackInfo);
    }

    @Override
    public void showProgress(float ratio) {
        // Progress goes to the RecordProgressBar component looked up by name, which
        // registerComponents adds.
        MLog.debug(TAG, "onRecordProgress :" + ratio);
        ((RecordProgressBar) recordModel.recordComponentManager.getComponent("RecordProgressBar")).onRecordProgress(ratio);
    }

    @Override
    public void onRecordStop() {
        MLog.debug(TAG, "onRecordStop");
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onRecordStop();
        }
    }

    @Override
    public void onRecordStart() {
        MLog.info(TAG, "onRecordStart ; captureState =" + recordController.getCaptureState());
        // The process component switches to its recording UI before the other components are told
        // that recording started.
        recordCaptureController.showRecordingUi();
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onRecordStart();
        }
    }

    @Override
    public void saveToDraft() {
        // Reuses onStopRecord, which asks the draft controller to save.
        onStopRecord();
    }

    @Override
    public void showBlurBitmap(Bitmap bitmap) {
        // The previous blur bitmap becomes the copy only if it is not recycled. A recycled
        // previous bitmap leaves the older copy in place, then the new bitmap becomes current.
        if (recordModel.mCurrentShadowBitmap != null && !recordModel.mCurrentShadowBitmap.isRecycled()) {
            recordModel.mCurrentShadowCopyBitmap = recordModel.mCurrentShadowBitmap;
        }
        recordModel.mCurrentShadowBitmap = bitmap;
    }

    @Override
    public RecordModel getRecordModel() {
        return recordModel;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, later getIntent reads in parseIntentBundle and restoreDraft see this
        // new intent.
        setIntent(intent);
        if (intent != null && intent.getParcelableExtra("music_info") != null) {
            updateMusicInfo(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            // The log names this request code as the music store result. A null data intent is
            // ignored.
            case 5:
                MLog.info(TAG, "onActivityResult RESULT_CODE_TO_MUSICSTORE");
                if (data != null) {
                    updateMusicInfo(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the launch intent, onNewIntent and the activity result. Music is applied only when
     * the intent has music_info and MusicEntryComponent is registered; otherwise the model is left
     * unchanged.
     */
    private void updateMusicInfo(Intent data) {
        MLog.info(TAG, "updateMusicInfo():" + data);
        MusicStoreInfoData info = data.getParcelableExtra("music_info");
        if (info == null) {
            MLog.info(TAG, "updateMusicInfo(): musicInfo is NULL.");
            return;
        }

        if (recordModel.recordComponentManager.getComponent("MusicEntryComponent") == null) {
            MLog.info(TAG, "updateMusicInfo(): musicEntryComponent is NOT init.");
            return;
        }

        recordModel.musicInfo = info;

        // Both values default to 0 when absent and are passed to applyMusic unchanged.
        int musicStartTime = data.getIntExtra("music_start_time", 0);
        int musicDurationTime = data.getIntExtra("music_record_duration", 0);
        ((MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent")).applyMusic(info, musicStartTime, musicDurationTime);
    }


    /**
     * Applies the event's music with 0 as the start time and the event position as the third
     * argument, where updateMusicInfo passes the record duration.
     */
    @BusEvent(sync = true)
    public void onMusicBeatEvent(MusicPanelSetEvent musicEvent) {
        if (musicEvent != null && musicEvent.musicUi != null) {
            ((MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent")).applyMusic(musicEvent.musicUi, 0, musicEvent.position);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG, "onDestroy()");
        // deInit may already have run from onPause; it runs again here.
        deInit();
        if (null != eventBinder7) {
            eventBinder7.unBindEvent();
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onExpressionShowEvent(FlagEventArgs event) {
        boolean show = event.getFlag();
        MLog.info(TAG, "[onExpressionShow] showWithAnim = " + show);
        // Only a hide event acts, returning the capture UI to its stopped state. A show event is
        // only logged.
        if (!show) {
            recordCaptureController.showStoppedUi();
        }
    }

    @Override
    public void onStopRecord() {
        if (null != draftManager) {
            draftManager.saveToDraft();
        }
    }

    @Override
    public void onStateChanged(int newState) {
        if (null != draftManager) {
            // Each state reported by the process component is copied into the draft's status.
            draftManager.setDraftStatus(newState);
        }
    }

    @Override
    public void onStartRecord() {
        //告诉兄弟组件 我要录制了 你们都去刷新状态
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.refreshComponents();
        }

        // Also posts a RecordOption on the app event bus, reaching listeners outside the component
        // manager.
        AppEventBus.getInstance().post(new RecordOption());
    }

    @Override
    public void onSegmentRecorded() {

        // While the expression manager is paused when a segment ends, a temporary tab above 0 is
        // committed. The temporary music path and volumes are committed only the first time, after
        // which mHasGameExpression blocks further audio commits.
        if (ServiceLocator.get(ExpressionManager.class).isPaused()) {
            if (recordModel.tempSelectedTabInEP > 0) {
                recordModel.selectedTabInEP = recordModel.tempSelectedTabInEP;
            }
            if (!recordModel.mHasGameExpression) {
                recordModel.mBackMusicPath = recordModel.mTempBackMusicPath;
                recordModel.mVoiceVolume = recordModel.mTempVoiceVolume;
                recordModel.mAudioVolume = recordModel.mTempAudioVolume;
                recordModel.mMusicVolume = recordModel.mTempMusicVolume;
                recordModel.mHasGameExpression = true;
            }
        }
        if (recordModel.recordComponentManager != null) {
            recordModel.recordComponentManager.onSegmentRecorded();
        }
    }

    @Override
    public void onSegmentDeleted() {
        if (null != recordModel.recordComponentManager) {
            recordModel.recordComponentManager.onSegmentDeleted();
        }
    }

    @Override
    public void onBackPressed() {
        // Stays false when there is no draft controller, so exitRecord still runs in that case.
        boolean video = false;
        if (null != draftManager) {
            draftManager.saveToDraft();
            video = draftManager.isLocalVideo();
        }
        if (null != recordCaptureController) {
            recordCaptureController.exitRecord(video);
        }
    }

    @BusEvent
    public void onLocalVideoPair(LocalVideoPair2 pair) {
        if (null != pair) {
            // Selects the copy's id in the draft controller. Nothing happens before restoreDraft
            // has created that controller.
            long id = pair.copy.id;
            if (null != draftManager) {
                draftManager.selectDraft(id);
            }
        }
    }

    @Override
    public void onLoginEventHook(ErrorInfo info) {
        super.onLoginEventHook(info);
        if (recordCaptureController != null) {
            // A login event pauses video capture.
            recordCaptureController.pauseCaptureVideo();
        }
    }

    @BusEvent
    public void onRecordEvent(RecordEvent event) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //全屏显示
            hideSystemUi();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Shows the background view while the activity is stopped. The start-preview runnable
        // hides it again on every preview start.
        if(recordModel != null && recordModel.mSurfaceBgView != null){
            recordModel.mSurfaceBgView.setVisibility(View.VISIBLE);
        }
    }
}
