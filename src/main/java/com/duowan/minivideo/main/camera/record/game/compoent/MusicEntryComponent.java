/*
 * Drives the music button on the recording screen. It shows the chosen track's cover or a default
 * icon, and while a track downloads it shows a progress ring and dims the entry. It also writes
 * the chosen or cleared music into the shared record model. Download and lock events come through
 * a MusicEventBinder that is bound in the constructor and unbound in onDestroy, and each handler
 * drops events until onViewCreated has found the views. A tap opens either the music store or a
 * clip/change/cancel menu, and the clip dialog's callback feeds applyMusic.
 */
package com.duowan.minivideo.main.camera.record.game.compoent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.Core;
import com.duowan.basesdk.core.CoreManager;
import com.duowan.basesdk.image.ImageLoadUtils;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.widget.DialogItem;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.component.progress.RecordProgressBar;
import com.duowan.minivideo.main.camera.record.game.event.MusicBlockEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicDownloadErrorEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelPositionEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicPanelSetEvent;
import com.duowan.minivideo.main.camera.record.game.event.MusicResumeEvent;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.events.FlagEventArgs;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.ui.MusicClipCompoent;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.main.music.ui.MusicWaveCallback;
import com.duowan.minivideo.main.music.ui.RoundProgressbarWithProgress;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.widget.ConfirmDialog2;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 音乐选择的入口，点击音乐选择按钮，跳转到音乐列表页
 */
public class MusicEntryComponent extends BaseRecordComponent implements View.OnClickListener, EventCompat {

    private static final String TAG = "MusicEntryComponent";
    private ImageView musicIcon;//入口的图标
    private ImageView musicBgIcon, musicDot;
    private ImageView musicImage;
    private RoundProgressbarWithProgress progressBar;
    private FrameLayout musicEntryLayout;
    /**
     * Set only by applyMusic or by onResumeRecord when a positive music id is stored;
     * showMusicMenu offers the clip item only while this is non-null.
     */
    private MusicStoreInfoData selectedMusic;
    /**
     * Replaced by a new dialog each time the clip item is chosen; onRecordStart checks whether the
     * latest one is still showing.
     */
    private MusicClipCompoent musicClipComponent;
    /**
     * URL last loaded into musicImage; showIconUrl skips reloading when asked for the same URL
     * again, and it becomes empty whenever a local drawable is shown so that a later non-empty URL
     * is loaded.
     */
    private String currentIconUrl = " ";
    /**
     * Created lazily by getOperationDialog and then reused for every menu.
     */
    public ConfirmDialog2 operationDialog;
    /**
     * Fade-in started by onReset; onDestroy strips its listeners so a late end callback cannot
     * re-enable the entry.
     */
    private ObjectAnimator animator;
    /**
     * Set by MusicBlockEvent and cleared by MusicResumeEvent; while set, onDownloadProgress still
     * updates the icon but leaves the ring and alpha alone.
     */
    private boolean recordingLocked = false;
    private boolean enabledFlag = false;
    private EventBinder eventBinder;

    /**
     * Binding here, before onViewCreated, means download events can arrive while the views are
     * still null. Every handler checks progressBar first and drops such events. The music core
     * loads its cached music list when the component is created.
     */
    public MusicEntryComponent() {
        onEventBind();
        CoreManager.getCore(IMusicCore.class).loadCachedMusic();
    }

    @Override
    public String getName() {
        return "MusicEntryComponent";
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        musicEntryLayout = rootView.findViewById(R.id.layout_music_entry);
        musicIcon = rootView.findViewById(R.id.icon_music_btn);
        musicBgIcon = rootView.findViewById(R.id.bg_music_btn);
        musicImage = rootView.findViewById(R.id.icon_mucis);
        musicDot = rootView.findViewById(R.id.icon_music_dian);
        progressBar = rootView.findViewById(R.id.prog_music_download);
        // Must follow the lookups above, because setEntryClickListener does nothing while
        // musicEntryLayout is null.
        setEntryClickListener(this);
    }

    /**
     * This and the following setters do nothing while their view is null, so callers need not
     * check whether onViewCreated has run.
     */
    public void setEntryClickable(boolean isClickable) {
        if (musicEntryLayout != null) {
            musicEntryLayout.setClickable(isClickable);
        }
    }

    public void setEntryAlpha(float alpha) {
        if (musicEntryLayout != null) {
            musicEntryLayout.setAlpha(alpha);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setProgressVisible(int visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible);
        }
    }

    public void setEntryVisible(int isVisible) {
        if (musicEntryLayout != null) {
            musicEntryLayout.setVisibility(isVisible);
        }
    }

    @Override
    public void onReset() {
        // Makes the entry visible but disabled, then fades it in; only the animation's end
        // re-enables it, so taps during the one-second fade are ignored.
        if (musicEntryLayout != null) {
            musicEntryLayout.setVisibility(View.VISIBLE);
            musicEntryLayout.setEnabled(false);
            // Read before animating so the fade ends at the alpha the entry already had, e.g. 0.4
            // after resetEntry dimmed it.
            float alpha = musicEntryLayout.getAlpha();
            animator = ObjectAnimator.ofFloat(musicEntryLayout, "alpha", 0, alpha);
            animator.setDuration(1000);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The end callback can run after views are gone, hence the check.
                    if (musicEntryLayout != null) {
                        musicEntryLayout.setEnabled(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }

    public void showMusicIcon(String iconUrl) {
        showIconUrl(iconUrl);
    }

    public void showIconRes(int resId) {
        showDefaultIcon(resId);
    }

    public void setEntryClickListener(View.OnClickListener clickListener) {
        if (musicEntryLayout != null) {
            musicEntryLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onEventBind() {
        // One binder is kept for the component's life; binding again while already bound is
        // ignored by the binder's atomic flag, so subscriptions are not duplicated.
        if (eventBinder == null) {
            eventBinder = new MusicEventBinder();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @BusEvent
    public void onDownloadStart(MusicPanelEvent event) {
        MLog.info(TAG, "onDownloadStart");
        if (progressBar != null) {
            if (event != null) {
                MusicStoreInfoData musicInfo = event.musicUi;
                if (musicInfo != null) {
                    // Progress is reset to 0 and the entry dimmed only when the ring is not
                    // already showing, so a repeated start event mid-download does not reset a
                    // running ring.
                    if (!progressBar.isShown()) {
                        setProgressVisible(View.VISIBLE);
                        setEntryAlpha(0.4f);
                        setProgress(0);
                    }
                    // An empty cover URL keeps whatever icon is shown now.
                    if (!FP.empty(musicInfo.imgUrl)) {
                        showMusicIcon(musicInfo.imgUrl);
                    }
                }
            }
        }

    }

    @BusEvent
    public void onDownloadProgress(MusicPanelPositionEvent event) {
        if (progressBar != null) {
            if (event != null) {
                MusicStoreInfoData musicInfo = event.musicUi;
                if (musicInfo != null) {
                    // Unlike the start and complete handlers, an empty URL is passed through here,
                    // so showIconUrl falls back to the local cover.
                    showMusicIcon(musicInfo.imgUrl);
                    if (!recordingLocked) {
                        if (!progressBar.isShown()) {
                            setProgressVisible(View.VISIBLE);
                            setEntryAlpha(0.4f);
                        }
                        // event.position drives the ring directly; it is only applied while
                        // recording is not locked.
                        setProgress(event.position);
                    }
                }
            }
        }

    }

    @BusEvent
    public void onDownloadComplete(MusicPanelSetEvent event) {
        MLog.info(TAG, "onDownloadComplete");
        if (progressBar != null) {
            if (event != null) {
                MusicStoreInfoData musicInfo = event.musicUi;
                if (musicInfo != null) {
                    // Completion hides the ring, restores full alpha and leaves progress at 100.
                    setProgressVisible(View.GONE);
                    setEntryAlpha(1);
                    setProgress(100);
                    if (!FP.empty(musicInfo.imgUrl)) {
                        showMusicIcon(musicInfo.imgUrl);
                    }
                }
            }
        }

    }

    @BusEvent
    public void onDownloadError(MusicDownloadErrorEvent event) {
        MLog.info(TAG, "onDownloadErr");
        if (progressBar != null) {
            if (event != null) {
                setProgressVisible(View.GONE);
                setEntryAlpha(1);
                setProgress(0);
                // On error the button goes back to the default drawable, which also clears
                // currentIconUrl.
                showDefaultIcon(R.drawable.record_music_btn);
            }
        }
    }

    /**
     * Shows only the plain button icon with the given drawable and hides the cover, background and
     * dot layers.
     */
    private void showDefaultIcon(int defualtIconId) {
        if (isViewsMissing()) return;
        MLog.info(TAG, "setImgIcon");
        musicIcon.setVisibility(View.VISIBLE);
        musicImage.setVisibility(View.GONE);
        musicBgIcon.setVisibility(View.GONE);
        musicDot.setVisibility(View.GONE);
        ImageLoadUtils.loadImageNoProcess(defualtIconId, musicIcon);
        currentIconUrl = "";
    }

    /**
     * musicIcon is nulled in onDestroy, so after that both icon methods turn into no-ops.
     */
    private boolean isViewsMissing() {
        return musicIcon == null
                || musicImage == null
                || musicBgIcon == null
                || musicDot == null;
    }


    private void showIconUrl(String iconUrl) {
        if (isViewsMissing()) return;
        // Reloads only when no URL is recorded or it differs; showing URL "a" twice in a row loads
        // it once.
        if (FP.empty(currentIconUrl) || !currentIconUrl.equals(iconUrl)) {
            musicImage.setVisibility(View.VISIBLE);
            musicBgIcon.setVisibility(View.VISIBLE);
            musicDot.setVisibility(View.VISIBLE);
            musicIcon.setVisibility(View.GONE);
            // An empty URL shows the bundled large cover and records no URL, so the next call
            // reloads.
            if (!FP.empty(iconUrl)) {
                MLog.debug(TAG, "setImgIcon:" + iconUrl);
                ImageLoadUtils.loadImageNoProcess(iconUrl, musicImage);
                currentIconUrl = iconUrl;
            } else {
                MLog.debug(TAG, "setImgIcon: local");
                ImageLoadUtils.loadImageNoProcess(R.drawable.video_shoot_music_cover_big, musicImage);
                currentIconUrl = "";
            }
        }
    }

    /**
     * Dims the entry to 0.4, blocks taps and shows the default button; enableIfAllowed is the
     * counterpart.
     */
    public void resetEntry() {
        setEntryAlpha(0.4f);
        setEntryClickable(false);
        showIconRes(R.drawable.record_music_btn);
    }

    public void enableIfAllowed() {
        // When recordModel.musicBtnEnable is false, the entry keeps whatever alpha and
        // clickability it has.
        if (recordModel.musicBtnEnable) {
            setEntryAlpha(1);
            setEntryClickable(true);
        }
    }

    /**
     * Besides the icon, the cover URL is stored in recordModel.mMusicBtnIconUrl so onResumeRecord
     * can restore it; null shows the default button and clears that URL.
     */
    public void setSelectedMusic(MusicStoreInfoData musicInfo, boolean disableAutoAlpha) {
        if (musicInfo == null) {
            showIconRes(R.drawable.record_music_btn);
            recordModel.mMusicBtnIconUrl = "";
        } else {
            showMusicIcon(musicInfo.imgUrl);
            recordModel.mMusicBtnIconUrl = musicInfo.imgUrl;
        }
    }

    @BusEvent
    public void onMusicBlockEvent(MusicBlockEvent event) {
        recordingLocked = true;
    }

    @BusEvent
    public void onMusicResumeEvent(MusicResumeEvent event) {
        recordingLocked = false;
    }

    /**
     * If the clip dialog is still open when recording starts, the music core's player is
     * resumed.
     */
    @Override
    public void onRecordStart() {
        if (musicClipComponent != null) {
            if (musicClipComponent.isDialogShowing()) {
                Core.getCoreProxy(IMusicCore.class).setPlayerActive(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding first stops the binder from calling handlers; nulling musicIcon and
        // progressBar then makes the icon methods and every event handler no-ops.
        super.onDestroy();
        onEventUnBind();
        if (animator != null) {
            animator.removeAllListeners();
        }
        musicIcon = null;
        progressBar = null;
    }

    @Override
    public void onClick(View view) {
        //当音乐没选择时
        if (BlankUtil.isBlank(recordModel.mMusicPath) || !FileUtil.isFileExist(recordModel.mMusicPath)) {
            // Runs when no music path is set or the file is gone from disk. mCaptureMaxTimeMode is
            // in milliseconds and is passed as whole seconds, e.g. 15000 gives 15.
            NavigationUtils.openMusicStore(activity, 5, recordModel.mCaptureMaxTimeMode / 1000, "music_from_record");
        } else {
            showMusicMenu();
        }
        // Reported on every tap, whichever branch ran.
        StatisticReporter.reportMusicConfirm();
    }

    public void showMusicMenu() {
        // Items appear in a fixed order: clip (only with a selected music), change, cancel.
        List<DialogItem> operationList = new ArrayList<>();
        if (selectedMusic != null) {
            DialogItem clipItem = new DialogItem(
                    activity.getString(R.string.string_record_musicstore_clip),
                    () -> {
                        MLog.info(TAG, "MusicOperationDialog clip music.");
                        //编辑截取音乐
                        MLog.info(TAG, "music_info:" + selectedMusic);
                        int recordMax = recordModel.mCaptureMaxTimeMode / 1000;
                        Log.d(TAG, "recordModel.mMusicStartTime:" + recordModel.mMusicStartTime);
                        // The callback stops the music core's playback, dismisses this dialog and
                        // hands the chosen start and duration to applyMusic.
                        musicClipComponent = MusicClipCompoent.newInstance(selectedMusic, recordMax, new MusicWaveCallback() {
                            @Override
                            public void onWaveChanged(MusicStoreInfoData music, int startPos, int secondsReocrd) {
                                Core.getCoreProxy(IMusicCore.class).setMusicPlaying("",false);
                                Intent data = new Intent();
                                if (music != null) {
                                    data.putExtra("music_info", music);
                                }
                                if (startPos >= 0) {
                                    data.putExtra("music_start_time", startPos);
                                }
                                if (secondsReocrd >= 0) {
                                    data.putExtra("music_record_duration", secondsReocrd);
                                }
                                musicClipComponent.dismissSafely();
                                applyMusic(music, startPos, secondsReocrd);
                            }
                        });
                        // Closing the dialog posts FlagEventArgs(false) on the plugin bus.
                        musicClipComponent.setDismissListener(() -> PluginBus.INSTANCE.get().post(new FlagEventArgs(false)));
                        MLog.info(TAG, "当前拍摄模式:" + recordMax);
                        ((RecordProcessComponent) componentRegistry.get("RecordProcessComponent")).showPausedUi();
                        // Guards against showing the dialog twice; it opens at the start time
                        // already stored in the record model.
                        if (!musicClipComponent.isDialogShowing()) {
                            musicClipComponent.setStartPosition(recordModel.mMusicStartTime);
                            musicClipComponent.show(activity.getSupportFragmentManager(), "MusicClipCompoent");
                        }
                    });
            operationList.add(clipItem);
        }
        DialogItem updateItem = new DialogItem(
                activity.getString(R.string.string_record_musicstore_update),
                () -> {
                    MLog.info(TAG, "MusicOperationDialog update music.");
                    //重新选择音乐
                    NavigationUtils.openMusicStore(activity, 5, recordModel.mCaptureMaxTimeMode / 1000, "music_from_record");
                });
        operationList.add(updateItem);
        DialogItem cancelItem = new DialogItem(
                activity.getString(R.string.string_record_musicstore_cancel),
                () -> {
                    // Cancel first clears the record model's music, then resets the icon on the
                    // component registered as MusicEntryComponent.
                    MLog.info(TAG, "MusicOperationDialog cancel music.");
                    //取消当前音乐
                    clearMusic();
                    ((MusicEntryComponent) componentRegistry.get("MusicEntryComponent")).setSelectedMusic(null, false);
                });
        operationList.add(cancelItem);

        getOperationDialog().show(null, operationList, activity.getString(R.string.str_cancel), true, true);
    }

    public ConfirmDialog2 getOperationDialog() {
        if (operationDialog == null) {
            operationDialog = new ConfirmDialog2(activity);
        }
        return operationDialog;
    }

    /**
     * Clears the music fields, puts the capture limit back to the mode's limit and resets the
     * progress bar's countdown point and progress.
     */
    public void clearMusic() {
        recordModel.mMusicName = null;
        recordModel.mMusicPath = null;
        recordModel.mMusicSinger = null;
        recordModel.mBeatConfigPath = null;
        recordModel.mMusicBeatConfig = null;
        recordModel.mMusicId = 0;
        recordModel.mLocalMusic = 0;
        recordModel.mMusicStartTime = 0;
        recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        ((RecordProgressBar) componentRegistry.get("RecordProgressBar")).resetCountDownPoint();
        ((RecordProgressBar) componentRegistry.get("RecordProgressBar")).resetProgress();
        recordModel.musicInfo = null;
    }

    public void applyMusic(MusicStoreInfoData music, int startPos, int secondsRecord) {
        this.selectedMusic = music;
        recordModel.mMusicStartTime = startPos;
        // startPos is in milliseconds and secondsRecord in seconds: secondsRecord 10 and startPos
        // 0 give a duration of 10000.
        recordModel.mMusicDuration = secondsRecord * 1000 - startPos;
        // With a 15000 mode limit: a duration of 15000 or more keeps 15000, and any start after 0
        // also keeps 15000. A duration of 10000 from 0 caps capture at 10000 and toasts "10s",
        // while 1500 falls back to 15000.
        if (recordModel.mMusicDuration >= recordModel.mCaptureMaxTimeMode) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        } else if (recordModel.mMusicStartTime > 0) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        } else if (recordModel.mMusicDuration >= 2 * 1000) {
            recordModel.mCaptureMaxTime = recordModel.mMusicDuration;
            ToastUtil.showShortText("该音乐支持拍摄" + recordModel.mMusicDuration / 1000 + "s");
        } else {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }

        // music must be non-null from here on, because its fields are read directly.
        recordModel.mMusicId = music.id;
        recordModel.mLocalMusic = music.isLocalMusic;
        recordModel.mMusicPath = music.musicPath;
        recordModel.mBeatConfigPath = music.beatConfigPath;
        recordModel.isFromMusicStore = true;
        recordModel.mMusicName = music.name;
        ((RecordProgressBar) componentRegistry.get("RecordProgressBar")).resetCountDownPoint();
        ((RecordProgressBar) componentRegistry.get("RecordProgressBar")).resetProgress();
        setSelectedMusic(music, false);
        if (!TextUtils.isEmpty(recordModel.mBeatConfigPath)) {
            // Beat config loads asynchronously through the presenter; on error only a warning is
            // logged and mMusicBeatConfig keeps its old value.
            recordPresenter.loadBeatConfig().subscribe(beats -> recordModel.mMusicBeatConfig = beats, error -> MLog.warn(TAG, "no beat config"));
        } else {
            // Without a beat config path, any earlier beat config is dropped.
            recordModel.mMusicBeatConfig = null;
        }
    }

    @Override
    public void onResumeRecord() {
        // Restores the cover from the URL that setSelectedMusic stored.
        if (!StringUtils2.isBlank(recordModel.mMusicBtnIconUrl)) {
            ((MusicEntryComponent) componentRegistry.get("MusicEntryComponent")).showMusicIcon(recordModel.mMusicBtnIconUrl);
        }
        // Rebuilds a minimal music object (id, beat path, music path, name; no cover URL) so that
        // selectedMusic, and with it the clip menu item, comes back.
        if (recordModel.mMusicId > 0) {
            recordModel.musicInfo = new MusicStoreInfoData();
            recordModel.musicInfo.id = recordModel.mMusicId;
            recordModel.musicInfo.beatConfigPath = recordModel.mBeatConfigPath;
            recordModel.musicInfo.musicPath = recordModel.mMusicPath;
            recordModel.musicInfo.name = recordModel.mMusicName;
            selectedMusic = recordModel.musicInfo;
        }
        // Unlike applyMusic, an empty beat path here leaves the existing beat config untouched.
        if (!TextUtils.isEmpty(recordModel.mBeatConfigPath)) {
            recordPresenter.loadBeatConfig().subscribe(beats -> recordModel.mMusicBeatConfig = beats, error -> MLog.warn(TAG, "no beat config"));
        }
    }
}
