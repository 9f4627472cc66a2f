/*
 * Plays the followed-users video feed on top of SmallVideoPlayFragmentV2, paging results that
 * arrive as event-bus events. onCreate subscribes, on the main thread, to deleted-video ids,
 * account events, list results and list errors. lastResId is the paging cursor: empty means the
 * next result is a first page that replaces the list, otherwise results are appended. A first page
 * that arrives while the fragment is hidden is stored with pendingLoad and shown in
 * setUserVisibleHint. First-page timeouts are retried up to three times. Upload-progress events
 * separately drive a lazily inflated progress bar.
 */
package com.duowan.minivideo.smallvideov2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseapi.user.UserModel;
import com.duowan.baseapi.user.UserUtils;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.baseui.widget.PublishCircleProgressBar;
import com.duowan.minivideo.event.AttentionListResult;
import com.duowan.minivideo.event.ErrorResult;
import com.duowan.minivideo.d.IdCount;
import com.duowan.minivideo.data.bean.AttentionInfo;
import com.duowan.minivideo.data.core.AttentionCore;
import com.duowan.minivideo.draft.DraftModel;
import com.duowan.minivideo.draft.PreviewVideo;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoInfoConverter;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.verticalswitch.ScrollEvents;
import com.duowan.minivideo.smallvideov2.widget.SmallVideoInfoView;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.ent.EntTimeoutError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SmallVideoAttentionFragment extends SmallVideoPlayFragmentV2 {

    /**
     * First-page items received while not visible to the user; they are displayed later by
     * setUserVisibleHint.
     */
    private List<AttentionInfo> attentionList;
    /**
     * Set in onViewCreated. The views below stay null until inflatePublishView runs on the first
     * upload event.
     */
    ViewStub progressStub;
    View publishView;
    PublishCircleProgressBar publishProgress;
    TextView publishValueText;
    TextView publishHintText;

    /**
     * Holds the resId of the newest result page and is passed to loadMoreAttentionList.
     * refreshAttentionList clears it, so the next result replaces the list instead of appending.
     */
    private String lastResId = "";
    /**
     * pendingLoad is set when a first page arrives while hidden and is cleared once that page is
     * shown.
     */
    private boolean isFirstLoad = true, pendingLoad = false;
    /**
     * Receives onResult calls from list results; set through setPageListener, not to be confused
     * with the inherited pageListener.
     */
    private OnAttentionLoadListener listener;

    /**
     * Reset to 0 after a successful visible first page or any non-timeout error, and limited to 3
     * by the timeout handler.
     */
    private int retryCount = 0;//视频加载超时重试次数


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subscription here is registered with addSubscription and delivered on the main
        // thread, so handlers can touch views directly.
        addSubscription(EventBus.getInstance().observe(IdCount.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IdCount>() {
                    @Override
                    public void accept(IdCount idCount) throws Exception {
                        if (verticalSwitch == null || FP.empty(verticalSwitch.getPlayInfos())) {
                            return;
                        }
                        for (SmallVideoPlayInfo playInfo : verticalSwitch.getPlayInfos()) {
                            // An IdCount event marks each loaded item whose resId equals the event
                            // id as deleted.
                            if (playInfo.resId == idCount.id) {
                                playInfo.isVideoDeleted = true;
                                // If the deleted item is the one playing, it is set again and
                                // replayed, so the player picks up isVideoDeleted.
                                if (videoPlayView.getPlayInfo().resId == playInfo.resId) {
                                    videoPlayView.setPlayInfo(playInfo);
                                    playVideo();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.info("throwable", throwable.toString());
                    }
                }));

        addSubscription(EventBus.getInstance().observe(UserIdHolder.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserIdHolder>() {
                    @Override
                    public void accept(UserIdHolder event) throws Exception {
                        //列表为空时重新请求
                        if (verticalSwitch == null || verticalSwitch.getCount() == 0) {
                            // Only an empty or missing list triggers a fresh first-page request;
                            // an existing list is kept.
                            requestVideoList(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.info("throwable", throwable.toString());
                    }
                }));
        addSubscription(EventBus.getInstance().observe(UserModel.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserModel>() {
                    @Override
                    public void accept(UserModel event) throws Exception {
                        // Clears the list and shows the empty-feed message; the UserUtils event
                        // below does the same.
                        resetVideoList();
                        showErrorMessage(R.drawable.none_video, getString(R.string.attention_no_data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.info("throwable", throwable.toString());
                    }
                }));
        addSubscription(EventBus.getInstance().observe(UserUtils.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserUtils>() {
                    @Override
                    public void accept(UserUtils event) throws Exception {
                        resetVideoList();
                        showErrorMessage(R.drawable.none_video, getString(R.string.attention_no_data));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.info("throwable", throwable.toString());
                    }
                }));

        addSubscription(EventBus.getInstance().observe(AttentionListResult.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AttentionListResult>() {
                    @Override
                    public void accept(AttentionListResult attentionResult) throws Exception {
                        String resId = attentionResult.getResId();
                        int counts = attentionResult.getCount();
                        List<AttentionInfo> attentionInfoList = attentionResult.getAttentionInfos();

                        // A count of 1 is treated as a single-item check. It only calls
                        // listener.onResult(true) when the first loaded video matches the first
                        // returned item, and it neither changes the list nor dismisses loading.
                        if (counts == 1) {

                            if (!FP.empty(verticalSwitch.getPlayInfos()) && !FP.empty(attentionInfoList)) {
                                if (verticalSwitch.getPlayInfos().get(0).resId == attentionInfoList.get(0).id) {
                                    listener.onResult(true);
                                }
                            }
                        } else {
                            if (attentionInfoList != null && attentionInfoList.size() > 0) {
                                MLog.info("SmallVideoAttentionFragment", "[onQueryShenquAttentionSuccess start] resId=" + resId
                                        + " lastResId=" + lastResId + ", counts=" + counts + " attentionInfoList = "
                                        + (attentionInfoList == null ? "null" : attentionInfoList.size()));
                                // An empty cursor means this is the first page. The listener
                                // learns whether the fragment is visible; visible pages are shown
                                // at once, hidden ones are stored for setUserVisibleHint.
                                if (FP.empty(lastResId)) {
                                    if (listener != null) {
                                        listener.onResult(userVisible);
                                    }
                                    if (userVisible) {
                                        retryCount = 0;
                                        showVideoList(SmallVideoInfoConverter.convertAttentionList(attentionInfoList, 1));
                                        if (verticalSwitch != null) {
                                            // A full page of 20 means more may follow. For
                                            // example, 20 items set hasMore to true and 12 set it
                                            // to false.
                                            verticalSwitch.setHasMore(attentionInfoList.size() >= 20);
                                        }
                                        if (pageListener != null) {
                                            pageListener.setSlideEnabled(true);
                                        }
                                    } else {
                                        pendingLoad = true;
                                        attentionList = attentionInfoList;
                                    }
                                    if (verticalSwitch != null) {
                                        verticalSwitch.notifyDataChanged();
                                    }
                                } else {
                                    // Later pages are appended through onVideoListLoaded with the
                                    // same page-size rule for hasMore.
                                    onVideoListLoaded(SmallVideoInfoConverter.convertAttentionList(attentionInfoList, 1), attentionInfoList.size() >= 20);
                                }
                                // Saved as the cursor that loadMoreAttentionList sends with the
                                // next page request.
                                lastResId = resId;
                            } else {
                                // An empty page clears the list and shows the empty message only
                                // on the first page. Failure is reported in both cases, flagged
                                // with whether it was the first page, and paging stops.
                                if (FP.empty(lastResId)) {
                                    resetVideoList();
                                    showErrorMessage(R.drawable.none_video, getString(R.string.attention_no_data));
                                }
                                onVideoListFailed("", FP.empty(lastResId));
                                if (verticalSwitch != null) {
                                    verticalSwitch.setHasMore(false);
                                }
                            }
                            MLog.info("SmallVideoAttentionFragment", "[onQueryShenquAttentionSuccess end] resId=" + resId
                                    + " lastResId=" + lastResId + ", counts=" + counts + " attentionInfoList = "
                                    + (attentionInfoList == null ? "null" : attentionInfoList.size()));
                            dismissLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure in the result stream itself is handled the same way as a query
                        // error.
                        onQueryAttentionError();
                    }
                }));

        addSubscription(EventBus.getInstance().observe(ErrorResult.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ErrorResult>() {
                    @Override
                    public void accept(ErrorResult event) throws Exception {
                        // First-page timeouts are retried while retryCount is under 3 and the
                        // device is online and logged in. Starting from 0, three timeouts cause
                        // three refreshes; a fourth resets the count to 0. onQueryAttentionError
                        // still runs after a retry is sent, so the error state shows until the
                        // retry result replaces it.
                        if (event.error != null && event.error instanceof EntTimeoutError) {
                            //首页加载超时时重试，最多3次
                            if (FP.empty(lastResId) && retryCount < 3) {
                                if (isNetworkAvailable() && isLoggedIn()) {
                                    refreshAttentionList();
                                    retryCount++;
                                    MLog.info("SmallVideoAttentionFragment", "timeOut retry:time:" + retryCount);
                                } else {
                                    retryCount = 0;
                                }
                            } else {
                                retryCount = 0;
                            }
                            onQueryAttentionError();
                        } else {
                            retryCount = 0;
                            onQueryAttentionError();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onQueryAttentionError();
                    }
                }));

    }

    /**
     * Content is replaced only on the first page: with the no-network error when offline,
     * otherwise with the empty-feed message. Failure is always reported and loading dismissed.
     */
    private void onQueryAttentionError() {
        MLog.info("SmallVideoAttentionFragment", "onQueryShenquAttentionError");
        if (FP.empty(lastResId)) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showError(R.drawable.none_video, getString(R.string.no_net), getString(R.string.click_refresh));
            } else {
                showErrorMessage(R.drawable.none_video, getString(R.string.attention_no_data));
            }
        }
        onVideoListFailed("", FP.empty(lastResId));
        dismissLoading();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated here instead of in the base class, and the container and
        // exception view fields are assigned before the first load is decided.
        rootView = inflater.inflate(R.layout.fragment_small_video_play_v2, container, false);
        containerLayout = (FrameLayout) rootView.findViewById(R.id.small_video_player_container);
        if (BasicConfig.getInstance().isDebuggable()) {
            // The debug info overlay is added only in debuggable builds.
            SmallVideoInfoView.getInstance().addToStage();
        }
        exceptionView = rootView.findViewById(R.id.exceptionView);

        showLoginPromptOrLoad();
        return rootView;
    }

    private void showLoginPromptOrLoad() {
        // When isLoggedIn() is false, the login prompt is shown and nothing is requested.
        if (!isLoggedIn()) {
            showExceptionView(R.drawable.none_people, getString(R.string.not_login), getString(R.string.login), 1);
        } else if (!hasVideos) {
            // The empty message is shown first, so the page has content until the first result
            // replaces it.
            showErrorMessage(R.drawable.none_video, getString(R.string.attention_no_data));
            requestVideoList(false);
        }
    }

    /**
     * Makes sure initViews(false) runs at most once, guarded by viewInitialized.
     */
    public void initViewsIfNeeded() {
        if (!viewInitialized) {
            initViews(false);
        }
    }

    @Override
    public boolean dispatchVerticalTouch(MotionEvent ev) {
        if (verticalSwitch != null) {
            if (AccountUtils.isSignedIn()) {
                verticalSwitch.dispatchTouchEvent(ev);
            }
        }
        return false;
    }

    @Override
    public void requestVideoList(boolean loadMore) {
        if (isNetworkAvailable()) {
            if (AccountUtils.isSignedIn()) {
                loadAttentionList(loadMore);
            } else {
                if(getActivity()!=null) {
                    showExceptionView(R.drawable.none_video, getActivity().getString(R.string.not_login), getActivity().getString(R.string.login), 1);
                }
            }
        } else {
            if (!loadMore) {
                showError(R.drawable.none_video, getString(R.string.no_net), getString(R.string.click_refresh));
                if (verticalSwitch != null) {
                    verticalSwitch.onLoadFinished();
                }
            } else {
                if (verticalSwitch != null) {
                    verticalSwitch.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public int getPlayFrom() {
        // The same value 1 is passed to convertAttentionList when building play infos.
        return 1;
    }

    public void loadAttentionList(boolean loadMore) {
        if (loadMore) {
            // Continues from the saved cursor, asking for pages of 20.
            ServiceLocator.getService(AttentionCore.class).loadMoreAttentionList(AccountUtils.getUid(), lastResId, 20);
        } else {
            refreshAttentionList();
        }
    }


    public void refreshAttentionList() {
        List<Uint64> attentionList = new ArrayList<Uint64>();
        // Clearing the cursor makes the next result count as a first page that replaces the list.
        lastResId = "";
        if (!isFirstLoad) {
            isFirstLoad = false;
            showLoading(true);
        }
        // The resIds of local draft previews are sent with the refresh request.
        DraftModel model = new DraftModel();
        List<PreviewVideo> list = model.getPreviews();
        for (PreviewVideo p : list) {
            Uint64 id = new Uint64(p.resId);
            attentionList.add(id);
        }

        ServiceLocator.getService(AttentionCore.class).refreshAttentionList(attentionList, AccountUtils.getUid(), 20);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        progressStub = view.findViewById(R.id.publish_progress_layout);
        // Upload events drive the progress bar. On a stream error, the bar is hidden and reset to
        // 0%.
        EventBus.getInstance().observe(ExposeEvent.class, this).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> updatePublishProgress(event), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        publishView.setVisibility(View.GONE);
                        publishProgress.setProgress(0);
                        publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
                        MLog.error("SmallVideoAttentionFragment", throwable);
                    }
                });
    }

    /**
     * Drives the upload progress bar. The stub is inflated first. While no user is logged in, the
     * bar stays hidden and reset to 0%.
     */
    private void updatePublishProgress(final ExposeEvent exposeEvent) {
        MLog.debug("SmallVideoAttentionFragment", "publishWindow():" + exposeEvent.event + ", " + exposeEvent.progress);
        inflatePublishView();
        if (publishView == null) {
            return;
        }
        if (!isLoggedIn()) {
            publishView.setVisibility(View.GONE);
            publishProgress.setProgress(0);
            publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
            // The auto-save toast still shows when logged out, but only for stage 50 with event 35.
            if ((exposeEvent.stage == 50 && exposeEvent.event == 35)) {
                ToastUtil.showShortResource(R.string.toast_upload_fail_auto_save);
            }
        } else if (exposeEvent.event == 17 || exposeEvent.event == 33) {
            publishView.setVisibility(View.VISIBLE);
            publishHintText.setText("上传中");
            if (exposeEvent.event == 33) {
                publishProgress.setProgress(exposeEvent.progress);
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", exposeEvent.progress));
            }
        } else if (exposeEvent.event == 18 || exposeEvent.event == 34) {
            // For event 18 or 34, type 2 can only move the bar forward, while other types always
            // set it. For example, with the bar at 40, progress 30 with type 2 is ignored, but
            // with type 1 the bar drops to 30.
            if (exposeEvent.progress > publishProgress.getProgress() || exposeEvent.type != 2) {
                publishProgress.setProgress(exposeEvent.progress);
                publishValueText.setText(String.format(Locale.getDefault(), "%d%%", exposeEvent.progress));
            }
        } else if (exposeEvent.event == 19 || (exposeEvent.event == 20 && exposeEvent.type == 1)
                || exposeEvent.event == 35 || exposeEvent.event == 36) {
            // These events hide and reset the bar, and only 35 also shows the auto-save toast.
            // Event 20 with a type other than 1 reaches the last branch, which also hides the bar
            // but shows no toast.
            publishView.setVisibility(View.GONE);
            publishProgress.setProgress(0);
            publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
            if (exposeEvent.event == 35) {
                ToastUtil.showShortResource(R.string.toast_upload_fail_auto_save);
            }
        } else if (exposeEvent.event == 41) {//被拉入黑名单
            // Event 41 hides and resets the bar and shows the blacklist toast.
            publishView.setVisibility(View.GONE);
            publishProgress.setProgress(0);
            publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
            ToastUtil.showShortResource(R.string.toast_in_black_list);
        } else {
            // Any other event hides and resets the bar, so an unhandled event never leaves it
            // showing stale progress.
            publishView.setVisibility(View.GONE);
            publishProgress.setProgress(0);
            publishValueText.setText(String.format(Locale.getDefault(), "%d%%", 0));
        }
    }

    private void inflatePublishView() {
        // A ViewStub can only be inflated once, so publishView being non-null marks that inflation
        // is done. The bar starts hidden until a start event shows it.
        if (publishView == null) {
            publishView = progressStub.inflate();
            publishProgress = publishView.findViewById(R.id.publish_progress);
            publishValueText = publishView.findViewById(R.id.tv_publish_value);
            publishHintText = publishView.findViewById(R.id.tv_publish_hints);
            publishView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        MLog.info("SmallVideoAttentionFragment", "setUserVisibleHint isVisibleToUser =" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pendingLoad) {
            if (attentionList != null && attentionList.size() > 0 && AccountUtils.isSignedIn()) {
                pendingLoad = false;
                // Runs before verticalSwitch is used on the next line.
                initViews(false);
                verticalSwitch.setLoginListener(new ScrollEvents.LoginListener() {
                    @Override
                    public boolean isLoggedIn() {
                        return AccountUtils.isSignedIn();
                    }

                    @Override
                    public void login() {
                        AccountUtils.loginForResult(getActivity(), 0, 1);
                    }
                });
                showVideoList(SmallVideoInfoConverter.convertAttentionList(attentionList, 1));
                verticalSwitch.onLoadFinished();
            }

        }
    }

    /**
     * Sets the listener that receives onResult from list results. The inherited pageListener,
     * which enables sliding, is not changed.
     */
    public void setPageListener(OnAttentionLoadListener listener) {
        this.listener = listener;
    }

    public interface OnAttentionLoadListener {

        void onResult(boolean visible);

    }
}
