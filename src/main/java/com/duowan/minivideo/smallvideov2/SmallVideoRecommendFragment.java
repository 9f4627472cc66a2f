/*
 * Plays the recommended feed on top of SmallVideoPlayFragmentV2. onCreateView builds the views,
 * loads a banner and then the first video list. That list comes from PreloadManager's cached
 * recommend data when it holds any videos; otherwise it is requested through requestVideoList and
 * requestRecommendVideos. Responses are paged by the inherited pageIndex: a fresh load clears the
 * vertical switch and shows a new list, and a load-more appends through onVideoListLoaded.
 * bannerView holds the single banner shown over the root. Closing it stores its id in AppPrefs so
 * later loads skip that banner, and exposure is reported whenever a banner exists while the
 * fragment is user-visible.
 */
package com.duowan.minivideo.smallvideov2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.schemelaunch.UriLauncher;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseui.banner.ActivityEntranceView;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.PreloadManager;
import com.duowan.minivideo.d.IdCount;
import com.duowan.minivideo.data.bean.BannerInfo;
import com.duowan.minivideo.data.bean.RecommendResult;
import com.duowan.minivideo.data.http.RecommendRepository;
import com.duowan.minivideo.data.http.RecommendVideoParams;
import com.duowan.minivideo.data.http.ResultRoot;
import com.duowan.minivideo.data.http.ShenquSquareRepository;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoInfoConverter;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.verticalswitch.ScrollItem;
import com.duowan.minivideo.smallvideov2.widget.SmallVideoInfoView;
import com.google.gson.Gson;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SmallVideoRecommendFragment extends SmallVideoPlayFragmentV2 {
    /**
     * The one banner currently added to the root, or null when none is shown or it was closed.
     * showBanner swaps the old view for the new one.
     */
    private ActivityEntranceView bannerView = null;
    /**
     * Stays true until the first successful fresh network load. That load shows its list at once,
     * while later fresh loads first wait for the first video's cover bitmap.
     */
    private boolean firstLoad = true;

    /**
     * Handle of the recommend request in flight. It is kept so that the next request can dispose
     * it.
     */
    private Disposable recommendDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubscription(EventBus.getDefault().toObservable(IdCount.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IdCount>() {
                    @Override
                    public void accept(IdCount idCount) throws Exception {
                        // Every video in the loaded list whose resId matches the event id is
                        // flagged deleted. If that video is the one in the play view, the play
                        // view gets the updated info and playVideo is called again.
                        if (verticalSwitch != null && !FP.empty(verticalSwitch.getVideoList())) {
                            List<SmallVideoPlayInfo> playInfos = verticalSwitch.getVideoList();
                            for (SmallVideoPlayInfo info : playInfos) {
                                if (info.resId == idCount.id) {
                                    info.isVideoDeleted = true;
                                    if (videoPlayView.getPlayInfo().resId == info.resId) {
                                        videoPlayView.setPlayInfo(info);
                                        playVideo();
                                    }
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i("throwable", throwable.toString());
                    }
                }));
        addSubscription(EventBus.getDefault().toObservable(UserIdHolder.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserIdHolder>() {
                    @Override
                    public void accept(UserIdHolder userIdHolder) throws Exception {
                        // A UserIdHolder event clears the play view's disposables. The null checks
                        // cover events that arrive before the views exist.
                        if (videoPlayView != null && videoPlayView.disposables != null) {
                            videoPlayView.disposables.clear();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.i("throwable", throwable.toString());
                    }
                }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_small_video_play_v2, container, false);
        containerLayout = rootView.findViewById(R.id.small_video_player_container);
        // Debug builds only: the SmallVideoInfoView singleton is added to the stage.
        if (BasicConfig.getInstance().isDebuggable()) {
            SmallVideoInfoView.getInstance().addToStage();
        }
        exceptionView = rootView.findViewById(R.id.exceptionView);
        initViews(false);
        // loadBanner and loadInitialVideoList both need rootView and the views set up by
        // initViews.
        loadBanner((ViewGroup) rootView);
        loadInitialVideoList();
        return rootView;
    }

    @Override
    protected void onPageSelected(ScrollItem holder, boolean autoPlay) {
        super.onPageSelected(holder, autoPlay);
        // Each page selection installs a new listener on the play view. The banner hides while the
        // inspire view is VISIBLE and shows again for any other visibility.
        videoPlayView.setInspireShowViewVisibilityListener(visibility -> {
            if (bannerView != null) {
                if (visibility == View.VISIBLE) {
                    bannerView.setVisibility(View.GONE);
                } else {
                    bannerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onUserEvent(UserIdHolder mUser) {
        // A user event reloads the banner. Before onCreateView, rootView is null and nothing
        // happens.
        if (rootView != null) {
            loadBanner((ViewGroup) rootView);
        }
    }

    @Override
    public void requestVideoList(boolean loadMore) {
        // loadMore == false means a fresh load from page 0.
        // When data cannot be requested, a fresh load shows the error and ends the refresh.
        // Otherwise the pending load-more is ended with false.
        if (isNetworkAvailable()) {
            // With a network, both fresh loads and load-mores go to requestRecommendVideos, which
            // decides the page number.
            requestRecommendVideos(loadMore);
        } else {
            if (!loadMore) {
                showLoadError();
                if (verticalSwitch != null) verticalSwitch.finishRefresh();
            } else {
                if (verticalSwitch != null) verticalSwitch.finishLoadMore(false);
            }
        }
    }

    @Override
    public int getPlayFrom() {
        // 2 is also the value this class passes to convertRecommendList for every list it shows.
        return 2;
    }

    public void loadInitialVideoList() {
        hasVideos = false;
        ResultRoot<RecommendResult> resultRoot = PreloadManager.INSTANCE.getRecommendVideoData();
        // Preloaded data is used only when it holds at least one video. pageIndex then advances by
        // one, as after a network page. If the data is empty or missing, a fresh network request
        // runs instead, which restarts pageIndex at 0.
        if (resultRoot != null && resultRoot.data != null && resultRoot.data.videoInfoList != null && resultRoot.data.videoInfoList.size() > 0) {
            MLog.info("SmallVideoRecommendFragment", " [getRecommendVideoV2] size" + resultRoot.data.videoInfoList.size());
            pageIndex++;
            showVideoList(SmallVideoInfoConverter.convertRecommendList(resultRoot.data.videoInfoList, 2));
        } else {
            requestVideoList(false);
        }
    }

    private void loadBanner(ViewGroup root) {
        MLog.info("SmallVideoRecommendFragment", "getBanner start");
        // Only the first returned banner is used. bindToLifecycle ties the request to the
        // fragment's lifecycle. Errors are only logged, so a failure simply leaves no banner.
        ShenquSquareRepository.instance().getBanners(5)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(bannerResultResultRoot -> {
                    MLog.info("SmallVideoRecommendFragment", "getBanner bannerResultResultRoot:" + bannerResultResultRoot);
                    if (!FP.empty(bannerResultResultRoot.data)) {
                        BannerInfo info = bannerResultResultRoot.data.get(0);
                        // A banner the user closed earlier is skipped, because its id matches the
                        // closeBannerId stored by the close handler in showBanner.
                        if (AppPrefs.getInstance().getLong("closeBannerId") == info.id) return;
                        showBanner(root, info);
                    }
                }, e -> {
                    MLog.error("SmallVideoRecommendFragment", "getBanner throwable:" + e);
                });
    }

    private void showBanner(ViewGroup root, BannerInfo info) {
        ActivityEntranceView view = new ActivityEntranceView(getContext());
        // The view is placed absolutely in the root, 13dp from the left and 72dp from the top.
        view.setX(ScreenUtils.getInstance().dpToPx(13));
        view.setY(ScreenUtils.getInstance().dpToPx(72));
        if (!TextUtils.isEmpty(info.imgUrl)) {
            view.setImageUrl(info.imgUrl);
        }
        view.setCoverClickListener(v -> {
            // A cover click opens jumpUrl through UriLauncher and reports the click only when
            // jumpUrl is non-empty. Otherwise the click does nothing.
            if (!TextUtils.isEmpty(info.jumpUrl)) {
                UriLauncher.getInstance().handleUri(info.jumpUrl);
                ServiceLocator.getService(StatisticService2.class).reportTimesEvent(AccountUtils.getUid(), "20608", "0002");
            }
        });
        view.setCloseClickListener(v -> {
            // Closing removes the view, clears bannerView and stores the id, so that loadBanner
            // skips this banner from then on. A toast then tells the user where to find the entry.
            root.removeView(view);
            bannerView = null;
            AppPrefs.getInstance().putLong("closeBannerId", info.id);
            ToastUtil.showShortText("你可在话题这里找到本活动入口哦");
        });
        // The previous banner is removed before the new one is added, so this class keeps at most
        // one banner in the root.
        if (bannerView != null) {
            root.removeView(bannerView);
        }
        root.addView(view);
        bannerView = view;
        // Exposure is reported now only if the fragment is visible. Otherwise setUserVisibleHint
        // or onResume reports it later. Each of these paths reports again, so one banner can be
        // counted several times.
        if (userVisible) {
            ServiceLocator.getService(StatisticService2.class).reportTimesEvent(AccountUtils.getUid(), "20608", "0001");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (userVisible && bannerView != null) {
            ServiceLocator.getService(StatisticService2.class).reportTimesEvent(AccountUtils.getUid(), "20608", "0001");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userVisible && bannerView != null) {
            ServiceLocator.getService(StatisticService2.class).reportTimesEvent(AccountUtils.getUid(), "20608", "0001");
        }
    }

    /**
     * loadMore == false is a fresh load: pageIndex restarts at 0. Any request still in flight is
     * disposed first, so only the latest response is handled. Pages then count up, for example
     * fresh load → page 0, next load-more → page 1.
     */
    public void requestRecommendVideos(boolean loadMore) {
        if (!loadMore) {
            pageIndex = 0;
            hasVideos = false;
        }
        if (recommendDisposable != null && !recommendDisposable.isDisposed()) {
            recommendDisposable.dispose();
        }

        RecommendVideoParams params = new RecommendVideoParams();
        // The page number reaches the server as Gson JSON of RecommendVideoParams in the third
        // argument.
        params.setPage(pageIndex);

        Gson gson = new Gson();

        MLog.info("SmallVideoRecommendFragment", " [getRecommendVideo] DEFAULT_COUNT20");
        recommendDisposable = RecommendRepository.instance().getRecommendVideos("yym115and", "", gson.toJson(params))
                .timeout(5000, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<ResultRoot<RecommendResult>>() {
                    @Override
                    public void accept(ResultRoot<RecommendResult> resultResultRoot) {
                        MLog.info("SmallVideoRecommendFragment", " [getRecommendVideo] accept20");
                        if (resultResultRoot.data != null && resultResultRoot.data.videoInfoList != null && resultResultRoot.data.videoInfoList.size() > 0) {
                            // pageIndex advances only on a non-empty result. For example, a fresh
                            // load asks for page 0 and leaves pageIndex at 1 for the next
                            // load-more.
                            pageIndex++;
                            if (!loadMore) {
                                // A fresh load drops the old list before the new one is shown.
                                verticalSwitch.clearData();

                                if (firstLoad) {
                                    firstLoad = false;
                                    showVideoList(SmallVideoInfoConverter.convertRecommendList(resultResultRoot.data.videoInfoList,
                                            2));
                                } else {
                                    // The first video's snapshot is loaded, then stored in
                                    // PreloadManager with its resid before the list is shown. The
                                    // list is shown on load failure too, so the bitmap only delays
                                    // display.
                                    ImageLoader.loadBitmap(getActivity(), resultResultRoot.data.videoInfoList.get(0).snapshotUrl, new ImageLoader.BitmapLoadListener() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap) {
                                            PreloadManager.INSTANCE.setFirstBitmap(bitmap);
                                            PreloadManager.INSTANCE.setResid(resultResultRoot.data.videoInfoList.get(0).resid);
                                            showVideoList(SmallVideoInfoConverter.convertRecommendList(resultResultRoot.data.videoInfoList, 2));
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e) {
                                            showVideoList(SmallVideoInfoConverter.convertRecommendList(resultResultRoot.data.videoInfoList, 2));
                                        }
                                    });
                                }
                            } else {
                                // A load-more appends the converted list through the parent's
                                // onVideoListLoaded with true.
                                onVideoListLoaded(SmallVideoInfoConverter.convertRecommendList(resultResultRoot.data.videoInfoList, 2), true);
                            }

                        } else {
                            // Empty or missing data: a fresh load shows the error view, the parent
                            // is told with !loadMore, and setHasMore(false) stops any further
                            // load-more.
                            if (!loadMore) {
                                showLoadError();
                            }
                            onVideoListFailed("size is 0", !loadMore);
                            if (verticalSwitch != null) verticalSwitch.setHasMore(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MLog.info(this, "" + throwable.toString());
                        // A network error or timeout shows the same error view for fresh loads.
                        // hasMore is left unchanged here, unlike for an empty result.
                        if (!loadMore) {
                            showLoadError();
                        }
                        onVideoListFailed("" + throwable.toString(), !loadMore);

                    }
                });
    }

    private void showLoadError() {
        // isAdded is checked because getString and getActivity need an attached fragment. The
        // image and text depend on whether the network is down at the moment of the failure.
        if (isAdded()) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showError(R.drawable.none_network, getString(R.string.no_net), getString(R.string.click_refresh));
            } else {
                showError(R.drawable.none_video, getString(R.string.no_list_data), getString(R.string.click_refresh));
            }
        }
    }
}
