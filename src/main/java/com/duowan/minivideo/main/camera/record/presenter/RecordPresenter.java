/*
 * Wraps videoRecord and the filter object it provides. The presenter keeps the beauty, thin face,
 * leg and body levels, the capture state and a music offset in fields, and passes its calls
 * through. initVideoRecord must run first: it creates videoRecord once, registers the listener and
 * RecordSizeDispatcher, and sets previewStarted. Every other method that uses videoRecord checks
 * it for null and does nothing or returns a default, and release sets it back to null. Start and
 * stop reports from the listener are posted to the main-thread handler, where startRunnable and
 * stopRunnable flip isRecording and notify the view.
 */
package com.duowan.minivideo.main.camera.record.presenter;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.duowan.basesdk.mvp.presenter.Presenter;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.minivideo.main.camera.filter.BaseFilterPresenter;
import com.duowan.minivideo.main.camera.record.focus.TouchFocusHandler;
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.api.videorecord.a;
import com.zalsaza.api.videorecord.b;
import com.zalsaza.api.videorecord.c;
import com.zalsaza.api.videorecord.d;
import com.zalsaza.api.videorecord.f;
import com.zalsaza.gpuimagefilter.a.z;
import com.zalsaza.gpuimagefilter.filter.GpuFilterController;
import com.zalsaza.mediarecord.IBlurBitmapCallback;
import com.zalsaza.mediarecord.VideoRecordException;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

/**
 * Owns the recorder and the beauty and effect settings. The view is kept in recordView because
 * attachView and detachView do nothing.
 */
public class RecordPresenter extends Presenter<RecordView> implements BeautyController {
    private static final String TAG = "RecordPresenter";

    private Context context;

    private String outputFile;

    /**
     * Created once in initVideoRecord and set to null in release.
     */
    private f videoRecord;

    private TouchFocusHandler recordHelper;

    /**
     * Registered on videoRecord in initVideoRecord; release only drops this reference after
     * detaching it.
     */
    private RecordSizeDispatcher recordCallback;
    private RecordView recordView;

    /**
     * Values set here are 6 at construction, 2 after startRecord and 3 after stopRecord.
     * stopRecord treats 3 as already stopped.
     */
    private int captureState;        //录像机的当前状态
    private BaseFilterPresenter beautyFilter;

    /**
     * Changed only by startRunnable and stopRunnable on the main thread, after the listener
     * reports success. startRecord and stopRecord never set it.
     */
    private boolean isRecording = false;
    /**
     * 美颜
     */
    private z gpuFilter;
    /**
     * Levels are stored as given and sent to the filter divided by 100, so 60 becomes 0.6.
     */
    private float beautyIntensity;
    private float thinFaceLevel;
    /**
     * 大长腿
     */
    private int longLegStretchId = NO_ID;
    private float legLevel;
    /**
     * 瘦身
     */
    private int thinBodyStretchId = NO_ID;
    private float thinBodyLevel;

    /**
     * Marks that no stretch effect is loaded. The level setters reload whenever the id is 0 or
     * below, so 0 also counts as not loaded.
     */
    private static final int NO_ID = -1;
    /**
     * Effect files are expected under a stretch folder in the app's private files directory. The
     * path is built when the presenter is constructed.
     */
    private String longLegEffectPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() +
            "/stretch/longleg.ofeffect";
    private String thinBodyEffectPath = BasicConfig.getInstance().getAppContext().getFilesDir().getPath() +
            "/stretch/thinbody.ofeffect";

    private Handler handler;

    /**
     * 预览开始的回调，每次预览开启（初始化、恢复）时执行
     */
    private Runnable startPreviewCallback;
    /**
     * Set to true by initVideoRecord so that a callback set later runs at once. No code here
     * resets it, including release.
     */
    private boolean previewStarted;
    /**
     * 背景音乐的播放位置（毫秒）：seekMusic 设置，之后加上当前片段已录制的时长
     */
    private long musicPosition;
    /**
     * Created lazily by getFilterController. Nothing here connects it to videoRecord or gpuFilter.
     */
    private GpuFilterController filterController;

    public RecordPresenter(Context context, RecordView view) {
        this.context = context;
        this.recordView = view;
        this.handler = new Handler(Looper.getMainLooper());

        // The presenter starts in capture state 6.
        setCaptureState(6);
    }

    public void setBeautyFilter(BaseFilterPresenter filter) {
        beautyFilter = filter;
    }

    public BaseFilterPresenter getBeautyFilter() {
        return beautyFilter;
    }

    /**
     * Comes from the view on every call. The setters check it for null before writing into it.
     */
    private RecordModel getRecordModel() {
        return recordView.getRecordModel();
    }
    // 美颜 ---------------------------------------------------------

    @Override
    public float getBeautyIntensity() {
        return beautyIntensity;
    }

    @Override
    public void setBeautyIntensity(float beautyIntensity) {

        MLog.info(TAG, "setBeautyIntensity beautyIntensity = " + beautyIntensity);

        // Mirrors the level into the model when the view has one, then keeps its own copy.
        if (getRecordModel() != null) {
            getRecordModel().mBeautyIntensity = beautyIntensity;
        }
        this.beautyIntensity = beautyIntensity;
        // With no filter yet, only the stored level changes. A nonzero level is sent as level /
        // 100, so 50 becomes 0.5.
        if (gpuFilter != null) {
            if (beautyIntensity == 0) {
                if (gpuFilter.d()) {
                    gpuFilter.c();
                }
            } else {
                if (!gpuFilter.d()) {
                    gpuFilter.b();
                }
                gpuFilter.a(beautyIntensity / 100);
            }
        }
    }


    /**
     * A second call keeps the existing videoRecord and its listeners, and only reapplies the
     * settings below.
     */
    public void initVideoRecord(VideoSurfaceView videoSurfaceView, int videoWidth, int videoHeight,
                                int surfaceWidth, int surfaceHeight, boolean enableAudioRecord) {
        if (null == videoRecord) {
            videoRecord = new f(context, videoSurfaceView, ResolutionType.R540P);
            videoRecord.a(videoRecordListener);
            recordCallback = new RecordSizeDispatcher();
            videoRecord.a(recordCallback);

            recordHelper = new TouchFocusHandler(videoRecord);
        }


        // Refreshed from videoRecord on every call. Until the first call it is null, so the filter
        // setters only store their levels.
        gpuFilter = videoRecord.g();
        // onRecordError(0) is sent when f() returns false or the device is below API 18.
        if (!videoRecord.f() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            recordView.onRecordError(0);
        }

        videoRecord.a(surfaceHeight, surfaceWidth);
        videoRecord.c(VersionUtil.getLocalName(context));
        // The audio flag is passed as 1 for enabled and 0 for disabled.
        videoRecord.a(enableAudioRecord ? 1 : 0);
        // Marks the preview ready and runs a callback that was set earlier;
        // setStartPreviewCallback handles the case where the callback comes after this.
        recordView.setPreviewReady(true);
        previewStarted = true;
        if (startPreviewCallback != null) {
            startPreviewCallback.run();
        }
    }

    /**
     * A VideoRecordException from registration is printed and not rethrown.
     */
    public void setRecordListener(c listener) {
        if (videoRecord != null) {
            try {
                videoRecord.a(listener);
            } catch (VideoRecordException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Runs the preview callback again after each successful resume, so the work that callback does
     * is repeated each time preview returns.
     */
    public void resumeVideoRecord() {
        try {
            if (videoRecord != null) {
                MLog.info(TAG, "onResume");
                videoRecord.b();
                if (startPreviewCallback != null) {
                    startPreviewCallback.run();
                }
            }
        } catch (VideoRecordException e) {
            MLog.error(TAG, "jdoe-record onResume() error:", e);
        }
    }

    public void pause() {
        if (null != videoRecord) {
            videoRecord.a();
        }
    }

    /**
     * Turns audio recording back on and detaches the listeners before calling e(), then drops
     * videoRecord so later calls see null.
     */
    public void release() {
        MLog.info(TAG, "onDestroy");
        if (null != videoRecord) {
            setEnableAudioRecord(true);
            recordCallback = null;
            videoRecord.a((d)null);
            videoRecord.a((a)null);
            videoRecord.a((IBlurBitmapCallback) null);
            videoRecord.e();
            videoRecord = null;
        }

        if(handler!=null){
            // Removes every pending post, so a queued startRunnable or stopRunnable cannot reach
            // the view after release.
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Returns true whenever videoRecord exists. isRecording changes only later, when the listener
     * reports a successful start.
     */
    public boolean startRecord() {
        boolean started = false;
        if (videoRecord != null) {
            MLog.info(TAG, " startRecord ");
            videoRecord.a(true);
            setCaptureState(2);
            started = true;
        }
        return started;
    }


    /**
     * Returns true when the state is already 3 or there is no videoRecord. Returns false and
     * leaves the state unchanged when isRecording is still false, for example before the start
     * report has arrived.
     */
    public boolean stopRecord() {
        boolean paused = true;
        MLog.info(TAG, "jdoe-record pauseRecord() mCaptureState = " + captureState
                + " mVideoRecord = " + videoRecord);
        if (captureState == 3 || videoRecord == null) {
            return paused;
        }
        MLog.info(TAG, "recordPresenter pauseRecord" + isRecording());
        if (isRecording()) {
            videoRecord.i();
            setCaptureState(3);
        } else {
            paused = false;
        }
        return paused;
    }


    /**
     * 判断前录还是后录
     *
     * @return 1:前录 0:后录
     */
    public int getFacing() {
        // Without videoRecord the result is 0. If there is no camera info, the stored preference
        // decides and defaults to front (1). The platform's CAMERA_FACING_FRONT is 1 and
        // CAMERA_FACING_BACK is 0, which matches that mapping.
        int cameraFacing = 0;
        if (videoRecord != null) {
            Camera.CameraInfo cameraInfo = videoRecord.d();
            if (cameraInfo == null) {
                cameraFacing = AppPrefs.getInstance().getBoolean("pref_camera_front_state", true) ? 1 : 0;
            }
            else {
                cameraFacing = cameraInfo.facing;
            }
        }
        return cameraFacing;
    }


    // 录制的各种状态 ------------------------------------------------------------------------

    /**
     * 切换前后置摄像头
     */
    public boolean switchCamera() {
        // Reports that the call was made, not that the switch took effect.
        boolean success = false;
        if (videoRecord != null) {
            videoRecord.c();
            success = true;
        }
        return success;

    }


    /**
     * Reads the flag the runnables keep. Without videoRecord it returns false, even if the flag
     * was left true.
     */
    public boolean isRecording() {
        boolean isRecording = false;
        if (videoRecord == null) {
            MLog.info(TAG, "getRecordState mVideoRecord =" + videoRecord);
        }
        else {
            isRecording = this.isRecording;
            MLog.info(TAG, "getRecordState() isRecording = " + isRecording);
        }

        return isRecording;
    }

    public void setOutputPath(String outputFile) {
        MLog.debug(TAG, "[combine_log] setRecordOutputFile =" + outputFile);
        if (videoRecord == null) {
            MLog.debug(TAG, "[combine_log] mVideoRecord = null");
        } else {
            // Stored only when videoRecord exists. removeLastSegment logs this copy and then sets
            // it to null.
            this.outputFile = outputFile;
            videoRecord.a(outputFile);
        }
    }

    public void takeSnapshot(String snapshotPath, String snapshotFileNamePrefix, float snapshotFrequency) {
        if (videoRecord != null) {
            MLog.info(TAG, "path : " + snapshotPath + " fileNamePrefix : " + snapshotFileNamePrefix + " snapFrequency : " + snapshotFrequency);
            videoRecord.a(snapshotPath, snapshotFileNamePrefix, snapshotFrequency);
        }
    }

    public void stopSnapshot() {
        if (videoRecord != null) {
            videoRecord.h();
        }
    }


    public void setBackgroundMusic(String filePath) {
        if (videoRecord != null) {
            videoRecord.b(filePath);
        }
    }


    /**
     * 获取录像机的当前状态
     */
    public int getCaptureState() {
        MLog.info(TAG, "getCaptureState = " + captureState);
        return captureState;
    }

    /**
     * Logs every change and accepts any int without a range check.
     */
    public void setCaptureState(int captureState) {
        MLog.info(TAG, "setCaptureState = " + captureState);
        this.captureState = captureState;
    }


    public void setZoomLevel(float level) {
        if (videoRecord != null) {
            videoRecord.a(level);
        }
    }

    public void setRecordStateListener(b listener) {
        if (videoRecord != null) {
            videoRecord.a(listener);
        }
    }


    // 与录制无关的 分发

    @Override
    public float getThinFace() {
        return thinFaceLevel;
    }

    @Override
    public void setThinFace(float thinFaceLevel) {
        // Follows the same zero and nonzero split as setBeautyIntensity, using the face branch of
        // the filter; 30 is sent as 0.3.
        if (getRecordModel() != null) {
            getRecordModel().mThinFace = thinFaceLevel;
        }
        this.thinFaceLevel = thinFaceLevel;
        if (gpuFilter != null) {
            if (thinFaceLevel == 0) {
                if (gpuFilter.g()) {
                    gpuFilter.f();
                }
            } else {
                if (!gpuFilter.g()) {
                    gpuFilter.e();
                }
                gpuFilter.b(thinFaceLevel / 100);
            }
        }
    }

    /**
     * The model is updated only when gpuFilter exists. setBeautyIntensity and setThinFace update
     * it first, whether or not there is a filter.
     */
    public void setExpressionPath(String expressionPath) {
        if (gpuFilter != null) {
            if (getRecordModel() != null) {
                getRecordModel().mExpressionPath = expressionPath;
            }
            if (StringUtils.isEmpty(expressionPath)) {
                if (gpuFilter.l()) {
                    gpuFilter.k();
                }
            } else if (!gpuFilter.l()) {
                gpuFilter.b(expressionPath);
            } else {
                gpuFilter.c(expressionPath);
            }
        }
    }


    // 设置绑定  -----------------------------------------------------------------------------------------

    @Override
    public void attachView(RecordView view) {

    }

    @Override
    public void detachView() {

    }

    public void setSurfaceCallback(com.zalsaza.a.a callback) {
        if (videoRecord != null) {
            videoRecord.a(callback);
        }
    }


    @Override
    public z getGameFilter() {
        return gpuFilter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach TouchFocusHandler only after initVideoRecord has created it. Returns
        // false, so the event is never reported as consumed.
        if (recordHelper != null) {
            recordHelper.handleTouch(event);
        }
        return false;
    }


    public void setFocusListener(TouchFocusHandler.PointListener listener) {
        if (recordHelper != null) {
            recordHelper.setListener(listener);
        }
    }

    // 开启停止关闭模糊蒙层  ------------------------------------------------------------------------------------

    public void setBlurBitmapEnabled(boolean enable) {
        if (videoRecord != null) {
            if (enable) {
                // Each bitmap goes to recordView until the callback is replaced with null here or
                // in release.
                videoRecord.a((IBlurBitmapCallback) bitmap -> recordView.showBlurBitmap(bitmap));
            } else {
                videoRecord.a((IBlurBitmapCallback) null);
            }
        }
    }

    public void setEnableAudioRecord(boolean enable) {
        if (videoRecord != null) {
            MLog.debug(TAG, "setEnableAudioRecord =" + enable);
            videoRecord.b(enable);
        }
    }


    // -----------------------------------------------------------------------------------------------
    //                              视频的附加的打开或者关闭的setting..............

    @Override
    public float getLegLevel() {
        return legLevel;
    }

    @Override
    public void setLegLevel(float level) {
        MLog.debug(TAG, "setLegLevel : " + level);
        // Shares the presenter's monitor with setThinBodyLevel and removeLastSegment, so the id
        // check and the effect load run as one step.
        synchronized (this) {
            this.legLevel = level;

            // Needs gpuFilter, so initVideoRecord must have run first. For example, a first call
            // with 0.5 loads longleg.ofeffect, keeps its id and applies 0.5, and later positive
            // levels only update the value. A level of 0 or below applies 0, passes the id to
            // a(int) and resets it to NO_ID, so the next positive level loads the file again.
            if (level > 0f) {
                if (longLegStretchId <= 0) {
                    longLegStretchId = gpuFilter.a(longLegEffectPath);
                    MLog.debug(TAG, "mCurrentStretchId : " + longLegStretchId);
                    gpuFilter.a(longLegStretchId, level);
                }
                else {
                    gpuFilter.a(longLegStretchId, level);
                }
            } else {
                gpuFilter.a(longLegStretchId, 0f);
                gpuFilter.a(longLegStretchId);
                longLegStretchId = NO_ID;
            }
        }
    }

    @Override
    public float getThinBodyLevel() {
        return thinBodyLevel;
    }

    @Override
    public void setThinBodyLevel(float level) {
        MLog.debug(TAG, "setThinBodyLevel : " + level);
        // Follows the same load, update and reset steps as setLegLevel, using thinbody.ofeffect
        // and thinBodyStretchId.
        synchronized (this) {
            this.thinBodyLevel = level;
            if (level > 0f) {
                if (thinBodyStretchId <= 0) {
                    thinBodyStretchId = gpuFilter.a(thinBodyEffectPath);
                    MLog.debug(TAG, "mCurrentStretchId : " + thinBodyStretchId);
                    gpuFilter.a(thinBodyStretchId, level);
                } else {
                    gpuFilter.a(thinBodyStretchId, level);
                }
            }
            else {
                gpuFilter.a(thinBodyStretchId, 0f);
                gpuFilter.a(thinBodyStretchId);
                thinBodyStretchId = NO_ID;
            }
        }
    }

    // ----------------------------------------------------------------------------------------------------------
    //                                   请求该音乐的节拍信息


    public Observable<MusicBeatConfig> loadBeatConfig() {
        // Takes the music id and the beat config path from the view's RecordModel, so a model must
        // be present.
        return MusicDataRepository.getInstance().getBeatConfig(getRecordModel().mMusicId,
                getRecordModel().mBeatConfigPath);
    }

    public void saveToDraft() {
        recordView.saveToDraft();
    }


    /**
     * Returns -1 when there is no videoRecord; otherwise returns whatever videoRecord returns.
     */
    public int playMusic(String path, long startMs, long endMs, boolean repeat,
                                  long fadeInMs) {
        return videoRecord != null ?
                videoRecord.a(path, startMs, endMs, repeat, fadeInMs) : -1;

    }

    public int playMusicWithFlag(String path, long startMs, long endMs,
                                 boolean repeat, long fadeInMs, boolean transcodeToH264) {
        return videoRecord != null ?
                videoRecord.a(path, startMs, endMs, repeat, fadeInMs, transcodeToH264) : -1;
    }

    public void setRecordSpeed(float speed) {
        if (videoRecord != null) {
            videoRecord.b(speed);
        }
    }

    public void stopAudio(int audioId) {
        if (videoRecord != null) {
            videoRecord.b(audioId);
        }
    }

    public void finishRecord() {
        if (videoRecord != null) {
            videoRecord.j();
        }
    }

    public void setRecordOrientation(int orientation) {
        if (videoRecord != null) {
            videoRecord.c(orientation);
        }
    }

    public long getRecordDuration() {
        // Returns 0 without videoRecord, which makes getMusicPosition equal to musicPosition
        // alone.
        return videoRecord != null ? videoRecord.k() : 0;
    }

    /**
     * The json is logged even when there is no filter to receive it.
     */
    public void setGameConfig(int layIndex, String json) {
        if (gpuFilter != null) {
            gpuFilter.a(layIndex, json);
        }
        MLog.debug(TAG, "setGameWithJson :" + json);
    }

    public void loadGameResource(String resourcePath) {
        if (gpuFilter != null) {
            gpuFilter.e(resourcePath);
        }
    }

    public void startGame() {
        if (gpuFilter != null) {
            gpuFilter.p();
        }
    }

    public void stopGame() {
        if (gpuFilter != null) {
            gpuFilter.q();
        }
    }

    public void resetGame() {
        if (gpuFilter != null) {
            gpuFilter.r();
        }
    }

    public void seekVideoTo(int seekToTime) {
        MLog.info(TAG, "seekVideoTo :" + seekToTime);
        if (gpuFilter != null) {
            gpuFilter.d(seekToTime);
        }
    }

    /**
     * Seek to a progress when compositing game video.
     *
     * @param progress the progress to seek to
     */
    public void seekVideoProgress(float progress) {
        if (gpuFilter != null) {
            gpuFilter.d(progress);
        }
    }

    public void setGameAudioEnabled(boolean enabled) {
        if (gpuFilter != null) {
            gpuFilter.c(enabled);
        }
    }

    // ----------------------------------------------------------------------------------------------------------
    //                                   录制组件使用的接口

    /**
     * 预览已经开启时立即执行一次，之后每次预览恢复时执行
     */
    public void setStartPreviewCallback(Runnable callback) {
        // Replaces any earlier callback, so only the latest one runs on later resumes.
        this.startPreviewCallback = callback;
        if (previewStarted && callback != null) {
            callback.run();
        }
    }

    /**
     * isCombining and isCapturing both simply report isRecording.
     */
    public boolean isCombining() {
        return isRecording();
    }

    public boolean isCapturing() {
        return isRecording();
    }

    public int getState() {
        return getCaptureState();
    }

    public void setPlayState(int state) {
        setCaptureState(state);
    }

    public z getFilter() {
        return getGameFilter();
    }

    public BaseFilterPresenter getEffectController() {
        return getBeautyFilter();
    }

    /**
     * Created on the first call and the same instance is returned afterwards.
     */
    public GpuFilterController getFilterController() {
        if (filterController == null) {
            filterController = new GpuFilterController();
        }
        return filterController;
    }

    public void stopMusic(int playId) {
        stopAudio(playId);
    }

    /**
     * For example, seekMusic(3000) with a recorded duration of 2000 makes getMusicPosition return
     * 5000.
     */
    public void seekMusic(int position) {
        musicPosition = position;
    }

    public long getMusicPosition() {
        return musicPosition + getRecordDuration();
    }

    /**
     * Clears only the seek offset; the recorded duration is still added in getMusicPosition.
     */
    public void resetMusic() {
        musicPosition = 0;
    }

    /**
     * 删除最后一段后，录制器不再写入该段的文件
     */
    public synchronized void removeLastSegment() {
        MLog.info(TAG, "removeLastSegment " + outputFile);
        outputFile = null;
    }

    /**
     * 闪光灯："torch" 打开，"off" 关闭；交给录制器的相机
     */
    public void setFlashMode(String mode) {
        MLog.info(TAG, "setFlashMode " + mode);
        if (videoRecord != null) {
            videoRecord.d(mode);
        }
    }

    public float getBeautyLevel() {
        return getBeautyIntensity();
    }

    /**
     * The int is passed through unchanged, so 60 reaches the filter as 0.6.
     */
    public void setBeautyLevel(int level) {
        setBeautyIntensity(level);
    }

    public float getFaceLevel() {
        return getThinFace();
    }

    public void setFaceLevel(int level) {
        setThinFace(level);
    }

    public float getBodyLevel() {
        return getThinBodyLevel();
    }

    public float getContrast() {
        return getLegLevel();
    }

    public float getVolume() {
        return getThinBodyLevel();
    }

    /**
     * 切换前后置摄像头（TopBarComponent.switchCamera 先设好新一侧的强度），再重新应用当前的美颜与瘦脸强度
     */
    public void applyChanges() {
        // Only the beauty and thin face levels are resent after the switch; the leg and body
        // levels are not reapplied here.
        switchCamera();
        setBeautyIntensity(beautyIntensity);
        setThinFace(thinFaceLevel);
    }

    /**
     * 倍速按钮上的倍数（2X 为 2）；录制器只要 setPlaybackSpeed 的值，这里只记录日志
     */
    public void setCaptureSpeed(float speed) {
        MLog.info(TAG, "setCaptureSpeed " + speed);
    }

    /**
     * 录制器的倍速（2X 为 0.5）：与 startCaptureVideo 交给 setRecordSpeed 的 recordModel.mSpeed 相同
     */
    public void setPlaybackSpeed(float speed) {
        // This is the only speed value that reaches videoRecord.
        setRecordSpeed(speed);
    }

    /**
     * Registered on videoRecord in initVideoRecord. Progress goes to the view on the calling
     * thread, while start and stop are posted to the main handler.
     */
    private d videoRecordListener = new d() {
        @Override
        public void onProgress(float progress) {
            recordView.showProgress(progress);
        }

        @Override
        public void onStart(boolean success) {
            MLog.info(TAG, "onStart: " + success);
            // A failed start or stop report changes nothing, so isRecording keeps its value.
            if (success) {
                handler.post(startRunnable);
            }
        }

        @Override
        public void onStop(boolean success) {
            MLog.info(TAG, "onStop: " + success+"; this =" + this);
            if (success) {
                handler.post(stopRunnable);
            }
        }
    };

    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // The guard means repeated start reports notify the view only once.
            if (!isRecording) {
                isRecording = true;
                recordView.onRecordStart();
            }
        }
    };

    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // A stop notifies the view and then saves the draft, once per recording.
            if (isRecording) {
                isRecording = false;

                recordView.onRecordStop();
                recordView.saveToDraft();
            }
        }
    };
}
