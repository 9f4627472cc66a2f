/*
 * Drives the publish screen for an edited draft: it collects the description text, styles #topic#
 * runs and @mentions, and then either exports the video locally with watermarks or hands it to the
 * expose service for cloud publishing. Clicks on the two action buttons go through onClick, which
 * writes the current edit settings into the draft and starts the matching flow. The local flow
 * ends in the ExposeEvent subscription, which dismisses the progress dialog, strips watermark
 * filters and opens the save screen. The busy flag is shared between onClick and that subscription
 * so that only one action runs at a time. Both buttons stay disabled until the sampled cover
 * frames arrive and the record no longer waits on a signal.
 */
package com.duowan.minivideo.main.camera.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.duowan.baseapi.location.LocationCache;
import com.duowan.baseapi.location.LocationProvider;
import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.baseapi.service.share.config.ShareConfig;
import com.duowan.baseapi.service.user.IUserService;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.http.HttpUtils;
import com.duowan.basesdk.http.download.DownloadResult;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.FileUtils;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.basesdk.util.SessionManager;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.dialog.ProgressLoadingDialog;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.jswebview.web.JsSupportWebActivity;
import com.duowan.minivideo.data.http.AnchorRecordRepository;
import com.duowan.minivideo.draft.DraftModel;
import com.duowan.minivideo.draft.VideoDraftModel;
import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.json.SodaWatermarkHelper;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.FromType;
import com.duowan.minivideo.main.camera.edit.draft.EditDraftController;
import com.duowan.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectSlot;
import com.duowan.minivideo.main.camera.record.TopicDataManager;
import com.duowan.minivideo.main.camera.statistic.Inspiration;
import com.duowan.minivideo.main.camera.statistic.InspirationStore;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.opt.EditPrivate;
import com.duowan.minivideo.opt.ExposePrivate;
import com.duowan.minivideo.opt.RecordPrivate;
import com.duowan.minivideo.search.SearchAtActivity;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.widget.edittext.MentionEditText;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Publish the record file.
 * <p>
 * The operation in this page contains:
 * 1. description
 * 2. export local
 * 3. cloud publish
 * 4. personal watermark switch
 */
public class VideoPublishFragment extends EffectApplierFragment implements TextWatcher, View.OnClickListener {

    private static final String TAG = "VideoPublishFragment";
    /**
     * Request code passed to loginForResult when a cloud publish is tapped while signed out.
     */
    private static final int REQ_CODE_PUBLISH_LOGIN = 9;
    /**
     * Request code for the mention search screen; onActivityResult reads the picked user only for
     * this code.
     */
    private static final int REQ_CODE_SELECT_AT = 1001;

    /**
     * Compared with the edit activity's videoFrom; when they match, the activity's filter id is
     * added to the reported effect ids.
     */
    private static final int FLAG_ASSISTANT = 0x1;

    /**
     * Length in ms of each interval in which the personal logo is shown, and of each gap between
     * intervals.
     */
    private static final int MASK_SHOW_TIME = 3000;
    /**
     * Half of this value (4000 ms) is where the first personal-logo interval starts, so videos of
     * 4000 ms or less get no logo.
     */
    private static final int MASK_MIN_DURATION = 8000;

    FrameLayout exportLocalButton;
    FrameLayout publishCloudButton;
    MentionEditText descriptionEditText;

    private TextView watermarkView;

    /**
     * Working cursors for the interval loop in applyPersonalWatermark; they are reset to 0 when
     * the loop finishes.
     */
    private int maskStartTime, maskEndTime;

    private InputMethodManager inputMethodManager;
    /**
     * Last keyboard height handled by updateBottomPadding; an equal reading is skipped so padding
     * is not reset on every layout pass.
     */
    private int keyboardOffset;

    View rootView;
    /**
     * watermark Id, controller manages add/remove mask of watermark.
     */
    private List<Integer> officialWatermarkIds = new ArrayList<>();
    /**
     * Filter ids of the personal logo intervals; refreshWatermarks removes these when the personal
     * watermark is off.
     */
    private List<Integer> personalWatermarkIds = new ArrayList<>();
    /**
     * Alternation flag for the logo interval loop: false means the next interval gets a logo, true
     * means it is a gap.
     */
    private boolean maskToggle = false;

    /**
     * Tracks whether the personal logo filters are applied; the watermark toggle flips it, and
     * refreshWatermarks and reportPublishStat read it.
     */
    private boolean personalWatermarkOn = false;

    ProgressLoadingDialog loadingDialog2;
    IExposeService exposeService;
    /**
     * Starts true and follows onHiddenChanged; the login observer refreshes the watermark only
     * while the fragment is visible.
     */
    private boolean hidden = true;
    private ImageView atIcon;
    /**
     * Color spans added by highlightMentions, kept so the next pass removes only its own spans and
     * leaves others on the text.
     */
    private ArrayList<Object> mentionSpans = new ArrayList<>();
    /**
     * Set when the mention search is opened from the @ icon, so the returned pick first writes an
     * @ at the selection; cleared after every result.
     */
    private boolean atPending = false;
    /**
     * Mention support is on only when the AT_FUNCTION_TOGGLE preference equals "1"; otherwise the
     * icon is hidden and both mention triggers do nothing.
     */
    private boolean atEnabled = false;
    /**
     * Holds every subscription this fragment makes; it is disposed in onDestroy.
     */
    CompositeDisposable disposables3 = new CompositeDisposable();
    /**
     * Set by onClick before an action starts and cleared by the export event handler or by early
     * exits, so a second tap shows a please-wait toast instead of starting again.
     */
    boolean busy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getEditActivity() != null) {
            inputMethodManager = (InputMethodManager) getEditActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // A missing or empty preference is treated as "0", so mentions are off unless the stored
        // value is exactly "1".
        String atToggle = TextUtils.isEmpty(AppPrefs.getInstance().getString("AT_FUNCTION_TOGGLE")) ?
                "0" : AppPrefs.getInstance().getString("AT_FUNCTION_TOGGLE");
        if ("1".equals(atToggle)) {
            atEnabled = true;
        }
    }

    /**
     * Runs on each global layout pass, so the bottom padding follows the keyboard as it opens and
     * closes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int keyboardHeight = computeKeyboardHeight();
            updateBottomPadding(keyboardHeight);
        }
    };

    /**
     * Puts navigation-bar padding under the content when the measured gap is small, and removes it
     * when the gap is large. For example, with a 120 px bar, a gap of 120 gives 120 px padding and
     * a gap of 800 gives none.
     */
    private void updateBottomPadding(int height) {
        int navigationHeight = ScreenUtils.getInstance().getNavigationBarHeight();
        // A zero bar height disables the adjustment, and an unchanged reading avoids redundant
        // setPadding calls.
        if (navigationHeight == 0 || height == keyboardOffset) {
            return;
        }
        // A gap below bar height plus 100 px counts as no keyboard. Negative readings fall to the
        // else branch and clear the padding.
        if (height >= 0 && height < navigationHeight + 100) {
            rootView.setPadding(0, 0, 0, navigationHeight);
        } else {
            rootView.setPadding(0, 0, 0, 0);
        }
        keyboardOffset = height;
    }

    /**
     * Measures how much of the screen's long side lies below the visible window frame, e.g. 2160
     * minus a visible bottom of 2040 gives 120.
     */
    private int computeKeyboardHeight() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        return ScreenUtils.getInstance().getLongSide() - rect.bottom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscribed here rather than in onViewCreated; the subscription is bound to the DESTROY
        // event and also added to disposables3.
        subscribeExportEvents();
        // Cleared on each view creation; the cloud branch of onClick reports a record start only
        // while this flag is false.
        StatisticReporter.enabled = false;

        rootView = inflater.inflate(R.layout.fragment_video_publish, container, false);
        // Paired with the removal in onDestroyView, so the listener never outlives the view it
        // measures.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Keeps the latest visibility for the login observer, which skips watermark refreshes
        // while the fragment is hidden.
        this.hidden = hidden;
    }

    /**
     * Handles export progress and results from the event bus on the main thread. Each path that
     * finishes or aborts clears busy so the buttons work again.
     */
    private void subscribeExportEvents() {
        disposables3.add(EventBus.getInstance().observe(ExposeEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(event -> {
                    // These two event types only release the busy flag and skip all dialog and
                    // navigation handling.
                    if (event.type == 2 || event.type == 4) {
                        busy = false;
                        return;
                    }

                    // Without a draft controller, busy stays set and the dialog stays open.
                    EditDraftController edc = getEffectFilterSource();
                    if (edc == null) {
                        return;
                    }
                    EditPrivate ep = edc.getEditPrivate();
                    VideoDraftModel draftModel = edc.getDraftManager();
                    long draftId = edc.getDraftId();

                    // Missing edit data or draft model is handled like a failed export: the dialog
                    // closes, a failure toast shows and busy is cleared.
                    if (ep == null || draftModel == null) {
                        if (loadingDialog2 != null) {
                            loadingDialog2.hide();
                            loadingDialog2 = null;
                        }
                        ToastUtil.showShortText("下载视频失败");
                        busy = false;
                        return;
                    }

                    // Event 20 with a stored expose record opens the save screen; event 18 updates
                    // progress; event 19 fails with a toast. Any other value only clears busy.
                    ExposePrivate exposePrivate = draftModel.getExpose(draftId);
                    if (event.event == 20 && exposePrivate != null) {
                        if (loadingDialog2 != null) {
                            loadingDialog2.hide();
                            loadingDialog2 = null;
                        }
                        // isMaster is true here, so official watermark filters are always removed,
                        // and personal ones too when the toggle is off, before the save screen
                        // opens.
                        refreshWatermarks(ep, draftModel, draftId, true);

                        RecordPrivate recordPrivate = draftModel.getRecord(draftId);
                        Bundle args = new Bundle();
                        args.putString(SaveLocalVideoFragment.KEY_VIDEO_PATH, exposePrivate.dst);
                        args.putString(SaveLocalVideoFragment.KEY_VIDEO_COVER_PATH, exposePrivate.cover);
                        args.putLong(SaveLocalVideoFragment.KEY_VIDEO_ID, draftId);
                        args.putString(SaveLocalVideoFragment.KEY_VIDEO_OWNER, ep.owner);
                        args.putString(SaveLocalVideoFragment.KEY_VIDEO_DESC, ep.desc);

                        // A null or non-numeric material id makes parseInt throw, which is caught,
                        // so the bundle then carries 0.
                        String materialId = recordPrivate == null ? null : recordPrivate.materialId;
                        int materialV = 0;
                        try {
                            materialV =Integer.parseInt(materialId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        args.putInt(SaveLocalVideoFragment.KEY_VIDEO_MATERIAL_ID, materialV);

                        if (getEditActivity() != null) {
                            getEditActivity().resumePreview();
                            getEditActivity().showSaveLocalVideo(args);
                        }
                        // Source 0 is reported as 1 and every other source as 2; the same mapping
                        // is used in both click branches.
                        StatisticReporter.putPageInfo(draftId, 1,
                                ep.source == 0 ? 1 : 2);
                    } else if (event.event == 18) {
                        if (getEditActivity() != null) {
                            getEditActivity().pausePreview();
                        }

                        if (loadingDialog2 != null && loadingDialog2.isVisible()) {
                            // Progress is divided by 100 for the dialog, so a value of 45 becomes
                            // 0.45.
                            loadingDialog2.setProgress((event.progress / 100f));
                        }
                    } else if (event.event == 19) {
                        if (loadingDialog2 != null) {
                            loadingDialog2.hide();
                            loadingDialog2 = null;
                        }
                        // Failure path: the dialog is dropped and a failure toast shown; busy is
                        // cleared after the branch chain.
                        ToastUtil.showShortText("下载视频失败");
                    }

                    // Reached after every branch except the early returns above, so any handled
                    // event frees the buttons again.
                    busy = false;
                }));
    }

    private interface CompleteCallback {
        void onComplete();
    }

    @Override
    public void onClick(View v) {
        // The check and set of busy happen under one lock, so two quick taps cannot both start an
        // action.
        synchronized (this) {
            if (busy) {
                ToastUtil.showShortText("正在处理中，请稍等");
                return;
            }
            busy = true;
        }
        // Shared setup for both buttons: the description, filter config, audio path, watermark
        // flag and inspirations are written into the draft before either flow starts.
        EditDraftController edc = getEffectFilterSource();
        if (edc == null) {
            return;
        }

        final EditPrivate ep = edc.getEditPrivate();
        VideoDraftModel draftModel = edc.getDraftManager();
        if (ep == null || draftModel == null) {
            synchronized (this) {
                busy = false;
            }
            return;
        }

        int id = v.getId();
        // The network and sign-in checks apply only to cloud publish; local export goes ahead
        // without them.
        if (id == R.id.edit_publish_cloud) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                ToastUtil.showShortText("网络不给力");
                synchronized (this) {
                    busy = false;
                }
                return;
            }
            // When signed out, login starts and busy is released, so the user must tap publish
            // again after login.
            if (!AccountUtils.isSignedIn()) {
                AccountUtils.loginForResult(this, REQ_CODE_PUBLISH_LOGIN, 12);
                synchronized (this) {
                    busy = false;
                }
                return;
            }
        }

        final long draftId = edc.getDraftId();
        // getDescription prunes mention ranges that sit inside topic runs, so the range JSON built
        // later for the expose call is already pruned.
        ep.desc = getDescription();
        String filterConfig = getEffectController().getFilterManager().getFilterConfig();
        String magicSoundFile = getEffectController().getMusicPath();
        MLog.debug(TAG, "[filterConfig:%s]", filterConfig);
        MLog.debug(TAG, "[magicAudioFilePath:%s]", magicSoundFile);
        ep.filter = filterConfig;
        ep.magicSound = magicSoundFile;
        // Local export stores 1 and cloud publish stores 0.
        ep.watermark = (id == R.id.edit_export_local ? 1 : 0);
        // Empty string when none of the three effect fragments contributed a slot.
        ep.inspirations = buildInspirations();

        // Edit state 3 is written for every click that gets past the checks; observeCoverReady
        // earlier set state 1.
        draftModel.updateEdit(draftId, ep);
        draftModel.updateEditState(draftId, 3);

        RecordPrivate rp = draftModel.getRecord(draftId);
        // Record name without extension for reporting; an empty name when the draft has no record.
        String fileName = rp == null ? "" : UploadHelper.getNameWithoutExtension(rp);

        if (id == R.id.edit_export_local) {
            // Local export: show a non-cancelable progress dialog, apply the official watermark
            // off the main thread, then ask the expose service to run. Completion arrives through
            // the ExposeEvent subscription.
            DraftModel.setShowPrompt(false);
            loadingDialog2 = new ProgressLoadingDialog.Builder()
                    .width(DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 100))
                    .height(DimenConverter.dip2px(BasicConfig.getInstance().getAppContext(), 100))
                    .text("保存中...")
                    .canceledOnTouchOutside(false)
                    .build();
            loadingDialog2.showFromFragment(this);

            // Sets the shared interval flag before the export starts; applyPersonalWatermark
            // resets it to false when it runs.
            maskToggle = true;
            // The callback runs on the main thread after applyOfficialWatermark; a false
            // checkExpose result is treated as an immediate failure and releases busy.
            prepareExport(ep, draftModel, draftId, new CompleteCallback() {
                @Override
                public void onComplete() {
                    Log.i(TAG, "complete: ");
                    boolean isAssistant = getEditActivity() != null &&
                            getEditActivity().getVideoFrom() == 1;
                    if (!exposeService.checkExpose(ep.owner, draftId, isAssistant)) {
                        if (loadingDialog2 != null) {
                            loadingDialog2.hide();
                            loadingDialog2 = null;
                        }
                        ToastUtil.showShortText("下载视频失败");
                        busy = false;
                    }
                }
            });

            TopicDataManager.INSTANCE.clear();

            //report the data of the click event
            if (rp != null) {
                StatisticReporter.state.durationMs = rp.mCaptureDuration;
            } else {
                StatisticReporter.state.durationMs = 0;
            }
            // "1" when the raw description has text, "0" when it is empty or null.
            StatisticReporter.state.refererId = StringUtils2.isEmptyOrNullString(getRawDescription()) ? "0" : "1";
            if (getEditActivity() != null && getEditActivity().videoFrom == FLAG_ASSISTANT) {
                StatisticReporter.state.effectIds.add(getEditActivity().getFilterId());
            }
            StatisticReporter.reportRecordResult(rp, fileName,
                    ep.source == 0 ? 1 : 2, 2);
            reportPublishStat();
        } else if (id == R.id.edit_publish_cloud) {
            DraftModel.setShowPrompt(false);
            // Reports the publish info before the expose starts. It does nothing for a non-positive
            // draft id or a missing record.
            reportPublishInfo(draftId, draftModel);

            boolean isAssistant = getEditActivity() != null &&
                    getEditActivity().getVideoFrom() == 1;
            // The raw text and the mention range JSON are sent together, so ranges refer to
            // positions in that same text.
            exposeService.startExposeWithExtra(ep.owner, draftId, isAssistant, getRawDescription(), getRangeListJson());
            // Returns to the already running web activity when the flow came from a web page and
            // one is alive. Otherwise it goes back to the main activity with the draft id,
            // description and material id as extras.
            if (FromType.isFromH5() && JsSupportWebActivity.activeCount > 0) {
                Intent intent = new Intent(getActivity(), JsSupportWebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ShareConfig.shareId = draftId;
                ShareConfig.shareEnabled = true;
                ShareConfig.shareTitle = ep.desc;
                String wm = rp == null ? null : rp.materialId;
                int wm_value=0;
                try {
                    wm_value=Integer.parseInt(wm);
                } catch (Exception e){
                    e.printStackTrace();
                }
                ShareConfig.shareMode = wm_value;
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Tab", "0");
                intent.putExtra("to_main_after_save_video_and_publish", true);
                intent.putExtra("to_main_after_save_video_and_publish_video_id", draftId);
                intent.putExtra("to_main_after_save_video_and_publish_video_desc", ep.desc);
                String wm = rp == null ? null : rp.materialId;
                int wm_value=0;
                try {
                    wm_value=Integer.parseInt(wm);
                } catch (Exception e){
                    e.printStackTrace();
                }
                intent.putExtra("to_main_after_save_video_and_publish_video_material_id", wm_value);
                getActivity().startActivity(intent);

                //clear memory cache
                Glide.get(getContext()).clearMemory();
            }
            // Reset after navigation so the next recording does not inherit the web-page origin.
            FromType.resetFromType();

            TopicDataManager.INSTANCE.clear();

            // report the data of the click event
            StatisticReporter.state.durationMs = rp == null ? 0 : rp.mCaptureDuration;

            StatisticReporter.putPageInfo(draftId, 1,
                    ep.source == 0 ? 1 : 2);
            StatisticReporter.state.refererId = StringUtils2.isEmptyOrNullString(getRawDescription()) ? "0" : "1";
            // Reports a record start only when onCreateView's reset is still in effect; the result
            // mode then is 3 if enabled and 1 otherwise.
            if (!StatisticReporter.enabled) {
                StatisticReporter.reportRecordStart();
            }
            if (getEditActivity() != null && getEditActivity().videoFrom == FLAG_ASSISTANT) {
                StatisticReporter.state.effectIds.add(getEditActivity().getFilterId());
            }
            StatisticReporter.reportRecordResult(rp, fileName,
                    ep.source == 0 ? 1 : 2,
                    StatisticReporter.enabled ? 3 : 1);
            reportPublishStat();
        }
    }

    /**
     * Gathers applied slots from the child fragments tagged magic, filter and tag, labels each
     * with its inspiration type, sorts them by start pts and serializes them to JSON.
     */
    private String buildInspirations() {
        InspirationStore inspirationStore = new InspirationStore();
        // Each fragment is looked up by tag and skipped when absent, so any subset of the three
        // can contribute.
        VideoEffectMagicFragment magic = (VideoEffectMagicFragment) getFragmentManager().findFragmentByTag("magic");
        if (magic != null) {
            List<LocalEffectSlot> list = magic.appliedStack();
            for (LocalEffectSlot le : list) {
                inspirationStore.addEditItem(le, Inspiration.InType.GRAFFITI);
            }
        }

        VideoEffectFilterFragment filter = (VideoEffectFilterFragment) getFragmentManager().findFragmentByTag("filter");
        if (filter != null) {
            List<LocalEffectSlot> list = filter.getAppliedSessions();
            for (LocalEffectSlot le : list) {
                inspirationStore.addEditItem(le, Inspiration.InType.EFFECT);
            }
        }
        VideoEffectTagFragment tag = (VideoEffectTagFragment) getFragmentManager().findFragmentByTag("tag");
        if (tag != null) {
            List<LocalEffectSlot> list = tag.getAppliedTags();
            for (LocalEffectSlot le : list) {
                inspirationStore.addEditItem(le, Inspiration.InType.SIGNATURE);
            }
        }

        // Returns an empty string rather than an empty JSON array when nothing was applied.
        if (inspirationStore.isEmpty()) {
            return "";
        }
        inspirationStore.sortByStartPts();
        return JsonUtils.toJson(inspirationStore.inspirations);
    }

    /**
     * Does nothing for a non-positive draft id, a null model or a missing record; otherwise it
     * reports under the record's file name without extension.
     */
    private void reportPublishInfo(final long draftId, VideoDraftModel draftModel) {
        if (draftId <= 0 || draftModel == null) {
            return;
        }
        RecordPrivate rp = draftModel.getRecord(draftId);
        if (rp == null) {
            return;
        }

        UploadHelper.reportPublishInfo(UploadHelper.getNameWithoutExtension(rp));
    }

    /**
     * Returns the edit text's formatted text after dropping mention ranges nested in topic runs.
     * When getText returns null it falls back to a format string filled with the user's nickname,
     * or the user id if the nickname is empty.
     */
    public String getDescription() {
        if (descriptionEditText.getText() != null) {
            pruneMentions();
            return descriptionEditText.getFormattedText();
        } else {
            // Fallback path: it reads the current user info from the user service twice, once for
            // the nickname and once for the id.
            IUserService iUserService = ServiceManager.getInstance().obtain(IUserService.class);
            String nick = iUserService.getCurrentUserInfo().nickName;
            final String desc = FP.empty(nick) ? String.valueOf(iUserService.getCurrentUserInfo().userId) : nick;
            return String.format("%s创作的视频", desc);
        }
    }

    /**
     * Drops the mention ranges that lie inside a #topic# match.
     */
    private void pruneMentions() {
        // Runs only when there is both text and at least one mention range.
        if (descriptionEditText.getEditableText().length() > 0 &&
                descriptionEditText.getRangeList().size() > 0) {
            List<MentionEditText.MentionRange> mentionRangeList = descriptionEditText.getRangeList();

            // For each #topic# match, records the index of every range lying strictly inside it.
            // For example, in "#hi @bo x#" the match spans 0 to 10, and a mention at 4 to 7 is
            // marked.
            Matcher matcher = mentionPattern.matcher(descriptionEditText.getEditableText());
            List<Integer> redundantList = new ArrayList<>(mentionRangeList.size());
            while (matcher.find()) {
                for (int i = 0; i< mentionRangeList.size(); ++i) {
                    MentionEditText.MentionRange mr = mentionRangeList.get(i);
                    // Strict comparisons: a range that starts on the opening # or ends on the
                    // closing # is kept.
                    if (mr.start > matcher.start() && mr.end < matcher.end()) {
                        redundantList.add(i);
                    }
                }
            }

            // Rebuilds the list without the marked indices; an index marked twice still removes
            // one entry only.
            List<MentionEditText.MentionRange> prune = new ArrayList<>(mentionRangeList.size());
            outer:
            for (int j=0; j<mentionRangeList.size(); ++j) {
                for (Integer index : redundantList) {
                    if (index == j) {
                        continue outer;
                    }
                }
                prune.add(mentionRangeList.get(j));
            }
            // Writes the pruned list back with false as the second argument, unlike
            // setMentionList, which passes true.
            descriptionEditText.setRangeList(prune, false);
        }
    }

    /**
     * Same fallback as getDescription, but returns the plain text with no pruning or formatting.
     */
    public String getRawDescription() {
        if (descriptionEditText.getText() != null) {
            return descriptionEditText.getText().toString();
        } else {
            IUserService iUserService = ServiceManager.getInstance().obtain(IUserService.class);
            String nick = iUserService.getCurrentUserInfo().nickName;
            final String desc = FP.empty(nick) ? String.valueOf(iUserService.getCurrentUserInfo().userId) : nick;
            return String.format("%s创作的视频", desc);
        }
    }

    /**
     * Serializes the current mention ranges with Gson; a null or empty list gives "[]".
     */
    public String getRangeListJson() {
        List<MentionEditText.MentionRange> mentionRangeList = descriptionEditText.getRangeList();
        String rangeList = "[]";
        if (mentionRangeList != null && mentionRangeList.size() > 0) {
            Gson gson = new Gson();
            rangeList = gson.toJson(mentionRangeList);
            // Guards against a null Gson result so callers always get a JSON array string.
            if (rangeList == null) {
                rangeList = "[]";
            }
        }

        return rangeList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        exportLocalButton = (FrameLayout) view.findViewById(R.id.edit_export_local);
        exportLocalButton.setOnClickListener(this);
        // Both action buttons start disabled and are enabled only by the cover-ready observer or
        // its polling runnable.
        exportLocalButton.setEnabled(false);

        publishCloudButton = (FrameLayout) view.findViewById(R.id.edit_publish_cloud);
        publishCloudButton.setOnClickListener(this);
        publishCloudButton.setEnabled(false);

        descriptionEditText = (MentionEditText) view.findViewById(R.id.edit_description);
        watermarkView = (TextView) view.findViewById(R.id.edit_showwatermark);
        watermarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditDraftController edc = getEffectFilterSource();
                if (edc == null) return;
                final EditPrivate ep = edc.getEditPrivate();
                VideoDraftModel draftModel = edc.getDraftManager();
                if (ep == null || draftModel == null) {
                    return;
                }
                final long draftId = edc.getDraftId();

                // The toggle is disabled until refreshWatermarks or applyPersonalWatermark
                // re-enables it, which blocks taps while logo filters are being changed.
                watermarkView.setClickable(false);
                watermarkView.setEnabled(false);
                // Turning off removes the personal filters but keeps official ones (isMaster
                // false); turning on builds new logo intervals.
                if (personalWatermarkOn) {
                    personalWatermarkOn = false;
                    refreshWatermarks(ep, draftModel, draftId, false);
                } else {
                    maskToggle = false;
                    personalWatermarkOn = true;
                    applyPersonalWatermark(ep, draftModel, draftId);
                }
            }
        });

        // Caps the text at 40 characters; onActivityResult checks the same limit before inserting
        // a mention.
        descriptionEditText.setFilters(new InputFilter[]{new MentionEditText.MaxLengthFilter(40)});
        descriptionEditText.addTextChangedListener(this);

        descriptionEditText.setMentionTextColor(mentionColor);
        // Fires when mention input is detected in the text. At five or more mentions it shows a
        // limit toast. It opens the search unless one was already opened from the icon, and
        // reports the event whenever mentions are enabled.
        descriptionEditText.setOnMentionInputListener(() -> {
            if (atEnabled) {
                if (descriptionEditText.getRangeList() != null &&
                        descriptionEditText.getRangeList().size() >= 5) {
                    ToastUtil.showTextForDuration("最多@5个人哦", Toast.LENGTH_SHORT);
                } else {
                    if (!atPending) {
                        openAtSearch();
                    }
                }
                StatisticReporter.reportStickerDownload("2");
            }
        });

        atIcon = view.findViewById(R.id.at_icon);
        if (!atEnabled) {
            atIcon.setVisibility(View.GONE);
        }
        // The icon path sets atPending, so the selection is replaced with an @ when the pick comes
        // back.
        atIcon.setOnClickListener(v -> {
            if (atEnabled) {
                StatisticReporter.reportStickerDownload("2");
                if (descriptionEditText.getRangeList() != null &&
                        descriptionEditText.getRangeList().size() >= 5) {
                    ToastUtil.showTextForDuration("最多@5个人哦", Toast.LENGTH_SHORT);
                } else {
                    atPending = true;
                    openAtSearch();
                }
            }
        });

        // Pre-fills the description from the topic manager; an empty result leaves the field
        // unchanged.
        setDescriptionText(TopicDataManager.INSTANCE.getAllTopicString("#"));
        exposeService = ServiceManager.getInstance().obtain(IExposeService.class);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private int mentionColor = Color.parseColor("#fff222");
    private Pattern mentionPattern = Pattern.compile("#[^#]+#");

    /**
     * Re-colors topic runs after each edit and swaps the @ icon to its disabled image once five
     * mentions exist.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Detached while spans and the icon are updated, and reattached at the end, so changes
        // made here do not re-enter this callback.
        descriptionEditText.removeTextChangedListener(this);
        highlightMentions(s);
        if (descriptionEditText.getRangeList() != null && descriptionEditText.getRangeList().size() >= 5) {
            atIcon.setImageResource(R.drawable.icon_at_white_disable);
        } else {
            atIcon.setImageResource(R.drawable.icon_at_white);
        }
        descriptionEditText.addTextChangedListener(this);
    }

    /**
     * Hides the keyboard, then opens the mention search with the user ids already mentioned, or
     * starts login if signed out.
     */
    private void openAtSearch() {
        hideKeyboard();
        if (AccountUtils.isSignedIn() && getActivity() != null) {
            Intent intent = new Intent(getActivity(), SearchAtActivity.class);
            long[] alreadyAtUids = null;

            // The id array is built and sent only when at least one mention exists; with none, no
            // extra is added.
            List<MentionEditText.MentionRange> alreadyAtUids_ = descriptionEditText.getRangeList();
            if (alreadyAtUids_ != null && alreadyAtUids_.size() > 0) {
                alreadyAtUids = new long[alreadyAtUids_.size()];
                for (int j = 0; j < alreadyAtUids_.size(); j++)
                    alreadyAtUids[j] = alreadyAtUids_.get(j).userId;
            }

            if (alreadyAtUids != null && alreadyAtUids.length > 0) {
                intent.putExtra("AlreadyAtUids", alreadyAtUids);
            }

            startActivityForResult(intent, REQ_CODE_SELECT_AT);
            getActivity().overridePendingTransition(R.anim.slide_enter_from_bottom, R.anim.slide_stay_still);
        } else if (!AccountUtils.isSignedIn() && getActivity() != null) {
            // Signed out: login starts instead, and atPending stays as it was until a mention
            // search result arrives.
            AccountUtils.loginForResult(getActivity(), 13, 15);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_SELECT_AT) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing AtUid gives 0, which takes the branch that inserts the name as plain
                // text without a mention range.
                long userId = data.getLongExtra("AtUid", 0);
                String nick = data.getStringExtra("AtName");
                if (nick == null) {
                    nick = "";
                }
                if (userId > 0) {
                    int start = descriptionEditText.getSelectionStart();
                    int end = descriptionEditText.getSelectionEnd();
                    int selectionLength = end - start;
                    // Net length change: nick length plus one, minus any selected text being
                    // replaced. For example, with 35 characters, no selection and a 5-character
                    // nick, the result 41 exceeds 40 and is rejected.
                    int inc = nick.length() + 1 - selectionLength;
                    if (descriptionEditText.getEditableText().length() + inc > 40) {
                        ToastUtil.showTextForDuration("最多40个字符", Toast.LENGTH_SHORT);
                        atPending = false;
                        return;
                    }
                    // When opened from the icon, the current selection is first replaced with an @
                    // before the mention is inserted.
                    if (atPending) {
                        int pendingStart = descriptionEditText.getSelectionStart();
                        int pendingEnd = descriptionEditText.getSelectionEnd();
                        descriptionEditText.getEditableText().replace(pendingStart, pendingEnd, "@");
                    }
                    descriptionEditText.insertMention(userId, nick);
                } else {
                    // Inserts at the selection start and leaves any selected text in place.
                    descriptionEditText.getEditableText().insert(descriptionEditText.getSelectionStart(), nick);
                }
            }
            // Cleared for every result of this request, including cancel, so the next typed @ can
            // open the search again.
            atPending = false;
        }
    }

    /**
     * Removes the spans from the previous pass, then colors every #...# run. For example,
     * "#a#b#c#" colors "#a#" and "#c#", since the middle b sits between two runs.
     */
    private void highlightMentions(Spannable spannable) {
        // Only spans this fragment added are removed, so spans from other sources on the text are
        // left alone.
        for (Object span : mentionSpans) {
            spannable.removeSpan(span);
        }
        mentionSpans.clear();

        // Spans are inclusive at the start and exclusive at the end, so text typed right after the
        // closing # is not colored.
        Matcher matcher = mentionPattern.matcher(spannable);
        while (matcher.find()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mentionColor);
            spannable.setSpan(
                    colorSpan,
                    matcher.start(), matcher.end(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mentionSpans.add(colorSpan);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cover observation starts first and sets edit state 1, then the cached location is
        // written and the watermark and account observers are set up.
        observeCoverReady();
        restoreEditConfig();
        updateWatermark();
        observeLoginChange();
        observeLogout();
    }

    /**
     * Writes the cached location into the draft when both a location and a draft model are
     * available; otherwise it does nothing.
     */
    private void restoreEditConfig() {
        LocationProvider lp = ServiceLocator.getService(LocationProvider.class);
        String sessionId = SessionManager.getInstance().getSessionId();
        LocationCache lc = lp.getLocation();
        if (lc != null) {
            EditDraftController edc = getEffectFilterSource();
            if (edc != null) {
                long draftId = edc.getDraftId();
                VideoDraftModel draftModel = edc.getDraftManager();
                if (draftModel != null) {
                    draftModel.updateLocation(draftId, lc);
                }
            }
        }
    }

    /**
     * Sets edit state 1 and watches the sampled frames. When frames arrive, the buttons are
     * enabled unless the record still has no resource type and a pending wait signal, in which
     * case it polls.
     */
    private void observeCoverReady() {
        EditDraftController edc = getEffectFilterSource();
        if (edc == null) {
            return;
        }
        EditPrivate ep = edc.getEditPrivate();
        if (ep == null) {
            return;
        }
        final long draftId = edc.getDraftId();
        final VideoDraftModel draftModel = edc.getDraftManager();
        // Unlike the edit data check above, the draft model is not null-checked here.
        draftModel.updateEditState(draftId, 1);

        getEffectController().getSampledFrames().observe(
                this, (coverFile) -> {
                    MLog.debug(TAG, "onCover ready notify.");

                    RecordPrivate recordPrivate = draftModel.getRecord(draftId);
                    MLog.debug(TAG, "onCover ready notify." + recordPrivate.resourceType + ", " + recordPrivate.waitSignal);

                    // Waiting case: a resource type of 0 or less with a positive wait signal
                    // starts 500 ms polling instead of enabling.
                    if (recordPrivate.resourceType <= 0 && recordPrivate.waitSignal > 0) {
                        getEditActivity().getHandler().postDelayed(coverReadyRunnable, 500);
                    } else {
                        //change the state to enabled
                        exportLocalButton.setEnabled(true);
                        publishCloudButton.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Polls every 500 ms until the record has a resource type or no wait signal, then enables both
     * buttons. It stops quietly if the activity is gone or finishing, or the draft id is not
     * positive.
     */
    private Runnable coverReadyRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.debug(TAG, "onCover ready notify. waiting game object.");

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            EditDraftController edc = getEffectFilterSource();
            if (edc == null) {
                return;
            }
            long draftId = edc.getDraftId();
            if (draftId <= 0) {
                return;
            }
            RecordPrivate recordPrivate = edc.getDraftManager().getRecord(draftId);

            MLog.debug(TAG, "onCover ready notify." + recordPrivate.resourceType + ", " + recordPrivate.waitSignal);
            // Same release condition as the observer, inverted, so the two paths enable the
            // buttons under identical rules.
            if (recordPrivate.resourceType > 0 || recordPrivate.waitSignal <= 0) {
                //change the state to enabled
                exportLocalButton.setEnabled(true);
                publishCloudButton.setEnabled(true);
                return;
            }

            // Reposts itself; onDestroy removes it from the handler so polling ends with the
            // fragment.
            getEditActivity().getHandler().postDelayed(this, 500);
        }
    };

    @Override
    public void onDestroy() {
        // Pending cover polls are removed before the views they enable are torn down, and all
        // subscriptions are disposed.
        getEditActivity().getHandler().removeCallbacks(coverReadyRunnable);
        descriptionEditText.release();

        disposables3.dispose();

        super.onDestroy();
    }

    /**
     * Decides whether the personal watermark toggle shows and auto-turns on. Signed out, or with
     * no usable logo, the toggle is hidden.
     */
    private void updateWatermark() {
        String logoPath = SodaWatermarkHelper.getInstance().getPersonalLogoRightPath();
        // Signed in with a logo URL: download it to the logo path. Signed in with an empty URL:
        // delete the logo dir. With no cached user info, an existing file still enables the logo.
        if (AccountUtils.isSignedIn()) {
            final UserInfo userInfo = DataCacheManager.getInstance().get(String.valueOf(AccountUtils.getUid()), UserInfo.class);
            File file = new File(logoPath);
            if (userInfo != null && !TextUtils.isEmpty(userInfo.waterMarkThumbUrlRight)) {
                // After a successful download, a click is simulated 2 s later; it turns the
                // personal watermark on only if it is currently off.
                disposables3.add(HttpUtils.getInstance().download(userInfo.waterMarkThumbUrlRight, logoPath)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<DownloadResult>() {
                            @Override
                            public void accept(DownloadResult downloadResult) throws Exception {
                                // The simulated click goes through the toggle listener, so it
                                // needs the draft controller and edit data to do anything.
                                watermarkView.postDelayed(() -> watermarkView.performClick(), 2000);
                                MLog.info(TAG, "initLogo 下载成功");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                watermarkView.setVisibility(View.GONE);
                                MLog.info(TAG, "error " + throwable.getMessage());
                            }
                        }));
            } else if (userInfo != null && TextUtils.isEmpty(userInfo.waterMarkThumbUrlRight)) {
                FileUtils.deleteDir(SodaWatermarkHelper.getInstance().getPersonalLogoDir());
                watermarkView.setVisibility(View.GONE);
            } else if (file.exists()) {
                if (getEditActivity() == null) {
                    MLog.info(TAG, " judgePersonWaterMask getEditActivity == null");
                    return;
                }
                watermarkView.postDelayed(() -> watermarkView.performClick(), 2000);
                MLog.info(TAG, "已经下载好了 个人水印");
            } else {
                MLog.info(TAG, "null == userInfo ");
                watermarkView.setVisibility(View.GONE);
            }
        } else {
            watermarkView.setVisibility(View.GONE);
        }
    }

    /**
     * On each user id event, deletes the stored logo, refreshes the watermark if visible and
     * fetches the anchor record with a 5 s timeout.
     */
    private void observeLoginChange() {
        disposables3.add(EventBus.getInstance().observe(UserIdHolder.class).subscribe(new Consumer<UserIdHolder>() {
            @Override
            public void accept(UserIdHolder userIdHolder) throws Exception {
                MLog.info(TAG,"登录账号 " + userIdHolder.userId + " isHidden " + hidden);
                // The logo dir is cleared on every account change so a previous account's logo is
                // never applied.
                FileUtils.deleteDir(SodaWatermarkHelper.getInstance().getPersonalLogoDir());
                if (!hidden) {
                    updateWatermark();
                }
                AnchorRecordRepository.instance().getAnchorRecord(AccountUtils.getUid())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .timeout(5000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(anchorRecordResult -> {
                            MLog.info("VideoPublishFragment", "getAnchorRecordResult:code:" + anchorRecordResult.result + ",anchorRecordResult.data.code265:" +
                                    anchorRecordResult.data.code265);

                            // Only a result code of 0 updates the record whitelist flag, which is
                            // set from whether code265 equals 1.
                            if (anchorRecordResult.result == 0) {
                                Env.getInstance().setRecordWhiteList(anchorRecordResult.data.code265 == 1);
                            }
                        }, throwable -> MLog.error(TAG, "getAnchorRecord:" + throwable.getMessage()));
            }
        }));
    }

    /**
     * Deletes the stored personal logo dir on every ErrorInfo event from the bus.
     */
    private void observeLogout() {
        disposables3.add(EventBus.getInstance().observe(ErrorInfo.class).subscribe(new Consumer<ErrorInfo>() {
            @Override
            public void accept(ErrorInfo errorInfo) throws Exception {
                FileUtils.deleteDir(SodaWatermarkHelper.getInstance().getPersonalLogoDir());
            }
        }));
    }

    /**
     * Adds the official ticker masks built from the given name over the full duration, replaces
     * the stored official ids with them and saves the new filter config to the draft. Called on a
     * background thread by prepareExport.
     */
    private void applyOfficialWatermark(final EditPrivate ep, VideoDraftModel draftModel, final long draftId, String name) {
        List<Integer> masks = SodaWatermarkHelper.getInstance().addTickerMasks(
                getEffectController().getFilterManager(), getEditActivity(),
                name, getEffectController().getDuration());
        officialWatermarkIds.clear();
        // The list is cleared first, so only the latest set of masks is removed by
        // refreshWatermarks.
        officialWatermarkIds.addAll(masks);
        ep.filter = getEffectController().getFilterManager().getFilterConfig();
        draftModel.updateEdit(draftId, ep);
    }

    /**
     * Prepares the logo file on a new thread, then on the main thread adds alternating logo
     * intervals, saves the filter config and restyles the toggle as selected.
     */
    private void applyPersonalWatermark(final EditPrivate ep, final VideoDraftModel draftModel, final long draftId) {
        disposables3.add(
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // Emits once with the prepared logo path; an exception here goes to the
                        // error consumer, which only logs.
                        String personLogoPath = SodaWatermarkHelper.getInstance().prepareLogo(getEditActivity());
                        emitter.onNext(personLogoPath);
                    }
                }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(personLogoPath -> {
                            int durationTime = getEffectController().getDuration();
                            MLog.info(TAG, "duration " + durationTime);
                            maskToggle = false;
                            // Trace for a 15000 ms video: the logo is shown from 4000 to 7000,
                            // hidden from 7000 to 10000, shown from 10000 to 13000, and the loop
                            // exits once the start reaches 16000.
                            maskStartTime = MASK_MIN_DURATION / 2;
                            // the logo is shown for one interval, then hidden for the next one
                            do {
                                MLog.info(TAG, "maskStartTime " + maskStartTime + " maskEndTime " + maskEndTime + " durationTime " + durationTime);
                                // Each pass either adds a logo filter for the current interval or
                                // skips one gap. A shown interval can end past the duration, e.g.
                                // 10000 to 13000 on an 11000 ms video.
                                if (maskStartTime <= durationTime) {
                                    if (maskToggle) {
                                        maskStartTime = maskEndTime;
                                        maskEndTime = maskStartTime + MASK_SHOW_TIME;
                                        maskToggle = false;
                                    } else {
                                        maskEndTime = maskStartTime + MASK_SHOW_TIME;

                                        int id = getEffectController().getFilterManager().createEffectFilter();
                                        int maskId = getEffectController().getFilterManager().addEffectParam(personLogoPath, id);
                                        getEffectController().getFilterManager().setEffectTimeRange(maskStartTime, maskEndTime, maskId, id);
                                        personalWatermarkIds.add(id);

                                        maskStartTime = maskEndTime;
                                        maskEndTime = maskStartTime + MASK_SHOW_TIME;
                                        maskToggle = true;
                                    }
                                }
                            } while (maskStartTime <= durationTime);
                            // Cursors are cleared so the next call starts clean and maskEndTime
                            // does not carry into the first pass.
                            maskStartTime = 0;
                            maskEndTime = 0;

                            ep.filter = getEffectController().getFilterManager().getFilterConfig();
                            draftModel.updateEdit(draftId, ep);

                            watermarkView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.edit_showwatermark_sel), null, null, null);
                            watermarkView.setTextColor(Color.parseColor("#fff222"));
                            watermarkView.setVisibility(View.VISIBLE);
                            watermarkView.setEnabled(true);
                            watermarkView.setClickable(true);
                        }, throwable -> MLog.info(TAG, "get personLogoPath error " + throwable.getMessage())));


    }

    /**
     * Removes personal logo filters when the toggle is off and official ones when isMaster is
     * true, saving the filter config after each removal. It always restyles the toggle as
     * unselected and re-enables it.
     */
    private void refreshWatermarks(final EditPrivate ep, VideoDraftModel draftModel, final long draftId, boolean isMaster) {
        if (!personalWatermarkOn) {
            for (Integer id : personalWatermarkIds) {
                getEffectController().getFilterManager().removeEffect(id);
            }
            ep.filter = getEffectController().getFilterManager().getFilterConfig();
            draftModel.updateEdit(draftId, ep);
            MLog.info(TAG, "个人水印");
        }
        // Only the export success path passes true; toggling off passes false, so official masks
        // survive a toggle.
        if (isMaster) {
            for (Integer id : officialWatermarkIds) {
                getEffectController().getFilterManager().removeEffect(id);
            }
            ep.filter = getEffectController().getFilterManager().getFilterConfig();
            draftModel.updateEdit(draftId, ep);
            MLog.info(TAG, "删除官方水印");
        }
        // Re-enabling here completes the lock taken in the toggle's click listener.
        watermarkView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.edit_showwatermark_nor), null, null, null);
        watermarkView.setTextColor(Color.parseColor("#ffffff"));
        watermarkView.setVisibility(View.VISIBLE);
        watermarkView.setEnabled(true);
        watermarkView.setClickable(true);
    }

    /**
     * Runs the official watermark step on a worker thread with the cached nickname, then posts the
     * callback to the main thread.
     */
    private void prepareExport(final EditPrivate ep, final VideoDraftModel draftModel, final long draftId, final CompleteCallback callback) {
        YYTaskExecutor.execute(() -> {
            String nick = "";
            if (AccountUtils.getUid() != 0) {
                final UserInfo userInfo = DataCacheManager.getInstance()
                        .get(String.valueOf(AccountUtils.getUid()), UserInfo.class);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.nickName)) {
                    nick = userInfo.nickName;
                }
            }

            // An unset uid or missing nickname passes an empty name.
            applyOfficialWatermark(ep, draftModel, draftId, nick);

            if (callback != null) {
                // Posted to the main thread because the callback touches the dialog and shows
                // toasts.
                YYTaskExecutor.postToMainThread(() -> {
                    callback.onComplete();
                });
            }
        });
    }

    /**
     * Replaces the mention ranges with true as the second argument, unlike pruneMentions, which
     * passes false.
     */
    public void setMentionList(List<MentionEditText.MentionRange> rangeList) {
        descriptionEditText.setRangeList(rangeList, true);
    }

    /**
     * Null or empty text is ignored; otherwise the text replaces the field and the cursor moves to
     * the end.
     */
    public void setDescriptionText(String descText) {
        if (!TextUtils.isEmpty(descText)) {
            descriptionEditText.setText(descText);
            descriptionEditText.setSelection(descriptionEditText.getText().length());
        }
    }

    /**
     * Reports "1" when the personal watermark is on at click time and "0" otherwise.
     */
    private void reportPublishStat() {
        if (personalWatermarkOn) {
            StatisticReporter.reportStickerSelect("1");
        } else {
            StatisticReporter.reportStickerSelect("0");
        }
    }

    /**
     * Needs both a focused view for its window token and the input service from onCreate; if
     * either is missing it does nothing.
     */
    private void hideKeyboard() {
        if (getEditActivity() != null) {
            View currentFocus = getEditActivity().getCurrentFocus();
            if (currentFocus != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }
}
