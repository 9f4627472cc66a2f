/*
 * Runs the video edit screen. onCreate loads a draft through EditDraftController in initVideo and
 * passes its video, cover, music and text to the preview, panel, publish and scroll-filter
 * fragments found by tag in the layout. changeMode swaps between that main view and three effect
 * fragments, each created the first time its mode is entered. When the preview reports it is
 * prepared, a beat config is fetched and RhythmListener is attached; it writes beat and PCM values
 * into each media sample's extra info. A global layout listener scrolls the root view so the
 * keyboard anchor stays above the soft keyboard. initVideo must run before applyMagicAudio and
 * getSelectedTab, because both read videoEditor.
 */
package com.duowan.minivideo.main.camera.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.duowan.basesdk.SdkConstants;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.minivideo.a.EffectViewModelFactory;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.edit.draft.EditDraftController;
import com.duowan.minivideo.main.camera.edit.effect.EditFragment;
import com.duowan.minivideo.main.camera.edit.effect.EffectController;
import com.duowan.minivideo.main.camera.edit.memory.EffectMemCheckHelper;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectTagViewModel;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectViewModel;
import com.duowan.minivideo.main.camera.filter.GpuFilterPresenter;
import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.duowan.minivideo.main.camera.record.model.MagicAudio;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.opt.EditPrivate;
import com.duowan.minivideo.opt.LocalVideoPair2;
import com.duowan.minivideo.opt.RecordPrivate;
import com.duowan.minivideo.widget.edittext.MentionEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsaza.mediaprocess.p;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class EditActivity extends BaseActivity implements VideoEditCallback {
    private static final String TAG = "EditActivity";

    /**
     * Mode codes used by changeMode; restoreSelectedMode derives them from the saved tab value by
     * integer division by 1000.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MATERIAL = 1;
    private static final int MODE_FILTER = 2;
    private static final int MODE_TAG = 3;

    /**
     * Starts at MODE_NONE, so a changeMode(MODE_NONE) call before any other mode returns early
     * without touching fragments.
     */
    private int currentMode = MODE_NONE;

    private EffectViewModel effectViewModel;

    private VideoEffectFilterFragment filterFragment;
    private VideoEffectMagicFragment magicFragment;
    private VideoEffectTagFragment tagFragment;
    private VideoPreviewFragment previewFragment;
    private VideoEffectPanelFragment panelFragment;
    private VideoPublishFragment publishFragment;
    private VideoFilterFragment scrollFilterFragment;
    private EditDraftController videoEditor;
    private SaveLocalVideoFragment saveLocalFragment;
    /**
     * Holds the beat-config request started in onVideoPrepared; each new prepare overwrites it.
     */
    private Disposable subscription;

    private EventBinder eventBinder5;

    /**
     * Read from the intent's KEY_DATA_VIDEO_FROM extra, defaulting to 0. The values 1, 2 and 3
     * pick different branches in onCreate, initVideo, changeMode and onVideoRenderStart.
     */
    public int videoFrom;


    /**
     * One instance is reused for every prepare; onVideoPrepared refills its beat config and start
     * time before registering it with the preview.
     */
    private RhythmListener musicBeatState = new RhythmListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stops the startup timer named "toVideoEditActivity" before any other setup, so the
        // measured span ends when this screen begins creating.
        RapidBoot.sTicker.stop("toVideoEditActivity");
        super.onCreate(savedInstanceState);
        effectViewModel = ViewModelProviders.of(this, EffectViewModelFactory.getInstance()).get(EffectViewModel.class);
        Intent intent = getIntent();
        videoFrom = intent.getIntExtra("KEY_DATA_VIDEO_FROM", 0);
        setContentView(R.layout.activity_video_edit);
        viewRoot = findViewById(R.id.viewroot);
        keyboardTopAnchor = findViewById(R.id.keyboard_top_anchor);
        registerLayoutListener();

        // The four fragments come from the inflated layout by tag, so setContentView must run
        // first. Each gets the full intent extras as arguments.
        previewFragment = (VideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        previewFragment.setArguments(getIntent().getExtras());
        previewFragment.addVideoEditCallback(this);
        panelFragment = (VideoEffectPanelFragment) getSupportFragmentManager().findFragmentByTag("panel");
        panelFragment.setArguments(getIntent().getExtras());
        publishFragment = (VideoPublishFragment) getSupportFragmentManager().findFragmentByTag("publish");
        publishFragment.setArguments(getIntent().getExtras());
        scrollFilterFragment = (VideoFilterFragment) getSupportFragmentManager().findFragmentByTag("scroll_filter");
        scrollFilterFragment.setArguments(getIntent().getExtras());
        // The scroll filter is kept visible only when videoFrom is 1. initVideo may show it again
        // when videoFrom is 2 and the draft source is 1.
        if (videoFrom != 1) {
            hideFragments(scrollFilterFragment);
        }

        previewFragment.setAutoPlay(true);
        // Must precede applyMagicAudio and observeViewModels. initVideo creates videoEditor, which
        // applyMagicAudio dereferences at once.
        initVideo(videoFrom);

        applyMagicAudio();
        observeViewModels();
        StatisticReporter.reportEditPageShow();

        // Except when videoFrom is 3, the SDK mode string is reset to "0" and the statistic state
        // is cleared.
        if (videoFrom != 3) {
            SdkConstants.mode = "0";
            StatisticReporter.reset();
        }

        EffectMemCheckHelper.initMemory(this);

        if (eventBinder5 == null) {
            eventBinder5 = new EditActivityEventBinder<>();
        }
        eventBinder5.bindEvent(this);
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onProgress(long progress, long duration) {

    }

    @Override
    public void onVideoPrepared() {
        // Requests the beat config for the draft's music id and config path. On success it stores
        // the config and the draft's music start time before registering the listener, so the
        // listener never sees a half-filled state. Failures are only logged.
        subscription = MusicDataRepository.getInstance()
                .getBeatConfig(videoEditor.getEditPrivate().musicId, videoEditor.getEditPrivate().beatConfigPath)
                .subscribe(musicBeatConfig -> {
                    musicBeatState.beatConfig = musicBeatConfig;
                    musicBeatState.startTime = videoEditor.getEditPrivate().mMusicStartTime;
                    previewFragment.setMediaInfoRequireListener(musicBeatState);
                }, throwable -> MLog.warn(TAG, throwable.toString()));

        // Runs right away, not in the subscription callback, so the tools become visible even if
        // the beat request fails or is still pending.
        panelFragment.setToolsVisibility(0);
    }

    @Override
    public void onVideoRenderStart() {
        // When videoFrom is 2 the saved mode is not restored. Otherwise the restore is posted to
        // the handler, so it runs on a later message-loop pass instead of inside the render
        // callback.
        if (videoFrom != 2) {
            getHandler().post(() -> {
                restoreSelectedMode();
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the screen is in front, the keyboard starts hidden and pans the window. onPause
        // switches to adjust-nothing.
        if (getWindow() != null) {
            // adjustPan
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }



    public void restoreFullScreen() {
        hideSystemUi();
    }

    private void restoreSelectedMode() {
        // Example: a saved selectedTabInEP of 2005 gives 2 (MODE_FILTER). Values below 1000 give
        // MODE_NONE and nothing happens. A quotient outside 1 to 3 is passed to changeMode but
        // matches no case.
        int selectedMode = getSelectedTab() / 1000;
        if (selectedMode != MODE_NONE) {
            changeMode(selectedMode);
        }
    }

    View viewRoot;
    View keyboardTopAnchor;

    /**
     * The listener sits on the root view's tree observer, so every layout pass, including keyboard
     * show and hide, re-runs adjustForKeyboard.
     */
    private void registerLayoutListener() {
        viewRoot.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustForKeyboard();
            }
        });
    }

    // 监听根布局的视图变化。
    public void adjustForKeyboard() {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        viewRoot.getWindowVisibleDisplayFrame(r);

        // Measures how much of the root view lies below the visible frame. Example: a root height
        // of 2000 and r.bottom of 1200 give 800, which is more than 500 (a quarter of the height),
        // so the keyboard branch runs.
        int heightDiff = viewRoot.getRootView().getHeight() - r.bottom;
        if (heightDiff > viewRoot.getRootView().getHeight() / 4) { // if more than 25% of the screen, its probably a keyboard...
            // keyboard is opened
            int[] location = new int[2];
            keyboardTopAnchor.getLocationInWindow(location);
            // Continuing the example: an anchor at window y 1100 with height 200 has a bottom of
            // 1300, which is 100 below r.bottom. The root therefore scrolls up by 100 pixels. A
            // bottom at or above r.bottom leaves the scroll unchanged.
            int bottom = location[1] + keyboardTopAnchor.getHeight();
            int newHeightDiff = bottom - r.bottom;
            if (newHeightDiff > 0) {
                viewRoot.scrollTo(0, newHeightDiff);
            }
        } else {
            // When the obscured part is a quarter of the height or less, any earlier keyboard
            // scroll is undone.
            viewRoot.scrollTo(0, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or the keyboard closes, hides the system UI
        // again.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    private void observeViewModels() {
        // Each observer is registered before its matching request is made. All three observers
        // have empty bodies.
        effectViewModel.getDownloadLiveData().observe(this, filterInfo -> {
        });
        effectViewModel.requestDownload();
        effectViewModel.getUpdateLiveData().observe(this, faceInfo -> {
        });
        effectViewModel.requestUpdate();
        effectViewModel.getRefreshLiveData().observe(this, magicVideo -> {
        });
        effectViewModel.requestRefresh();

        ViewModelProviders.of(this).get(EffectTagViewModel.class);
    }

    @BusEvent
    public void onLocalVideoPair(LocalVideoPair2 localVideoPair2) {
        if (null != localVideoPair2) {
            // The draft id comes from the event's copy, and refreshDraft is skipped if the editor
            // is not yet created.
            long draftId = localVideoPair2.copy.id;
            if (videoEditor != null) {
                videoEditor.refreshDraft(draftId);
            }
        }
    }

    private void initVideo(int from) {
        videoEditor = new EditDraftController();
        // A return value of 1 is the only one treated as success. Any other value shows a dialog
        // that finishes the activity on confirm, and nothing below runs.
        int nRet = videoEditor.init(getIntent());

        if (nRet != 1) {
            MLog.error(TAG, "initVideo DRAFT_SHOULD_RECOVER nRet=" + nRet);
            showCancelableConfirmDialog(getString(R.string.record_invalid_draft), false, new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            return;
        }

        EditPrivate edit = videoEditor.getEditPrivate();
        if (null == edit) {
            MLog.error(TAG, "initVideo null == editPrivate");
            showCancelableConfirmDialog(getString(R.string.record_invalid_draft), false, new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            return;
        }

        RecordPrivate record = videoEditor.getDraftManager().getRecord(videoEditor.getDraftId());
        String imagePath = record.mCoverPath;
        // The cover is loaded before the draft directory check, so it is set even when that check
        // returns early.
        previewFragment.loadCover(imagePath);

        if (FileUtil.isDirEmpty(videoEditor.getDraftPath())) {
            MLog.error(TAG, "initVideo invalid videoPath");
            return;
        }

        previewFragment.setVideoPath(videoEditor.getVideoPath());
        // A draft source of 1 selects preview layout mode 4; every other source selects 2.
        boolean isOriginal = edit.source == 1;
        if (!isOriginal) {
            previewFragment.setLayoutMode(2);
        } else {
            previewFragment.setLayoutMode(4);
        }

        if (!TextUtils.isEmpty(edit.musicName)) {
            // The second argument is true only when the draft's music source is 0.
            panelFragment.updateMusic(edit.musicName, edit.mMusicSource == 0);
        }

        p mediaConfig;
        switch (from) {
            case 1:
                // Case 1 passes fixed arguments (a null path, 1.0 and 0.0) instead of draft
                // values, and no filters are attached to the preview.
                CameraModel.getInstance().getMediaProcessor().a(null, 1.0F, 0.0F);
                break;
            case 2:
                mediaConfig = CameraModel.getInstance().getMediaProcessor();

                // The music path falls back from musicPath to mBackMusicPath, then to an empty
                // string when both are null or empty.
                String musicPath = "";
                if (!StringUtils.isNullOrEmpty(edit.musicPath)) {
                    musicPath = edit.musicPath;
                } else if (!StringUtils.isNullOrEmpty(edit.mBackMusicPath)) {
                    musicPath = edit.mBackMusicPath;
                }
                mediaConfig.a(musicPath, edit.mVideoRate, edit.mMusicRate, edit.mMusicStartTime);
                previewFragment.setVideoFilters(mediaConfig);
                // The scroll filter hidden in onCreate is shown again here for drafts whose source
                // is 1.
                if (edit.source == 1) {
                    showFragments(scrollFilterFragment);
                }

                // The description and its mention ranges are restored only in case 2.
                List<MentionEditText.MentionRange> list = parseMentions(edit.descAtModelJson);
                publishFragment.setDescriptionText(edit.desc);
                publishFragment.setMentionList(list);
                break;
            case 3:
                mediaConfig = CameraModel.getInstance().getMediaProcessor();
                String musicPath1 = "";
                if (!StringUtils.isNullOrEmpty(edit.musicPath)) {
                    musicPath1 = edit.musicPath;
                } else if (!StringUtils.isNullOrEmpty(edit.mBackMusicPath)) {
                    musicPath1 = edit.mBackMusicPath;
                }
                mediaConfig.a(musicPath1, edit.mVideoRate, edit.mMusicRate, edit.mMusicStartTime);
                previewFragment.setVideoFilters(mediaConfig);
                break;
        }
        // Reports 1 for source 0 and 2 for any other source. The early returns above skip this
        // report.
        StatisticReporter.reportVideoSource(edit.source != 0 ? 2 : 1);
    }

    public int getSelectedTab() {
        RecordPrivate record = videoEditor.getDraftManager().getRecord(videoEditor.getDraftId());
        // Returns 0 (MODE_NONE after division) when the draft record is missing.
        return record != null ? record.selectedTabInEP : 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carrying add_music is forwarded to the panel under request code 5 with
        // RESULT_OK, the same path onActivityResult uses.
        if (null != panelFragment && intent.getBooleanExtra("add_music", false)) {
            panelFragment.onActivityResult(5, RESULT_OK, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK reaches the panel; other results stop at the base
        // class.
        if (null != panelFragment && requestCode == 5 && resultCode == RESULT_OK) {
            panelFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void applyMagicAudio() {
        EditPrivate edit = videoEditor.getEditPrivate();
        // Rewinds and resets the preview before adding tracks, so repeated calls start from a
        // clean player.
        previewFragment.seekTo(0L);
        previewFragment.reset();
        // Nothing is added when the draft is missing, its magic-audio JSON is null or empty, or
        // the parsed list is empty.
        if (edit != null && !StringUtils.isNullOrEmpty(edit.mMagicAudioPathList)) {
            List<MagicAudio> magicAudios = MagicAudio.convertJsonToMagicAudioList(edit.mMagicAudioPathList);
            if (!FP.empty(magicAudios)) {
                for (MagicAudio magicAudio : magicAudios) {
                    // Each track is added with an offset of 0, its own duration and start time,
                    // and false for the fourth argument.
                    int index = previewFragment.addAudioFile(magicAudio.mMagicAudioPath, 0L, magicAudio.mDuration, false, magicAudio.mStartTime);

                    // The draft-wide mAudioRate is applied to each track through the index
                    // returned by addAudioFile.
                    previewFragment.setAudioVolume(index, edit.mAudioRate);
                }
            }
        }
    }

    public EffectController getPreviewFragment() {
        return previewFragment;
    }

    public EditDraftController getVideoEditor() {
        return videoEditor;
    }

    public void changeMode(int mode) {
        MLog.info(TAG, "changeMode [mode:%d]", mode);
        // Re-entering the current mode returns early. The saved-tab restore and any repeated tab
        // selection are therefore harmless.
        if (currentMode == mode) {
            MLog.warn(TAG, "mCurrentMode == mode");
            return;
        }

        currentMode = mode;
        // 隐藏键盘
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        switch (currentMode) {
            // Going back to the main view hides all three effect fragments, shows panel, publish
            // and preview again, and resumes playback.
            case MODE_NONE:
                hideFragments(filterFragment, magicFragment, tagFragment);
                showFragments(panelFragment, publishFragment, previewFragment);
                if (videoFrom == 1) {
                    scrollFilterFragment.show();
                }
                previewFragment.resume();
                break;
            case MODE_MATERIAL:
                hideFragments(panelFragment, publishFragment, previewFragment);
                if (videoFrom == 1) {
                    scrollFilterFragment.hide();
                }
                // The first entry creates the fragment with commitNow, so it is attached before
                // changeMode returns. Later entries just show it and report its current tab.
                if (magicFragment == null) {
                    magicFragment = VideoEffectMagicFragment.newInstance();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.edit_magic_container, magicFragment, "magic")
                            .commitNow();
                } else {
                    showFragments(magicFragment);
                    magicFragment.reportCurrentTab();
                }

                break;
            case MODE_FILTER:
                hideFragments(panelFragment, publishFragment, previewFragment);
                if (videoFrom == 1) {
                    scrollFilterFragment.hide();
                }
                if (filterFragment == null) {
                    filterFragment = VideoEffectFilterFragment.newInstance();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.edit_filter_container, filterFragment, "filter")
                            .commitNow();
                } else {
                    showFragments(filterFragment);
                    filterFragment.reportCurrentTab();
                }
                break;
            case MODE_TAG:
                hideFragments(panelFragment, publishFragment, previewFragment);
                if (videoFrom == 1) {
                    scrollFilterFragment.hide();
                }
                // The tag fragment is shown on later entries without a tab report, unlike the
                // magic and filter fragments.
                if (tagFragment == null) {
                    tagFragment = VideoEffectTagFragment.newInstance();
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.edit_tag_container, tagFragment, "tag")
                            .commitNow();
                } else {
                    showFragments(tagFragment);
                }
                break;
        }
    }

    /**
     * Null entries are skipped, so callers can pass fragments that have not yet been created.
     */
    public void showFragments(EditFragment... fragments) {
        for (EditFragment fragment : fragments) {
            if (fragment != null) {
                fragment.show();
            }
        }
    }

    public void hideFragments(EditFragment... fragments) {
        for (EditFragment fragment : fragments) {
            if (fragment != null) {
                fragment.hide();
            }
        }
    }

    public void showSaveLocalVideo(Bundle bundle) {
        // The scroll filter is hidden here and shown again in hideSaveLocalVideo, whatever
        // videoFrom is.
        hideFragments(panelFragment, publishFragment, scrollFilterFragment);
        // The first call creates the fragment and commits with state loss allowed. Later calls
        // update its arguments and show the existing one.
        if (null == saveLocalFragment) {
            saveLocalFragment = new SaveLocalVideoFragment();
            saveLocalFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.save_local_container, saveLocalFragment, "savelocalvideo")
                    .commitAllowingStateLoss();
        } else {
            saveLocalFragment.updateArguments(bundle);
            showFragments(saveLocalFragment);
        }
    }

    public void hideSaveLocalVideo() {
        hideFragments(saveLocalFragment);
        showFragments(panelFragment, publishFragment, scrollFilterFragment);
    }

    @Override
    public void onBackPressed() {
        // 保存到本地界面
        if (saveLocalFragment != null && !saveLocalFragment.isHidden()) {
            saveLocalFragment.onBackPressed();
            return;
        }

        if (filterFragment != null && !filterFragment.isHidden() && filterFragment.onBackPressed()) {
            return;
        }

        if (magicFragment != null && !magicFragment.isHidden() && magicFragment.onBackPressed()) {
            return;
        }

        if (tagFragment != null && !tagFragment.isHidden() && tagFragment.onBackPressed()) {
            return;
        }

        if (panelFragment.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the exit slide animation to this activity's finish.
        overridePendingTransition(0, R.anim.act_slide_out_from_left);
    }

    public int getFilterId() {
        GpuFilterPresenter presenter = scrollFilterFragment.getPresenter();
        // Returns 0 when there is no presenter, no current item or no item info; otherwise returns
        // the current item's info id.
        if (presenter == null || presenter.getCurrentItem() == null || presenter.getCurrentItem().info == null) {
            return 0;
        } else {
            return presenter.getCurrentItem().info.id;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getWindow() != null) {
            // adjustNothing
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    private List<MentionEditText.MentionRange> parseMentions(String mentionJson) {
        // The TypeToken subclass keeps the generic List element type, so Gson builds MentionRange
        // objects.
        return new Gson().fromJson(mentionJson, new TypeToken<List<MentionEditText.MentionRange>>() {
        }.getType());
    }

    public int getVideoFrom() {
        return videoFrom;
    }

    public void pausePreview() {
        if (previewFragment != null) {
            // Pausing renders the last frame instead of stopping the preview; resumePreview
            // resumes it.
            previewFragment.renderLastFrame();
        }
    }

    public void resumePreview() {
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }

    public boolean isPanelShowing() {
        // Returns true when the magic fragment has applied effects, when the tag fragment has
        // effects, or when the filter fragment has pending sessions. The filter check is skipped
        // once either of the first two is true.
        boolean shouldHidePanel = false;
        if (magicFragment != null) {
            if (magicFragment.appliedCount() > 0) {
                shouldHidePanel = true;
            }
        }
        if (tagFragment != null) {
            if (tagFragment.getEffectCount() > 0) {
                shouldHidePanel = true;
            }
        }
        if (filterFragment != null && !shouldHidePanel) {
            if (filterFragment.hasPendingSessions()) {
                shouldHidePanel = true;
            }
        }
        return shouldHidePanel;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bind at the end of onCreate, so bus events stop after destruction.
        if (eventBinder5 != null) {
            eventBinder5.unBindEvent();
        }
    }

    class RhythmListener implements com.zalsaza.api.videorecord.b {

        /**
         * Both fields are written in onVideoPrepared; startTime is the draft's music start time.
         */
        MusicBeatConfig beatConfig;
        long startTime;

        @Override
        public void a(MediaSampleExtraInfo extraInfo) {
            // This is a no-op until onVideoPrepared has delivered a beat config.
            if (beatConfig != null) {
                // Uses the preview's current position as the audio time and delegates to the
                // two-argument method.
                long audioTime = previewFragment.getCurrentPosition();
                a(extraInfo, audioTime);
            }
        }

        @Override
        public void a(MediaSampleExtraInfo extraInfo, long audioTime) {
            // A position of 0 or less is skipped. Lookups use the music start time plus the
            // position: a start of 3000 and a position of 1500 look up 4500.
            if (beatConfig != null && audioTime > 0) {
                BeatInfo beatInfo = beatConfig.findRhythmInfoBeat(startTime + audioTime);
                // The beat and PCM lookups are independent. A miss in one still lets the other set
                // its values on the sample.
                if (beatInfo != null) {
                    MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, beatInfo.quality);
                    extraInfo.setRhythmQuality(beatInfo.quality);
                }

                PcmInfo pcmInfo = beatConfig.findRhythmInfoPcm(startTime + audioTime);
                if (pcmInfo != null) {
                    MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                    extraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                    extraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                }
            }
        }
    }
}
