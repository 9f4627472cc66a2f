/*
 * Reacts to face-sticker events from the plugin bus by loading the sticker into the
 * RecordPresenter and adjusting the record screen. Music stickers (operationType "1") and speed
 * stickers ("2") play audio, change the capture limit and lock out filters and the music entry,
 * while type "5" is forwarded as an ExpressionPlayEvent. Flags such as finished, waiting and
 * loading live in the shared ExpressionManager from ServiceLocator and steer later calls; for
 * example, finished decides whether the next sticker first undoes music state. The constructor
 * binds to the bus through a BusEventBinder, so release must be called to unsubscribe, stop audio
 * and drop queued popup runnables. setRecordViewManager must be called before events arrive, since
 * filter and progress lookups go through that component manager.
 */
package com.duowan.minivideo.main.camera.record.delegate;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.ComponentManager;
import com.duowan.minivideo.main.camera.record.a.b.RecordFilterComponent;
import com.duowan.minivideo.main.camera.record.component.progress.RecordProgressBar;
import com.duowan.minivideo.main.camera.record.component.speed.SpeedBarComponent;
import com.duowan.minivideo.main.camera.record.presenter.RecordPresenter;
import com.duowan.minivideo.main.camera.record.game.GameListPreloader;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionPausedEvent;
import com.duowan.minivideo.main.camera.record.game.event.ExpressionPlayEvent;
import com.duowan.minivideo.main.camera.record.game.event.ItemChangeEvent;
import com.duowan.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.duowan.minivideo.main.camera.record.game.data.GameDataUtils;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.events.ExpressionFlagEventArgs;
import com.duowan.minivideo.main.events.TextEventArgs;
import com.duowan.minivideo.main.expression.ExpressionExtInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.expression.ExpressionManager;
import com.zalsaza.audio.AudioPlayEditor;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

public class ExpressionViewDelegate implements com.zalsaza.a.a, EventCompat {
    private static final String TAG = "ExpressionViewDelegate";

    private RecordPresenter recorder;
    private RecordModel recordModel;
    private FragmentActivity activity;
    /**
     * Time of the last accepted a(int) call, used for its 200 ms throttle; starting at 0 means the
     * first call always passes.
     */
    private long lastEventTime;
    private AudioPlayEditor audioEditor;
    /**
     * Bound to the looper of the constructing thread; the show and dismiss runnables run there.
     */
    private Handler handler = new android.os.Handler();
    private Runnable dismissRunnable = () -> dismissPopup();
    private Runnable showRunnable = () -> showPopup();
    public PopupWindow expressionPopup;
    /**
     * Id stored by playAudio; -1 means no tracked playback, and both stop paths reset it to -1.
     */
    private int playId = -1;
    private ComponentManager recordCallback;
    private RecordController recordController;
    /**
     * Created once in onEventBind and reused, so a rebind after onEventUnBind goes through the
     * same binder.
     */
    private EventBinder eventBinder;

    public ExpressionViewDelegate(RecordPresenter recorder, RecordModel recordModel, FragmentActivity activity) {
        this.recorder = recorder;
        this.recordModel = recordModel;
        this.activity = activity;
        audioEditor = new AudioPlayEditor();
        audioEditor.a(BasicConfig.getInstance().getAppContext());
        // Subscribes immediately, so events can arrive before setRecordViewManager or
        // setRecordController have been called.
        onEventBind();
    }

    public void setRecordViewManager(ComponentManager callback) {
        recordCallback = callback;
    }

    public void setRecordController(RecordController recordController) {
        this.recordController = recordController;
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onFaceStickerDecompressed(ExpressionFlagEventArgs args) {
        boolean flag = args.getFlag();
        ExpressionExtInfo expressionExtInfo = args.getExpressionGroup();

        // Events during recording are dropped before any ExpressionManager flag changes.
        if (recorder != null && recorder.isRecording()) {
            MLog.info(TAG, "[decompressFaceStickerFileSuccess] is recording, should not use now");
            return;
        }

        // finished is left set by a previous music or speed sticker, so its music fields, capture
        // limit and audio are undone before the new sticker is applied.
        if (ServiceLocator.get(ExpressionManager.class).isFinished()) {
            resetMusicState();
            resetCaptureTime();
            stopAudio();

            ServiceLocator.get(ExpressionManager.class).setFinished(false);
        }

        ServiceLocator.get(ExpressionManager.class).setLoading(false);
        if (ServiceLocator.get(ExpressionManager.class).isPaused()) {
            EventBus.getInstance().post(new ExpressionPausedEvent());
        }

        // Stored before the type checks because playMusicExpression reads it back through
        // isMusicExpression and isSpeedExpression.
        ServiceLocator.get(ExpressionManager.class).setCurrentExpression(expressionExtInfo.expressionInfo);
        if (expressionExtInfo.expressionInfo.operationType.equals("5")) {
            MLog.info(TAG, "game Expression");
            ExpressionPlayEvent expressionPlayEvent = new ExpressionPlayEvent(expressionExtInfo);
            EventBus.getInstance().post(expressionPlayEvent);
        } else {
            // A non-game sticker is loaded only when the flag is set and its file exists;
            // otherwise the current expression changes but nothing is loaded or played.
            if (flag && expressionExtInfo != null && YYFileUtils.isFileExisted(expressionExtInfo.filePath)) {
                try {
                    recorder.setSurfaceCallback(null);
                    recordModel.mExpressionId = expressionExtInfo.expressionInfo.mImgId;
                    recorder.setSurfaceCallback(this);
                    recorder.setExpressionPath(expressionExtInfo.filePath);
                    // Posting dismissRunnable 100 ms later hides a face-detect popup still showing
                    // from before this sticker.
                    handler.postDelayed(dismissRunnable, 100);
                } catch (Throwable throwable) {
                    MLog.info(TAG, "[decompressFaceStickerFileSuccess] throwable=" + throwable);
                }

                // Reached even if the try block threw; waiting lets showPopup display the hint
                // when detection reports state 2.
                ServiceLocator.get(ExpressionManager.class).setWaiting(true);
                playMusicExpression(expressionExtInfo.voicePath, expressionExtInfo.changeVoiceExPath);
            }
        }
    }

    private void playMusicExpression(String musicPath, String audioExPath) {
        // Filters are enabled first and disabled again below only when a music or speed branch has
        // set finished.
        filterCallback().setFilterSwitchEnabled(true, null);

        if (isMusicExpression()) {
            recordModel.isFromMusicStore = false;
            resetMusicState();
            recordModel.mMusicPath = musicPath;
            playAudio(musicPath);
            ServiceLocator.get(ExpressionManager.class).setFinished(true);
            recordModel.mExpressionType = "1";

            MediaMetadataRetriever mediaMetadata = new MediaMetadataRetriever();
            mediaMetadata.setDataSource(musicPath);
            String durationStr = mediaMetadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                mediaMetadata.release();
            } catch (java.io.IOException e) {
                MLog.error(TAG, "release retriever " + e);
            }
            // A missing duration becomes 0, which falls to the default limit below.
            int duration = durationStr != null ? Integer.parseInt(durationStr) : 0;
            recordModel.mMusicDuration = duration;
            // Example with mCaptureMaxTimeMode 15000: a 9000 ms track caps capture at 9000, while
            // a 1500 ms or 20000 ms track leaves it at 15000.
            if (duration > 2000 && duration < recordModel.mCaptureMaxTimeMode) {
                recordModel.mCaptureMaxTime = duration;
            } else {
                recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            }
            setCaptureMaxTime(recordModel.mCaptureMaxTime);
        }

        // operationType "1" and "2" exclude each other, so a music sticker always takes the else
        // branch and pauses the speed bar.
        if (isSpeedExpression()) {
            ((SpeedBarComponent) recordModel.recordComponentManager.getComponent("SpeedBarComponent")).lockBar();
            // A speed sticker plays audioExPath instead of musicPath, clears any music-store
            // selection and restores the default capture limit.
            playAudio(audioExPath);
            resetMusicState();
            recordModel.isFromMusicStore = false;
            resetCaptureTime();
            ServiceLocator.get(ExpressionManager.class).setFinished(true);
            recordModel.mExpressionType = "2";
        } else {
            ((SpeedBarComponent) recordModel.recordComponentManager.getComponent("SpeedBarComponent")).pauseBar();
        }

        // This is true only when a music or speed branch ran above. Those types turn filters off
        // with a toast and disable the music entry.
        if (ServiceLocator.get(ExpressionManager.class).isFinished()) {
            filterCallback().setFilterSwitchEnabled(false, () -> ToastUtil.showShortText("当前表情类型不支持滤镜"));
            disableMusicEntry();
            ((RecordProgressBar) recordModel.recordComponentManager.getComponent("RecordProgressBar")).resetCountDownPoint();
        } else {
            enableMusicEntry();
            // "3" marks a sticker that got neither music nor speed handling.
            recordModel.mExpressionType = "3";
        }
    }

    /**
     * Clears only these music fields; mMusicDuration and isFromMusicStore are left to the callers.
     */
    private void resetMusicState() {
        recordModel.mMusicPath = null;
        recordModel.mMusicName = null;
        recordModel.mMusicId = 0;
        recordModel.mMusicSinger = null;
        recordModel.mMusicStartTime = 0;
    }

    /**
     * The event text is the type of the sticker being cancelled. waiting is cleared before
     * dismissPopup, so a later show request dismisses instead of showing.
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onFaceStickerCancel(TextEventArgs args) {
        String expressionType = args.getText();
        ServiceLocator.get(ExpressionManager.class).setWaiting(false);
        ServiceLocator.get(ExpressionManager.class).setFinished(false);
        MLog.info(TAG, "cancelFaceSticker called");

        recorder.setSurfaceCallback(null);
        recorder.setExpressionPath(null);
        dismissPopup();

        restoreExpressionState(expressionType);
        // Runs after restoreExpressionState has re-enabled the filter switch.
        filterCallback().reapplyFilter();
    }

    /**
     * Type "1" undoes music state, audio and capture limit, and type "2" only stops audio. Blank
     * or other types skip both, but every type re-enables filters and the music entry and pauses
     * the speed bar.
     */
    private void restoreExpressionState(String expressionType) {
        if (!StringUtils2.isBlank(expressionType) && expressionType.equals("1")) {
            resetMusicState();
            stopAudio();
            resetCaptureTime();
        }

        if (!StringUtils2.isBlank(expressionType) && expressionType.equals("2")) {
            stopAudio();
        }

        filterCallback().setFilterSwitchEnabled(true, null);
        enableMusicEntry();
        ((SpeedBarComponent) recordModel.recordComponentManager.getComponent("SpeedBarComponent")).pauseBar();
    }

    /**
     * Keeps the editor for reuse by playAudio, whereas releaseAudio makes one more call and then
     * nulls the field.
     */
    private void stopAudio() {
        if (audioEditor != null) {
            if (playId >= 0) {
                audioEditor.b(playId);
                playId = -1;
            }
            audioEditor.d();
        }
    }

    private void releaseAudio() {
        if (audioEditor != null) {
            if (playId >= 0) {
                audioEditor.b(playId);
                playId = -1;
            }
            audioEditor.d();
            audioEditor.a();
            audioEditor = null;
        }
    }

    /**
     * Recreates the editor if releaseAudio dropped it, applies the current recordModel.mSpeed, and
     * keeps the returned id in playId for the stop paths.
     */
    public void playAudio(String filePath) {
        if (audioEditor == null) {
            audioEditor = new AudioPlayEditor();
            audioEditor.a(BasicConfig.getInstance().getAppContext());
        }

        audioEditor.a(recordModel.mSpeed);
        playId = audioEditor.a(filePath, 0L, -1L, true, 0L);
        audioEditor.c();
    }

    private void resetCaptureTime() {
        setCaptureMaxTime(recordModel.mCaptureMaxTimeMode);
    }

    /**
     * Progress is reset after each change of the limit; this is skipped when the component lookup
     * returns null.
     */
    private void setCaptureMaxTime(int time) {
        recordModel.mCaptureMaxTime = time;
        if (getProgressBar() != null) {
            getProgressBar().resetProgress();
        }
    }

    public void pauseAudio() {
        stopAudio();
    }

    // State 2 shows the face-detect hint, state 1 hides it; calls within 200 ms are ignored.
    @Override
    public void a(int state) {
        long now = System.currentTimeMillis();
        // A throttled call is dropped, not deferred. With calls at 0, 150 and 250 ms after an
        // accepted one, the 150 ms call is ignored and the 250 ms call is accepted and becomes the
        // new reference.
        if (now - lastEventTime > 200) {
            lastEventTime = now;
            if (state == 2) {
                handler.post(showRunnable);
            } else if (state == 1) {
                handler.post(dismissRunnable);
            }
        }
    }

    private void dismissPopup() {
        if (expressionPopup != null && expressionPopup.isShowing()) {
            expressionPopup.dismiss();
        }
    }

    /**
     * Shows the hint only while ExpressionManager's waiting flag is set and hides it otherwise.
     */
    private void showPopup() {
        if (!ServiceLocator.get(ExpressionManager.class).isWaiting()) {
            dismissPopup();
        } else {
            // Built once and reused; setTouchable(false) keeps it from receiving touch events.
            if (expressionPopup == null) {
                View inflaterView = LayoutInflater.from(activity).inflate(R.layout.layout_shot_face_detect_nothing, null);
                expressionPopup = new PopupWindow(inflaterView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                expressionPopup.setOutsideTouchable(false);
                expressionPopup.setTouchable(false);
            }
            // Skipped while the popup is already showing or the decor view's window visibility is
            // GONE.
            if (!expressionPopup.isShowing() && activity instanceof Activity && activity.getWindow().getDecorView().getWindowVisibility() != View.GONE) {
                expressionPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    public void disableMusicEntry() {
        ((MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent")).resetEntry();
    }

    public void dimExpressionButton() {
        recordController.dimExpressionButton();
    }

    private void enableMusicEntry() {
        ((MusicEntryComponent) recordModel.recordComponentManager.getComponent("MusicEntryComponent")).enableIfAllowed();
    }

    /**
     * Reapplies the sticker stored in recordModel, and a blank mExpressionPath does nothing. Types
     * "1" and "2" get the music entry and filters disabled, and "2" also gets the locked
     * speed bar. setRecordController must have been called for these.
     */
    public void loadExpression() {
        if (!StringUtils2.isBlank(recordModel.mExpressionPath)) {
            ServiceLocator.get(ExpressionManager.class).setLoading(false);
            try {
                recorder.setSurfaceCallback(this);
                recorder.setExpressionPath(recordModel.mExpressionPath);
            } catch (Throwable throwable) {
                MLog.info(TAG, "[decompressFaceStickerFileSuccess] throwable=" + throwable);
            }

            if ("2".equals(recordModel.mExpressionType)) {
                disableMusicEntry();
                dimExpressionButton();
                ((SpeedBarComponent) recordModel.recordComponentManager.getComponent("SpeedBarComponent")).lockBar();
                filterCallback().setFilterSwitchEnabled(false, () -> ToastUtil.showShortText("当前表情类型不支持滤镜"));
                ServiceLocator.get(ExpressionManager.class).setFinished(true);
            }

            if ("1".equals(recordModel.mExpressionType)) {
                disableMusicEntry();
                dimExpressionButton();

                filterCallback().setFilterSwitchEnabled(false, () -> ToastUtil.showShortText("当前表情类型不支持滤镜"));
                ServiceLocator.get(ExpressionManager.class).setFinished(true);
            }

            // waiting is set whatever the type, so the face-detect hint can appear again.
            ServiceLocator.get(ExpressionManager.class).setWaiting(true);
            // The game lookup runs for every non-blank path, keyed by mExpressionId.
            loadGameExpression();
        }
    }

    /**
     * 加载游戏表情
     */
    private void loadGameExpression() {
        // Asynchronous: the current expression and visibility change only after the cached data
        // arrives, and only if an item matches the parsed mExpressionId.
        GameListPreloader.loadCachedGameData()
                .subscribe(data -> {
                    if (data != null) {
                        GameItem gameItem = GameListPreloader.findGameItemById(StringUtils2.parseInt(recordModel.mExpressionId), data);
                        if (gameItem != null) {
                            ExpressionInfo info = GameDataUtils.toExpressionInfo(gameItem);
                            ServiceLocator.get(ExpressionManager.class).setCurrentExpression(info);
                            ServiceLocator.get(ExpressionManager.class).setVisible(true);
                            EventBus.getInstance().post(new ItemChangeEvent(gameItem, false));
                        }
                    }
                }, throwable -> {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                    MLog.error(TAG, throwable.getMessage());
                });
    }

    public void stopPlayback() {
        stopAudio();
    }

    /**
     * The queued runnables are removed first so a pending showPopup cannot reopen the popup after
     * dismissPopup below. The bus is unbound last.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(dismissRunnable);
            handler.removeCallbacks(showRunnable);
        }

        if (recorder != null) {
            recorder.setSurfaceCallback(null);
            recorder.setExpressionPath(null);
        }

        releaseAudio();
        dismissPopup();
        onEventUnBind();
    }

    /**
     * Calling this again while bound has no effect, because BusEventBinder gates binding with its
     * flag.
     */
    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Reads the shared current expression, so the result follows any setCurrentExpression call; no
     * current expression gives false.
     */
    public boolean isMusicExpression() {
        ExpressionInfo info = ServiceLocator.get(ExpressionManager.class).getCurrentExpression();
        return info != null ? info.operationType.equals("1") : false;
    }

    public boolean isSpeedExpression() {
        ExpressionInfo info = ServiceLocator.get(ExpressionManager.class).getCurrentExpression();
        return info != null ? info.operationType.equals("2") : false;
    }

    /**
     * Applies a changed recordModel.mSpeed to the existing editor; after releaseAudio it does
     * nothing until playAudio recreates the editor.
     */
    public void updateSpeed() {
        if (audioEditor != null) {
            audioEditor.a(recordModel.mSpeed);
        }
    }

    /**
     * The component is looked up by name on every call, through the manager given to
     * setRecordViewManager.
     */
    private RecordFilterComponent filterCallback() {
        return (RecordFilterComponent) recordCallback.getComponent("RecordFilterComponent");
    }

    private RecordProgressBar getProgressBar() {
        return (RecordProgressBar) recordCallback.getComponent("RecordProgressBar");
    }
}
