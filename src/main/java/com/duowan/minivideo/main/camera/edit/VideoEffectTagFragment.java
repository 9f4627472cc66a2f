/*
 * Runs the edit-screen panel where the user presses and holds a tag effect icon to lay that effect
 * over a span of the video timeline, with undo, back-discard, personal watermark and subtitle
 * editing. ACTION_DOWN on an item posts hoverStartRunnable after 300 ms, which opens a
 * LocalEffectSlot at the seek bar position and starts playback; onProgress stretches the slot's
 * coloured mask as the video plays. Lifting the finger, or the delay arc reaching 360 degrees,
 * runs hoverEndRunnable, which closes the span, pushes the slot onto undoStack and counts the use
 * per effect id. Each time the panel is shown, undoStack is copied into redoStack as a snapshot,
 * and undo, back and finish compare the two stacks plus discardStack to decide which slots to
 * hide, restore or delete. The inner adapter binds downloadable effect items from EffectViewModel,
 * and a global layout listener scrolls the content above the soft keyboard used for the subtitle.
 */
package com.duowan.minivideo.main.camera.edit;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.basic.Status;
import com.duowan.basesdk.http.HttpUtils;
import com.duowan.basesdk.http.download.DownloadResult;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.FileUtil;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.dialog.ArcProgressView;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.videoseekbar.VideoFrameSeekBar;
import com.duowan.minivideo.expose.ftw.CircleProgressBar;
import com.duowan.jswebview.business.event.LogoDispatchEvent;
import com.duowan.minivideo.json.SodaWatermarkHelper;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.CameraSize;
import com.duowan.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.duowan.minivideo.main.camera.edit.memory.EffectMemCheckHelper;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectSlot;
import com.duowan.minivideo.main.camera.edit.util.MemoryUtils;
import com.duowan.minivideo.main.camera.edit.view.ModStack;
import com.duowan.minivideo.main.camera.edit.view.PanelView;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectTagViewModel;
import com.duowan.minivideo.main.camera.edit.viewmodel.EffectViewModel;
import com.duowan.minivideo.main.camera.record.draft.RecordDraftController;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivity;
import com.duowan.minivideo.main.personal.logo.LogoWebViewActivityBundle;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.a.EffectViewModelFactory;
import com.google.common.collect.Sets;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.ui.widget.bubblelayout.BubblePopupWindow;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Acts as the player callback (onProgress, onPlayStarted, onPlayStopped) and as the panel size
 * listener, so playback position and panel height both feed back into this fragment.
 */
public class VideoEffectTagFragment extends EffectApplierFragment implements View.OnClickListener, VideoEditCallback, PanelView.OnSizeChangeListener {

    private static final String TAG = "VideoEffectTagFragment";

    private EffectTagViewModel effectTagViewModel;
    private EffectViewModel effectViewModel;
    private VideoFrameSeekBar progressSeekBar;
    private View mockView;

    private LinearLayoutManager layoutManager;
    private EffectTagAdapter adapter;
    private ArcProgressView delayProgressView;
    /**
     * Slots kept on the timeline, newest on top; getAppliedTags hands this same stack out, and
     * back and finish also remove slots from the middle of it.
     */
    private ModStack<LocalEffectSlot> undoStack = new ModStack<>();
    private TextView undoView;
    /**
     * Copy of undoStack taken in onHiddenChanged when the panel becomes visible; a slot found here
     * existed before this visit, so undo and back only switch it off instead of deleting it.
     */
    private Stack<LocalEffectSlot> redoStack = new Stack<>();
    /**
     * Pre-existing slots that undo switched off during this visit; finish deletes them from the
     * filter for good, while confirming back turns them on again.
     */
    private Stack<LocalEffectSlot> discardStack = new Stack<>();
    /**
     * Slot being recorded while a finger is held on an icon; non-null only between an accepted
     * hover start and the matching hover end, and onProgress extends its mask only while it is
     * set.
     */
    private LocalEffectSlot currentSession;
    /**
     * Item from the last ACTION_DOWN; both runnables read it, so hover end relies on a press
     * having set it first.
     */
    private LocalEffectItem pendingEffect;
    /**
     * Preview sizes read just before applyPreviewSize changed them; onExit puts them back and
     * clears this field.
     */
    private Pair<CameraSize, CameraSize> savedSize;
    private ImageView backView;
    private TextView playButton;
    private PanelView panelView;
    /**
     * Number of slots per effect info id currently on the timeline; incremented in hover end,
     * decremented on undo and compared with limitCount in hover start.
     */
    private Map<Integer, Integer> effectCountMap = new HashMap<>();
    private EventBinder eventBinder6;
    private TextView subheadText;
    private RelativeLayout subheadLayout;
    /**
     * Gatekeeper for adding effects: canUseEffect is checked on press, each slot is measured
     * between startEffectMeasure and endEffectMeasure, and removeEffect is called when a slot is
     * deleted.
     */
    private EffectMemCheckHelper sessionManager;
    private ImageView personLogoView;
    private ConstraintLayout contentLayout;
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private EditText subheadEditText;
    private FrameLayout subContainer;
    private View keyboardTopAnchor;
    private TextView sureUpdateView;
    /**
     * Maps a slot's categoryIndex to the id returned when its effect path was added; hover end
     * looks it up by the same key, e.g. categoryIndex 3 stored with paramId 7 is read back as 7.
     */
    private HashMap<Integer, Integer> sessionParamMap = new HashMap<>();
    /**
     * Adapter positions whose effect folder already had taglogo.png overwritten with the personal
     * logo; cleared on each LogoDispatchEvent so a new logo gets copied again.
     */
    private Set<Integer> changedLogoIds = new HashSet<>();
    /**
     * Subtitle text the user typed, keyed by adapter position; showSubhead prefers it over the
     * item's own tip.
     */
    private HashMap<Integer, String> subheadTexts = new HashMap<>();
    /**
     * Adapter position of the last pressed item, -1 before the first press; also the key under
     * which a confirmed subtitle is saved.
     */
    private int selectedPosition = -1;
    private RecyclerView tagListView;
    /**
     * Holds the watermark download, logo copy and event subscriptions; all are disposed together
     * in onDestroy.
     */
    CompositeDisposable disposables2 = new CompositeDisposable();

    /**
     * Fires 300 ms after ACTION_DOWN unless hover end cancels it first, so a short tap adds
     * nothing.
     */
    Runnable hoverStartRunnable = new Runnable() {
        @Override
        public void run() {

            // Each refusal below returns before currentSession is set, so the later hover end only
            // removes callbacks and nothing is pushed.
            if (TextUtils.isEmpty(pendingEffect.effectPath)) {
                showToastRes(R.string.edit_magic_file_not_found);
                return;
            }

            //到达进度上限
            if (progressSeekBar.getProgress() == progressSeekBar.getMax()) {
                showToastRes(R.string.edit_effect_end_tip);
                return;
            }

            // A limitCount of 0 means no limit; e.g. with limitCount 2 and a stored count of 2 for
            // this id the press is refused with a toast.
            if (pendingEffect.limitCount != 0 &&
                    effectCountMap.get(pendingEffect.info.id) != null &&
                    effectCountMap.get(pendingEffect.info.id) >= pendingEffect.limitCount) {
                showToastText(getString(R.string.edit_effect_limit_warn, pendingEffect.limitCount));
                return;
            }

            // Measurement starts before the slot exists; hover end passes the finished slot to
            // endEffectMeasure.
            sessionManager.startEffectMeasure();
            LocalEffectSlot session = new LocalEffectSlot();
            session.effectItem = pendingEffect;
            currentSession = session;
            // The bar is enabled only briefly while the start position is settled, then disabled
            // again further down.
            progressSeekBar.setEnabled(true);

            progressSeekBar.hideProgress();
            // renderLastFrame is the same call the play button uses to pause, so the start
            // position is read from a stopped player.
            if (getEffectController().isPlaying()) {
                getEffectController().renderLastFrame();
            }

            getEffectController().setLooping(true);
            // The span start comes from the seek bar, truncated from long to int, and is stored in
            // beatIndex; sectionIndex later gets the end.
            int currentPosition = (int) progressSeekBar.getProgress();
            MLog.info(TAG, "hover start [ currentPosition : " + currentPosition + " ]");
            session.beatIndex = currentPosition;
            // The value returned by c() becomes the slot's categoryIndex, which is also the key
            // for sessionParamMap and for the seek bar masks.
            com.zalsaza.gpuimagefilter.a.x filter = getEffectController().getEffectFilter();
            // 获取过滤器的 session Id
            session.categoryIndex = filter.c();

            // 添加特效到过滤器
            MLog.info(TAG, " start add effect [path : %s ]", pendingEffect.effectPath);
            // The returned paramId is needed by the subtitle step right after and, through
            // sessionParamMap, by hover end.
            int paramId = filter.a(pendingEffect.effectPath, session.categoryIndex, false);
            MLog.info(TAG, "get mEffectSessionId : " + session.categoryIndex + "paramId" + paramId);
            addSubheadToEffect(filter, paramId, session);
            sessionParamMap.put(session.categoryIndex, paramId);
            // The seek bar stays disabled while recording so a drag cannot move the player;
            // looping is turned off before play so the span grows only up to the end of the video.
            progressSeekBar.setEnabled(false);
            getEffectController().setLooping(false);
            getEffectController().play();

            // Each accepted start appends the effect id to textOrder; undo removes the last entry
            // to keep the two in step.
            StatisticReporter.reportBeautyApply();
            if (pendingEffect.info != null) {
                StatisticReporter.state.textOrder.add(pendingEffect.info.id);
            }
        }
    };

    /**
     * Runs directly on ACTION_UP or ACTION_CANCEL and is also posted when the delay arc completes;
     * a second run after the slot was already closed finds currentSession null and only cancels
     * any pending start.
     */
    Runnable hoverEndRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentSession != null) {
                LocalEffectSlot session = currentSession;
                progressSeekBar.setEnabled(true);
                progressSeekBar.hideProgress();

                // Playback is paused first so the end position read from the seek bar no longer
                // moves.
                if (getEffectController().isPlaying()) {
                    getEffectController().renderLastFrame();
                }
                getEffectController().setLooping(true);
                int currentPosition = (int) progressSeekBar.getProgress();
                session.sectionIndex = currentPosition;
                MLog.debug(TAG, pendingEffect.info.name + " effect deploy " + session.beatIndex + " , " + session.sectionIndex);
                // Hands the filter the span start and end, the paramId saved at hover start and
                // the slot's categoryIndex.
                getEffectController().getEffectFilter().a(session.beatIndex, session.sectionIndex, sessionParamMap.get(session.categoryIndex), session.categoryIndex);
                // Pushing onto undoStack is what makes the slot undoable and counted by
                // getEffectCount; the undo button is shown from here on.
                undoStack.push(currentSession);
                sessionManager.endEffectMeasure(currentSession);
                currentSession = null;
                undoView.setVisibility(View.VISIBLE);

                int itemId = pendingEffect.info.id;
                // A missing entry counts as 0, so the first use of an effect stores 1.
                int count = effectCountMap.get(itemId) == null ? 0 : effectCountMap.get(itemId);
                effectCountMap.put(itemId, ++count);

            } else {
                // No slot opened: cancelling the posted start means a release within 300 ms
                // applies nothing.
                getHandler().removeCallbacks(hoverStartRunnable);
            }
        }
    };

    public static VideoEffectTagFragment newInstance() {
        return new VideoEffectTagFragment();
    }

    /**
     * Both view models are scoped to the edit activity, so other fragments of that activity get
     * the same instances.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        effectViewModel = ViewModelProviders.of(getEditActivity(), EffectViewModelFactory.getInstance())
                .get(EffectViewModel.class);
        effectTagViewModel = ViewModelProviders.of(getEditActivity()).get(EffectTagViewModel.class);
        // A null item is reported as a failed download without network; any other emission rebinds
        // the whole list so item states refresh.
        effectViewModel.getItemLiveData().observe(this, item -> {
            if (item == null) {
                showToastText("无网络，下载素材失败");
            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
        sessionManager = new EffectMemCheckHelper(getContext());
        // The listener wraps this fragment so sessionManager can call back into it.
        sessionManager.setListener(new TagFragmentListener(this));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_effect_tag, container, false);
    }

    /**
     * Binds bus events before super and builds all views; the binder is unbound in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (null == eventBinder6) {
            eventBinder6 = new TagFragmentEventBinder<>();
        }
        eventBinder6.bindEvent(this);

        super.onViewCreated(view, savedInstanceState);
        contentLayout = view.findViewById(R.id.edit_tag_content);
        MLog.info(TAG, "onViewCreated 设置监听布局");
        viewTreeObserver = contentLayout.getViewTreeObserver();
        MLog.debug(TAG, viewTreeObserver.toString());
        // Every layout pass rechecks whether the soft keyboard is covering the subtitle input; the
        // listener is added only while the observer is alive and is removed on hide and destroy.
        layoutListener = () -> {
            MLog.debug(TAG, "onGlobalLayout");
            adjustLayoutForKeyboard();
        };

        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
        }

        View finishView = view.findViewById(R.id.edit_tag_finish);
        finishView.setOnClickListener(this);
        backView = view.findViewById(R.id.edit_tag_back);
        backView.setOnClickListener(this);
        undoView = view.findViewById(R.id.edit_tag_undo);
        undoView.setOnClickListener(this);

        initProgressBar(view);

        panelView = view.findViewById(R.id.edit_tag_panel);
        panelView.setOnSizeChangeListener(this);
        playButton = view.findViewById(R.id.edit_play_btn);
        playButton.setOnClickListener(this);
        View toLogoEdit = view.findViewById(R.id.to_edit_person_nav);
        toLogoEdit.setOnClickListener(this);
        personLogoView = view.findViewById(R.id.person_logo);
        personLogoView.setOnClickListener(this);
        subheadLayout = view.findViewById(R.id.subhead);
        subheadText = view.findViewById(R.id.subhead_tv);
        subheadLayout.setVisibility(View.INVISIBLE);
        subheadLayout.setOnClickListener(this);
        mockView = view.findViewById(R.id.edit_tag_mock);
        mockView.setOnClickListener(this);
        keyboardTopAnchor = view.findViewById(R.id.keyboard_top_anchor);
        subContainer = view.findViewById(R.id.edit_sub_container);
        subheadEditText = view.findViewById(R.id.edit_sub_ed);
        sureUpdateView = view.findViewById(R.id.sure_update_subhead);
        sureUpdateView.setOnClickListener(this);

        showChangeLogoPopup();

        tagListView = view.findViewById(R.id.edit_tag_list);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tagListView.setLayoutManager(layoutManager);

        adapter = new EffectTagAdapter();
        tagListView.setAdapter(adapter);

        // When scrolling settles, every visible row is rebound so download states and selection
        // are redrawn.
        tagListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 0 – 静止，没有滚动
                // 1 – 正在被拖动
                // 2 – 惯性滚动
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动状态的更改
                    MLog.info(TAG, "onScrollStateChanged ： " + newState);
                    int fP = layoutManager.findFirstVisibleItemPosition();
                    int lP = layoutManager.findLastVisibleItemPosition();
                    // Inclusive range from first to last visible position.
                    for (int i = fP; i <= lP; i++) {
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        });
        // Registering the callback is what delivers onProgress and play state to this fragment;
        // onDestroy removes it again.
        getEffectController().addPlayerCallback(this);
        // Starts at position 0 with a rendered first frame so the preview is not blank.
        getEffectController().seekTo(0L);
        getEffectController().renderLastFrame();
        registerFilterListener();

        // Only the icons of the first category are listed; null or empty data is logged and
        // ignored, LOADING is ignored, and any other non-success status shows a failure toast.
        effectViewModel.getUpdateLiveData().observe(getEditActivity(), (result)
                -> {
            if (result.result == Status.SUCCESS) {
                if (result.data == null) {
                    MLog.error(TAG, "getTagDataResult null = result.data");
                    return;
                }
                if (((List) result.data).size() == 0) {
                    MLog.error(TAG, "getTagDataResult result.data is empty");
                    return;
                }
                adapter.setItems(((LocalEffectCategory) ((List) result.data).get(0)).icons);
            } else if (result.result != Status.LOADING) {
                showToastText("特效获取失败");
            }

        });

        observeLogoChange();
        // Each user info emission reloads the watermark; a null value is only logged.
        effectTagViewModel.getUserInfoLiveData().observe(getEditActivity(), (userInfo) ->
        {
            if (userInfo != null) {
                loadWatermark(userInfo);
            } else {
                MLog.error(TAG, "getUserInfoMutableLiveData null ");
            }
        });

    }

    /**
     * Three cases: a non-empty waterMarkThumbUrl is downloaded to the personal logo path and then
     * shown; an empty one combined with an empty waterMarkThumbUrlRight deletes the logo folder;
     * otherwise an existing local logo file is shown if present.
     */
    private void loadWatermark(UserInfo userInfo) {
        // The folder under external storage is created first so later writes into it have a parent
        // directory.
        File files = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "soda/personalogo");
        if (!files.exists()) {
            files.mkdirs();
        }
        String personalLogoPath = SodaWatermarkHelper.getInstance().getPersonalLogoPath();
        File pesonlogoFile = new File(personalLogoPath);
        MLog.info(TAG, "pesonlogoFile " + pesonlogoFile.getAbsolutePath());
        if (null != userInfo && !TextUtils.isEmpty(userInfo.waterMarkThumbUrl)) {
            MLog.info(TAG, "userInfo waterMarkThumbUrl " + userInfo.waterMarkThumbUrl);
            // The result is observed on the main thread because it loads into personLogoView; the
            // image is read back from the same path the download wrote to.
            disposables2.add(HttpUtils.getInstance().download(userInfo.waterMarkThumbUrl, personalLogoPath)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DownloadResult>() {
                        @Override
                        public void accept(DownloadResult downloadResult) throws Exception {
                            ImageLoader2.loadImage(pesonlogoFile.getAbsolutePath(), personLogoView, false, R.drawable.soda_watermark);
                            MLog.info(TAG, "initLogo 下载成功");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Download failures are only logged; the logo view keeps whatever it
                            // showed before.
                            MLog.info(TAG, "error " + throwable.getMessage());
                        }
                    }));
        } else if (null != userInfo && TextUtils.isEmpty(userInfo.waterMarkThumbUrlRight)) {
            FileUtil.deleteFile(SodaWatermarkHelper.getInstance().getPersonalLogoDir());
        } else {
            if (pesonlogoFile.exists()) {
                ImageLoader2.loadImage(pesonlogoFile.getAbsolutePath(), personLogoView, false, R.drawable.soda_watermark);
                MLog.info(TAG, "个人 水印文件存在");
            } else {
                MLog.info(TAG, "null == userInfo");
            }
        }
    }

    /**
     * 用个人水印替换特效目录中的 taglogo.png，每个位置只替换一次
     */
    private void changeLogo(LocalEffectItem info, int pos) {

        if (info == null || info.effectPath == null) {
            return;
        }

        File logoFromEffectDir = new File(info.effectPath);
        File personLogo = new File(SodaWatermarkHelper.getInstance().getPersonalLogoPath());
        MLog.info(TAG, "logoFile " + personLogo.getAbsolutePath());

        // Already replaced for this position: only the personal logo is shown, no file work is
        // done.
        if (changedLogoIds.contains(pos)) {
            ImageLoader2.loadImage(personLogo.getAbsolutePath(), personLogoView, false, -1);
            MLog.info(TAG, "图片已经更换过了 " + personLogo.getAbsolutePath());
        } else {

            // listFiles runs on the calling thread before the chain is built; only the delete,
            // copy and search below move to the io scheduler.
            File[] files = logoFromEffectDir.getParentFile().listFiles();

            disposables2.add(io.reactivex.Observable.just(files)
                    .doOnNext(fs -> {
                        // Every file named taglogo.png in the effect folder is deleted and
                        // replaced by a copy of the personal logo.
                        for (File f : fs) {
                            String name = f.getName();
                            if (name.equals("taglogo.png")) {
                                String path = f.getAbsolutePath();
                                MLog.info(TAG, "logo png name " + path);
                                if (personLogo.exists()) {
                                    f.delete();
                                    FileUtil.copyFile(personLogo.getAbsolutePath(), path);
                                    changedLogoIds.add(pos);
                                    MLog.info(TAG, "更换完成");
                                }
                            }
                        }
                    })
                    .map(fs -> {
                        String path = "";
                        for (File f : fs) {
                            String name = f.getName();
                            if (name.equals("taglogo.png")) {
                                path = f.getAbsolutePath();
                                MLog.info(TAG, "logo png name " + path);
                            }
                        }
                        return path;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String path) throws Exception {
                            ImageLoader2.loadImage(path, personLogoView, false, -1);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors in the copy chain are only logged.
                            MLog.info(TAG, "changLogo 出错");
                        }
                    }));
        }

    }

    /**
     * Any LogoDispatchEvent clears changedLogoIds so the next press copies the new logo into
     * effect folders, and reloads the logo view at once.
     */
    private void observeLogoChange() {
        disposables2.add(EventBus.getDefault().toObservable(LogoDispatchEvent.class)
                .subscribe(new Consumer<LogoDispatchEvent>() {
                    @Override
                    public void accept(LogoDispatchEvent logoDispatchEvent) throws Exception {
                        MLog.info(TAG, "logoDispatchEvent : " + logoDispatchEvent.action + " " + logoDispatchEvent.status + " " + logoDispatchEvent.code);
                        changedLogoIds.clear();
                        MLog.info(TAG, "删除更换记录 ，重新更换 素材图片");
                        ImageLoader2.loadImage(SodaWatermarkHelper.getInstance().getPersonalLogoPath(),
                                personLogoView, false, R.drawable.soda_watermark);
                    }
                }));
    }

    /**
     * The seek bar range equals the video duration and only user drags seek the player, so
     * programmatic setProgress calls do not loop back into seeking.
     */
    private void initProgressBar(View view) {

        progressSeekBar = view.findViewById(R.id.edit_tag_progress);
        progressSeekBar.setMax(getEffectController().getDuration());
        progressSeekBar.setOnSeekBarChangeListener((progress, fromUser) -> {
            if (fromUser) {
                getEffectController().seekTo(progress);
            }
        });

        delayProgressView = view.findViewById(R.id.edit_tag_delay_progress);
        progressSeekBar.setArcProgressView(delayProgressView);

        // Break point times come from the draft record of the current draft.
        List<Integer> keys = RecordDraftController.parseIntStack(getEffectFilterSource()
                .getDraftManager().getRecord(getEffectFilterSource().getDraftId()).mBreakPointTimes);

        if (keys.size() > 0) {
            // Times are scaled so the last one lands on the seek bar maximum; e.g. keys 0, 2000,
            // 4000 with a max of 8000 give ratio 2 and positions 0, 4000, 8000.
            float ratioPos = (float) progressSeekBar.getMax() / (keys.get(keys.size() - 1));
            List<Integer> updatedKeys = new ArrayList<>();
            for (int key : keys) {
                updatedKeys.add((int) (key * ratioPos));
            }

            // First and last points are dropped as the bar's own ends; with two or fewer keys no
            // break points are set, e.g. 0, 4000, 8000 keeps only 4000.
            if (updatedKeys.size() > 2) {
                progressSeekBar.setBreakPoint(updatedKeys.subList(1, updatedKeys.size() - 1));
            }

            // The themed getDrawable overload is used only where the API level offers it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressSeekBar.setBreakPointIndicatorDrawable(
                        getResources().getDrawable(R.drawable.edit_ico_break_point, getActivity().getTheme()));
            } else {
                progressSeekBar.setBreakPointIndicatorDrawable(
                        getResources().getDrawable(R.drawable.edit_ico_break_point));
            }
        }
    }

    /**
     * Each screenshot emission appends its paths as seek bar frames in list order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getEffectController().getScreenShotLiveData().observe(this, screenShot -> {
            MLog.debug(TAG, "getScreenShot [size %s]", screenShot.size());
            for (int i = 0; i < screenShot.size(); i++) {
                String bitmapPath = screenShot.get(i);
                MLog.debug(TAG, "getScreenShot index %d addBitmapPath: %s ", i, bitmapPath);
                progressSeekBar.addFrame(bitmapPath);
            }
        });
    }


    /**
     * Removes the player callback, the layout listener, all subscriptions and every pending
     * handler post, so no runnable touches views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        getEffectController().removePlayerCallback(this);

        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            MLog.debug(TAG, viewTreeObserver.toString());
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
        disposables2.dispose();

        // The field is checked directly: if getHandler was never called, nothing was posted.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Each branch tests a different view id, so one click runs at most one branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Finishing makes undo's switch-offs final: slots in discardStack are deleted from the
        // filter, undoStack and sessionManager before returning to mode 0.
        if (id == R.id.edit_tag_finish) {
            MLog.info(TAG, "finish");
            for (LocalEffectSlot session : discardStack) {
                getEffectController().getEffectFilter().a(session.categoryIndex);
                undoStack.remove(session);
                sessionManager.removeEffect(session);
            }
            getEditActivity().changeMode(0);

            StatisticReporter.reportBeautyShare();
        }

        if (id == R.id.edit_tag_back) {
            // Equal sizes of union and intersection mean both stacks hold the same slots; e.g.
            // undo A, B and redo A, B give 2 and 2 and leave at once, while undo A, B, C gives 3
            // against 2 and asks first.
            Set<LocalEffectSlot> undoSet = Sets.newHashSet(undoStack);
            Set<LocalEffectSlot> redoSet = Sets.newHashSet(redoStack);
            Set<LocalEffectSlot> sum = Sets.union(undoSet, redoSet);
            Set<LocalEffectSlot> elem = Sets.intersection(undoSet, redoSet);

            if (sum.size() == elem.size()) {
                // 没有改动，直接返回
                getEditActivity().changeMode(0);
            } else {
                // Runs only after the user confirms leaving, and rolls the timeline back to the
                // snapshot taken when the panel was shown.
                showBackConfirm(() -> {
                    Set<LocalEffectSlot> undoTagSet = Sets.newHashSet(undoStack);
                    // Slots in undoStack but not in the snapshot were added during this visit and
                    // are taken off the filter, the seek bar and the stack.
                    Set<LocalEffectSlot> diffSet = Sets.difference(undoTagSet, Sets.newHashSet(redoStack));

                    for (LocalEffectSlot session : diffSet) {
                        // 重做没有的操作在当前的显示中移除
                        getEffectController().getEffectFilter().a(session.itemIndex, session.categoryIndex);
                        progressSeekBar.removeMask(session.categoryIndex);
                        undoStack.remove(session);
                    }

                    // Snapshot slots that undo had switched off are turned back on with their
                    // masks shown; any other discarded slot is deleted.
                    for (LocalEffectSlot session : discardStack) {
                        // 重做有的操作恢复显示
                        if (redoStack.contains(session)) {
                            getEffectController().getEffectFilter().a(session.categoryIndex, true);
                            progressSeekBar.setMaskVisible(session.categoryIndex, true);
                        } else {
                            // 否则直接删除
                            progressSeekBar.setMaskVisible(session.categoryIndex, false);
                            getEffectController().getEffectFilter().a(session.categoryIndex);
                            sessionManager.removeEffect(session);
                        }
                    }

                    // undoStack is rebuilt from the snapshot, restoring its order from when the
                    // panel opened.
                    undoStack.clear();
                    undoStack.addAll(redoStack);
                    if (!undoStack.isEmpty()) {
                        undoView.setVisibility(View.VISIBLE);
                    }
                    getEditActivity().changeMode(0);
                });
            }
        }

        // Toggles playback; renderLastFrame serves as pause, and the button label and icon are set
        // here as well as in the play callbacks.
        if (id == R.id.edit_play_btn) {
            if (getEffectController().isPlaying()) {
                getEffectController().renderLastFrame();
                playButton.setText("播放");
                playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_play, 0, 0);
            } else {
                getEffectController().play();
                playButton.setText("暂停");
                playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_pause, 0, 0);
            }
        }

        // Undo pops the newest slot and moves player and seek bar to its start so the user sees
        // where it was.
        if (id == R.id.edit_tag_undo) {
            MLog.info(TAG, "undo tag");

            // Nothing to undo: the button is just hidden.
            if (undoStack.isEmpty()) {
                undoView.setVisibility(View.INVISIBLE);
                MLog.info(TAG, "undo but no session");
            } else {
                getEffectController().renderLastFrame();
                LocalEffectSlot undoSlot = undoStack.pop();
                getEffectController().seekTo(undoSlot.beatIndex);
                progressSeekBar.setProgress(undoSlot.beatIndex);
                progressSeekBar.setMaskVisible(undoSlot.categoryIndex, false);
                // A slot from the snapshot is only switched off and kept in discardStack so back
                // can revive it; a slot added this visit is deleted at once.
                if (redoStack.contains(undoSlot)) {
                    getEffectController().getEffectFilter().a(undoSlot.categoryIndex, false);
                    discardStack.push(undoSlot);
                } else {
                    getEffectController().getEffectFilter().a(undoSlot.categoryIndex);
                    sessionManager.removeEffect(undoSlot);
                }

                if (undoStack.isEmpty()) {
                    undoView.setVisibility(View.INVISIBLE);
                }

                StatisticReporter.reportBeautyClose();
                // Drops the last textOrder entry, matching the append in hover start.
                if (!StatisticReporter.state.textOrder.isEmpty()) {
                    StatisticReporter.state.textOrder.remove(StatisticReporter.state.textOrder.size() - 1);
                }

                LocalEffectItem effectItem = undoSlot.effectItem;
                int itemId = effectItem.info.id;
                // Mirrors the increment in hover end, so the limit check in hover start sees one
                // use fewer.
                int count = effectCountMap.get(itemId) == null ? 0 : effectCountMap.get(itemId);
                effectCountMap.put(itemId, --count);
            }
        }

        // Both the nav entry and the logo image open the logo web page with the current uid and
        // this class's simple name.
        if (id == R.id.to_edit_person_nav || id == R.id.person_logo) {
            MLog.info(TAG, "logo 编辑页");
            LogoWebViewActivity.start(getEditActivity(), new LogoWebViewActivityBundle(AccountUtils.getUid(),
                    VideoEffectTagFragment.class.getSimpleName()));
            StatisticReporter.reportBeautyReset();
        }

        if (id == R.id.subhead) {
            MLog.info(TAG, "logo 副标题");
            showSubheadInput();
            StatisticReporter.reportBeautySave();
        }

        // Hides the keyboard; non-empty input replaces the shown subtitle and is saved under
        // selectedPosition, while empty input keeps the previous text.
        if (id == R.id.sure_update_subhead) {
            InputMethodManager imm = (InputMethodManager) getEditActivity().getSystemService(getEditActivity()
                    .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(subheadEditText.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            String inputText = subheadEditText.getText().toString();
            if (!TextUtils.isEmpty(inputText)) {
                // The text in subheadText is what addSubheadToEffect later passes to the filter,
                // so confirming here affects slots added afterwards.
                subheadText.setText(inputText);
                subheadTexts.put(selectedPosition, inputText);
            }

            getEditActivity().restoreFullScreen();
        }

        // Tapping the overlay only dismisses the keyboard; the typed text is not saved.
        if (id == R.id.edit_tag_mock) {
            InputMethodManager imm = (InputMethodManager) getEditActivity().getSystemService(getEditActivity()
                    .INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(subheadEditText.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            getEditActivity().restoreFullScreen();

        }
    }

    /**
     * The action runs only from onConfirm; cancelling leaves the user on the panel with nothing
     * changed.
     */
    private void showBackConfirm(Runnable action) {

        new ConfirmDialog.ConfirmBuilder()
                .title(getString(R.string.edit_back_confirm_tips))
                .cancelText(getString(R.string.edit_back_confirm_stay))
                .confirmText(getString(R.string.edit_back_confirm_back))
                .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                    @Override
                    public void onConfirm() {
                        action.run();
                    }
                })
                .showFullScreen(true)
                .build().showSafely(getActivity());
    }

    private Handler handler;

    /**
     * Created lazily on the main looper, so every runnable posted through it touches views on the
     * UI thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    @Override
    public void onPlayStarted() {
        playButton.setText("暂停");
        playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_pause, 0, 0);
    }

    @Override
    public void onPlayStopped() {
        playButton.setText("播放");
        playButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.edit_play, 0, 0);
    }

    /**
     * While a slot is recording, its end follows playback and its mask is redrawn from beatIndex
     * to the current position under the key categoryIndex, the same key later used by
     * setMaskVisible and removeMask.
     */
    @Override
    public void onProgress(long progress, long total) {
        progressSeekBar.setProgress(progress);
        if (currentSession != null) {
            currentSession.sectionIndex = (int) progress;
            progressSeekBar.addColorMask(currentSession.categoryIndex,
                    currentSession.beatIndex,
                    currentSession.sectionIndex,
                    currentSession.effectItem.signColor);
        }
    }

    @Override
    public void onVideoPrepared() {

    }

    @Override
    public void onVideoRenderStart() {

    }

    /**
     * Preview sizes are restored before super.onExit so the shrink from applyPreviewSize does not
     * remain after leaving.
     */
    @Override
    public void onExit() {
        if (savedSize != null) {
            getEffectController().setPreviewSizes(savedSize);
            savedSize = null;
        }

        super.onExit();
    }

    /**
     * Routes the system back key through the back button, so it gets the same unchanged check and
     * confirm dialog; the result is performClick's return value.
     */
    @Override
    public boolean onBackPressed() {
        return backView.performClick();
    }

    /**
     * On show: preview shrinks above the panel, player and bar rewind to 0, discardStack is
     * cleared and redoStack becomes a copy of undoStack, the snapshot that undo and back compare
     * against. On hide: the layout listener is removed and sessionManager is released.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyPreviewSize(new CameraSize(panelView.getMeasuredWidth(), panelView.getMeasuredHeight()));
            getEffectController().seekTo(0L);
            getEffectController().renderLastFrame();
            progressSeekBar.setProgress(0L);
            undoStack.markMod();
            discardStack.clear();
            redoStack.clear();
            redoStack.addAll(undoStack);
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            }

            // The filter listener is registered again each time the panel is shown.
            registerFilterListener();
            sessionManager.onPrepare();
        } else {
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
            }
            sessionManager.onRelease();
        }
    }

    /**
     * Returns the live stack, not a copy, so callers see later undo and back changes.
     */
    public Stack<LocalEffectSlot> getAppliedTags() {
        return undoStack;
    }

    public int getEffectCount() {
        return undoStack == null ? 0 : undoStack.size();
    }

    @Override
    public void onSizeChanged(CameraSize newSize) {
        MLog.debug(TAG, "onSizeChange [size: %s]", newSize.toString());
        applyPreviewSize(newSize);
    }

    /**
     * Target height is reduced by the panel height; if the preview is taller than that, it is
     * scaled down keeping its aspect. E.g. target 1000x1600, panel 400, preview 800x1600: target
     * becomes 1000x1200, ratio 2, preview 600x1200.
     */
    private void applyPreviewSize(CameraSize panelSize) {

        final Pair<CameraSize, CameraSize> origin = getEffectController().getPreviewSizes();
        // Overwritten on every call with the sizes current at that moment; onExit restores
        // whatever was stored last.
        savedSize = origin;
        CameraSize previewSize = origin.first;
        CameraSize targetSize = origin.second;

        int targetHeight = targetSize.getHeight() - panelSize.getHeight();
        if (previewSize.getHeight() > targetHeight) {
            float ratio = (float) previewSize.getHeight() / previewSize.getWidth();
            int width = (int) (targetHeight / ratio);
            CameraSize newTarget = new CameraSize(targetSize.getWidth(), targetHeight);
            CameraSize newPreviewSize = new CameraSize(width, targetHeight);
            getEffectController().setPreviewSizes(new Pair<>(newPreviewSize, newTarget));

        } else {
            getEffectController().setPreviewSizes(new Pair<>(previewSize, new CameraSize(targetSize.getWidth(), targetHeight)));
        }
    }

    /**
     * Shown until the preference flag is set; the flag is written only when the popup actually
     * shows.
     */
    private void showChangeLogoPopup() {
        Boolean hasShow = AppPrefs.getInstance().getBoolean("pref_edit_tag__change_logo_popup_state", false);
        if (!hasShow) {
            View bubbleView = LayoutInflater.from(getContext()).inflate(R.layout.edit_tag_remind_change_logo_pop, null);
            BubblePopupWindow popupWindow = new BubblePopupWindow(getContext());
            popupWindow.setContentView(bubbleView);
            // Posted so the popup is anchored after personLogoView has been laid out.
            personLogoView.post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.show(personLogoView, Gravity.TOP);
                    AppPrefs.getInstance().putBoolean("pref_edit_tag__change_logo_popup_state", true);
                }
            });
            // Dismissed 2000 ms later if it is still showing.
            personLogoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Asks for the keyboard, then 500 ms later reveals the input container and redraws; the scroll
     * itself happens in adjustLayoutForKeyboard when the layout changes.
     */
    private void showSubheadInput() {
        MLog.info(TAG, "显示输入键盘");
        subheadEditText.setFocusable(true);
        subheadEditText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) getEditActivity()
                .getSystemService(getEditActivity().INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(subheadEditText, InputMethodManager.SHOW_IMPLICIT,
                    new ResultReceiver(getHandler()));
            MLog.info(TAG, "弹出软件盘");
            contentLayout.postDelayed(() -> {
                contentLayout.invalidate();
                subContainer.setVisibility(View.VISIBLE);
                getEditActivity().getWindow().getDecorView().invalidate();
                MLog.info(TAG, "界面重绘");
            }, 500);
        }
    }

    /**
     * Hidden height is the root height minus the visible frame bottom; e.g. root 2000 and visible
     * bottom 1200 give 800, more than 2000 / 4 = 500, so the keyboard counts as open.
     */
    public void adjustLayoutForKeyboard() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        contentLayout.getWindowVisibleDisplayFrame(r);
        final int bottomH = contentLayout.getRootView().getHeight() - r.bottom;
        final int rootH = contentLayout.getRootView().getHeight();
        MLog.info(TAG, "不可见区域 为 " + bottomH + " 屏幕高度 " + rootH);
        // 不可见区域超过屏幕高度的 1/4 视为键盘弹出
        if (bottomH > rootH / 4) {
            int[] loc = new int[2];
            keyboardTopAnchor.getLocationInWindow(loc);
            // Distance by which the anchor's bottom lies below the visible area; e.g. anchor top
            // 1500, height 100, visible bottom 1200 scrolls the content up by 400.
            int targetPos = loc[1] + keyboardTopAnchor.getHeight() - r.bottom;
            MLog.info(TAG, " adjustLayout " + targetPos);

            // A non-positive value means the anchor is already visible, so no scroll and the input
            // stays as it was.
            if (targetPos > 0) {
                contentLayout.scrollTo(0, targetPos);
                mockView.setVisibility(View.VISIBLE);
                subContainer.setVisibility(View.VISIBLE);
                MLog.info(TAG, "显示输入框 " + subContainer.getVisibility() + " - ");
                subheadEditText.setFocusable(true);
                subheadEditText.setFocusableInTouchMode(true);
                subheadEditText.requestFocus();
            }
        } else {
            // Keyboard closed: scroll is reset and the input and overlay are hidden.
            MLog.info(TAG, "收起键盘");
            contentLayout.scrollTo(0, 0);
            subContainer.setVisibility(View.GONE);
            mockView.setVisibility(View.GONE);
        }
    }

    /**
     * The subtitle bar appears only for items with a tip, showing typed text saved for this
     * position first and the tip otherwise.
     */
    private void showSubhead(LocalEffectItem info, int pos) {
        if (!TextUtils.isEmpty(info.info.tip)) {
            subheadLayout.setVisibility(View.VISIBLE);
            subheadText.setVisibility(View.VISIBLE);
            if (subheadTexts.containsKey(pos)) {
                subheadText.setText(subheadTexts.get(pos));
            } else {
                subheadText.setText(info.info.tip);
            }
        } else {
            subheadText.setVisibility(View.INVISIBLE);
            subheadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The filter's callback is posted to the main handler; while a slot is recording and the
     * reported filter.g.duration is non-zero, that duration is saved in flags and drives the seek
     * bar's delay progress.
     */
    private void registerFilterListener() {
        getEffectController().getEffectFilter().a((sectionId, filter) -> {
            MLog.info(TAG, "setFilterInfoListener");
            getHandler().post(() -> {
                if (currentSession != null) {
                    currentSession.flags = filter.g.duration;
                    if (currentSession.flags != 0) {
                        if (progressSeekBar != null) {
                            progressSeekBar.showProgress((long) currentSession.flags);
                        }
                        if (delayProgressView != null) {
                            // When the arc sweeps to 360 degrees hover end is posted, closing the
                            // slot even if the finger is still down; the later release then only
                            // cancels callbacks.
                            delayProgressView.setSweepAngleListener((sweepAngle) -> {
                                if (sweepAngle >= 360) {
                                    getHandler().post(hoverEndRunnable);
                                }
                            });
                        }
                    }
                }
            });
        });
    }

    /**
     * Attaches the subtitle only when the bar is visible and its text non-empty, passing it as a
     * one-element array with the slot's paramId and categoryIndex.
     */
    private void addSubheadToEffect(com.zalsaza.gpuimagefilter.a.x filter, int paramId, LocalEffectSlot session) {
        String inputText = subheadText.getText().toString();
        if (subheadText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputText)) {
            filter.a(new String[]{inputText}, paramId, session.categoryIndex);
            MLog.info(TAG, "add SubheadContent ");
        }
    }

    /**
     * Only while resumed and switching to Wi-Fi is the effect list requested again.
     */
    @BusEvent
    public void onNetworkChanged(NetWorkEvent netWorkEvent) {

        if (isResumed() && netWorkEvent.isToWifi()) {
            MLog.info(TAG, "重新链接上wifi");
            effectViewModel.requestUpdate();
        }

    }

    /**
     * Keeps its own list; setItems copies the given items and rebinds everything.
     */
    public class EffectTagAdapter extends RecyclerView.Adapter {

        private List<LocalEffectItem> items = new ArrayList<>();

        public void setItems(List<LocalEffectItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public EffectTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public EffectTagViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_effect_tag, parent, false);
            return new EffectTagViewHolder(view);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItemView((EffectTagViewHolder) holder, position);
        }

        /**
         * Views are reset on every bind because holders are recycled; the rest depends on
         * item.state: NONE downloads or offers a button, DOWNLOADED calls selectEffectItem,
         * DOWNLOADING or EXACTING shows percent, and any other state makes the icon pressable.
         */
        @SuppressLint("ClickableViewAccessibility")
        public void bindItemView(EffectTagViewHolder holder, final int position) {
            final LocalEffectItem item = items.get(position);

            holder.iconView.setEnabled(false);
            holder.downloadView.setVisibility(View.INVISIBLE);
            holder.progressView.setVisibility(View.INVISIBLE);
            holder.nameView.setText(item.info.name);
            ImageLoader2.loadThumb(item.info.thumb, holder.iconView);
            holder.subheadIconView.setVisibility(View.GONE);
            if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_NONE) {
                //effect before download status

                ImageLoader2.loadThumbWithBackground(item.info.thumb, holder.iconView, R.color.effect_item_default_bg_color);

                // Wi-Fi 可用时直接请求下载，否则显示下载按钮
                boolean isWifi = NetworkUtils.isWifiActive(holder.itemView.getContext());
                MLog.debug(TAG, "isWIfi:" + isWifi);
                boolean isNetworkAvailable = NetworkUtil.isNetworkAvailableNow();
                MLog.debug(TAG, "isNetworkAvailable:" + isNetworkAvailable);
                // Downloads start by themselves only when a network is available and Wi-Fi is
                // active; otherwise the user must tap the download button.
                if (isNetworkAvailable && isWifi) {
                    holder.progressView.setVisibility(View.VISIBLE);
                    effectViewModel.selectEffectItem(item);
                } else {
                    holder.downloadView.setVisibility(View.VISIBLE);
                    holder.downloadView.setOnClickListener(v -> {
                        // The holder's current position is read at click time because the bound
                        // position can be stale; a negative value, meaning no position, is
                        // ignored.
                        int adapterPosition = holder.getAdapterPosition(); //获得适配器中的位置
                        if (adapterPosition >= 0) {
                            effectViewModel.selectEffectItem(items.get(adapterPosition));
                            holder.downloadView.setVisibility(View.INVISIBLE);
                            holder.progressView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else {
                // 有子标题时显示子标题图标
                if (!TextUtils.isEmpty(item.info.tip)) {
                    holder.subheadIconView.setVisibility(View.VISIBLE);
                }
                // Downloaded items call selectEffectItem again while the icon stays disabled.
                if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED) {
                    effectViewModel.selectEffectItem(item);
                } else if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADING || item.state == LocalEffectItem.LOCAL_EFFECT_STATE_EXACTING) {
                    // updating status.
                    ImageLoader2.loadThumbWithBackground(item.info.thumb, holder.iconView, R.color.effect_item_default_bg_color);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(item.downloadPercent);
                } else {
                    //effect downloaded status
                    holder.iconView.setEnabled(true);
                    if (!TextUtils.isEmpty(item.info.dynamicThumb)) {
                        ImageLoader2.loadAnimatedImage(item.info.dynamicThumb, holder.iconView, holder.iconView.getDrawable());
                    } else {
                        ImageLoader2.loadThumb(item.info.thumb, holder.iconView);
                    }

                    if (item.selected) {
                        holder.filterIconWrapper.setSelected(true);
                    } else {
                        holder.filterIconWrapper.setSelected(false);
                    }

                    // DOWN checks the effect budget, reads the item's ui config, moves the
                    // selection, shows subtitle and logo, and posts hover start after 300 ms;
                    // CANCEL falls through to UP so both end the hover.
                    holder.iconView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            MLog.debug(TAG, "hover");
                            switch (event.getAction()) {

                                case MotionEvent.ACTION_DOWN: {
                                    MemoryUtils.logMemoryInfo(getContext());

                                    // Refused presses post nothing; if a release still arrives,
                                    // hover end finds no slot and only removes callbacks.
                                    if (!sessionManager.canUseEffect()) {
                                        showToastRes(R.string.edit_can_not_add_more_tag);
                                        return false;
                                    }

                                    loadUiConfig(item);

                                    // Called before selectedPosition is updated, so it receives
                                    // the previous and the new position.
                                    updateSelection(selectedPosition, position);

                                    // 展示子标题
                                    selectedPosition = position;
                                    showSubhead(item, position);
                                    changeLogo(item, position);
                                    pendingEffect = item;
                                    getHandler().postDelayed(hoverStartRunnable, 300);
                                    break;
                                }
                                case MotionEvent.ACTION_CANCEL: {
                                    MLog.debug(TAG, "hover cancel");
                                }
                                case MotionEvent.ACTION_UP: {
                                    MLog.debug(TAG, "hover end");
                                    hoverEndRunnable.run();
                                    break;
                                }
                                default: {

                                    // Other actions such as moves are claimed only while a slot is
                                    // recording.
                                    return currentSession != null;
                                }
                            }
                            return true;
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Model flags change only when a previous selection exists; the row views are updated
         * directly, unselecting the previous row only if it is on screen and selecting the touched
         * row, which is visible because it was just pressed.
         */
        private void updateSelection(int selected, int position) {
            if (selected != -1) {
                items.get(selected).selected = false;
                items.get(position).selected = true;
            }

            if (selected == -1) {
                layoutManager.findViewByPosition(position).findViewById(R.id.item_edit_filter_icon_wrapper).setSelected(true);
            } else if (selected == position) {
                layoutManager.findViewByPosition(position).findViewById(R.id.item_edit_filter_icon_wrapper).setSelected(true);
            } else {
                int fp = layoutManager.findFirstVisibleItemPosition();
                int lp = layoutManager.findLastVisibleItemPosition();
                MLog.info(TAG, "changeSelectStatus " + fp + " - " + lp + " sel: " + selected + " pos " + position);
                if (selected >= fp && selected <= lp) {
                    layoutManager.findViewByPosition(selected).findViewById(R.id.item_edit_filter_icon_wrapper).setSelected(false);
                }
                layoutManager.findViewByPosition(position).findViewById(R.id.item_edit_filter_icon_wrapper).setSelected(true);
            }
        }

        /**
         * Only onLimitCount has an effect: it sets the item's limitCount, which hover start
         * checks; errors are logged.
         */
        private void loadUiConfig(LocalEffectItem item) {

            UiConfigParser.getInstance().parseUiConfig(item.uiConfigPath, new UiConfigParser.UiConfigCallback() {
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
                    item.limitCount = limitCount;
                }
            });
        }

        /**
         * Rounds the icon corners with a 10 px outline clip where the API level supports outlines.
         */
        public class EffectTagViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView nameView;
            CircleProgressBar progressView;
            FrameLayout downloadView;
            ImageView subheadIconView;
            FrameLayout filterIconWrapper;

            public EffectTagViewHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.item_edit_tag_icon);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iconView.setOutlineProvider(new ViewOutlineProvider() {
                        @SuppressLint("NewApi")
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view
                                    .getHeight(), 10);
                        }
                    });
                    iconView.setClipToOutline(true);
                }

                nameView = itemView.findViewById(R.id.item_edit_tag_name);
                progressView = itemView.findViewById(R.id.item_edit_tag_progress);
                downloadView = itemView.findViewById(R.id.item_edit_tag_download);
                subheadIconView = itemView.findViewById(R.id.subhead_icon);
                filterIconWrapper = itemView.findViewById(R.id.item_edit_filter_icon_wrapper);
            }
        }
    }

    /**
     * Unbinds the event binder bound in onViewCreated, so bus events stop once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder6 != null) {
            eventBinder6.unBindEvent();
        }
    }

}
