/*
 * Runs the edit screen's tool panel. The music, magic, filter and tag buttons either open the
 * MusicComponent sheet or switch EditActivity into modes 1, 2 or 3, and the title bar handles back
 * and save-draft. The EditPrivate taken from the draft controller holds the shared state: volume
 * changes and music picks write into it, and beat detection reads it. A music pick flows in this
 * order: save into EditPrivate, then start beat detection, then refresh the sheet. The back and
 * save decisions look up the magic, filter and tag fragments by their manager tags to learn
 * whether any effect is applied.
 */
package com.duowan.minivideo.main.camera.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.PersonalInfoCache;
import com.duowan.minivideo.draft.event.DraftEvent;
import com.duowan.minivideo.json.SodaWatermarkHelper;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.edit.draft.EditDraftController;
import com.duowan.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.duowan.minivideo.main.camera.edit.music.MusicComponent;
import com.duowan.minivideo.main.camera.edit.view.EffectTagRemindPopup;
import com.duowan.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.record.TopicDataManager;
import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.opt.EditPrivate;
import com.zalsaza.api.videorecord.b;
import com.zalsaza.common.c;
import com.zalsaza.mediaprocess.p;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.util.log.MLog;

/**
 * Depends on EffectApplierFragment for the draft controller (getEffectFilterSource) and the
 * preview controller (getEffectController). The music and volume methods call both and must run
 * only after onActivityCreated.
 */
public class VideoEffectPanelFragment extends EffectApplierFragment implements View.OnClickListener, MusicComponent.VolumeChangeListener {
    private static final String TAG = "VideoEffectPanelFragmen";
    @Nullable
    private MusicComponent musicComponent;
    private ImageView editTagIv;
    private TextView editFilterView;
    private View editTagView;
    private View editMagicView;
    private View editMusicView;

    /**
     * Only ever set to true, in saveMusicInfo. It counts as an unsaved change, so back asks for
     * confirmation after any music pick.
     */
    private boolean musicChanged = false;

    /**
     * Edit state fetched from the draft controller in onActivityCreated and fetched again on each
     * music pick. onVolumeChanged, applyMusicSettings and beat detection dereference it without a
     * null check.
     */
    private EditPrivate editPrivate;

    private int videoFrom;

    /**
     * Built inside posted runnables in showTagRemindPopups, so both stay null when the reminder
     * preference is already set. Every use checks them for null.
     */
    private EffectTagRemindPopup magicTipPopup;
    private EffectTagRemindPopup filterTipPopup;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the fragment to have arguments. The video source falls back to 0 when the key
        // is missing.
        loadEditPrivate();
        videoFrom = getArguments().getInt("KEY_DATA_VIDEO_FROM", 0);
    }

    /**
     * Pulls the current edit state from the draft controller. It must run before any music or
     * volume callback touches editPrivate.
     */
    private void loadEditPrivate() {
        editPrivate = getEffectFilterSource().getEditPrivate();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_effect_panel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editMagicView = view.findViewById(R.id.edit_magic);
        editMagicView.setOnClickListener(this);

        editFilterView = view.findViewById(R.id.edit_filter);
        editFilterView.setOnClickListener(this);

        editMusicView = view.findViewById(R.id.edit_music);
        editMusicView.setOnClickListener(this);

        editTagIv = view.findViewById(R.id.edit_tag_iv);
        editTagView = view.findViewById(R.id.edit_tag);
        editTagView.setOnClickListener(this);
        initMusicComponent(view);
        initTitleBar(view);

        showTagRemindPopups();

        //默认先隐藏
        setToolsVisibility(View.INVISIBLE);
    }

    /**
     * Applies one visibility to all four tool buttons; the back and save-draft buttons are not
     * touched. The fields are assigned in onViewCreated, so calling this earlier throws.
     */
    public void setToolsVisibility(int visibility) {
        editMusicView.setVisibility(visibility);
        editMagicView.setVisibility(visibility);
        editFilterView.setVisibility(visibility);
        editTagView.setVisibility(visibility);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops any pending auto-dismiss on the reminder popups. Either popup may be null when the
     * reminder was never shown.
     */
    @Override
    public void onDestroy() {
        if (magicTipPopup != null) {
            magicTipPopup.cancelAutoDismiss();
        }

        if (filterTipPopup != null) {
            filterTipPopup.cancelAutoDismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        MLog.info(TAG, "onHiddenChanged");

        // Only the hide transition closes the popups; showing the panel again does not bring them
        // back.
        if (hidden && magicTipPopup != null && magicTipPopup.isShowing()) {
            magicTipPopup.dismiss();
        }

        if (hidden && filterTipPopup != null && filterTipPopup.isShowing()) {
            filterTipPopup.dismiss();
        }
    }

    private void initTitleBar(View view) {
        editFilterView = view.findViewById(R.id.edit_filter);

        // The on-screen back button goes through the same handleBack as the hardware back key.
        view.findViewById(R.id.back).setOnClickListener(v -> {
            handleBack();
        });

        // Saving needs a signed-in user. An unsigned user is sent to login with request code 10
        // and the click ends there, so the user must tap save again after logging in.
        view.findViewById(R.id.saveDraft).setOnClickListener(v -> {
            if (!AccountUtils.isSignedIn()) {
                AccountUtils.loginForResult(this, 10, 13);
                return;
            }

            // When an effect is applied, the user is warned that the draft does not keep effects
            // but can still confirm the save.
            if (hasEffectsApplied()) {
                showDraftNotSupportedDialog();
            } else {
                saveDraft();
            }
        });
    }

    /**
     * Asks the fragments registered as magic, filter and tag for their counts, and treats a
     * missing fragment as having no effects. The result is true if any count is non-zero; for
     * example, magic 0, filter 2 and tag 0 give true. The casts assume each tag holds the expected
     * fragment type.
     */
    private boolean hasEffectsApplied() {
        boolean hasEffects = false;

        // 魔法
        VideoEffectMagicFragment magicFrag = (VideoEffectMagicFragment) getFragmentManager()
                .findFragmentByTag("magic");
        hasEffects = (magicFrag != null && magicFrag.appliedCount() != 0);

        // 滤镜
        VideoEffectFilterFragment presenter = (VideoEffectFilterFragment) getFragmentManager()
                .findFragmentByTag("filter");
        hasEffects = (presenter != null && presenter.getSessionCount() != 0) || hasEffects;

        // Tag道具
        VideoEffectTagFragment tagFrag = (VideoEffectTagFragment) (getFragmentManager().findFragmentByTag("tag"));
        hasEffects = (tagFrag != null && tagFrag.getEffectCount() != 0) || hasEffects;

        return hasEffects;
    }

    private boolean hasUnsavedChanges() {
        // Besides applied effects, a music pick made on this screen and a filter change reported
        // by the draft controller both count as edits.
        return hasEffectsApplied() || musicChanged || getEffectFilterSource().isFilterChanged();
    }

    /**
     * Reports a statistic first. It then either asks for confirmation when something was edited,
     * or cleans up the draft and finishes the activity at once.
     */
    private void handleBack() {
        StatisticReporter.reportStickerPlay();
        // 有编辑过，弹窗提示
        if (hasUnsavedChanges()) {
            showBackConfirmDialog(
                    getString(R.string.edit_publish_back_confirm_tips),
                    getString(R.string.edit_back_confirm_stay),
                    getString(R.string.edit_publish_back_confirm_back)
            );
        } else {
            // 无改动，直接退出
            cleanupDraftOnExit();
            getActivity().finish();
        }
    }

    /**
     * Acts only when the draft's draftFrom is 2 and its edit state has source 0. In that case it
     * sets the draft's record state to 1 and navigates to recording with the same draft id, before
     * the caller finishes this activity. Any other draft exits with no change.
     */
    private void cleanupDraftOnExit() {
        EditDraftController draftController = getEffectFilterSource();
        if (draftController != null && draftController.getDraftFrom() == 2) {
            EditPrivate ep = draftController.getEditPrivate();
            if (ep != null && ep.source == 0) {
                Long draftId = draftController.getDraftId();
                getEffectFilterSource().getDraftManager().updateRecordState(draftId, 1);
                NavigationUtils.navigateToRecordWithDraft(getContext(), draftController.getDraftId());
            }
        }
    }

    /**
     * Only the confirm button leaves the screen: it reports a statistic, runs draft cleanup and
     * finishes the activity; cancel just dismisses. The dialog is full-screen, so on dismiss
     * EditActivity is asked to restore its full-screen state when it is still available.
     */
    private void showBackConfirmDialog(String title, String negativeButtonContent, String positiveButtonContent) {
        ConfirmDialog dialog = new ConfirmDialog.ConfirmBuilder()
                .title(title)
                .cancelText(negativeButtonContent)
                .confirmText(positiveButtonContent)
                .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                    @Override
                    public void onConfirm() {
                        StatisticReporter.reportStickerStop();
                        cleanupDraftOnExit();
                        getActivity().finish();
                    }
                })
                .showFullScreen(true)
                .build();
        dialog.setDismissListener(()->{
            EditActivity activity = getEditActivity();
            if(activity != null){
                activity.restoreFullScreen();
            }
        });
        dialog.showSafely(getActivity());
    }

    /**
     * Always consumes back and routes it through handleBack, which decides whether to confirm
     * first.
     */
    @Override
    public boolean onBackPressed() {
        handleBack();
        return true;
    }

    /**
     * Builds the music sheet once per view. Volume changes from the sheet come back through
     * onVolumeChanged, and closing the sheet restores full screen. Until this runs, musicComponent
     * is null and every music method does nothing.
     */
    private void initMusicComponent(View rootView) {
        if (rootView != null) {
            musicComponent = MusicComponent.newInstance();
            musicComponent.setVolumeListener(this);
            musicComponent.setDismissListener(() -> {
                EditActivity activity = getEditActivity();
                if(activity != null){
                    activity.restoreFullScreen();
                }
            });
        }
    }

    /**
     * Applies the new weights to the preview at once and stores them in EditPrivate.
     * startBeatDetection later passes these stored rates to the media processor.
     */
    @Override
    public void onVolumeChanged(float mVideoRate, float mMusicRate) {
        getEffectController().setVideoAndMusicVolume(mVideoRate, mMusicRate);
        editPrivate.mVideoRate = mVideoRate;
        editPrivate.mMusicRate = mMusicRate;
    }

    /**
     * Music opens the sheet. Magic, filter and tag switch EditActivity to modes 1, 2 and 3 when
     * the activity is available, and edit_tag_mock shares the tag branch.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        EditActivity activity = getEditActivity();
        if (id == R.id.edit_music) {
            StatisticReporter.reportStickerApply();
            showMusicSelector();
        } else if (id == R.id.edit_magic) {
            StatisticReporter.reportStickerPreview();
            if(activity != null){
                activity.changeMode(1);
            }
        } else if (id == R.id.edit_filter) {
            StatisticReporter.reportStickerCancel();
            if(activity != null){
                activity.changeMode(2);
            }
        } else if (id == R.id.edit_tag || id == R.id.edit_tag_mock) {
            // Tag mode needs a signed-in user. Before login starts with request code 12, personal
            // info under the watermark logo directory is cached. The click then returns, so mode 3
            // is only entered on a later tap.
            if (!AccountUtils.isSignedIn()) {
                // cache user personal info
                PersonalInfoCache.cache(SodaWatermarkHelper.getInstance().getPersonalLogoDir());

                // start login
                AccountUtils.loginForResult(this, 12, 14);
                return;
            }

            if(activity != null){
                activity.changeMode(3);
            }
            StatisticReporter.reportBeautyOpen();
        }
    }

    /**
     * Every result, whatever its request or result code, goes through music handling when the
     * sheet exists. saveMusicInfo ignores results without a music_info extra, while beat detection
     * and the sheet refresh still run on the current edit state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (musicComponent != null) {
            handleMusicResult(requestCode, data);
        }
    }


    /**
     * Does nothing until initMusicComponent has created the sheet.
     */
    public void updateMusic(String musicPath, boolean localMusic) {
        if (musicComponent != null) {
            musicComponent.updateMusicInfo(musicPath, localMusic);
        }
    }

    /**
     * Hands the sheet the current preview and draft controllers every time before showing it in
     * the activity's fragment manager. Nothing is shown when EditActivity is unavailable.
     */
    public void showMusicSelector() {
        if (musicComponent != null) {
            musicComponent.setEffectProvider(getEffectController());
            musicComponent.setEditDataSource(getEffectFilterSource());
            EditActivity activity = getEditActivity();
            if (activity != null) {
                musicComponent.show(activity.getSupportFragmentManager(), "MusicComponent");
            }
        }
    }

    /**
     * Order matters here. EditPrivate must hold the new track before beat detection reads its
     * path, rates and start time, and before the sheet reads its name.
     */
    private void handleMusicResult(int requestCode, Intent data) {
        saveMusicInfo(requestCode, data);

        startBeatDetectionIfMusicExists();

        applyMusicSettings();
    }

    /**
     * The sheet receives the stored music name and treats the music as local when mMusicSource is
     * 0. After a first pick, saveMusicInfo sets mMusicSource to 1, so the flag is false.
     */
    private void applyMusicSettings() {
        if (musicComponent != null) {
            musicComponent.updateMusicInfo(editPrivate.musicName, editPrivate.mMusicSource == 0);
        }
    }

    /**
     * Copies the picked track from the result intent into EditPrivate and persists it with
     * saveDraft(false). A result with no intent or no music_info extra changes nothing, not even
     * musicChanged.
     */
    private void saveMusicInfo(int requestCode, Intent data) {
        if (data == null) {
            return;
        }

        final MusicStoreInfoData musicData = data.getParcelableExtra("music_info");
        if (musicData == null) {
            return;
        }

        musicChanged = true;
        final int startTimeMs = data.getIntExtra("music_start_time", 0);
        // Fetched again from the draft controller before writing, instead of reusing the copy
        // taken in onActivityCreated.
        editPrivate = getEffectFilterSource().getEditPrivate();
        boolean hadNoMusic = TextUtils.isEmpty(editPrivate.musicPath);
        editPrivate.musicId = musicData.id;
        editPrivate.mLocalMusic = musicData.isLocalMusic;
        editPrivate.musicName = musicData.name;
        editPrivate.artistName = musicData.singer;
        editPrivate.musicPath = musicData.musicPath;
        editPrivate.beatConfigPath = musicData.beatConfigPath;
        editPrivate.mMusicStartTime = startTimeMs;
        // Only a draft that had no music path resets the mix to 0.5 and 0.5 and sets the source to
        // 1. Replacing an existing track keeps the user's volume settings.
        if (hadNoMusic) {
            editPrivate.mVideoRate = 0.5f;
            editPrivate.mMusicRate = 0.5f;
            editPrivate.mMusicSource = 1;
        }
        getEffectFilterSource().saveDraft(false);
        // Tracks with an id of 0 or less leave the statistic state unchanged.
        if (musicData.id > 0) {
            StatisticReporter.state.musicId = String.valueOf(musicData.id);
            StatisticReporter.state.pageId = "2";
        }
    }


    /**
     * Beat detection runs only when c.c accepts the music path. Otherwise the preview keeps its
     * current listener and filters.
     */
    public void startBeatDetectionIfMusicExists() {
        if (c.c(editPrivate.musicPath)) {
            startBeatDetection();
        }
    }

    /**
     * Configures the shared media processor with the music path, both volume weights and the start
     * offset. It then clears the old sample listener, subscribes for the track's beat config,
     * hands the processor to the preview and starts playback. Clearing the listener first stops
     * samples from being tagged with the previous track's beats until the new config's listener is
     * installed.
     */
    private void startBeatDetection() {
        final p mediaProcessConfig = CameraModel.getInstance().getMediaProcessor();
        mediaProcessConfig.a(editPrivate.musicPath, editPrivate.mVideoRate, editPrivate.mMusicRate,
                editPrivate.mMusicStartTime);
        getEffectController().setMediaInfoRequireListener(null);


        MusicDataRepository.getInstance().getBeatConfig(editPrivate.musicId, editPrivate.beatConfigPath)
                .subscribe(beatConfig -> getEffectController().setMediaInfoRequireListener(new b() {
                    @Override
                    public void a(MediaSampleExtraInfo mediaSampleExtraInfo) {
                        long currentPosition = getEffectController().getCurrentPosition();
                        a(mediaSampleExtraInfo, currentPosition);
                    }

                    @Override
                    public void a(MediaSampleExtraInfo mediaSampleExtraInfo, long musicTime) {
                        // Lookups use the position within the whole track, which is the start
                        // offset plus the elapsed time. For example, start 3000 and musicTime 1500
                        // query 4500. A null config or a non-positive time leaves the sample
                        // untouched, and beat and PCM data are each applied only when found.
                        if (beatConfig != null && musicTime > 0) {
                            BeatInfo beatInfo = beatConfig.findRhythmInfoBeat(editPrivate.mMusicStartTime + musicTime);
                            if (beatInfo != null) {
                                MLog.debug(TAG, "[audioTime:%d][quality:%f]", musicTime, beatInfo.quality);
                                mediaSampleExtraInfo.setRhythmQuality(beatInfo.quality);
                            }
                            PcmInfo pcmInfo = beatConfig.findRhythmInfoPcm(editPrivate.mMusicStartTime + musicTime);
                            if (pcmInfo != null) {
                                MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", musicTime, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                                mediaSampleExtraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                                mediaSampleExtraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                            }
                        }
                    }
                }), error -> {
                    MLog.warn(TAG, error.toString());
                });
        getEffectController().setVideoFilters(mediaProcessConfig);
        getEffectController().startPreview();
    }

    /**
     * Confirm still saves the draft; cancel or dismissal keeps the user on the screen. Touching
     * outside the dialog does not close it.
     */
    private void showDraftNotSupportedDialog() {
        ConfirmDialog dialog = new ConfirmDialog.ConfirmBuilder()
                .canceledOnTouchOutside(false)
                .title(getString(R.string.draft_not_support_effeft))
                .confirmText(getString(R.string.btn_ok))
                .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                    @Override
                    public void onConfirm() {
                        saveDraft();
                    }
                })
                .cancelText(getString(R.string.btn_cancel))
                .showFullScreen(true)
                .build();
        dialog.setDismissListener(()->{
            EditActivity activity = getEditActivity();
            if(activity != null){
                activity.restoreFullScreen();
            }
        });
        dialog.showSafely(this);
    }

    /**
     * Returns an empty string when no publish fragment is registered, whereas the JSON variant
     * below returns null in the same case.
     */
    private String getPublishDesc() {
        VideoPublishFragment publishFragment = (VideoPublishFragment) getFragmentManager().
                findFragmentByTag("publish");
        return publishFragment == null ? "" : publishFragment.getDescription();
    }

    private String getPublishDescModelJson() {
        VideoPublishFragment publishFragment = (VideoPublishFragment) getFragmentManager().
                findFragmentByTag("publish");
        return publishFragment == null ? null : publishFragment.getRangeListJson();
    }

    /**
     * Stores the publish description and its range JSON in the edit state when it exists, then
     * saves. It then opens the main tab, shows a toast, posts a save DraftEvent carrying this
     * draft's id, and clears the topic data.
     */
    private void saveDraft() {
        //保存草稿 回到主页
        EditDraftController draftController = getEffectFilterSource();
        EditPrivate ep = draftController.getEditPrivate();
        if (ep != null) {
            ep.desc = getPublishDesc();
            ep.descAtModelJson = getPublishDescModelJson();
        }
        draftController.saveDraft(false);
        NavigationUtils.openMainTab(getContext());
        ToastUtil.showShortResource(R.string.toast_save_draft);

        DraftEvent draftEvent = new DraftEvent();
        draftEvent.ids = new long[]{draftController.getDraftId()};
        draftEvent.type = DraftEvent.TYPE_SAVE;
        draftEvent.from = DraftEvent.FROM_EDIT;
        EventBus.getDefault().post(draftEvent);

        TopicDataManager.INSTANCE.clear();

        // Reports 1 when the edit state has source 0, and 2 otherwise, including when there is no
        // edit state.
        StatisticReporter.reportSpeedChange(draftController.getEditPrivate() == null || draftController.getEditPrivate().source != 0 ? 2 : 1);
    }

    /**
     * Skipped when the preference is already true. Each popup is created inside its anchor's
     * post() so the anchor has been laid out before show positions the popup against it.
     */
    private void showTagRemindPopups() {
        if(AppPrefs.getInstance().getBoolean("pref_edit_tag_remind_popup_state", false)){
            return;
        }

        EditActivity activity = getEditActivity();
        if(activity == null){
            return;
        }

        editTagIv.post(()->{
            magicTipPopup = new EffectTagRemindPopup(activity);
            magicTipPopup.setTipText("为视频盖上你的专属烙印");
            magicTipPopup.show(editTagIv, 3);
        });

        editFilterView.post(()->{
            filterTipPopup = new EffectTagRemindPopup(activity);
            filterTipPopup.setTipText("点击进入炫舞特效编辑");
            filterTipPopup.show(editFilterView, 3);
        });


    }
}
