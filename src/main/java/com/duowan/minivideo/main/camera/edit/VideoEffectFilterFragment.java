/*
 * Runs the video-effect panel of the editor. It fills tabs and horizontal brick lists from
 * category data that EffectViewModel delivers, and turns a press-and-hold on an item into a timed
 * effect slot on the player through EffectController. A hold posts a start task after 300 ms,
 * which opens a pending slot whose end follows playback in onProgress; the release, or the end of
 * the effect's own duration, runs a stop task that fixes the range and pushes the slot on
 * appliedSessions. Time effects keep their ranges in timeRanges, so later time or erase effects
 * can cut the ones they overlap. Each showing of the panel copies appliedSessions into
 * backupSessions; Undo, Back and Finish then work against that copy, and removedSessions holds
 * copied slots that may still need restoring or releasing.
 */
package com.duowan.minivideo.main.camera.edit;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayoutEx;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.duowan.basesdk.basic.Status;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.dialog.ArcProgressView;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.videoseekbar.VideoFrameSeekBar;
import com.duowan.minivideo.a.EffectViewModelFactory;
import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.CameraSize;
import com.duowan.minivideo.main.camera.component.DynamicBaseComponent;
import com.duowan.minivideo.main.camera.component.SinglePointComponent;
import com.duowan.minivideo.main.camera.edit.draft.EditDraftController;
import com.duowan.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.duowan.minivideo.main.camera.edit.effect.EffectController;
import com.duowan.minivideo.main.camera.edit.memory.EffectMemCheckHelper;
import com.duowan.minivideo.main.camera.edit.model.EffectCategory;
import com.duowan.minivideo.main.camera.edit.model.GroupEffectBeat;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectSlot;
import com.duowan.minivideo.main.camera.edit.util.EffectConfigHelper;
import com.duowan.minivideo.main.camera.edit.util.MemoryUtils;
import com.duowan.minivideo.main.camera.edit.view.ModStack;
import com.duowan.minivideo.main.camera.edit.view.PanelView;
import com.duowan.minivideo.main.camera.edit.view.VideoEffectBrickRecyclerView;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectViewModel;
import com.duowan.minivideo.main.camera.record.draft.RecordDraftController;
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.opt.EditPrivate;
import com.duowan.minivideo.opt.RecordPrivate;
import com.duowan.minivideo.utils.ScaleUtils;
import com.google.common.collect.Sets;
import com.zalsaza.gpuimagefilter.utils.p;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import yang.brickfw.BrickInfo;
import yang.brickfw.OnBrickEvent;
import yang.brickfw.OnBrickItemClick;

/**
 * @description: Video filter panel
 */
public class VideoEffectFilterFragment extends EffectApplierFragment implements View.OnClickListener, VideoEditCallback, PanelView.OnSizeChangeListener {

    private static final String TAG = "VideoEffectFilterFragment";

    public static VideoEffectFilterFragment newInstance() {
        return new VideoEffectFilterFragment();
    }

    /**
     * Obtained through ViewModelProviders scoped to getEditActivity(), so the same instance is
     * shared with the activity and outlives this fragment's view.
     */
    private EffectViewModel effectViewModel;

    private TextView tipsView;
    private ImageView backButton;
    private FrameLayout rootPanel;
    private ViewFlipper contentFlipper;
    private LinearLayout leftPanel;

    private TextView undoButton;
    private VideoFrameSeekBar progressSeekBar;
    private ArcProgressView delayProgress;
    private PanelView filterPanel;
    private CheckBox beatCheckBox;
    /**
     * One brick list per category, added in the same order as the tabs and the flipper children,
     * so index n in each refers to the same category.
     */
    private List<VideoEffectBrickRecyclerView> brickViews = new ArrayList<>();
    private TabLayoutEx tabLayout;
    /**
     * Tabs in creation order, filled by addTab.
     */
    private List<TabLayoutEx.c> tabs = new ArrayList<>();
    /**
     * Created lazily by getMainHandler on the main looper; onDestroy clears every task posted to
     * it, so pending start and stop tasks and the delayed panel layout do not run after destroy.
     */
    Handler mainHandler;

    private TextView playButton;
    /**
     * Parameters last set through a component's config callback. startEffectTask passes them when
     * adding the effect and startTempEffect applies them to the preview; they are cleared whenever
     * an item that is not yet selected is selected.
     */
    private Map<String, Object> extraParams = new HashMap<>();

    /**
     * The slot being recorded between a start task and its stop task; non-null means a hold is
     * active and onProgress extends its end. The stop tasks use null to detect a release that came
     * before the 300 ms start delay.
     */
    private LocalEffectSlot pendingSession;
    /**
     * UI components built from an item's config, keyed by component name; a newly built
     * SingleTouch component replaces the previous entry.
     */
    private Map<String, DynamicBaseComponent> components = new HashMap<>();
    /**
     * Item of the latest press or release; the start and stop tasks read it.
     */
    private LocalEffectItem selectedItem;

    /**
     * Committed slots in apply order; undo pops the newest. In each slot beatIndex is the start
     * and flags the end on the progress bar, categoryIndex the id the player or filter group
     * returned, and tabIndex its audio index.
     */
    private ModStack<LocalEffectSlot> appliedSessions = new ModStack<>();
    /**
     * Copy of appliedSessions taken each time the panel is shown; Back compares against it and
     * restores it.
     */
    private Stack<LocalEffectSlot> backupSessions = new Stack<>();
    /**
     * Effects from the snapshot that undo has only disabled (volume 0) and not released, or,
     * for time effects, that undo or a later time effect removed, so Back can bring them back.
     */
    private Stack<LocalEffectSlot> removedSessions = new Stack<>();

    /**
     * Committed count per item id, checked against the item's limitCount in startEffectTask;
     * raised on commit and lowered on undo, removal and Back.
     */
    private Map<Integer, Integer> effectCounts = new HashMap<>();
    /**
     * Start and end of each committed time effect, keyed by the id the controller returned for it;
     * hasEffectAt and the related lookups use it to find time effects that a new time or erase
     * slot overlaps.
     */
    private Map<Integer, Pair<Long, Long>> timeRanges = new HashMap<>();

    /**
     * Gates new effects through canUseEffect, measures each one between startEffectMeasure and
     * endEffectMeasure and is told of removals; prepared when the panel shows and released when it
     * hides.
     */
    private EffectMemCheckHelper mSessionMeasureMgr;
    /**
     * Video sizes from before the first resize; applyPanelSize always computes from these, and
     * onExit restores them and clears the field.
     */
    private Pair<CameraSize, CameraSize> savedSizes;

    /**
     * Temporary slot for a component's preview; set by startTempEffect and cleared by
     * stopTempPreview, and never pushed on the stack.
     */
    private LocalEffectSlot previewSession;
    /**
     * Music id of the last loaded beat config; -1 until a load succeeds.
     */
    private long musicId = -1L;
    private Disposable beatSubscription;
    private MusicBeatConfig beatConfig;
    private TabLayoutEx.c selectedTab;
    /**
     * Effect duration in ms read from the item's UI config; 0 or less means the duration the
     * filter group reports is used. Reset to 0 when the selected item changes.
     */
    private float fixedDuration = 0f;
    /**
     * Item selected last; selecting a different one runs onItemChanged, which clears the previous
     * item's preview and panels.
     */
    private LocalEffectItem lastItem;


    /**
     * Music offset read from the draft; a beat time minus this value gives a position on the video
     * timeline.
     */
    private int musicStartTime;
    /**
     * Index of the first beat at or after musicStartTime; beat numbers in group effects count from
     * here, with beat 1 at this index.
     */
    private int beatStartIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MLog.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        effectViewModel = ViewModelProviders.of(getEditActivity(), EffectViewModelFactory.getInstance()).get(EffectViewModel.class);
        // A null item means the download failed: a toast is shown and every item still marked as
        // downloading is reset; otherwise every brick showing that item id is redrawn.
        effectViewModel.getItemLiveData().observe(this, info -> {
            MLog.debug(TAG, "on prepare finish");
            if (info == null) {
                showToastText("无网络，下载素材失败");
                resetDownloadState();
            } else {
                refreshBrickItem(info);
            }
        });

        mSessionMeasureMgr = new EffectMemCheckHelper(getContext());
        mSessionMeasureMgr.setListener(new FilterFragmentListener(this));
    }

    /**
     * Items are matched by id, not by reference, and the loop does not stop at the first match, so
     * every brick in every list that carries this id is redrawn.
     */
    private void refreshBrickItem(LocalEffectItem info) {
        for (int i = 0; i < brickViews.size(); i++) {
            VideoEffectBrickRecyclerView brickView = brickViews.get(i);
            List<BrickInfo> infos = brickView.getCompletedBrickInfoList();
            for (int index = 0; index < infos.size(); index++) {
                LocalEffectItem item = (LocalEffectItem) infos.get(index).getExtra();
                if (item.info.id == info.info.id) {
                    brickView.updateItem(index);
                }
            }
        }
    }

    /**
     * Runs after a failed download; each list then gets a full update instead of per-item updates.
     */
    private void resetDownloadState() {
        for (int i = 0; i < brickViews.size(); i++) {
            VideoEffectBrickRecyclerView brickView = brickViews.get(i);
            List<BrickInfo> infos = brickView.getCompletedBrickInfoList();
            for (BrickInfo info : infos) {
                LocalEffectItem item = (LocalEffectItem) info.getExtra();
                // items left in state 1 fall back to state 0
                if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADING) {
                    item.state = LocalEffectItem.LOCAL_EFFECT_STATE_NONE;
                }
            }
            brickView.update();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_video_effect_filter, container, false);
    }

    /**
     * The callback is added before seeking, so the seek and pause apply to this fragment's
     * playback.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MLog.debug(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.edit_filter_finish).setOnClickListener(this);
        backButton = (ImageView) view.findViewById(R.id.edit_filter_back);
        backButton.setOnClickListener(this);
        undoButton = (TextView) view.findViewById(R.id.edit_undo);
        undoButton.setOnClickListener(this);
        beatCheckBox = (CheckBox) view.findViewById(R.id.edit_beat_checkbox);
        // Only the markers' visibility changes here; beat data is loaded by loadBeatConfig, which
        // also enables or disables this box.
        beatCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                progressSeekBar.setBeatPointVisibility(View.VISIBLE);
            } else {
                progressSeekBar.setBeatPointVisibility(View.INVISIBLE);
            }
            StatisticManager.reportEvent("20321", "0008", String.valueOf(getCurrentCategoryId()));
        });
        tipsView = (TextView) view.findViewById(R.id.edit_filter_tips);
        rootPanel = (FrameLayout) view.findViewById(R.id.edit_root_panel);
        leftPanel = (LinearLayout) view.findViewById(R.id.edit_left_panel);
        // initProgressBar reads beatCheckBox, so the box has to be looked up before it.
        initProgressBar(view);
        initTabs(view);
        // Observed with the activity as owner, so this observer follows the activity lifecycle
        // rather than the fragment view's. Success adds tabs and lists; any status other than
        // success or loading shows a toast.
        effectViewModel.getDownloadLiveData().observe(getEditActivity(), s -> {
            MLog.debug(TAG, "on get data finish");
            if (s.status == Status.SUCCESS) {
                updateFilterData((List) s.data);
            } else if (s.status != Status.LOADING) {
                showToastText("特效获取失败");
            }
        });
        filterPanel = (PanelView) view.findViewById(R.id.edit_filter_panel);
        filterPanel.setOnSizeChangeListener(this);
        playButton = (TextView) view.findViewById(R.id.edit_play_btn);
        playButton.setOnClickListener(this);
        getEffectController().addVideoEditCallback(this);
        getEffectController().seekTo(0L);
        getEffectController().pause();
        loadBeatConfig();
    }

    /**
     * Sets the bar range to the video duration and seeks only on touch-driven changes, so progress
     * set from playback is not sent back to seekTo. It then draws beat markers and maps the
     * recorded break times onto the bar.
     */
    private void initProgressBar(View view) {
        progressSeekBar = (VideoFrameSeekBar) view.findViewById(R.id.edit_filter_progress);
        int duration = getEffectController().getDuration();
        progressSeekBar.setMax(duration);
        progressSeekBar.setOnSeekBarChangeListener((progress, isTouch) -> {
            if (isTouch) {
                getEffectController().seekTo(progress);
            }
        });


        delayProgress = (ArcProgressView) view.findViewById(R.id.edit_filter_delay_progress);
        progressSeekBar.setArcProgressView(delayProgress);

        // 节拍点样式
        progressSeekBar.setBeatPointBackground(getResources().getDrawable(R.drawable.edit_ico_music_beat_frequency_repeat));
        progressSeekBar.setBeatPointVisibility(beatCheckBox.isChecked() ? View.VISIBLE : View.INVISIBLE);
        // The getDrawable overload that takes a theme exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressSeekBar.setBeatPointIndicatorDrawable(getResources().getDrawable(R.drawable.edit_indicator_beat_point, getActivity().getTheme()));
        } else {
            progressSeekBar.setBeatPointIndicatorDrawable(getResources().getDrawable(R.drawable.edit_indicator_beat_point));
        }

        // 断点指示点样式
        EditDraftController draftController = getEditDraft();
        if (draftController != null) {
            RecordPrivate recordPrivate = draftController.getDraftManager().getRecord(getEditDraft().getDraftId());
            if (recordPrivate != null) {
                List<Integer> timeStack = RecordDraftController.parseIntStack(recordPrivate.mBreakPointTimes);
                if (timeStack.size() > 0) {
                    // Break times are scaled by max over the last break time; for example max 9000
                    // and breaks 0, 3000, 6000, 12000 give ratio 0.75 and points 0, 2250, 4500,
                    // 9000.
                    float ratio = (float) progressSeekBar.getMax() / timeStack.get(timeStack.size() - 1).intValue();
                    List<Integer> breakPoint = new ArrayList<>();
                    for (Integer time : timeStack) {
                        breakPoint.add((int) (time.intValue() * ratio));
                    }
                    // The first and last points are dropped, so the example above shows markers at
                    // 2250 and 4500, and fewer than three points show none.
                    if (breakPoint.size() > 2) {
                        progressSeekBar.setBreakPoint(breakPoint.subList(1, breakPoint.size() - 1));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        progressSeekBar.setBreakPointIndicatorDrawable(getResources().getDrawable(R.drawable.edit_ico_break_point, getActivity().getTheme()));
                    } else {
                        progressSeekBar.setBreakPointIndicatorDrawable(getResources().getDrawable(R.drawable.edit_ico_break_point));
                    }
                }
            }
        }
    }

    /**
     * Builds beat markers from beatConfig, from beatStartIndex up to the last beat before the
     * video ends on the music timeline. When more than 20 beats fall in that span they are thinned
     * to at most two per second of video, capped at 20: 40 beats over a 6000 ms video give
     * maxCount 12 and 12 markers chosen through ScaleUtils.scaleByRatio. Spans of 20 or fewer are
     * kept whole. Nothing happens until a beat config has loaded.
     */
    private void updateBeatPoints() {
        if (beatConfig != null) {
            int duration = getEffectController().getDuration();

            int maxCount = (int) Math.min(Math.floor(duration * 2 / 1000f), 20);
            int startIndex = beatStartIndex;
            int endIndex = beatConfig.mBeatInfos.size();
            for (int index = 0; index < beatConfig.mBeatInfos.size(); index++) {
                // endIndex becomes the index before the first beat past the video's end on the
                // music timeline, but not below 0, or stays the list size when no beat is past it.
                if (beatConfig.mBeatInfos.get(index).time > musicStartTime + duration) {
                    endIndex = Math.max(0, index - 1);
                    break;
                }
            }
            int count = endIndex - startIndex;
            if (count > 20) {
                count = Math.min(count, maxCount);
            }

            List<Integer> beatPoints = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                int index = ScaleUtils.scaleByRatio(i, count, endIndex - startIndex) + startIndex;
                int time = beatConfig.mBeatInfos.get(index).time - musicStartTime;
                // Positions are relative to the video start; any past the duration are left out.
                if (time <= duration) {
                    beatPoints.add(time);
                }
            }
            progressSeekBar.setBeatPoint(beatPoints);
        }
    }

    /**
     * Registers the tab listener. Selecting the tab whose title equals the fixed literal tested
     * below, for the first time and while the edit panel shows, opens a warning: confirming shows
     * the tab, cancelling calls tabLayout.c with the previously shown tab's e() value. Any other
     * selection shows the tab at once.
     */
    private void initTabs(View view) {
        tabLayout = (TabLayoutEx) view.findViewById(R.id.edit_filter_tab);
        tabLayout.setNeedIndicator(false);
        contentFlipper = (ViewFlipper) view.findViewById(R.id.edit_filter_tab_content);
        tabLayout.a(new TabLayoutEx.a() {
            @Override
            public void a(TabLayoutEx.c tab) {
                if ("时间特效".equals(tab.f()) && EffectConfigHelper.isFirstTimeEffect() && getEditActivity() != null && getEditActivity().isPanelShowing()) {
                    EffectConfigHelper.showTimeEffectWarning(getActivity(), () -> showTab(tab), new Runnable() {
                        @Override
                        public void run() {
                            if (selectedTab != null) {
                                tabLayout.c(selectedTab.e());
                            }
                        }
                    });
                } else {
                    showTab(tab);
                }
            }

            // Uses the tab's e() value as the flipper's child index, which lines up because lists
            // and tabs are added in pairs. The tip text is kept when the tab has none, and the tab
            // is recorded for the cancel path above.
            private void showTab(TabLayoutEx.c tab) {
                contentFlipper.setDisplayedChild(tab.e());
                if (!TextUtils.isEmpty(tab.d())) {
                    tipsView.setText(tab.d());
                }
                selectedTab = tab;
                // A failure while reporting is only logged and does not undo the switch.
                try {
                    StatisticManager.reportEvent("20321", "0007", String.valueOf(tab.a()));
                } catch (Exception e) {
                    MLog.error(TAG, e.getMessage());
                }
            }

            @Override
            public void b(TabLayoutEx.c tab) {

            }

            @Override
            public void c(TabLayoutEx.c tab) {

            }
        });
    }

    /**
     * Reports the current tab's category id; exceptions from reporting are only logged.
     */
    public void reportCurrentTab() {
        try {
            StatisticManager.reportEvent("20321", "0007", String.valueOf(getCurrentCategoryId()));
        } catch (Exception e) {
            MLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Returns the a() value of the selected tab as an int, or 0 when no tab is found at the
     * selected position; every report in this class uses it as the category id.
     */
    private int getCurrentCategoryId() {
        int position = tabLayout.getSelectedTabPosition();
        TabLayoutEx.c tab = tabLayout.a(position);
        int categoryId = 0;
        if (tab != null) {
            categoryId = (int) tab.a();
        }
        return categoryId;
    }

    /**
     * Appends one horizontal list for a category to the flipper, with this fragment as event
     * handler so the annotated brick methods below receive its events. Items whose operationType
     * equals "2" use the group brick type, whose click replaces all slots through addGroupEffect;
     * all others use the press-and-hold brick type.
     */
    private void addBrickView(List<LocalEffectItem> effects) {
        VideoEffectBrickRecyclerView brickRecyclerView = new VideoEffectBrickRecyclerView(getContext());
        brickRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        brickRecyclerView.setEventHandler(this);
        brickRecyclerView.setDefaultAnimator(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int paddingSize = ScreenUtils.getInstance().dpToPx(7);
        brickRecyclerView.setPadding(paddingSize, 0, paddingSize, 0);
        contentFlipper.addView(brickRecyclerView, params);
        for (LocalEffectItem effect : effects) {
            if (effect.info.operationType.equals("2")) {
                brickRecyclerView.addData("effectGroupItem", effect);
            } else {
                brickRecyclerView.addData("effectItem", effect);
            }
        }
        brickViews.add(brickRecyclerView);
    }

    /**
     * Builds a tab from the category id, name and tip text and appends it; the selection is made
     * later, in selectInitialTab.
     */
    private void addTab(EffectCategory category) {
        TabLayoutEx.c tab = tabLayout.a();
        tab.a(Integer.valueOf(category.id));
        tab.a((CharSequence) category.name);
        tab.a(category.getEffectTabTips());
        tabLayout.a(tab, false);
        tabs.add(tab);
    }

    /**
     * Selects the first category whose selected tab id equals the tab the activity asks for, and
     * passes that id to EffectConfigHelper.onBrickEvent; with no match the first tab is selected.
     * Null entries are skipped while searching, and nothing happens when the activity is gone.
     */
    private void selectInitialTab(List<LocalEffectCategory> categories) {
        EditActivity activity = getEditActivity();
        if (activity != null) {
            int tabId = activity.getSelectedTab();
            int position = -1;
            for (int i = 0; i < categories.size(); i++) {
                LocalEffectCategory category = categories.get(i);
                if (category != null) {
                    if (category.getSelectedTabId() == tabId) {
                        position = i;
                        break;
                    }
                }
            }
            // 初始化指定Tab到当前指定列表
            if (position >= categories.size()) {
                MLog.error(TAG, "initSelectedTab IndexOutOfBounds");
                return;
            }
            if (position != -1) {
                tabLayout.c(position);
                EffectConfigHelper.onBrickEvent(tabId);
            } else {
                tabLayout.c(0);
            }
        }
    }

    /**
     * A category without category metadata gets neither a list nor a tab, so the two are added in
     * pairs and stay at matching indexes. A null or empty list only logs.
     */
    private void updateFilterData(List<LocalEffectCategory> categories) {
        if (categories == null || categories.isEmpty()) {
            MLog.error(TAG, "updateFilterData isEmpty");
            return;
        }
        for (LocalEffectCategory category : categories) {
            if (category.category != null) {
                addBrickView(category.icons);
                addTab(category.category);
            }
        }
        selectInitialTab(categories);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MLog.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // 初始化截图数据
        getEffectController().getScreenshots().observe(this, bitmapPathList -> {
            MLog.debug(TAG, "getScreenshot [size:%s]", bitmapPathList.size());
            for (int i = 0; i < bitmapPathList.size(); i++) {
                String path = bitmapPathList.get(i);
                MLog.debug(TAG, "getScreenshot index:%d addBitmapPath:%s", i, path);
                progressSeekBar.addFrame(path);
            }
        });
    }

    /**
     * Detaches from the controller and passes null to the filter group's listener setter, so
     * player callbacks stop reaching this fragment; then disposes the beat request and drops every
     * task still queued on the main handler, including pending start and stop tasks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getEffectController().removeVideoEditCallback(this);
        com.zalsaza.gpuimagefilter.a.x listener = getEffectController().getFilterGroup();
        if (listener != null) {
            listener.a((p) null);
        }
        if (beatSubscription != null && !beatSubscription.isDisposed()) {
            beatSubscription.dispose();
            beatSubscription = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * True when slots exist and their number differs from the number of stored time ranges. Only
     * committed time effects add ranges, so three slots with one range give true, and three
     * time-effect slots with three ranges give false.
     */
    public boolean hasPendingSessions() {
        return appliedSessions != null && timeRanges != null && appliedSessions.size() != timeRanges.size() && appliedSessions.size() > 0;
    }

    public int getSessionCount() {
        return appliedSessions == null ? 0 : appliedSessions.size();
    }

    /**
     * Returns the live stack, not a copy, so changes made by a caller affect this panel's undo and
     * Back.
     */
    public Stack<LocalEffectSlot> getAppliedSessions() {
        return appliedSessions;
    }

    /**
     * Lowers the slot item's count by one. A missing or non-positive count is first taken as 0, so
     * a stored 2 becomes 1 and a stored 0 becomes -1; a null slot is ignored.
     */
    private void decrementEffectCount(LocalEffectSlot session) {
        if (session != null) {
            int id = session.effectItem.info.id;
            int effectCount = effectCounts.get(id) != null ? effectCounts.get(id) : 0;
            if (effectCount <= 0) effectCount = 0;
            effectCounts.put(id, effectCount - 1);
        }
    }

    /**
     * Raises the slot item's count by one, taking a missing or non-positive count as 0 first, so
     * -1 becomes 1.
     */
    private void incrementEffectCount(LocalEffectSlot session) {
        if (session != null) {
            int id = session.effectItem.info.id;
            int effectCount = effectCounts.get(id) != null ? effectCounts.get(id) : 0;
            if (effectCount <= 0) effectCount = 0;
            effectCounts.put(id, effectCount + 1);
        }
    }

    /**
     * Handles the four buttons. Finish keeps the current slots and releases the copied slots that
     * undo only switched off; Back restores the copy taken when the panel was shown; play toggles
     * playback; undo removes the newest slot.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_filter_finish) {
            MLog.info(TAG, "finish");
            stopComponents();
            stopTempPreview();

            // Leaving through Finish makes undo final: every slot kept for a possible Back is
            // released and taken off the stack.
            for (LocalEffectSlot session : removedSessions) {
                releaseSession(session);
                appliedSessions.remove(session);
            }

            EditActivity activity = getEditActivity();
            if (activity != null) {
                activity.changeMode(0);
            }

            StatisticManager.reportEvent("20321", "0004", String.valueOf(getCurrentCategoryId()));
        } else if (id == R.id.edit_filter_back) {
            MLog.info(TAG, "back");
            StatisticManager.reportEvent("20321", "0006", String.valueOf(getCurrentCategoryId()));
            // The sets compare contents: the union (held in diff) and the intersection (held in
            // union) have equal size only when both hold the same slots, so any add, undo or
            // removal since the panel was shown asks for confirmation, while an unchanged panel
            // closes at once.
            Set<LocalEffectSlot> backup = Sets.newHashSet(appliedSessions);
            Set<LocalEffectSlot> last = Sets.newHashSet(backupSessions);
            Set<LocalEffectSlot> diff = Sets.union(backup, last);
            Set<LocalEffectSlot> union = Sets.intersection(backup, last);
            if (diff.size() != union.size()) {
                showBackConfirm(() -> {
                    MLog.info(TAG, "back confirm");
                    stopComponents();
                    stopTempPreview();

                    // Slots applied during this visit are released, counted down and taken off the
                    // stack.
                    Set<LocalEffectSlot> uniqueSessions = Sets.difference(Sets.newHashSet(appliedSessions), Sets.newHashSet(backupSessions));
                    for (LocalEffectSlot session : uniqueSessions) {
                        releaseSession(session);
                        decrementEffectCount(session);
                        appliedSessions.remove(session);
                    }

                    // Slots disabled by undo that belong to the snapshot are turned back on at
                    // full volume, counted again and have their masks shown. Time-effect slots of
                    // the snapshot, which undo or a later time effect removed outright, are added
                    // to the player again under a new id, with their range, mask and count. Slots
                    // disabled by undo that were added in this visit are released.
                    for (LocalEffectSlot session : removedSessions) {
                        if (backupSessions.contains(session)) {
                            if (!isTimeEffectSession(session)) {
                                getEffectController().getFilterGroup().a(session.categoryIndex, true);
                                getEffectController().setAudioVolume(session.tabIndex, 1.0f);
                                incrementEffectCount(session);
                            } else {
                                session.categoryIndex = getEffectController().addTimeEffectBegin();
                                getEffectController().addTimeEffectEnd(session.categoryIndex, session.beatIndex, session.flags - session.beatIndex);
                                timeRanges.put(session.categoryIndex, new Pair<Long, Long>((long) session.beatIndex, (long) session.flags));
                                progressSeekBar.addColorMask(session.categoryIndex, session.beatIndex, session.flags, session.effectItem.signColor);
                                incrementEffectCount(session);
                            }
                            progressSeekBar.setMaskVisible(session.categoryIndex, true);
                        } else {
                            decrementEffectCount(session);
                            releaseSession(session);
                        }
                    }
                    // The stack is rebuilt from the copy, so slot order is the copy's order again;
                    // restored time slots keep their new ids.
                    appliedSessions.clear();
                    appliedSessions.addAll(backupSessions);
                    if (appliedSessions.isEmpty()) {
                        undoButton.setVisibility(View.INVISIBLE);
                    }

                    EditActivity activity = getEditActivity();
                    if (activity != null) {
                        activity.changeMode(0);
                    }
                });
            } else {
                stopComponents();
                stopTempPreview();
                EditActivity activity = getEditActivity();
                if (activity != null) {
                    activity.changeMode(0);
                }
            }
        } else if (id == R.id.edit_play_btn) {
            MLog.info(TAG, "play");
            // Starting playback first resets the components and ends any component preview, so the
            // preview effect does not play along.
            if (getEffectController().isPlaying()) {
                getEffectController().pause();
                playButton.setText("播放");
                // 设置“播放”的提示图
                playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_play, 0, 0);
            } else {
                stopComponents();
                stopTempPreview();
                getEffectController().resumePlayback();
                playButton.setText("暂停");
                playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_pause, 0, 0);
            }
        } else if (id == R.id.edit_undo) {
            MLog.info(TAG, "undo filter");
            // An empty stack only hides the button.
            if (appliedSessions.isEmpty()) {
                MLog.info(TAG, "undo but no session");
                undoButton.setVisibility(View.INVISIBLE);
            } else {
                // Undo pauses, seeks to the popped slot's start and hides its mask before deciding
                // how to remove it.
                getEffectController().pause();
                LocalEffectSlot session = appliedSessions.pop();
                getEffectController().seekTo(session.beatIndex);
                progressSeekBar.setProgress(session.beatIndex);
                progressSeekBar.setMaskVisible(session.categoryIndex, false);
                // A time effect drops its range and mask outright. One that existed when the panel
                // opened is kept in removedSessions, so Back can add it again.
                if (isTimeEffectSession(session)) {
                    timeRanges.remove(session.categoryIndex);
                    progressSeekBar.removeMask(session.categoryIndex);
                    getEffectController().removeTimeEffect(session.categoryIndex);
                    mSessionMeasureMgr.removeEffect(session);
                    if (backupSessions.contains(session)) {
                        removedSessions.push(session);
                    }
                } else {
                    // A non-time slot from the copy is only switched off through the filter group
                    // and muted, so Back can switch it on at full volume; one added during this
                    // visit is released at once.
                    if (backupSessions.contains(session)) {
                        getEffectController().getFilterGroup().a(session.categoryIndex, false);
                        getEffectController().setAudioVolume(session.tabIndex, 0.0f);
                        removedSessions.push(session);
                    } else {
                        releaseSession(session);
                    }
                }

                // If the undone slot passes isEraseSession, slots lying wholly within its range
                // get back the count that decrementOverlapping took when it was committed.
                incrementOverlapping(session);

                if (appliedSessions.isEmpty()) {
                    undoButton.setVisibility(View.INVISIBLE);
                }
                // The newest entries of the shared report lists are dropped along with the slot;
                // startEffectTask appends to them when an effect starts.
                if (!StatisticReporter.state.transitionOrder.isEmpty()) {
                    StatisticReporter.state.transitionOrder.remove(StatisticReporter.state.transitionOrder.size() - 1);
                }
                if (!StatisticReporter.state.shareOrder.isEmpty()) {
                    StatisticReporter.state.shareOrder.remove(StatisticReporter.state.shareOrder.size() - 1);
                }
                StatisticManager.reportEvent("20321", "0003", String.valueOf(getCurrentCategoryId()));

                // The undone item's count goes down by one, with the same rule as
                // decrementEffectCount.
                int itemId = session.effectItem.info.id;
                int effectCount = effectCounts.get(itemId) != null ? effectCounts.get(itemId) : 0;
                if (effectCount <= 0) effectCount = 0;
                effectCounts.put(itemId, effectCount - 1);
            }
        }
    }

    /**
     * Takes a slot off the seek bar, the player and the memory checker. A time effect is removed
     * by id and loses its stored range; any other slot is removed from the filter group by
     * filterType and id, and its audio by tabIndex. The stack and counts are left to the caller.
     */
    private void releaseSession(LocalEffectSlot session) {
        progressSeekBar.removeMask(session.categoryIndex);
        if (isTimeEffectSession(session)) {
            getEffectController().removeTimeEffect(session.categoryIndex);
            timeRanges.remove(session.categoryIndex);
        } else {
            getEffectController().getFilterGroup().a(session.filterType, session.categoryIndex);
            getEffectController().removeAudio(session.tabIndex);
        }
        mSessionMeasureMgr.removeEffect(session);
    }

    /**
     * Shows a full-screen confirm dialog; only confirming runs the action, and any dismissal asks
     * the activity to restore full screen.
     */
    private void showBackConfirm(final Runnable confirmRun) {
        ConfirmDialog dialog = new ConfirmDialog.ConfirmBuilder().title(getString(R.string.edit_back_confirm_tips))
                .cancelText(getString(R.string.edit_back_confirm_stay))
                .confirmText(getString(R.string.edit_back_confirm_back))
                .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                    @Override
                    public void onConfirm() {
                        confirmRun.run();
                    }
                })
                .showFullScreen(true)
                .build();
        dialog.setDismissListener(() -> {
            EditActivity activity = getEditActivity();
            if (activity != null) {
                activity.restoreFullScreen();
            }
        });
        dialog.showSafely(getActivity());
    }

    /**
     * Creates the handler on first use; every delayed task in this class goes through it, so
     * onDestroy can cancel them all at once.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Keeps the play button's label and icon in step with the player when playback starts or stops
     * on its own.
     */
    @Override
    public void onPlayStarted() {
        playButton.setText("暂停");
        playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_pause, 0, 0);
    }

    @Override
    public void onPlayStopped() {
        playButton.setText("播放");
        // 设置“播放”的提示图
        playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_play, 0, 0);
    }


    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoRenderStart() {

    }


    /**
     * Moves the seek bar with playback and, while a slot is being recorded, grows it: its end
     * becomes the current position and its mask is redrawn. A time or erase slot also removes each
     * committed time effect whose open range holds the position as it passes; a range 1000..3000
     * is cut at 2000 but not at exactly 1000.
     */
    @Override
    public void onProgress(long currentPosition, long all) {
        progressSeekBar.setProgress(currentPosition);
        if (pendingSession != null) {
            if (isTimeEffectSession(pendingSession) || isEraseSession(pendingSession)) {
                if (hasEffectAt(currentPosition)) {
                    removeEffectAt(currentPosition);
                }
            }
            pendingSession.flags = (int) currentPosition;
            progressSeekBar.addColorMask(pendingSession.categoryIndex, pendingSession.beatIndex, pendingSession.flags, pendingSession.effectItem.signColor);
        }
    }

    /**
     * Restores the sizes saved before the panel resized the video; clearing the field makes the
     * next showing save fresh sizes.
     */
    @Override
    public void onExit() {
        super.onExit();
        if (savedSizes != null) {
            getEffectController().setVideoSize(savedSizes);
            savedSizes = null;
        }
    }

    /**
     * The system back key acts like the Back button, confirm dialog included.
     */
    @Override
    public boolean onBackPressed() {
        return backButton.performClick();
    }

    /**
     * Each showing refits the video to the panel, rewinds and pauses, and takes a new copy:
     * backupSessions becomes a copy of the current stack and removedSessions is emptied, so Back
     * and Finish act only on changes since this showing. The memory checker is prepared on show
     * and released on hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyPanelSize(new CameraSize(filterPanel.getMeasuredWidth(), filterPanel.getMeasuredHeight()));
            getEffectController().seekTo(0L);
            getEffectController().pause();
            progressSeekBar.setProgress(0L);
            appliedSessions.markMod();
            removedSessions.clear();
            backupSessions.clear();
            backupSessions.addAll(appliedSessions);
            if (appliedSessions.size() > 0 && undoButton != null) {
                undoButton.setVisibility(View.VISIBLE);
            }
            loadBeatConfig();
            mSessionMeasureMgr.onPrepare();
        } else {
            mSessionMeasureMgr.onRelease();
        }
    }

    /**
     * Requests beat data for the draft's music. On success it stores the music offset, finds the
     * first beat at or after it, draws markers and enables the checkbox; on error the checkbox is
     * disabled. It runs on view creation and again on each showing, and each call assigns a new
     * beatSubscription.
     */
    private void loadBeatConfig() {
        EditPrivate editPrivate = getEditDraft().getEditPrivate();
        if (editPrivate == null) {
            MLog.error(TAG, "no EditPrivate");
            return;
        }
        String config = editPrivate.beatConfigPath;
        long musicId = getEditDraft().getEditPrivate().musicId;
        beatSubscription = MusicDataRepository.getInstance().getBeatConfig(musicId, config).subscribe(beats -> {
            this.musicId = getEditDraft().getEditPrivate().musicId;

            musicStartTime = getEditDraft().getEditPrivate().mMusicStartTime;
            // If no beat lies at or after the offset, beatStartIndex keeps its earlier value, 0 at
            // first.
            for (int i = 0; i < beats.mBeatInfos.size(); i++) {
                if (musicStartTime <= beats.mBeatInfos.get(i).time) {
                    beatStartIndex = i;
                    break;
                }
            }

            beatConfig = beats;
            updateBeatPoints();
            beatCheckBox.setEnabled(true);
        }, throwable -> {
            MLog.warn(TAG, "no beat config");
            beatCheckBox.setEnabled(false);
        });
    }

    /**
     * A change in the panel's size refits the video at once.
     */
    @Override
    public void onSizeChanged(CameraSize size) {
        MLog.debug(TAG, "onSizeChange [size:%s]", size.toString());
        applyPanelSize(size);
    }

    /**
     * Shrinks the video area by the panel height. When the preview no longer fits, its width is
     * scaled to keep its aspect ratio: preview 720x1280, area 720x1600 and a 500 px panel give
     * height 1100, ratio 1.78 and a 618x1100 preview in a 720x1100 area; otherwise only the area
     * shrinks. Sizes always come from savedSizes, so repeated calls do not compound.
     */
    private void applyPanelSize(CameraSize newPanel) {
        if (savedSizes == null) {
            savedSizes = getEffectController().getVideoSize();
        }
        Pair<CameraSize, CameraSize> sizes = savedSizes;
        CameraSize previewSize = sizes.first;
        CameraSize effectSize = sizes.second;
        int newHeight = effectSize.getHeight() - newPanel.getHeight();
        if (previewSize.getHeight() > newHeight) {
            float ratio = (float) previewSize.getHeight() / previewSize.getWidth();
            int width = (int) (newHeight / ratio);
            CameraSize renderSize = new CameraSize(effectSize.getWidth(), newHeight);
            CameraSize previewSize2 = new CameraSize(width, newHeight);
            getEffectController().setVideoSize(new Pair<CameraSize, CameraSize>(previewSize2, renderSize));
        } else {
            getEffectController().setVideoSize(new Pair<CameraSize, CameraSize>(previewSize, new CameraSize(effectSize.getWidth(), newHeight)));
        }

        // After 500 ms the overlay panel is sized and placed from the sizes and video view
        // position the controller reports then, rather than from the values set above.
        getMainHandler().postDelayed(() -> {
            EffectController controller = getEffectController();
            // If the controller is gone by then, the overlay is left as it is.
            if (controller != null) {
                Pair<CameraSize, CameraSize> currentSizes = controller.getVideoSize();
                CameraSize videoViewSize = currentSizes.first;
                CameraSize containerSize = currentSizes.second;
                Point previewPosition = controller.getVideoViewPosition();
                ViewGroup.LayoutParams layoutParams = rootPanel.getLayoutParams();
                layoutParams.width = videoViewSize.getWidth();
                layoutParams.height = videoViewSize.getHeight();
                rootPanel.setLayoutParams(layoutParams);
                rootPanel.setX(previewPosition.x);
                rootPanel.setY(previewPosition.y);
                rootPanel.setVisibility(View.VISIBLE);
            }
        }, 500L);
    }


    /**
     * Load events of both brick types pass the item to the view model's selectEffectItem.
     */
    @OnBrickEvent(eventType = 0, value = "effectItem")
    void onEffectItemLoad(BrickInfo item, Object... viewHolder) {
        LocalEffectItem effect = (LocalEffectItem) item.getExtra();
        effectViewModel.selectEffectItem(effect);
    }

    @OnBrickEvent(eventType = 0, value = "effectGroupItem")
    void onGroupItemLoad(BrickInfo item, Object... viewHolder) {
        LocalEffectItem effect = (LocalEffectItem) item.getExtra();
        effectViewModel.selectEffectItem(effect);
    }

    /**
     * A press starts a hold: if the memory checker allows another effect, the item is selected and
     * a start task is posted 300 ms ahead. viewHolder holds the load, wait and mask views in that
     * order. The check's result stays in canAddFilter so the matching release is ignored when the
     * press was refused.
     */
    @OnBrickEvent(eventType = 1, value = "effectItem")
    void onEffectItemPress(BrickInfo item, Object... viewHolder) {
        MemoryUtils.logMemoryInfo(getContext());
        canAddFilter = mSessionMeasureMgr.canUseEffect();
        if (!canAddFilter) {
            showToastRes(R.string.edit_can_not_add_more_filter);
            return;
        }
        selectedItem = (LocalEffectItem) item.getExtra();
        if (selectedItem.timeEffectPath != null) {
            beginTimeHover((View) viewHolder[1]);
            selectTimeEffectItem(selectedItem, (View) viewHolder[0], (View) viewHolder[1], (View) viewHolder[2]);
        } else {
            beginHover((View) viewHolder[1]);
            selectEffectItem(selectedItem, (View) viewHolder[0], (View) viewHolder[1], (View) viewHolder[2]);
        }
    }

    /**
     * The release runs the matching stop task, which commits the pending slot or, when the start
     * task has not run yet, cancels it.
     */
    @OnBrickEvent(eventType = 2, value = "effectItem")
    void onEffectItemRelease(BrickInfo item, Object... viewHolder) {
        if (!canAddFilter) {
            return;
        }
        selectedItem = (LocalEffectItem) item.getExtra();
        if (selectedItem.timeEffectPath != null) {
            stopTimeEffect(selectedItem, (View) viewHolder[0], (View) viewHolder[1]);
        } else {
            stopEffect(selectedItem, (View) viewHolder[0], (View) viewHolder[1]);
        }
    }

    /**
     * Result of the last press's memory check; set in onEffectItemPress and read on release.
     */
    private boolean canAddFilter = true;

    /**
     * Removes every component view from both panels; rootPanel is also the target SingleTouch
     * components are given.
     */
    private void clearPanels() {
        if (leftPanel != null && leftPanel.getChildCount() > 0) {
            leftPanel.removeAllViews();
        }
        if (rootPanel != null && rootPanel.getChildCount() > 0) {
            rootPanel.removeAllViews();
        }
    }


    /**
     * Hides the mask view and runs the time-effect stop task directly.
     */
    private void stopTimeEffect(LocalEffectItem item, View loadView, View maskView) {
        maskView.setVisibility(View.INVISIBLE);
        stopTimeEffectTask.run();
    }

    /**
     * Marks a time-effect item selected; unlike selectEffectItem it parses no UI config. An item
     * already selected is left as it is.
     */
    private void selectTimeEffectItem(LocalEffectItem item, View loadView, View waitView, View maskView) {
        if (!loadView.isSelected()) {
            if (lastItem != item) {
                onItemChanged(lastItem, item);
                lastItem = item;
            }
            clearSelection();
            item.selected = true;
            loadView.setSelected(true);
            maskView.setVisibility(View.VISIBLE);
            extraParams.clear();
        }
    }

    /**
     * Starts memory measurement and posts the time-effect start task 300 ms ahead, showing the
     * wait view meanwhile; a release before then cancels the task.
     */
    private void beginTimeHover(View waitView) {
        mSessionMeasureMgr.startEffectMeasure();
        getMainHandler().postDelayed(startTimeEffectTask, 300L);
        waitView.setVisibility(View.VISIBLE);
    }

    /**
     * Same as beginTimeHover, but posts the start task for normal effects.
     */
    private void beginHover(View waitView) {
        MLog.debug(TAG, "hover begin");
        mSessionMeasureMgr.startEffectMeasure();
        getMainHandler().postDelayed(startEffectTask, 300L);
        waitView.setVisibility(View.VISIBLE);
    }

    /**
     * Selects an item and builds its components from its UI config, whose callbacks may add a
     * SingleTouch component, set fixedDuration or set the item's limitCount. Icon paths are the
     * effect file's folder path with the config's icon names appended. Selecting an item that is
     * already selected does nothing.
     */
    private void selectEffectItem(LocalEffectItem item, View loadView, View waitView, View maskView) {
        MLog.debug(TAG, "onEffectItemClick");
        if (!loadView.isSelected()) {
            if (lastItem != item) {
                onItemChanged(lastItem, item);
                lastItem = item;
            }
            File directory = new File(item.effectPath);
            String path = directory.getParent();
            clearSelection();
            item.selected = true;
            loadView.setSelected(true);
            maskView.setVisibility(View.VISIBLE);
            extraParams.clear();
            if (isComponentEffect(item)) {
                StatisticManager.reportEvent("20321", "0001", String.valueOf(getCurrentCategoryId()));
            }
            UiConfigParser.getInstance().parseUiConfig(lastItem.uiConfigPath, new UiConfigParser.UiConfigCallback() {
                @Override
                public void onLeftPanelComponent(String panelName, String name, String data) {
                    // Component views are created and added inside a task posted to the main
                    // looper.
                    getMainHandler().post(() -> {
                        // Panel names other than the two checked fall back to leftPanel.
                        ViewGroup parentPanel = leftPanel;
                        if (panelName.equals("leftPanel")) {
                            parentPanel = leftPanel;
                        } else if (panelName.equals("rootPanel")) {
                            parentPanel = rootPanel;
                        }
                        if (name.equals("SingleTouch")) {
                            LuaUITemplateEvent.SingleTouch singleTouch = JsonUtils.fromJson(data, LuaUITemplateEvent.SingleTouch.class);
                            SinglePointComponent component = new SinglePointComponent(getContext());
                            component.setDisableIconUrl(path + singleTouch.disableIcon);
                            component.setNormalIconUrl(path + singleTouch.normalIcon);
                            component.setHighlightIcon(path + singleTouch.highlightIcon);
                            component.setEffectKey(singleTouch.effectKey);
                            component.componentId = singleTouch.id;
                            component.setEnable(singleTouch.enable);
                            component.setTitle(singleTouch.title);
                            component.setValueType(singleTouch.valueType);
                            component.setMaxValues(singleTouch.maxValue);
                            component.setMinValues(singleTouch.minValue);
                            component.setTarget(rootPanel);
                            // Selecting the component pauses playback and starts a preview of the
                            // item; deselecting ends the preview.
                            component.setOnSelectCallback(selected -> {
                                MLog.info(TAG, "SinglePointComponent selected =" + selected);
                                if (selected) {
                                    getEffectController().pause();
                                    startTempEffect(item);
                                } else {
                                    stopTempPreview();
                                }
                                StatisticManager.reportEvent("20321", "0005", String.valueOf(getCurrentCategoryId()));
                            });
                            // Config changes reach the player only while a preview runs, and are
                            // also kept in extraParams for the next committed slot.
                            component.setOnConfigCallback(config -> {
                                if (config != null && getEffectController() != null && getEffectController().getFilterGroup() != null && previewSession != null) {
                                    getEffectController().getFilterGroup().a(previewSession.categoryIndex, config);
                                    extraParams.putAll(config);
                                }
                            });
                            if (parentPanel != null) {
                                parentPanel.addView(component);
                            }
                            components.put("SingleTouch", component);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    MLog.error(TAG, "parseConfig Error:" + e);
                }

                @Override
                public void onDuration(float duration) {
                    fixedDuration = duration;
                }

                // limitCount is stored on lastItem, which at this point is the item just selected.
                @Override
                public void onLimitCount(int limitCount) {
                    lastItem.limitCount = limitCount;
                }
            });
        }
    }

    /**
     * Calls reset on every built component; used before playback and previews and on leaving the
     * panel.
     */
    private void stopComponents() {
        for (String id : components.keySet()) {
            DynamicBaseComponent dynamicBaseComponent = components.get(id);
            dynamicBaseComponent.reset();
        }
    }

    /**
     * Switching items ends any preview, removes the previous item's component views and clears its
     * fixed duration.
     */
    private void onItemChanged(LocalEffectItem lastItem, LocalEffectItem currentItem) {
        // stop hover or already selected item
        stopTempPreview();
        // remove
        clearPanels();
        fixedDuration = 0f;
    }

    private boolean isComponentEffect(LocalEffectItem item) {
        return item.hasComponent;
    }

    /**
     * Hides the mask view and runs the stop task directly, which commits or cancels.
     */
    private void stopEffect(LocalEffectItem item, View loadView, View maskView) {
        MLog.debug(TAG, "hover end");
        maskView.setVisibility(View.INVISIBLE);
        stopEffectTask.run();
    }


    /**
     * A tap on a group item replaces every slot with that group's beats. A second tap on a
     * selected group is ignored while slots exist; afterwards the item becomes the only selected
     * one and all lists are redrawn.
     */
    @OnBrickItemClick("effectGroupItem")
    void onGroupItemClick(BrickInfo item, View loadView) {
        if (loadView.isSelected() && appliedSessions.size() > 0) {
            return;
        }
        LocalEffectItem effectInfo = (LocalEffectItem) item.getExtra();
        StatisticManager.reportEvent("20321", "0001", String.valueOf(getCurrentCategoryId()));
        if (addGroupEffect(effectInfo)) {
            clearSelection();
            effectInfo.selected = true;
            updateAllBricks();
        }
    }

    /**
     * Clears the selected flag of at most one item per list, stopping at the first selected one,
     * and redraws only that brick.
     */
    private void clearSelection() {
        for (int j = 0; j < brickViews.size(); j++) {
            VideoEffectBrickRecyclerView recyclerView = brickViews.get(j);
            List<BrickInfo> infos = recyclerView.getCompletedBrickInfoList();
            for (int index = 0; index < infos.size(); index++) {
                LocalEffectItem item = (LocalEffectItem) infos.get(index).getExtra();
                if (item.selected) {
                    item.selected = false;
                    recyclerView.updateItem(index);
                    break;
                }
            }
        }
    }

    private void updateAllBricks() {
        for (int i = 0; i < brickViews.size(); i++) {
            VideoEffectBrickRecyclerView brickView = brickViews.get(i);
            brickView.update();
        }
    }


    /**
     * Releases every current slot and builds one slot per group beat. With beat data, the start
     * and end beats become times through beatToTime; without it the beat's default times are used.
     * Beats that start past the bar's end or beyond the beat list, or whose item has no effect
     * path, are skipped. Each slot is clamped to 0..max, added to the filter group with the beat's
     * own effect path and shown as a mask in the beat's colour. Always returns true.
     */
    private boolean addGroupEffect(LocalEffectItem effectInfo) {
        MLog.debug(TAG, "group effect add [id:%d][name:%s]", effectInfo.info.id, effectInfo.info.name);

        if (getEffectController().isPlaying()) {
            getEffectController().pause();
        }

        for (LocalEffectSlot slot : appliedSessions) {
            releaseSession(slot);
        }

        appliedSessions.clear();

        for (int i = 0; i < effectInfo.effectBeatList.size(); i++) {
            GroupEffectBeat beat = effectInfo.effectBeatList.get(i);
            int startTime;
            int endTime;
            if (beatConfig != null) {
                // A startBeat equal to the list size still passes; clampBeatIndex then keeps its
                // index in bounds.
                if (beat.startBeat > beatConfig.mBeatInfos.size()) {
                    MLog.warn(TAG, "no more beat for effect");
                    continue;
                }
                startTime = beatToTime(beatConfig, beat.startBeat);
                // The end beat is limited to the last index before conversion, and clampBeatIndex
                // clamps again after adding beatStartIndex.
                endTime = beatToTime(beatConfig, Math.min(beat.endBeat, beatConfig.mBeatInfos.size() - 1));
            } else {
                startTime = beat.defaultStart;
                endTime = beat.defaultEnd;
            }

            // A start past the bar's maximum skips the beat, while an end past it is clamped
            // below.
            if (startTime > progressSeekBar.getMax()) {
                MLog.warn(TAG, "beat over duration [beatIndex:%d]", i);
                continue;
            }

            if (TextUtils.isEmpty(effectInfo.effectPath)) {
                MLog.warn(TAG, "effect path null [beatIndex:%d]", i);
                continue;
            }


            LocalEffectSlot session = new LocalEffectSlot();
            session.effectItem = effectInfo;
            session.beatIndex = Math.max(0, startTime);
            session.flags = Math.min(endTime, (int) progressSeekBar.getMax());
            com.zalsaza.gpuimagefilter.a.x listener = getEffectController().getFilterGroup();
            // Each beat calls b() and then adds its own effect path to the filter group, the same
            // order startEffectTask and startTempEffect use; the returned id becomes
            // categoryIndex.
            listener.b();
            MLog.debug(TAG, "start add effect [path:%s]", beat.effectPath); //effect path
            session.categoryIndex = listener.a(beat.effectPath); //返回effectSessionId
            MLog.debug(TAG, "get mEffectSessionId:" + session.categoryIndex);

            //设置特效时间范围 start end
            listener.a(session.categoryIndex, session.beatIndex, session.flags - session.beatIndex);
            MLog.debug(TAG, "get mEffectSessionId:" + session.categoryIndex);
            MLog.debug(TAG, "[startTime:%d][endTime:%d]:", session.beatIndex, session.flags);

            progressSeekBar.addColorMask(session.categoryIndex, session.beatIndex, session.flags, beat.effectSignColor);

            // Group slots get no time range and no audio track, and are not counted in
            // effectCounts.
            appliedSessions.push(session);
        }

        // After building, playback rewinds to 0 so the group plays from the start.
        progressSeekBar.setProgress(0L);
        getEffectController().seekTo(0L);

        if (!appliedSessions.isEmpty()) {
            undoButton.setVisibility(View.VISIBLE);
        } else {
            undoButton.setVisibility(View.INVISIBLE);
        }
        return true;
    }


    /**
     * Turns a beat number, counted from beatStartIndex with beat 1 at that index, into a position
     * on the video timeline. A whole beat takes that beat's time; a fractional one interpolates
     * between its two neighbours. With beatStartIndex 4, beat 2.5 reads indexes 5 and 6; times
     * 5000 and 5500 give 5250, and a music offset of 4000 makes it 1250. For a fraction below 1
     * with beatStartIndex 0 the lower time is 0, and the result is never below 0.
     */
    private int beatToTime(MusicBeatConfig config, float beat) {
        double floor = Math.floor(beat);
        double ceil = Math.ceil(beat);

        int result;
        int beatCount = config.mBeatInfos.size();
        int maxIndex = beatCount - 1;
        int lowerTime;
        int upperTime;
        if (ceil == floor) {
            lowerTime = config.mBeatInfos.get(clampBeatIndex((int) beat, maxIndex)).time;
            result = lowerTime;
        } else {
            if (floor > 0 || beatStartIndex > 0) {
                lowerTime = config.mBeatInfos.get(clampBeatIndex((int) floor, maxIndex)).time;
            } else {
                lowerTime = 0;
            }
            if (ceil > 0) {
                upperTime = config.mBeatInfos.get(clampBeatIndex((int) ceil, maxIndex)).time;
            } else {
                upperTime = 0;
            }
            result = (int) (lowerTime + (beat - floor) * (upperTime - lowerTime));
        }
        return Math.max(result - musicStartTime, 0);
    }

    /**
     * Maps a 1-based beat number to a list index offset by beatStartIndex and kept within
     * 0..maxIndex: with beatStartIndex 4, beat 1 gives 4 and beat 0 gives 3.
     */
    private int clampBeatIndex(int beat, int maxIndex) {
        return Math.min(Math.max(0, beatStartIndex + beat - 1), maxIndex);
    }

    /**
     * Adds the selected item's effect to the filter group as a preview slot kept outside
     * appliedSessions, applies any stored component parameters to it, then pauses and resumes the
     * controller.
     */
    private void startTempEffect(LocalEffectItem ei) {
        previewSession = new LocalEffectSlot();
        com.zalsaza.gpuimagefilter.a.x listener = getEffectController().getFilterGroup();
        listener.b();
        MLog.debug(TAG, "start add effect [path:%s]", selectedItem.effectPath);
        previewSession.categoryIndex = listener.a(selectedItem.effectPath, null, true);
        if (!extraParams.isEmpty()) {
            listener.a(previewSession.categoryIndex, extraParams);
        }
        previewSession.effectItem = ei;
        getEffectController().pause();
        getEffectController().resume();
    }

    /**
     * Removes the preview from the filter group by filterType and id; with no preview it only
     * logs.
     */
    private void stopTempPreview() {
        if (previewSession == null) {
            MLog.warn(TAG, "no need to stop preview");
            return;
        }
        com.zalsaza.gpuimagefilter.a.x listener = getEffectController().getFilterGroup();
        listener.a(previewSession.filterType, previewSession.categoryIndex);
        previewSession = null;
    }

    /**
     * Ends a hold on a normal effect. With a pending slot it commits it: re-enables the bar,
     * pauses, fixes the end at the bar's position, passes the range to the filter group, stops the
     * slot's audio, pushes the slot, lets an erase slot remove the time effects it covers, and
     * counts the item. Without one, the queued start task is cancelled, so a hold shorter than 300
     * ms adds nothing.
     */
    private Runnable stopEffectTask = new Runnable() {
        @Override
        public void run() {
            if (pendingSession != null) {
                // Cancels the copy posted for the effect's duration, in case the hold ended first,
                // so it does not fire later.
                getMainHandler().removeCallbacks(stopEffectTask);

                LocalEffectSlot session = pendingSession;
                progressSeekBar.setEnabled(true);
                progressSeekBar.hideProgress();

                if (getEffectController().isPlaying()) {
                    getEffectController().pause();
                }

                getEffectController().setLoopPlay(true);
                session.flags = (int) progressSeekBar.getProgress();
                MLog.debug(TAG, selectedItem.info.name + " effect deploy " + session.beatIndex + ", " + session.flags);

                com.zalsaza.gpuimagefilter.a.x listener = getEffectController().getFilterGroup();
                listener.a(session.categoryIndex, session.beatIndex, session.flags - session.beatIndex);
                getEffectController().stopAudio(pendingSession.tabIndex, getEffectController().getCurrentPosition());
                listener.a((p) null);

                appliedSessions.push(pendingSession);
                mSessionMeasureMgr.endEffectMeasure(pendingSession);

                eraseRange(pendingSession.effectItem.info.name, session.beatIndex, session.flags);

                // Items of slots lying wholly inside an erase slot's range lose one count each;
                // undo gives it back through incrementOverlapping.
                decrementOverlapping(pendingSession);
                pendingSession = null;

                undoButton.setVisibility(View.VISIBLE);

                int id = selectedItem.info.id;
                int effectCount = effectCounts.get(id) != null ? effectCounts.get(id) : 0;
                // Unlike incrementEffectCount, the stored value is used as it is, so -1 becomes 0.
                effectCounts.put(id, effectCount + 1);
            } else {
                getMainHandler().removeCallbacks(startEffectTask);
            }
        }
    };

    /**
     * Runs 300 ms into a hold. It ends any preview, then refuses to start without a selected item,
     * without an effect file, at the end of the bar, or when the item's limitCount is non-zero and
     * already reached. Otherwise it opens the pending slot at the bar's current position, adds an
     * audio track and adds the effect to the filter group with the component parameters.
     */
    private Runnable startEffectTask = new Runnable() {
        @Override
        public void run() {
            stopTempPreview();
            stopComponents();

            if (selectedItem == null) {
                return;
            }

            if (TextUtils.isEmpty(selectedItem.effectPath)) {
                showToastRes(R.string.edit_magic_file_not_found);
                return;
            }


            // At the very end there is no room left to record, so a toast is shown instead.
            if (progressSeekBar.getProgress() == progressSeekBar.getMax()) {
                showToastRes(R.string.edit_effect_end_tip);
                return;
            }


            // A limitCount of 0 means no limit.
            if (selectedItem.limitCount != 0) {
                if (effectCounts.get(selectedItem.info.id) != null && effectCounts.get(selectedItem.info.id) >= selectedItem.limitCount) {
                    showToastText(getString(R.string.edit_effect_limit_warn, selectedItem.limitCount));
                    return;
                }
            }

            LocalEffectSlot session = new LocalEffectSlot();
            session.effectItem = selectedItem;
            pendingSession = session;

            int currentPosition = (int) progressSeekBar.getProgress();
            MLog.debug(TAG, "hover start [currentPosition:" + currentPosition + "]");
            session.beatIndex = currentPosition;
            com.zalsaza.gpuimagefilter.a.x listener = getEffectController().getFilterGroup();

            File effectFile = new File(selectedItem.effectPath);
            File parentDir = effectFile.getParentFile();

            File configFile = new File(parentDir, "effectconfig.conf");

            // The config file sits next to the effect file; a muted config gets an erasure audio
            // track, any other a track built from the effect's music files, both starting at the
            // current position.
            if (EffectConfigHelper.isMuted(configFile.getPath())) {
                session.tabIndex = getEffectController().addErasureAudio(getEffectController().getCurrentPosition());
            } else {
                session.tabIndex = getEffectController().addEffectAudio(getEffectController().getCurrentPosition(), EffectConfigHelper.loadMusicFiles(selectedItem.effectPath));
            }

            listener.b();
            MLog.debug(TAG, "start add effect [path:%s]", selectedItem.effectPath);
            session.categoryIndex = listener.a(selectedItem.effectPath, extraParams, false);
            MLog.debug(TAG, "get mEffectSessionId:" + session.categoryIndex);
            // When the filter group reports the effect's info, the slot takes fixedDuration if
            // positive, else the reported duration. Playback then starts on the main looper only
            // if the slot is still pending; a non-zero duration also schedules the auto-stop after
            // that many ms and shows progress for it on the bar, while 0 leaves the effect running
            // until release.
            listener.a((effectId, effectInfo) -> {
                if (fixedDuration <= 0) {
                    session.effectDuration = effectInfo.g.duration;
                } else {
                    session.effectDuration = (int) fixedDuration;
                }
                MLog.debug(TAG, "get effectDuration:" + session.effectDuration);

                getMainHandler().post(() -> {
                    if (pendingSession != null) {
                        if (session.effectDuration != 0) {
                            getMainHandler().postDelayed(stopEffectTask, session.effectDuration);
                            progressSeekBar.showProgress((long) session.effectDuration);
                        }

                        progressSeekBar.setEnabled(false);
                        getEffectController().setLoopPlay(false);
                        getEffectController().resumePlayback();
                    }

                });

                // An erase slot removes a time effect holding its start; items with a positive id
                // are appended to the report order lists, and the referer id gets a suffix for the
                // beat checkbox state.
                eraseAt(session.effectItem.info.name, (long) currentPosition);
                if (session.effectItem.info.id > 0) {
                    StatisticReporter.state.transitionOrder.add(session.effectItem.info.id);
                    StatisticReporter.state.shareOrder.add(getCurrentCategoryId() + "-" + session.effectItem.info.id);
                    StatisticReporter.state.refererId += (beatCheckBox.isChecked() ? "_1" : "_0");
                }
            });
            StatisticManager.reportEvent("20321", "0002", String.valueOf(getCurrentCategoryId()));
        }
    };

    /**
     * Time-effect counterpart of startEffectTask, with the same checks except the limit. It opens
     * the pending slot at the current position, adds an erasure audio track from the item's
     * time-effect type, begins a time effect on the controller and plays without looping. A
     * committed time effect holding the start is removed.
     */
    private Runnable startTimeEffectTask = new Runnable() {
        @Override
        public void run() {
            stopTempPreview();
            stopComponents();

            if (selectedItem == null) {
                return;
            }

            if (TextUtils.isEmpty(selectedItem.timeEffectPath)) {
                showToastRes(R.string.edit_magic_file_not_found);
                return;
            }

            if (progressSeekBar.getProgress() == progressSeekBar.getMax()) {
                showToastRes(R.string.edit_effect_end_tip);
                return;
            }

            int currentTime = (int) progressSeekBar.getProgress();
            LocalEffectSlot session = new LocalEffectSlot();
            session.effectItem = selectedItem;
            pendingSession = session;
            MLog.debug(TAG, "hover start [currentPosition:" + currentTime + "]");
            session.beatIndex = currentTime;
            getEffectController().addErasureAudio(session.effectItem.timeEffectInfo.type);

            session.categoryIndex = getEffectController().addTimeEffectBegin();
            MLog.debug(TAG, "get mEffectSessionId:" + session.categoryIndex);
            progressSeekBar.setEnabled(false);
            getEffectController().setLoopPlay(false);
            getEffectController().resumePlayback();
            StatisticManager.reportEvent("20321", "0002", String.valueOf(getCurrentCategoryId()));

            removeEffectAt(currentTime);
        }
    };

    /**
     * Commits a time effect: its end is the bar's position, and the controller gets the start and
     * length. Time effects holding the end, or lying wholly inside the new range, are removed
     * before the new range is stored; a new range 2000..6000 removes 3000..4000 (inside) and
     * 5000..8000 (holds 6000). Playback then seeks back to the new start.
     */
    private Runnable stopTimeEffectTask = new Runnable() {
        @Override
        public void run() {
            if (pendingSession != null) {
                getMainHandler().removeCallbacks(stopTimeEffectTask);

                LocalEffectSlot session = pendingSession;
                progressSeekBar.setEnabled(true);
                progressSeekBar.hideProgress();

                if (getEffectController().isPlaying()) {
                    getEffectController().pause();
                }

                getEffectController().setLoopPlay(true);
                long endTime = progressSeekBar.getProgress();
                session.flags = (int) endTime;
                MLog.debug(TAG, selectedItem.info.name + "time effect timeRange  start = " + session.beatIndex + ", end = " + session.flags);
                getEffectController().addTimeEffectEnd(session.categoryIndex, session.beatIndex, session.flags - session.beatIndex);
                com.zalsaza.gpuimagefilter.a.x listener = getEffectController().getFilterGroup();
                getEffectController().stopAudio(pendingSession.tabIndex, getEffectController().getCurrentPosition());
                listener.a((p) null);

                appliedSessions.push(pendingSession);

                removeEffectAt(endTime);
                removeSessionsInRange(session.beatIndex, endTime);
                timeRanges.put(session.categoryIndex, new Pair<Long, Long>((long) session.beatIndex, endTime));
                mSessionMeasureMgr.endEffectMeasure(pendingSession);
                pendingSession = null;

                undoButton.setVisibility(View.VISIBLE);

                int id = selectedItem.info.id;
                int effectCount = effectCounts.get(id) != null ? effectCounts.get(id) : 0;
                effectCounts.put(id, effectCount + 1);
                progressSeekBar.setProgress(session.beatIndex);
                getEffectController().seekTo(session.beatIndex);
            } else {
                getMainHandler().removeCallbacks(startTimeEffectTask);
            }
        }
    };

    /**
     * Removes each committed time effect whose range lies wholly within start..end, bounds
     * included, from the player and, through removeSession, from the stack; shows a toast when the
     * pending slot is an erase slot. 1000..5000 covers 1000..5000 and 2000..3000 but not
     * 500..2000.
     */
    private void removeSessionsInRange(long startTime, long endTime) {
        if (hasEffectWithin(startTime, endTime)) {
            HashSet<Integer> removeEffectIds = findEffectIdsWithin(startTime, endTime);
            if (removeEffectIds != null && removeEffectIds.size() > 0) {
                HashSet<LocalEffectSlot> needRemoveSessions = new HashSet<>();
                for (LocalEffectSlot session : appliedSessions) {
                    for (Integer removeEffectId : removeEffectIds) {
                        if (session.categoryIndex == removeEffectId) {
                            needRemoveSessions.add(session);
                        }
                        getEffectController().removeTimeEffect(removeEffectId);
                    }
                }
                for (LocalEffectSlot session : needRemoveSessions) {
                    removeSession(session);
                }
            }
            if (isEraseSession(pendingSession)) {
                showToastRes(R.string.edit_time_effect_cant_duplicate);
            }
        }
    }

    /**
     * Acts only for items whose name equals the literal that isEraseSession tests; any other name
     * returns at once.
     */
    private void eraseAt(String name, long startTime) {
        if (name == null || !name.equals("擦除")) {
            return;
        }
        removeEffectAt(startTime);
    }

    /**
     * Same name test as eraseAt; the effect holding the end and those inside the range are
     * removed.
     */
    private void eraseRange(String name, long startTime, long endTime) {
        if (name == null || !name.equals("擦除")) {
            return;
        }
        removeEffectAt(endTime);
        removeSessionsInRange(startTime, endTime);
    }

    /**
     * Removes the first time effect whose open range holds the time, from the player and, through
     * removeSession, from the stack, with a toast when the pending slot is an erase slot. One
     * effect at most is removed per call.
     */
    private void removeEffectAt(long currentTime) {
        if (hasEffectAt(currentTime)) {
            int effectId = findEffectIdAt(currentTime);
            getEffectController().removeTimeEffect(effectId);
            for (LocalEffectSlot session : appliedSessions) {
                if (session.categoryIndex == effectId) {
                    removeSession(session);
                    break;
                }
            }
            if (isEraseSession(pendingSession)) {
                showToastRes(R.string.edit_time_effect_cant_duplicate);
            }
        }
    }

    /**
     * Drops the slot from the stack and removes its mask and time range. The count of the slot's
     * item is reduced by one. A slot that existed when the panel opened is kept in
     * removedSessions, so Back can add it again.
     */
    private void removeSession(LocalEffectSlot session) {
        // The player's effect is removed by the callers, not here.
        appliedSessions.remove(session);
        progressSeekBar.removeMask(session.categoryIndex);
        timeRanges.remove(session.categoryIndex);
        decrementEffectCount(session);
        if (backupSessions.contains(session)) {
            removedSessions.push(session);
        }
    }

    /**
     * Bounds are exclusive: 1000..3000 holds 2000 but not 1000 or 3000.
     */
    private boolean hasEffectAt(long time) {
        if (timeRanges.size() > 0) {
            for (Pair<Long, Long> range : timeRanges.values()) {
                if (time > range.first && time < range.second) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the key of the first matching range in map iteration order, or -1 when no range
     * holds the time; bounds are exclusive as in hasEffectAt.
     */
    private int findEffectIdAt(long time) {
        if (timeRanges.size() > 0) {
            for (Map.Entry<Integer, Pair<Long, Long>> entry : timeRanges.entrySet()) {
                Pair<Long, Long> range = entry.getValue();
                if (range != null) {
                    if (time > range.first && time < range.second) {
                        return entry.getKey();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Unlike hasEffectAt, bounds are inclusive and the whole range has to fit: 1000..5000 holds
     * 1000..5000 but not 900..2000.
     */
    private boolean hasEffectWithin(long startTime, long endTime) {
        if (timeRanges.size() > 0) {
            for (Pair<Long, Long> range : timeRanges.values()) {
                if (startTime <= range.first && range.second <= endTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when no ranges exist and an empty set when ranges exist but none fits; the
     * caller checks for both.
     */
    private HashSet<Integer> findEffectIdsWithin(long startTime, long endTime) {
        HashSet<Integer> effectIds = null;
        if (timeRanges.size() > 0) {
            effectIds = new HashSet<>();
            for (Map.Entry<Integer, Pair<Long, Long>> entry : timeRanges.entrySet()) {
                Pair<Long, Long> range = entry.getValue();
                if (range != null) {
                    if (startTime <= range.first && range.second <= endTime) {
                        effectIds.add(entry.getKey());
                    }
                }
            }
        }
        return effectIds;
    }

    /**
     * For an erase slot, adds one to the count of every stacked slot whose start and end lie
     * within the erase slot's range, bounds included; for any other slot, or an empty stack,
     * nothing happens. Reverses decrementOverlapping on undo.
     */
    private void incrementOverlapping(LocalEffectSlot eraseSession) {
        if (eraseSession == null) {
            return;
        }
        if (!isEraseSession(eraseSession)) {
            return;
        }
        if (appliedSessions == null) {
            return;
        }
        int size = appliedSessions.size();
        if (size <= 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            LocalEffectSlot session = appliedSessions.get(i);
            if (session != null) {
                if (session.beatIndex >= eraseSession.beatIndex && session.flags <= eraseSession.flags) {
                    incrementEffectCount(session);
                }
            }
        }
    }

    /**
     * Mirror of incrementOverlapping, run when an erase slot is committed.
     */
    private void decrementOverlapping(LocalEffectSlot eraseSession) {
        if (eraseSession == null) {
            return;
        }
        if (!isEraseSession(eraseSession)) {
            return;
        }
        if (appliedSessions == null) {
            return;
        }
        int size = appliedSessions.size();
        if (size <= 0) {
            return;
        }

        for (int i = 0; i < size; i++) {
            LocalEffectSlot session = appliedSessions.get(i);
            if (session != null) {
                if (session.beatIndex >= eraseSession.beatIndex && session.flags <= eraseSession.flags) {
                    decrementEffectCount(session);
                }
            }
        }
    }

    /**
     * True only for slots whose item name equals one fixed literal; a null slot, item or name
     * gives false.
     */
    private boolean isEraseSession(LocalEffectSlot session) {
        if (session == null || session.effectItem == null) {
            return false;
        }
        if (session.effectItem.info.name == null) {
            return false;
        }
        if (session.effectItem.info.name.equals("擦除")) {
            return true;
        }
        return false;
    }

    /**
     * A slot counts as a time effect exactly when its item's timeEffectPath is non-null; an empty
     * path still counts.
     */
    private boolean isTimeEffectSession(LocalEffectSlot session) {
        if (session == null || session.effectItem == null) {
            return false;
        }
        if (session.effectItem.timeEffectPath == null) {
            return false;
        }
        return true;
    }
}
