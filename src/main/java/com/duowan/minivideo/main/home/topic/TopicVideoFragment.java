/*
 * Shows a three-column grid of videos for one topic, requested from HotTopicCore 21 at a time.
 * Results come back as EventBus events subscribed in onCreate; they are filtered by topic type and
 * page, then fill the adapter and pass topic details to a TopicListener. The first request waits
 * until the fragment is both visible and has a view. Pull-to-refresh resets the page and the
 * tracking counters, while load-more asks for the next page. Scroll callbacks feed exposure and
 * browse statistics, and updateViewState ends loading indicators and shows the empty or offline
 * view.
 */
package com.duowan.minivideo.main.home.topic;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.minivideo.data.bean.CertInfo;
import com.duowan.minivideo.data.bean.Video;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.data.statistic.VideoSquareStatisticReporter;
import com.duowan.minivideo.data.model.TVideoInfo;
import com.duowan.minivideo.d.IdCount;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.TopicListErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.duowan.minivideo.main.home.topic.adapter.VideoAdapter;
import com.duowan.minivideo.main.videotopic.ShenquPagerFragment;
import com.duowan.minivideo.main.videotopic.hottopic.HotTopicCore;
import com.duowan.minivideo.main.videotopic.request.HotTopicVideosRequest;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.utils.ViewLayoutUtils;
import com.duowan.minivideo.widget.refreshlayout.VHRefreshLayout;
import com.duowan.minivideo.widget.refreshlayout.VRecyclerView;
import com.duowan.minivideo.widget.xrecyclerview.OnPositionClickListener;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopicVideoFragment extends ShenquPagerFragment {

    private View rootView;
    private VHRefreshLayout refreshLayout;
    private VRecyclerView recyclerView;
    private VideoAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Caches one TVideoInfo per adapter position, so a position's browse record is built once and
     * reused each time it scrolls back into view; cleared on refresh.
     */
    private LinkedHashMap<Integer, TVideoInfo> playParamsMap;

    /**
     * Next page to request, starting at 1. It is incremented after each accepted response, and it
     * is the value response pages are checked against.
     */
    private int page = 1;
    /**
     * True while a request is outstanding; cleared in updateViewState, so at most one request is
     * in flight.
     */
    private boolean requesting;
    private int topicType;
    private String groupTopic = "";

    private ExceptionView exceptionView;
    private boolean userVisible;
    private boolean initialized;
    private HotTopicCore hotTopicPresenter;
    /**
     * Lets only the first visible hint trigger a load; later visibility changes only pause or
     * resume images.
     */
    private boolean firstLoadPending = true;
    /**
     * One below the lowest position reported as browsed; scrolling up reports from here downward.
     */
    private int lastFirstVisible = 0;
    /**
     * One past the highest position reported as browsed; scrolling down reports from here upward.
     */
    private int maxVisible = 0;
    /**
     * Highest position already sent to exposeVideo; the next exposure batch starts here.
     */
    private int exposedUpTo = 0;

    public static TopicVideoFragment newInstance(Bundle args) {
        TopicVideoFragment fragment = new TopicVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions are made once per instance here, not per view, so they outlive view
        // recreation.
        subscribeEvents();
        playParamsMap = new LinkedHashMap<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playParamsMap = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        hotTopicPresenter = ServiceLocator.getCore(HotTopicCore.class);
        if (getArguments() != null) {
            if (getArguments().containsKey("group_topic")) {
                groupTopic = (String) getArguments().get("group_topic");
            }
            if (getArguments().containsKey("topic_type")) {
                topicType = (int) getArguments().get("topic_type");
            }
        }
        // Values from saved state are read after the arguments, so they override them when both
        // are present.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("group_topic")) {
                groupTopic = (String) savedInstanceState.get("group_topic");
            }
            if (savedInstanceState.containsKey("topic_type")) {
                topicType = (int) savedInstanceState.get("topic_type");
            }
        }
        // Each new view starts again from the first page, and any request flag from an earlier
        // view is cleared below.
        page = 1;
        rootView = inflater.inflate(R.layout.fragment_topic_video, container, false);
        initViews();
        requesting = false;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Covers the case where the visible hint arrived before the view existed: initData then
        // found no rootView and left initialized false, so the load happens here.
        if (!initialized && userVisible) {
            MLog.info("TopicVideoFragment", "initData");
            initData();

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // firstLoadPending is cleared even when initData found no view yet; onViewCreated then
        // makes the load.
        if (isVisibleToUser && firstLoadPending) {
            initData();
            firstLoadPending = false;
        }

        // Image loading is resumed when the page becomes visible and paused when it is hidden. The
        // adapter is rebound so thumbnails skipped while hidden get loaded.
        if (getContext() != null) {
            if (userVisible) {
                Glide.with(this).onStart();
                adapter.notifyDataSetChanged();
            } else {
                Glide.with(this).onStop();
            }
        }
    }

    private void initData() {
        // Without a view, no request is made and initialized stays false, so onViewCreated
        // retries.
        if (rootView != null) {
            requestData(false);
            initialized = true;
        } else {
            initialized = false;
        }
    }

    private void initViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout = rootView.findViewById(R.id.vhrl_video);
        recyclerView = rootView.findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        ViewLayoutUtils.setScaledLeftMargin(recyclerView, 8.0f);
        exceptionView = rootView.findViewById(R.id.exceptionView);
        adapter = new VideoAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over: page 1, all scroll-tracking counters zeroed and cached
                // browse records dropped, so every item is reported afresh.
                page = 1;
                exposedUpTo = 0;
                maxVisible = 0;
                lastFirstVisible = 0;
                playParamsMap.clear();
                requestData(false);
            }
        });
        recyclerView.setScrollPositionListener(new VRecyclerView.ScrollPositionListener() {
            @Override
            public void onPositionChanged(int first, int last) {
                // Ignores callbacks whose last position lies beyond the current items, for example
                // while the list is being replaced.
                if (!FP.empty(adapter.items) && last < adapter.items.size()) {
                    reportBrowseRange(first, last);
                }
            }
        });
        recyclerView.setScrollCompletePositionListener(new VRecyclerView.ScrollCompletePositionListener() {
            @Override
            public void onScrollComplete(int first, int last) {
                if (!FP.empty(adapter.items) && first >= 0 && last < adapter.items.size()) {
                    reportExposureUpTo(last);
                }
            }
        });

        refreshLayout.setLoadMoreListener(new VHRefreshLayout.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page sent is whatever the page field holds after the last accepted response.
                requestData(true);
                StatisticManager.reportEvent("20312", "0005");
            }
        });

        adapter.setOnPositionClickListener(new OnPositionClickListener<Video>() {
            @Override
            public void onPositionClick(View view, Video item, int position) {
                // topicType 1 selects event code "0004" and play source 4; any other type uses
                // "0006" and 5.
                StatisticManager.reportEvent("20312", topicType == 1 ? "0004" : "0006", groupTopic);
                hotTopicPresenter.clickVideo(item.resid);
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("extra_key_play_from", topicType == 1 ? 4 : 5);
                extra.put("extra_key_play_label_type", item.getResourceType());
                extra.put("key_small_video_list_for_scroll", adapter.getItems());
                NavigationUtils.playShortVideoWithInfo(getActivity(), item.resid, item.playUrl, item.resUrlH265, 0.75f, extra, item.snapshoturl, view, item.owneruid, page, 20, 0, topicType, groupTopic, topicType + "", "");
            }
        });
    }

    /**
     * Reports each item from exposedUpTo through lastVisible inclusive, then moves exposedUpTo to
     * lastVisible. Example: with exposedUpTo 0 and lastVisible 5, items 0 to 5 are sent; a later
     * lastVisible of 8 sends items 5 to 8. A lastVisible that is not larger sends nothing.
     */
    private void reportExposureUpTo(int lastVisible) {
        if (lastVisible > exposedUpTo && !FP.empty(adapter.items) && lastVisible < adapter.items.size()) {
            for (int i = exposedUpTo; i <= lastVisible; i++) {
                hotTopicPresenter.exposeVideo(adapter.items.get(i).resid);
            }
            exposedUpTo = lastVisible;
        }
    }

    // Reports browse info for the items that newly came into view, in either scroll direction.
    private void reportBrowseRange(int firstVisible, int lastVisible) {
        // Scrolling down, items from maxVisible to lastVisible are reported. Example from zero:
        // visible 0..5 reports 0..5 and sets maxVisible 6 and lastFirstVisible -1. Then visible
        // 3..8 reports 6..8 and sets maxVisible 9 and lastFirstVisible 2.
        if (lastVisible > maxVisible) {
            lastFirstVisible = firstVisible - 1;
            // On a jump past everything already reported, the report starts at firstVisible, so
            // positions that were skipped over are not counted.
            if (firstVisible > maxVisible) {
                maxVisible = firstVisible;
            }
            for (int i = maxVisible; i <= lastVisible; i++) {
                reportBrowseItem(i);
            }
            maxVisible = lastVisible + 1;
        }
        // Scrolling up, items from firstVisible to lastFirstVisible are reported. Example
        // continuing from visible 3..8: visible 1..6 reports 1..2, sets lastFirstVisible 0 and
        // lowers maxVisible to 7.
        if (firstVisible < lastFirstVisible) {
            maxVisible = lastVisible + 1;
            // If the whole visible range lies above the old top, only the visible items are
            // reported.
            if (lastVisible < lastFirstVisible) {
                lastFirstVisible = lastVisible;
            }
            for (int i = firstVisible; i <= lastFirstVisible; i++) {
                reportBrowseItem(i);
            }
            lastFirstVisible = firstVisible - 1;
        }
    }

    private void reportBrowseItem(int pos) {
        // Negative positions, such as lastFirstVisible -1 after the first screen, are skipped.
        if (pos >= 0) {
            if (playParamsMap.containsKey(pos) == false) {
                TVideoInfo videoInfo = new TVideoInfo(adapter.items.get(pos).resid, topicType == 1 ? 4 : 5, "0", pos, 0);
                playParamsMap.put(pos, videoInfo);
            }
            VideoSquareStatisticReporter.getInstance().addBrowseInfo(playParamsMap.get(pos));
        }
    }

    private void requestData(boolean loadMore) {
        // When offline, no request is made; updateViewState stops the spinners and shows the
        // no-network view if the list is empty.
        if (!isNetworkAvailable()) {
            updateViewState();
        } else {
            // A refresh while a request is pending only stops the spinner instead of sending a
            // second request.
            if (requesting) {
                swipeRefreshLayout.setRefreshing(false);
            } else {
                requesting = true;
                // The page size 21 must match the full-page check in the result handler, which
                // decides whether more pages exist.
                hotTopicPresenter.requestHotTopicVideos(new HotTopicVideosRequest(groupTopic, page, 21, topicType, "0", new HashMap<>()));
            }
        }
    }

    public void subscribeEvents() {
        addSubscription(EventBus.getDefault().register(TopicListErrorEventArgs.class).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<TopicListErrorEventArgs>() {
            public void accept(TopicListErrorEventArgs event) throws Exception {
                onTopicListError(event);
            }

            public void onTopicListError(TopicListErrorEventArgs error_eventArgs) throws Exception {
                MLog.info("TopicVideoFragment", "jdoe: IShenquClient_onQueryTinyVideoTopicListError_EventArgs error_eventArgs" + error_eventArgs.toString());
                updateViewState();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            public void accept(Throwable event) throws Exception {
                onRxError(event);
            }

            public void onRxError(Throwable error_throwable) throws Exception {
                MLog.info("TopicVideoFragment", "jdoe: IShenquClient_onQueryTinyVideoTopicListError_EventArgs Throwable" + error_throwable.toString());
                updateViewState();
            }
        }));

        addSubscription(EventBus.getDefault().register(TopicListEventArgs.class).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<TopicListEventArgs>() {
            public void accept(TopicListEventArgs event) throws Exception {
                onTopicListLoaded(event);
            }

            public void onTopicListLoaded(TopicListEventArgs eventArgs) throws Exception {
                MLog.info("TopicVideoFragment", "jdoe: IShenquClient_onQueryTinyVideoTopicList_EventArgs " + eventArgs.toString());
                // Every instance receives every topic list event, so responses for another topic
                // type are ignored.
                if (eventArgs.getTopicType() != topicType) {
                    return;
                }
                // A response is accepted only when its page plus one equals the current page. For
                // example, with page 1 only a response reporting page 0 passes; after a refresh
                // resets page, late responses for older pages are dropped.
                if (eventArgs.getPage() + 1 != page) {
                    return;
                }

                // An empty successful result with no topic name and id 0, a blocking flag, or
                // result 504 all mean the topic cannot be shown, so the hosting activity is
                // closed.
                if ((eventArgs.getResult() == 1 && TextUtils.isEmpty(eventArgs.getTopicName()) && eventArgs.getTopicId() == 0) || eventArgs.getExtendInfo().containsKey("Isblocking") || eventArgs.getResult() == 504) {
                    Toast.makeText(getActivity(), "该话题不存在!", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    // page advances for every accepted response, including ones whose result is
                    // not 0 and that add no items.
                    page++;
                    if (null != listener) {
                        listener.onTopicLoaded(eventArgs.getTopicId(), eventArgs.getExtendInfo().get("type"),
                                eventArgs.getIntroduction(), eventArgs.getExtendInfo().get("descriptionLinkWord"), eventArgs.getExtendInfo().get("descriptionLinkWordLink"),
                                eventArgs.getWorkCount(),
                                eventArgs.getExtendInfo().get("publisherUid"),
                                eventArgs.getExtendInfo().get("publisherNickName"),
                                eventArgs.getExtendInfo().get("publisherAvatarUrl"),
                                eventArgs.getExtendInfo().get("jumpCommand"),
                                eventArgs.getHasCreator(),
                                eventArgs.parseCertInfo(),
                                eventArgs.getBannerUrl(),
                                eventArgs.getBannerLinkUrl());
                    }
                    int result = eventArgs.getResult();
                    List<ShenquProtocol.TinyVideoTopicMarshall> items = eventArgs.getTopicList();
                    List<Video> temp = new ArrayList<>();
                    if (result == 0) {
                        if (!FP.empty(items)) {
                            for (ShenquProtocol.TinyVideoTopicMarshall item : items) {
                                temp.add(new Video().toVideo(item, topicType));
                            }
                            // page 2 means this is the first accepted response since a reset, so
                            // the list is replaced and scrolled to the top after 100 ms; later
                            // pages are appended.
                            if (page == 2) {
                                adapter.setItems(temp);
                                getHandler().postDelayed(new Runnable() {
                                    public void run() {
                                        recyclerView.scrollToPosition(0);
                                    }
                                }, 100);
                            } else {
                                adapter.addItems(temp);
                            }

                        }
                    }

                    // Only a full page of 21 keeps load-more enabled. A shorter or failed page
                    // leaves temp short of 21, so load-more is turned off.
                    refreshLayout.setLoadMoreEnable(temp.size() == 21);
                    refreshLayout.resetPage(temp.size() == 21 ? false : true);

                    updateViewState();
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            public void accept(Throwable event) throws Exception {
                onRxError(event);
            }

            public void onRxError(Throwable error_throwable) throws Exception {
                MLog.info("TopicVideoFragment", "jdoe: IShenquClient_onQueryTinyVideoTopicList_EventArgs Throwable" + error_throwable.toString());
                updateViewState();
                if (listener != null) {
                    listener.onLoadError();
                }
            }
        }));

        addSubscription(EventBus.getDefault().register(IdCount.class).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<IdCount>() {
            @Override
            public void accept(IdCount idCount) throws Exception {
                onVideoRemoved(idCount);
            }

            public void onVideoRemoved(IdCount eventArgs) throws Exception {
                // Removes the first video whose resid matches the event id. The loop breaks right
                // after the removal, because continuing to iterate the list after changing it
                // would fail.
                if (!FP.empty(adapter.items)) {
                    for (Video item : adapter.items) {
                        if (item.resid == eventArgs.id) {
                            adapter.items.remove(item);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            public void accept(Throwable event) throws Exception {
                onRxError(event);
            }

            public void onRxError(Throwable error_throwable) throws Exception {
                Log.i("throwable", error_throwable.toString());
            }
        }));
    }

    /**
     * Called after each response, error or offline attempt. It clears the request flag and both
     * loading indicators. It hides the exception view when items exist; otherwise it shows the
     * offline or no-data message.
     */
    private void updateViewState() {
        requesting = false;
        swipeRefreshLayout.setRefreshing(false);
        refreshLayout.finishLoading();
        if (!FP.empty(adapter.items)) {
            if (exceptionView.getVisibility() == View.VISIBLE) {
                exceptionView.setVisibility(View.GONE);
            }
        } else {
            if (!isNetworkAvailable()) {
                showErrorWithAction(R.drawable.none_video, getString(R.string.no_net), getString(R.string.click_refresh));
            } else {
                showError(R.drawable.none_list, getString(R.string.no_data));
            }
        }
    }

    private TopicListener listener;

    /**
     * The listener gets topic details on each accepted non-missing response and onLoadError when
     * the list event stream errors; it may stay null.
     */
    public void setCallback(TopicListener listener) {
        this.listener = listener;
    }

    public interface TopicListener {
        public void onTopicLoaded(long topicId, String showType, String introduction, String descriptionLinkWord, String descriptionLinkWordLink, int workCount, String publisherUid, String publisherNickName, String publisherAvatarUrl, String jumpCommand, int hasCreator, CertInfo certInfo, String bannerUrl, String bannerLinkUrl);

        public void onLoadError();
    }

    public void showError(int drawableRes, String msg) {
        showErrorWithAction(drawableRes, msg, null);
    }

    /**
     * Does nothing before initViews has created the adapter or while items are shown, so the error
     * view only replaces an empty list. A null action shows the message without a button. Tapping
     * the view retries the first-page style request.
     */
    public void showErrorWithAction(int drawableRes, String msg, String action) {
        if (null == adapter) {
            return;
        }

        if (!FP.empty(adapter.items)) {
            return;
        }

        exceptionView.setVisibility(View.VISIBLE);
        // Load-more is disabled while the error view is shown; a later full page turns it back on.
        refreshLayout.setLoadMoreEnable(false);
        if (action != null) {
            exceptionView.showExceptionWithAction(drawableRes, msg, action);
        } else {
            exceptionView.showException(drawableRes, msg);
        }

        exceptionView.setOnExceptionClickCallback(new ExceptionView.OnExceptionClickCallback() {
            @Override
            public void onExceptionClick() {
                requestData(false);
            }
        });
    }
}
