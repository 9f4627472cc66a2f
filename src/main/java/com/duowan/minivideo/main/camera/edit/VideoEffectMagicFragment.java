/*
 * Runs a finger-drawn effect editor over a video preview. The user picks an effect item from
 * tabbed horizontal lists, then presses and drags on a draw area, and the effect follows the
 * finger while the video plays. Each press becomes a LocalEffectSlot: onTouch opens currentSlot,
 * and finishAdjust closes it when the finger lifts or the arc progress completes, pushing it onto
 * the applied stack. Undo pops that stack. Back compares applied with snapshot, which is taken
 * each time the fragment is shown, and reverts or restores slots to match; finish makes undone
 * older slots permanent. Rotate, colour and size panels preview their settings through a separate
 * pendingSlot and the shared AdjustSettings.
 */
package com.duowan.minivideo.main.camera.edit;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.duowan.basesdk.basic.Status;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.colorseekbar.ColorSeekBar;
import com.duowan.baseui.dialog.ArcProgressView;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.videoseekbar.VideoFrameSeekBar;
import com.duowan.minivideo.a.EffectViewModelFactory;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.CameraSize;
import com.duowan.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.duowan.minivideo.main.camera.edit.effect.EffectController;
import com.duowan.minivideo.main.camera.edit.memory.EffectMemCheckHelper;
import com.duowan.minivideo.main.camera.edit.model.EffectCategory;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectSlot;
import com.duowan.minivideo.main.camera.edit.util.EffectConfigHelper;
import com.duowan.minivideo.main.camera.edit.util.MemoryUtils;
import com.duowan.minivideo.main.camera.edit.view.ModStack;
import com.duowan.minivideo.main.camera.edit.view.PanelView;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectViewModel;
import com.duowan.minivideo.main.camera.record.draft.RecordDraftController;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.opt.RecordPrivate;
import com.google.common.collect.Sets;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;
import yang.brickfw.OnBrickItemClick;

/**
 * Registered with the effect controller as its VideoEditCallback in onViewCreated, so play state
 * and progress ticks come back here. The same instance listens for panel size changes, clicks on
 * every button and touches on the draw area.
 */
public class VideoEffectMagicFragment
        extends EffectApplierFragment
        implements View.OnClickListener, View.OnTouchListener, VideoEditCallback, PanelView.OnSizeChangeListener {
    private static final String TAG = "VideoEffectMagicFragment";
    private EffectViewModel viewModel;
    /**
     * Slot being drawn, from ACTION_DOWN until finishAdjust. It is null at all other times, and
     * onTouch returns whether it is non-null, so a gesture stops being consumed once the slot has
     * been finished.
     */
    private LocalEffectSlot currentSlot;
    /**
     * Preview slot built by startAdjust when a rotate, colour or size panel opens. The slider
     * listeners act only while it is non-null, and cancelAdjust drops its filter item and audio,
     * then clears it.
     */
    private LocalEffectSlot pendingSlot;
    /**
     * Video sizes as they were before applyPanelSize first replaced them; onExit sets them back
     * and clears this field.
     */
    private Pair<CameraSize, CameraSize> lastSizes;

    private TabLayoutEx tabLayout;
    /**
     * One list per non-empty category, added in the same order as the tabs and as the tabContent
     * children, so a tab position also indexes its list.
     */
    private List<BrickRecyclerView> brickViews = new ArrayList<>();
    private List<TabLayoutEx.c> tabs = new ArrayList<>();
    private ViewFlipper tabContent;
    private TextView tipsView;

    private ImageView backView;

    /**
     * Shown together with an adjust panel; tapping it hides the panel and cancels the preview
     * slot.
     */
    private View disappearDetectView;
    private LinearLayout activePanel;

    private LinearLayout rotatePanel;
    private LinearLayout sizePanel;
    private LinearLayout colorPanel;

    private TextView undoView;
    private TextView playView;
    private VideoFrameSeekBar progressBar;
    private ArcProgressView delayProgress;

    private TextView speedView;
    private TextView rotateView;
    private TextView sizeView;
    private TextView colorView;

    private PanelView panelView;
    private View drawArea;
    /**
     * Item chosen in onMagicItemClick. onTouch refuses to start a slot while it is null, and
     * startAdjust and finishAdjust read it without a check.
     */
    private LocalEffectItem selectedItem;

    /**
     * Rotation, colour and size applied to each new slot and preview. They are reset to defaults
     * whenever a different item is selected.
     */
    private AdjustSettings adjust = new AdjustSettings();
    /**
     * Either 0.5 or 1.0; used as the controller's playback speed while drawing.
     */
    private float speed = 0.5f;

    /**
     * Slots drawn and kept, oldest first; undo pops the newest. markMod is called on it each time
     * the fragment is shown.
     */
    private ModStack<LocalEffectSlot> applied = new ModStack<>();
    /**
     * Copy of applied taken each time the fragment is shown. Back compares against it to tell
     * slots added in this session from older ones, and undo uses it to decide between hiding and
     * reverting.
     */
    private Stack<LocalEffectSlot> snapshot = new Stack<>();
    /**
     * Older slots undone in this session. They are only hidden, and stay in the filter group until
     * finish reverts them or back shows them again.
     */
    private Stack<LocalEffectSlot> pendingRemovals = new Stack<>();
    /**
     * Created lazily by mainHandler on the main looper; onDestroy clears everything posted to it.
     */
    private Handler handler;
    /**
     * Kept slots per effect info id. finishAdjust adds one, undo subtracts one, and onTouch
     * refuses a new slot once an item's count reaches its nonzero limitCount.
     */
    private Map<Integer, Integer> usageCounts = new HashMap<>();
    /**
     * Tracks memory per effect. Its canUseEffect check gates ACTION_DOWN, start and end
     * measurements bracket each slot, and it is prepared and released as the fragment is shown and
     * hidden.
     */
    private EffectMemCheckHelper memoryHelper;
    /**
     * Inflated from its stub by showGuideIfNeeded, and only while the guide preference flag is
     * unset.
     */
    SVGAImageView guideView;

    /**
     * Parses the bundled guide animation asset, sets the result as guideView's drawable and starts
     * it. The callbacks only log. On a parse error the runnable is queued again on the UI thread,
     * so each failure triggers another parse.
     */
    private Runnable guideAnimLoader = new Runnable() {
        @Override
        public void run() {
            SVGAParser parser = new SVGAParser(getContext());
            MLog.debug(TAG, "svga start parse");
            parser.parse("finger_magic_first_use.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    MLog.debug(TAG, "svga onComplete");
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    guideView.setImageDrawable(drawable);
                    guideView.startAnimation();
                    guideView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {
                            MLog.debug(TAG, "svga onPause");
                        }

                        @Override
                        public void onFinished() {
                            MLog.debug(TAG, "svga onFinished");
                        }

                        @Override
                        public void onRepeat() {
                            MLog.debug(TAG, "svga onRepeat");
                        }

                        @Override
                        public void onStep(int frame, double percentage) {
                            MLog.debug(TAG, "svga onStep[i:%d][v:%f]", frame, percentage);
                        }
                    });
                }

                @Override
                public void onError() {
                    MLog.debug(TAG, "svga onError");
                    getActivity().runOnUiThread(guideAnimLoader);
                }
            });
        }
    };

    public static VideoEffectMagicFragment newInstance() {
        return new VideoEffectMagicFragment();
    }

    /**
     * The view model comes from the edit activity's provider, so other fragments of that activity
     * share the same instance and live data. The observer also uses the activity as its lifecycle
     * owner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(getEditActivity(), EffectViewModelFactory.getInstance()).get(EffectViewModel.class);
        viewModel.getItemLiveData().observe(getEditActivity(), item -> {
            // A null item stands for a failed download. A toast is shown and every item left in
            // the downloading state goes back to none; otherwise the lists holding the item are
            // redrawn.
            if (item == null) {
                showToastText("无网络，下载素材失败");
                resetDownloadState();
            } else {
                refreshItem(item);
            }
        });
        // The listener holds this fragment so memory check results can reach it.
        memoryHelper = new EffectMemCheckHelper(getContext());
        memoryHelper.setListener(new MagicFragmentListener(this));
    }

    /**
     * Matches on info id. Each list is updated at most once, breaking at its first match, and
     * lists without the item are left untouched.
     */
    private void refreshItem(LocalEffectItem item) {
        for (int i = 0; i < brickViews.size(); i++) {
            BrickRecyclerView brickView = brickViews.get(i);
            List<BrickInfo> infos = brickView.getCompletedBrickInfoList();
            for (int j = 0; j < infos.size(); j++) {
                LocalEffectItem extra = (LocalEffectItem) infos.get(j).getExtra();
                if (extra.info.id == item.info.id) {
                    brickView.update();
                    break;
                }
            }
        }
    }

    /**
     * Every list is updated, whether or not one of its items was downloading, so the list UI drops
     * any stale progress state.
     */
    private void resetDownloadState() {
        for (int i = 0; i < brickViews.size(); i++) {
            BrickRecyclerView brickView = brickViews.get(i);
            List<BrickInfo> infos = brickView.getCompletedBrickInfoList();
            for (BrickInfo brickInfo : infos) {
                LocalEffectItem extra = (LocalEffectItem) brickInfo.getExtra();
                if (extra.state == LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADING) {
                    extra.state = LocalEffectItem.LOCAL_EFFECT_STATE_NONE;
                }
            }
            brickView.update();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_video_effect_magic, container, false);
    }

    /**
     * Views are bound before the refresh observer is registered, because that observer writes into
     * tabContent and tabLayout. The controller is then told to report back here, rewound to 0 and
     * paused, so editing starts from the first frame.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MLog.debug(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.edit_filter_finish).setOnClickListener(this);

        backView = view.findViewById(R.id.edit_filter_back);
        backView.setOnClickListener(this);
        undoView = view.findViewById(R.id.edit_undo);
        undoView.setOnClickListener(this);

        tipsView = view.findViewById(R.id.edit_filter_tips);

        bindProgressViews(view);
        bindIconViews(view);
        bindTabViews(view);

        viewModel.getRefreshLiveData().observe(getEditActivity(), result -> {
            MLog.debug(TAG, "getMagicDataResult [result:%s]", result.toString());
            // A successful non-empty result rebuilds the tabs: the flipper children are removed
            // and tabLayout.b() is called before new lists and tabs are added. A failure or an
            // empty success shows a toast; a loading status does nothing.
            if (result.status == Status.SUCCESS && result.data != null && !result.data.isEmpty()) {
                MLog.info(TAG, "getMagicDataResult() " + result.data.size());
                tabContent.removeAllViews();
                tabLayout.b();
                addBrickCategories(result.data);
            } else if (result.status != Status.LOADING) {
                Toast.makeText(getContext(), "还没有特效哦~", Toast.LENGTH_SHORT).show();
            }
        });

        // onTouch handles touches on this view; applyPanelSize later sizes it and places it over
        // the video preview.
        drawArea = view.findViewById(R.id.edit_magic_draw_area);
        drawArea.setOnTouchListener(this);

        playView = view.findViewById(R.id.edit_play_btn);
        playView.setOnClickListener(this);

        panelView = view.findViewById(R.id.edit_filter_panel);
        panelView.setOnSizeChangeListener(this);
        getEffectController().setVideoEditCallback(this);
        getEffectController().seekTo(0L);
        getEffectController().pause();

        setupFilterListener();
    }

    /**
     * Null categories and ones without icons are skipped, so there can be fewer tabs than
     * categories. Each kept category gets its list and its tab in the same pass, keeping their
     * positions aligned.
     */
    private void addBrickCategories(List<LocalEffectCategory> categories) {
        MLog.info(TAG, "updatMagicData() dynamic addBrickListView");
        for (LocalEffectCategory category : categories) {
            if (category == null || category.icons == null || category.icons.size() == 0)continue;
            addBrickView(category.icons);
            addTab(category.category);

        }
        selectInitialTab(categories);
    }

    /**
     * Each list sends its events to this fragment; onMagicItemClick and onMagicItemEvent pick them
     * up through the "magicItem" type set here. The list fills the flipper with 7 dp side padding.
     */
    private void addBrickView(List<LocalEffectItem> items) {
        BrickRecyclerView brickView = new BrickRecyclerView(getContext());
        brickView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        brickView.setEventHandler(this);
        brickView.setDefaultAnimator(false);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        int padding = ScreenUtils.getInstance().dpToPx(7);
        brickView.setPadding(padding, 0, padding, 0);

        tabContent.addView(brickView, layoutParams);

        brickView.setSingleTypeData("magicItem", items);

        brickViews.add(brickView);
    }

    /**
     * The new tab is also kept in tabs, in the same order as brickViews.
     */
    private void addTab(EffectCategory category) {
        TabLayoutEx.c tab = tabLayout.a();

        tab.a(Integer.valueOf(category.id));
        tab.a((CharSequence) category.name);
        tab.a(category.getGrafitTagTips());

        tabLayout.a(tab, false);

        tabs.add(tab);
    }

    /**
     * The guide keeps appearing until the user taps it once; that tap stops and hides it and sets
     * the preference flag, so later calls return early. A ViewStub can be inflated only once, so
     * this must run at most once per view.
     */
    private void showGuideIfNeeded() {
        if (CommonPref.instance().getBoolean("FINGER_MAGIC_GUIDE_SHOW_KEY", false)) {
            return;
        }
        ViewStub viewStub = getView().findViewById(R.id.edit_magic_newbie_guide_stub);
        guideView = (SVGAImageView) viewStub.inflate();
        guideView.setOnClickListener(view -> {
            SVGAImageView clickedGuide = (SVGAImageView) view;
            clickedGuide.stopAnimation();
            clickedGuide.setVisibility(View.GONE);
            CommonPref.instance().putBoolean("FINGER_MAGIC_GUIDE_SHOW_KEY", true);
        });
    }

    /**
     * The bar's range is the controller's duration, and only user drags seek the controller. The
     * setProgress calls from onProgress and undo therefore do not feed back into a seek.
     */
    private void bindProgressViews(View view) {
        progressBar = view.findViewById(R.id.edit_filter_progress);
        progressBar.setMax(getEffectController().getDuration());
        progressBar.setOnSeekBarChangeListener((progress, fromUser) -> {
            if (fromUser) {
                getEffectController().seekTo(progress);
            }
        });
        delayProgress = view.findViewById(R.id.edit_filter_delay_progress);
        progressBar.setArcProgressView(delayProgress);
        // Break points come from the draft's recorded pause times, parsed from a JSON int stack.
        // Without a draft an empty string is parsed.
        RecordPrivate priv = getEffectFilterSource().getDraftManager().getRecord(getEffectFilterSource().getDraftId());
        String breakTimesJson = priv != null ? priv.mBreakPointTimes : "";
        List<Integer> points = RecordDraftController.parseIntStack(breakTimesJson);
        if (points.size() > 0) {
            // Scales the points so the last lands on the bar's max. With max 15000 and points [0,
            // 4000, 10000, 20000], the factor is 0.75, giving [0, 3000, 7500, 15000]. Only the
            // inner marks 3000 and 7500 are drawn, because sublist 1..size-1 drops the ends.
            float factor = (float) progressBar.getMax() / points.get(points.size() - 1);
            List<Integer> actual = new ArrayList<>();
            for (int it : points) {
                actual.add((int) (it * factor));
            }
            if (actual.size() > 2) {
                progressBar.setBreakPoint(actual.subList(1, actual.size() - 1));
            }
            // The getDrawable overload that takes a theme exists only from API 21, so older
            // devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setBreakPointIndicatorDrawable(
                        getResources().getDrawable(R.drawable.edit_ico_break_point, getActivity().getTheme()));
            } else {
                progressBar.setBreakPointIndicatorDrawable(
                        getResources().getDrawable(R.drawable.edit_ico_break_point));
            }
        }
    }

    /**
     * On selection the listener switches tabContent to the child given by tab.e(). It replaces the
     * tip text only when tab.d() is non-empty, so the previous tip otherwise stays. It then sends
     * a statistic; an exception from reporting is logged and swallowed so tab switching still
     * works.
     */
    private void bindTabViews(View view) {
        tabLayout = view.findViewById(R.id.edit_magic_tab);
        tabLayout.setNeedIndicator(false);
        tabContent = view.findViewById(R.id.edit_magic_tab_content);

        tabLayout.a(new TabLayoutEx.a() {
            @Override
            public void a(TabLayoutEx.c tab) {
                tabContent.setDisplayedChild(tab.e());
                if (!TextUtils.isEmpty(tab.d())) {
                    tipsView.setText(tab.d());
                }
                try {
                    StatisticManager.reportEvent("20320",
                            "0008",
                            String.valueOf(tab.a()));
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
     * Sends the same event as a tab selection, for the currently selected tab. Failures are logged
     * rather than thrown.
     */
    public void reportCurrentTab() {
        try {
            StatisticManager.reportEvent("20320",
                    "0008",
                    String.valueOf(currentTabId()));
        } catch (Exception e) {
            MLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Seeks the category whose selected tab id equals the one the edit activity remembers. The
     * match index counts positions in the full categories list. It is used only when below the tab
     * count; otherwise, including when nothing matches, the first tab is selected. With no tabs,
     * nothing is selected.
     */
    private void selectInitialTab(List<LocalEffectCategory> categories) {
        MLog.info(TAG, "initSelectedTab categories " + categories.size());
        int maxTabSize = tabLayout.getTabCount();
        MLog.info(TAG, "initSelectedTab maxTabSize " + maxTabSize);
        if (maxTabSize == 0)return;
        int lastTabId = getEditActivity().getSelectedTab();
        int selectedIndex = -1;
        for (int index = 0; index < categories.size(); index++) {
            LocalEffectCategory category = categories.get(index);
            if (category == null || category.icons == null || category.icons.size() <= 0)continue;
            if (category.getSelectedTabId() == lastTabId) {
                selectedIndex = index;
                break;
            }
        }
        if (selectedIndex != -1 && selectedIndex < maxTabSize) {
            tabLayout.c(selectedIndex);
        } else {
            tabLayout.c(0);
        }
    }

    /**
     * Returns the int form of tab.a() for the selected tab, or 0 when no tab exists at the
     * selected position. Every statistics call in this class labels its event with this value.
     */
    private int currentTabId() {
        int lastPosition = tabLayout.getSelectedTabPosition();
        TabLayoutEx.c tab = tabLayout.a(lastPosition);
        if (tab != null) {
            return (int) tab.a();
        } else {
            return 0;
        }
    }

    /**
     * Each icon and the outside-tap detector route their clicks to onClick.
     */
    private void bindIconViews(View view) {
        rotateView = view.findViewById(R.id.edit_magic_ico_rotate);
        rotateView.setOnClickListener(this);

        colorView = view.findViewById(R.id.edit_magic_ico_color);
        colorView.setOnClickListener(this);

        sizeView = view.findViewById(R.id.edit_magic_ico_size);
        sizeView.setOnClickListener(this);

        speedView = view.findViewById(R.id.edit_speed);
        speedView.setOnClickListener(this);

        disappearDetectView = view.findViewById(R.id.edit_magic_select_bar_disappear_detect);
        disappearDetectView.setOnClickListener(this);
    }

    /**
     * Flips the drawing speed between 0.5 and 1.0 and updates the icon and label. The controller
     * is updated only while a slot is being drawn; otherwise the new speed is applied at the next
     * ACTION_DOWN.
     */
    private void toggleSpeed() {
        if (speed == 0.5f) {
            speed = 1.0f;
            speedView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_magic_ico_speed_nor, 0, 0);
            speedView.setText("原速");
        } else {
            speed = 0.5f;
            speedView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_magic_ico_speed_slow, 0, 0);
            speedView.setText("慢速");
        }
        if (currentSlot != null) {
            getEffectController().setPlaybackSpeed(speed);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MLog.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Each emission of sampled frame paths is appended to the bar as thumbnails, in list
        // order. The observer is tied to the fragment's lifecycle.
        getEffectController().getSampledFrames().observe(this, list -> {
            MLog.debug(TAG, "getScreenshot [size:%s]", list.size());
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i);
                MLog.debug(TAG, "getScreenshot index:%d addBitmapPath:%s", i, item);
                progressBar.addFrame(item);
            }
        });
        showGuideIfNeeded();
    }

    /**
     * Re-entry guard for onClick. It is set under the fragment's lock on entry and cleared on
     * every way out, including the early returns in the back and undo branches.
     */
    boolean clickBusy = false;
    @Override
    public void onClick(View v) {
        synchronized (this) {
            if (clickBusy) return;
            clickBusy = true;
        }
        int id = v.getId();
        // Finish makes undone older slots permanent. Each pending removal is reverted and taken
        // out of applied, the list is emptied, and changeMode(0) is called on the activity.
        if (id == R.id.edit_filter_finish) {
            MLog.info(TAG, "finish");
            for (LocalEffectSlot pending : pendingRemovals) {
                revertSlot(pending);
                applied.remove(pending);
            }
            pendingRemovals.clear();
            getEditActivity().changeMode(0);
            StatisticManager.reportEvent("20320", "0006", String.valueOf(currentTabId()));
        } else if (id == R.id.edit_filter_back) {
            MLog.info(TAG, "back");
            StatisticManager.reportEvent("20320", "0009", String.valueOf(currentTabId()));
            // Back works on sets: removals holds what is applied now, additions holds what was
            // applied when the panel opened.
            HashSet<LocalEffectSlot> removals = Sets.newHashSet(applied);
            HashSet<LocalEffectSlot> additions = Sets.newHashSet(snapshot);
            // Equal union and intersection sizes mean the two sets match. Applied {A, B} against
            // snapshot {A, B} gives 2 and 2, so no dialog is shown; applied {A, B, C} gives a
            // union of 3 against an intersection of 2.
            Set<LocalEffectSlot> all = Sets.union(removals, additions);
            Set<LocalEffectSlot> intersect = Sets.intersection(removals, additions);
            // Nothing changed since the panel was opened.
            if (all.size() == intersect.size()) {
                getEditActivity().changeMode(0);
                synchronized (this) {
                    clickBusy = false;
                }
                return;
            }
            // Runs only if the user confirms. Slots in applied but not in the snapshot are new in
            // this session and get reverted. Pending removals from the snapshot are shown again:
            // the filter group's a(categoryIndex, true) call mirrors undo's false call, the mask
            // returns and the volume goes back to 1. Any other pending slot is reverted. Finally
            // applied is rebuilt from the snapshot.
            showBackConfirm(() -> {
                Set<LocalEffectSlot> newAdded = Sets.difference(removals, additions);
                for (LocalEffectSlot slot : newAdded) {
                    revertSlot(slot);
                    applied.remove(slot);
                }
                for (LocalEffectSlot pending : pendingRemovals) {
                    if (snapshot.contains(pending)) {
                        getEffectController().getFilterGroup().a(pending.categoryIndex, true);
                        progressBar.setMaskVisible(pending.categoryIndex, true);
                        getEffectController().setAudioVolume(pending.soundId, 1.0f);
                    } else {
                        revertSlot(pending);
                    }
                }
                pendingRemovals.clear();
                applied.clear();
                applied.addAll(snapshot);
                if (!applied.isEmpty()) undoView.setVisibility(View.VISIBLE);
                getEditActivity().changeMode(0);
            });
        } else if (id == R.id.edit_play_btn) {
            MLog.info(TAG, "play");
            // Pausing only swaps the button; resuming also resets the speed to 1, then starts
            // playback and shows the pause state.
            if (getEffectController().isPlaying()) {
                getEffectController().pause();
                playView.setText("播放");
                playView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_play, 0, 0);
            } else {
                // Plain playback always runs at speed 1, whatever the drawing speed is.
                getEffectController().setPlaybackSpeed(1.0f);
                getEffectController().play();
                playView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_pause, 0, 0);
                playView.setText("暂停");
            }
        } else if (id == R.id.edit_undo) {
            MLog.info(TAG, "undo magic");
            // Undo on an empty stack only hides the undo button.
            if (applied.isEmpty()) {
                MLog.info(TAG, "undo but no session");
                undoView.setVisibility(View.INVISIBLE);
                synchronized (this) {
                    clickBusy = false;
                }
                return;
            }
            // Pops the newest slot, pauses, then moves the video and the bar back to where that
            // slot began, and hides its mask.
            getEffectController().pause();
            LocalEffectSlot slot = applied.pop();
            getEffectController().seekTo(slot.beatIndex);
            progressBar.setProgress(slot.beatIndex);
            progressBar.setMaskVisible(slot.categoryIndex, false);
            // A slot from before this panel was shown is only hidden: filter off, sound at zero
            // volume. It is pushed to pendingRemovals so back can restore it and finish can
            // remove it for good. A slot added in this session is reverted at once.
            if (snapshot.contains(slot)) {
                getEffectController().getFilterGroup().a(slot.categoryIndex, false);
                getEffectController().renderLastFrame();
                getEffectController().setAudioVolume(slot.soundId, 0.0f);
                pendingRemovals.push(slot);
            } else {
                revertSlot(slot);
            }
            if (applied.isEmpty()) {
                undoView.setVisibility(View.INVISIBLE);
            }
            // Removes the last entry from the statistic list for this item's operation type. These
            // lists are the ones onTouch appends to, and each removal is skipped when the list is
            // already empty.
            if (slot.effectItem != null && slot.effectItem.info != null) {
                if ("5".equals(slot.effectItem.info.operationType)) {
                    if (!StatisticReporter.state.musicEffectOrder.isEmpty()) {
                        StatisticReporter.state.musicEffectOrder.remove(StatisticReporter.state.musicEffectOrder.size() - 1);
                    }
                } else if ("2".equals(slot.effectItem.info.operationType)
                        || "3".equals(slot.effectItem.info.operationType)
                        || "4".equals(slot.effectItem.info.operationType)
                        || "6".equals(slot.effectItem.info.operationType)) {
                    if (!StatisticReporter.state.cutOrder.isEmpty()) {
                        StatisticReporter.state.cutOrder.remove(StatisticReporter.state.cutOrder.size() - 1);
                    }
                }
            }
            if (!StatisticReporter.state.usedPathOrder.isEmpty()) {
                StatisticReporter.state.usedPathOrder.remove(StatisticReporter.state.usedPathOrder.size() - 1);
            }
            // Lowers the item's usage count by one, counting from 0 when the id has no entry, so a
            // new slot of that item can pass the limit check again.
            int counts = usageCounts.get(slot.effectItem.info.id) != null ? usageCounts.get(slot.effectItem.info.id) : 0;
            usageCounts.put(slot.effectItem.info.id, counts - 1);
            StatisticManager.reportEvent("20320", "0005", String.valueOf(currentTabId()));
        } else if (id == R.id.edit_speed) {
            toggleSpeed();
        } else if (id == R.id.edit_magic_ico_rotate) {
            MLog.info(TAG, "rotate");
            if (rotatePanel == null) {
                rotatePanel = inflateSeekPanel(R.id.edit_magic_rotate_stub, "旋转", 360, adjust.rotation, new AdjustListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && pendingSlot != null) {
                            adjust.rotation = progress;
                            float xNormal = normalize(drawArea.getMeasuredWidth() / 2, drawArea.getMeasuredWidth());
                            float yNormal = normalizeY(drawArea.getMeasuredHeight() / 2, drawArea.getMeasuredHeight());
                            getEffectController().getFilterGroup().a(
                                    xNormal, yNormal, adjust.rotation,
                                    adjust.size, pendingSlot.itemIndex,
                                    pendingSlot.categoryIndex,
                                    true);
                        }
                    }
                });
            }
            // showPanel hides any other open panel, and startAdjust builds a fresh preview slot
            // for the selected item.
            showPanel(rotatePanel);
            startAdjust();
            StatisticManager.reportEvent("20320", "0007", String.valueOf(currentTabId()));
        } else if (id == R.id.edit_magic_ico_color) {
            MLog.info(TAG, "color");
            if (colorPanel == null) {
                colorPanel = inflateColorPanel(R.id.edit_magic_color_stub, "", 100, adjust.color, new ColorSeekBar.ColorChangeListener() {
                    @Override
                    public void onColorChanged(int position, int color, boolean fromUser) {
                        if (fromUser && pendingSlot != null) {
                            adjust.color = color;
                            applyColor(
                                    getEffectController().getFilterGroup(),
                                    pendingSlot.itemIndex, pendingSlot.categoryIndex);
                        }
                    }
                });
            }
            showPanel(colorPanel);
            startAdjust();
            StatisticManager.reportEvent("20320", "0003", String.valueOf(currentTabId()));
        } else if (id == R.id.edit_magic_ico_size) {
            MLog.info(TAG, "size");
            if (sizePanel == null) {
                sizePanel = inflateSeekPanel(R.id.edit_magic_size_stub, "大小", 30, (int) ((adjust.size - 0.5) * 20), new AdjustListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && pendingSlot != null) {
                            adjust.size = progress / 20f + 0.5f;
                            float xNormal = normalize(drawArea.getMeasuredWidth() / 2, drawArea.getMeasuredWidth());
                            float yNormal = normalizeY(drawArea.getMeasuredHeight() / 2, drawArea.getMeasuredHeight());
                            getEffectController().getFilterGroup().a(
                                    xNormal, yNormal, adjust.rotation,
                                    adjust.size, pendingSlot.itemIndex,
                                    pendingSlot.categoryIndex,
                                    true);
                        }
                    }
                });
            }
            showPanel(sizePanel);
            startAdjust();
            StatisticManager.reportEvent("20320", "0004", String.valueOf(currentTabId()));
        } else if (id != R.id.edit_magic_ico_3d && id == R.id.edit_magic_select_bar_disappear_detect) {
            disappearDetectView.setVisibility(View.INVISIBLE);
            if (activePanel != null) {
                activePanel.setVisibility(View.INVISIBLE);
            }
            cancelAdjust();
        }
        synchronized (this) {
            clickBusy = false;
        }
    }

    /**
     * Undoes a slot completely: its mask on the bar goes away, the filter group's a(itemIndex,
     * categoryIndex) is called, and its audio is removed. The last frame is then redrawn so the
     * preview stops showing it, and the memory helper is told it is gone.
     */
    private void revertSlot(LocalEffectSlot slot) {
        progressBar.removeMask(slot.categoryIndex);
        getEffectController().getFilterGroup().a(slot.itemIndex, slot.categoryIndex);
        getEffectController().removeAudio(slot.soundId);
        getEffectController().renderLastFrame();
        memoryHelper.removeEffect(slot);
    }

    /**
     * The runnable runs only on confirm; cancelling leaves the panel and every slot as they were.
     */
    private void showBackConfirm(Runnable confirmRun) {
        new ConfirmDialog.ConfirmBuilder()
                .title(getString(R.string.edit_back_confirm_tips))
                .cancelText(getString(R.string.edit_back_confirm_stay))
                .confirmText(getString(R.string.edit_back_confirm_back))
                .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                    @Override
                    public void onConfirm() {
                        confirmRun.run();
                    }
                })
                .showFullScreen(true)
                .build()
                .showSafely(getActivity());
    }

    /**
     * Because a stub inflates once, callers keep the returned panel and check for null. Max is set
     * before progress because SeekBar clamps progress to the current max; with the default max of
     * 100, a starting value of 200 would be cut.
     */
    private LinearLayout inflateSeekPanel(int stubId, String tag, int max, int def, SeekBar.OnSeekBarChangeListener listener) {
        ViewStub viewStub = getView().findViewById(stubId);
        LinearLayout panel = (LinearLayout) viewStub.inflate();
        final SeekBar selectBar = panel.findViewById(R.id.widget_value_select_bar);
        selectBar.setPadding(
                ScreenUtils.getInstance().dpToPx(12),
                selectBar.getPaddingTop(),
                ScreenUtils.getInstance().dpToPx(12),
                selectBar.getPaddingBottom());
        selectBar.setMax(max);
        selectBar.setProgress(def);
        selectBar.setOnSeekBarChangeListener(listener);
        return panel;
    }

    /**
     * Same pattern as the seek panel, for the colour bar: range first, then starting value, then
     * the colour listener.
     */
    private LinearLayout inflateColorPanel(int stubId, String tag, int max, int def, ColorSeekBar.ColorChangeListener listener) {
        ViewStub viewStub = getView().findViewById(stubId);
        LinearLayout panel = (LinearLayout) viewStub.inflate();
        ColorSeekBar colorSelectBar = panel.findViewById(R.id.widget_color_select_bar);
        colorSelectBar.setMax(max);
        colorSelectBar.setProgress(def);
        colorSelectBar.setOnColorProgressChangedListener(listener);
        return panel;
    }

    /**
     * Only one panel is visible at a time. The detector view appears with it so a tap elsewhere
     * can close it.
     */
    private void showPanel(LinearLayout panel) {
        if (activePanel != null) {
            activePanel.setVisibility(View.INVISIBLE);
        }
        activePanel = panel;
        activePanel.setVisibility(View.VISIBLE);
        disappearDetectView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a preview of the selected item so slider moves can be seen; selectedItem must be
     * non-null. The slot gets a new category index from group.c() and audio started at the current
     * position. The value returned by group.a(path, categoryIndex, true) becomes its item index.
     * The current colour is applied, and it is placed at the draw area's centre with the current
     * rotation and size. The controller is then paused and resumed.
     */
    private void startAdjust() {
        pendingSlot = new LocalEffectSlot();
        com.zalsaza.gpuimagefilter.a.x group = getEffectController().getFilterGroup();
        int categoryIndex = group.c();
        pendingSlot.categoryIndex = categoryIndex;
        pendingSlot.effectItem = selectedItem;
        pendingSlot.soundId = getEffectController().addMagicAudio(getEffectController().getCurrentPosition(), EffectConfigHelper.loadMusicFiles(selectedItem.effectPath));
        int id = group.a(selectedItem.effectPath, categoryIndex, true);
        pendingSlot.itemIndex = id;
        applyColor(group, id, categoryIndex);
        group.a(
                normalize(drawArea.getMeasuredWidth() / 2, drawArea.getMeasuredWidth()),
                normalizeY(drawArea.getMeasuredHeight() / 2, drawArea.getMeasuredHeight()), adjust.rotation,
                adjust.size, id, categoryIndex, true);
        getEffectController().pause();
        getEffectController().resume();
    }

    /**
     * Expects pendingSlot to be non-null. It drops the preview's filter item and audio, then
     * clears activePanel so the next showPanel does not touch the panel just hidden.
     */
    private void cancelAdjust() {
        getEffectController().getFilterGroup().a(pendingSlot.itemIndex, pendingSlot.categoryIndex);
        getEffectController().removeAudio(pendingSlot.soundId);
        activePanel = null;
        pendingSlot = null;
    }

    /**
     * Keeps the play button in step with the controller when playback starts or stops on its own,
     * not just through this button.
     */
    @Override
    public void onPlayStarted() {
        playView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_pause, 0, 0);
        playView.setText("暂停");
    }

    @Override
    public void onPlayStopped() {
        playView.setText("播放");
        playView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_play, 0, 0);
    }

    /**
     * Moves the bar with playback. While a slot is being drawn, each tick sets the slot's end to
     * the tick position and redraws its mask from beatIndex to there, using the item's sign icon.
     */
    @Override
    public void onProgress(long proc, long duration) {
        progressBar.setProgress(proc);
        if(currentSlot != null) {
            currentSlot.sectionIndex = (int) proc;
            progressBar.addImageMask(currentSlot.categoryIndex, currentSlot.beatIndex, currentSlot.sectionIndex, currentSlot.effectItem.signIconPath);
        }
    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoRenderStart() {

    }

    /**
     * Restores the sizes saved before applyPanelSize first replaced them.
     */
    @Override
    public void onExit() {
        super.onExit();
        // Restores the sizes that applyPanelSize replaced.
        if (lastSizes != null) {
            getEffectController().setVideoSize(lastSizes);
            lastSizes = null;
        }
    }

    /**
     * Routes the system back key through the back button, so the same change check and
     * confirmation apply; the result is whatever performClick reports.
     */
    @Override
    public boolean onBackPressed() {
        return backView.performClick();
    }

    /**
     * On each show, the preview is fitted above the panel, the video and bar are rewound to 0, and
     * the snapshot is retaken from applied. The filter listener is also registered again and the
     * memory helper prepared. When hidden, the memory helper is released.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyPanelSize(new CameraSize(panelView.getMeasuredWidth(), panelView.getMeasuredHeight()));
            getEffectController().pause();
            getEffectController().seekTo(0L);
            progressBar.setProgress(0L);
            applied.markMod();
            snapshot.clear();
            snapshot.addAll(applied);
            setupFilterListener();
            memoryHelper.onPrepare();
        } else {
            memoryHelper.onRelease();
        }
    }

    /**
     * Clears every pending post on the main handler, including the delayed layout from
     * applyPanelSize and queued finishAdjust runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Number of kept slots, or 0 if the stack is null.
     */
    public int appliedCount() {
        return applied == null ? 0 : applied.size();
    }

    /**
     * Hands out the live stack, not a copy, so callers see later pushes and pops.
     */
    public Stack<LocalEffectSlot> appliedStack() {
        return applied;
    }

    @Override
    public void onSizeChanged(CameraSize size) {
        MLog.debug(TAG, "onSizeChange [size:%s]", size.toString());
        applyPanelSize(size);
    }

    /**
     * Shrinks the preview so it fits above the panel. remainHeight is the second size's height
     * minus the panel height. If the first size is taller than that, it is scaled down keeping its
     * aspect ratio: first 720x1280, second 720x1600 and a 600 px panel give remainHeight 1000, so
     * first becomes 562x1000 and second 720x1000. Otherwise only the second height is cut. The
     * original sizes are kept in lastSizes so onExit can restore them.
     */
    private void applyPanelSize(CameraSize size) {
        // Capturing only when null makes every later call scale from the first saved sizes, so
        // repeated panel size changes do not shrink the preview step by step.
        if (lastSizes == null) {
            lastSizes = getEffectController().getVideoSize();
        }
        Pair<CameraSize, CameraSize> sizes = lastSizes;
        CameraSize first = sizes.first;
        CameraSize second = sizes.second;
        int remainHeight = second.getHeight() - size.getHeight();
        if(first.getHeight() > remainHeight) {
            int secondWidth = (int) (remainHeight / ((float) first.getHeight() / first.getWidth()));
            CameraSize secondSize = new CameraSize(second.getWidth(), remainHeight);
            CameraSize firstSize = new CameraSize(secondWidth, remainHeight);
            getEffectController().setVideoSize(new Pair<>(firstSize, secondSize));
        } else {
            getEffectController().setVideoSize(new Pair<>(first, new CameraSize(second.getWidth(), remainHeight)));
        }
        // Reads the sizes back from the controller after the delay rather than reusing the sizes
        // set above, then sizes and places the touch area over the preview. The controller can be
        // gone by then, hence the null check; onDestroy removes this post.
        mainHandler().postDelayed(() -> {
            EffectController controller = getEffectController();
            if (controller == null) return;
            Pair<CameraSize, CameraSize> currentSizes = controller.getVideoSize();
            CameraSize videoViewSize = currentSizes.first;
            CameraSize containerSize = currentSizes.second;
            Point previewPosition = controller.getVideoViewPosition();
            ViewGroup.LayoutParams params = drawArea.getLayoutParams();
            params.width = videoViewSize.getWidth();
            params.height = videoViewSize.getHeight();
            drawArea.setLayoutParams(params);
            drawArea.setX(previewPosition.x);
            drawArea.setY(previewPosition.y);
            drawArea.setVisibility(View.VISIBLE);
        }, 500);
    }

    /**
     * Coordinates are normalized for every action before the switch. The draw area width maps x to
     * [-1, 1] and its height maps y to [1, -1].
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        float xNormal = normalize(event.getX(), drawArea.getMeasuredWidth());
        float yNormal = normalizeY(event.getY(), drawArea.getMeasuredHeight());
        MLog.debug(TAG, "onTouch [%f,%f][translate %f,%f]", event.getX(), event.getY(), xNormal, yNormal);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each check below shows a toast and returns false, which under Android touch
                // rules stops later events of this gesture from reaching the listener. The checks
                // run in order: memory, selection, effect file path, end of video, the item's
                // usage limit, then the 40-slot cap.
                MemoryUtils.logMemoryInfo(getContext());
                if (!memoryHelper.canUseEffect()) {
                    showToastRes(R.string.edit_can_not_add_more_magic);
                    return false;
                }
                if (selectedItem == null) {
                    showToastRes(R.string.edit_magic_select_tip);
                    return false;
                }
                if (TextUtils.isEmpty(selectedItem.effectPath)) {
                    showToastRes(R.string.edit_magic_file_not_found);
                    return false;
                }
                if (progressBar.getProgress() == progressBar.getMax()) {
                    showToastRes(R.string.edit_effect_end_tip);
                    return false;
                }
                if (selectedItem.limitCount != 0 && usageCounts.get(selectedItem.info.id) != null && usageCounts.get(selectedItem.info.id) >= selectedItem.limitCount) {
                    showToastText(getString(R.string.edit_effect_limit_warn, selectedItem.limitCount));
                    return false;
                }
                if (applied.size() >= 40) {
                    showToastRes(R.string.edit_magic_reach_limit);
                    return false;
                }
                // Starts a slot. Memory measuring begins and the drawing speed is applied. The
                // slot records the tab, the item and the bar position as its start, and takes a
                // new category index from group.c(). Audio starts at the current playback
                // position.
                memoryHelper.startEffectMeasure();
                getEffectController().setPlaybackSpeed(speed);
                currentSlot = new LocalEffectSlot();
                currentSlot.tabIndex = tabLayout.getSelectedTabPosition();
                currentSlot.effectItem = selectedItem;
                currentSlot.beatIndex = (int) progressBar.getProgress();
                com.zalsaza.gpuimagefilter.a.x group = getEffectController().getFilterGroup();
                int categoryIndex = group.c();
                currentSlot.categoryIndex = categoryIndex;
                currentSlot.soundId = getEffectController().addMagicAudio(getEffectController().getCurrentPosition(), EffectConfigHelper.loadMusicFiles(selectedItem.effectPath));
                MLog.debug(TAG, "setEditStickerEffectPath [effectPath:%s][effectId:%d]",
                        selectedItem.effectPath, categoryIndex);
                // The value returned for the effect path becomes the slot's item index, which
                // later moves, colour updates and reverts refer to. The bar is disabled while
                // drawing, and setLoopPlay(false) here is paired with setLoopPlay(true) in
                // finishAdjust.
                int paramId = group.a(selectedItem.effectPath, categoryIndex);
                currentSlot.itemIndex = paramId;
                applyColor(group, paramId, categoryIndex);
                progressBar.setEnabled(false);
                getEffectController().setLoopPlay(false);
                getEffectController().play();
                MLog.debug(TAG, "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d]",
                        xNormal, yNormal, paramId, categoryIndex);
                group.a(xNormal, yNormal, adjust.rotation,
                        adjust.size, paramId, categoryIndex, true);
                // Statistics are recorded only for items with a positive id. Music-type and
                // cut-type operations go to separate order lists, and every such item is added to
                // the used-path list.
                if (selectedItem.info.id > 0) {
                    if ("5".equals(selectedItem.info.operationType)) {
                        StatisticReporter.state.musicEffectOrder.add(selectedItem.info.id);
                    } else if ("2".equals(selectedItem.info.operationType)
                            || "3".equals(selectedItem.info.operationType)
                            || "4".equals(selectedItem.info.operationType)
                            || "6".equals(selectedItem.info.operationType)) {
                        StatisticReporter.state.cutOrder.add(selectedItem.info.id);
                    }
                    StatisticReporter.state.usedPathOrder.add(currentTabId() + "-" + selectedItem.info.id);
                }
                break;
            // No break: a cancelled gesture falls through into ACTION_UP and ends the slot the
            // same way.
            case MotionEvent.ACTION_CANCEL:
                MLog.debug(TAG, "touch cancel");
            case MotionEvent.ACTION_UP:
                MLog.info(TAG, "touch up");
                // Does nothing if the slot was already finished by the arc completing. Speed goes
                // back to 1 afterwards, so normal playback is not slowed.
                finishAdjust.run();
                getEffectController().setPlaybackSpeed( 1f);
                StatisticManager.reportEvent("20320", "0002", String.valueOf(currentTabId()),
                        String.valueOf(speed == 1.0f ? 2 : 1));
                break;
            // Moves the effect with the finger. Once the slot was finished by the arc completing,
            // currentSlot is null and moves are only logged.
            case MotionEvent.ACTION_MOVE:
                group = getEffectController().getFilterGroup();
                if (currentSlot != null) {
                    MLog.debug(TAG, "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d]",
                            xNormal, yNormal, currentSlot.itemIndex, currentSlot.categoryIndex);
                    group.a(xNormal, yNormal, adjust.rotation,
                            adjust.size, currentSlot.itemIndex, currentSlot.categoryIndex, true);
                } else {
                    MLog.debug(TAG, "changeEditStickerEffectParam hasAutoStop!!!");
                }
                break;
        }
        return currentSlot != null;
    }

    /**
     * Registers a callback on the filter group. The work is posted to the main handler so it runs
     * on the UI thread whatever thread calls it. When the current slot's effect reports a nonzero
     * duration, the bar shows that duration, and the arc listener posts finishAdjust once the
     * sweep reaches 360. That can end the slot while the finger is still down.
     */
    private void setupFilterListener() {
        getEffectController().getFilterGroup().a((key, info) -> {
            MLog.debug(TAG, "setFilterInfoListener " + key);
            mainHandler().post(() -> {
                if (currentSlot == null) return;
                currentSlot.duration = info.g.duration;
                MLog.debug(TAG, "getDuration " + currentSlot.duration);
                if (currentSlot.duration != 0) {
                    if (progressBar != null) {
                        progressBar.showProgress((long) currentSlot.duration);
                    }
                    if (delayProgress != null) {
                        delayProgress.setSweepAngleListener(sweep -> {
                            if (sweep >= 360) {
                                mainHandler().post(finishAdjust);
                            }
                        });
                    }
                }
            });
        });
    }

    /**
     * Created on first use and bound to the main looper, so posts from any thread run on the UI
     * thread.
     */
    private Handler mainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Both the arc-completion path and the finger-up path call this. The null check makes the
     * first call do the work and later calls no-ops, and removeCallbacks drops any copy still
     * queued.
     */
    Runnable finishAdjust = new Runnable() {
        @Override
        public void run() {
            if (currentSlot == null) return;
            mainHandler().removeCallbacks(finishAdjust);
            // Re-enables the bar, hides the duration progress, pauses if playing and sets looping
            // back on.
            progressBar.setEnabled(true);
            progressBar.hideProgress();
            if (getEffectController().isPlaying()) {
                getEffectController().pause();
            }
            getEffectController().setLoopPlay(true);
            // 更新进度条数据
            currentSlot.sectionIndex = (int) progressBar.getProgress();
            MLog.debug(TAG, "changeEditStickerEffectParam [startPoint:%d][endPoint:%d][paramId:%d][effectId:%d]",
                    currentSlot.beatIndex, currentSlot.sectionIndex, currentSlot.itemIndex, currentSlot.categoryIndex);
            // Sends the slot's start and end positions, 2000, and its item and category indices to
            // the filter group. Its audio is then stopped at the current position.
            getEffectController().getFilterGroup().a(
                    (long) currentSlot.beatIndex, (long) currentSlot.sectionIndex,
                    2000L, currentSlot.itemIndex, currentSlot.categoryIndex);
            getEffectController().stopAudio(currentSlot.soundId, getEffectController().getCurrentPosition());
            // Keeps the slot, ends the memory measurement for it and detaches the arc listener so
            // a later sweep cannot finish another slot. Finally it shows undo and adds one to the
            // usage count of selectedItem's id.
            applied.push(currentSlot);
            memoryHelper.endEffectMeasure(currentSlot);
            delayProgress.setSweepAngleListener(null);
            currentSlot = null;
            undoView.setVisibility(View.VISIBLE);
            int id = selectedItem.info.id;
            int counts = usageCounts.get(id) != null ? usageCounts.get(id) : 0;
            usageCounts.put(id, counts + 1);
        }
    };

    /**
     * Resets the adjust values to defaults and pushes them to the panels already inflated; with
     * size 1.0 the size bar goes to (1.0 - 0.5) * 20 = 10.
     */
    private void syncAdjustSliders() {
        adjust.reset();
        if(rotatePanel != null) {
            SeekBar rotateBar = rotatePanel.findViewById(R.id.widget_value_select_bar);
            rotateBar.setProgress(adjust.rotation);
        }
        if(colorPanel != null) {
            ColorSeekBar colorBar = colorPanel.findViewById(R.id.widget_color_select_bar);
            colorBar.setProgress(adjust.color);
        }
        if(sizePanel != null) {
            SeekBar sizeBar = sizePanel.findViewById(R.id.widget_value_select_bar);
            sizeBar.setProgress((int)((adjust.size - 0.5) * 20));
        }
    }

    /**
     * Sets all four icons to the same visibility. When showing them, type 5 hides rotate, and
     * types 2, 3, 4 and 6 hide colour.
     */
    private void setIconVisibility(int visible, int type) {
        rotateView.setVisibility(visible);
        colorView.setVisibility(visible);
        sizeView.setVisibility(visible);
        speedView.setVisibility(visible);
        if (visible == View.VISIBLE) {
            if (type == 5) {
                rotateView.setVisibility(View.GONE);
            } else if (type == 4 || type == 3 || type == 2 || type == 6) {
                colorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A colour of -1 means none was chosen, so nothing is sent; a colour int equal to -1
     * (0xFFFFFFFF) is therefore also skipped. Otherwise each channel is scaled to 0..1: 0xFF336699
     * gives r 0.2, g 0.4, b 0.6.
     */
    private void applyColor(com.zalsaza.gpuimagefilter.a.x group, int itemId, int categoryIndex) {
        if (adjust.color != -1) {
            float r = Color.red(adjust.color) / 255.0f;
            float b = Color.blue(adjust.color) / 255.0f;
            float g = Color.green(adjust.color) / 255.0f;
            group.a(categoryIndex, itemId, r, g, b);
        }
    }

    // Maps a horizontal view coordinate to the range [-1, 1].
    public static float normalize(float w, float ww) {
        // Example: w 270 over ww 1080 gives 2 * 0.25 - 1 = -0.5; the centre, 540, gives 0.
        return 2 * w / ww - 1;
    }

    // Maps a vertical view coordinate to the range [1, -1] (y axis points up).
    public static float normalizeY(float y, float yy) {
        // Example: y 270 over yy 1080 gives 1 - 0.5 = 0.5, so points above the centre are
        // positive.
        return 1 - 2 * y / yy;
    }

    /**
     * Clicks on an already selected view are ignored. A new choice becomes selectedItem, resets
     * the adjust values, and shows the icons that fit its operation type.
     */
    @OnBrickItemClick("magicItem")
    void onMagicItemClick(BrickInfo item, View view) {
        if (!view.isSelected()) {
            LocalEffectItem effectItem = (LocalEffectItem) item.getExtra();
            selectedItem = effectItem;
            syncAdjustSliders();
            setIconVisibility(View.VISIBLE, StringUtils2.parseInt(effectItem.info.operationType));
            // 清除选择状态
            for (BrickRecyclerView brickView : brickViews) {
                List<BrickInfo> infos = brickView.getCompletedBrickInfoList();
                for (BrickInfo info : infos) {
                    LocalEffectItem current = (LocalEffectItem) info.getExtra();
                    current.selected = false;
                }
            }
            // 设置当前选择项
            effectItem.selected = true;
            // 遍历刷新
            for (BrickRecyclerView brickView : brickViews) {
                brickView.update();
            }
            // Reads the item's UI config; only the limit count is used, and it is written to
            // selectedItem for onTouch's usage check. Parse errors are logged.
            UiConfigParser.getInstance().parseUiConfig(selectedItem.uiConfigPath, new UiConfigParser.UiConfigCallback() {

                @Override
                public void onLeftPanelComponent(String panel, String component, String json) {
                }

                @Override
                public void onError(Exception e) {
                    MLog.error(TAG, "parseConfig Error:" + e);
                }

                @Override
                public void onDuration(float duration) {
                }

                @Override
                public void onLimitCount(int limitCount) {
                    selectedItem.limitCount = limitCount;
                }
            });
            StatisticManager.reportEvent("20320", "0001", String.valueOf(currentTabId()));
        }
    }

    /**
     * Event type 0 from a list item hands that item to the view model's selectEffectItem.
     */
    @OnBrickEvent(eventType = 0, value = "magicItem")
    void onMagicItemEvent(BrickInfo item, Object... params) {
        LocalEffectItem ei = (LocalEffectItem) item.getExtra();
        viewModel.selectEffectItem(ei);
    }

    /**
     * Holds the values applied to new slots and previews. Color -1 means no colour, size 1.0 is
     * the unscaled default within the 0.5 to 2.0 slider range, and rotation runs from 0 to 360 on
     * the rotate bar.
     */
    class AdjustSettings {
        int color = -1;
        float size = 1.0f;
        int rotation = 0;

        public void reset() {
            color = -1;
            size = 1.0f;
            rotation = 0;
        }
    }

    /**
     * Gives empty defaults for the tracking callbacks, so each panel listener only needs to
     * implement onProgressChanged.
     */
    public interface AdjustListener extends SeekBar.OnSeekBarChangeListener {
        @Override
        default void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        default void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
