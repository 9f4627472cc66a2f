/*
 * Shows a pull-to-refresh topic list that loads ten items per request from TopicRepository,
 * starting the first time the page is visible to the user. loadTopics is the single entry for
 * refresh, load-more, user changes and retry. The requesting flag drops overlapping calls, and
 * finishLoading ends every reply path by stopping spinners and showing an exception view when the
 * list is empty. On the first page, banner items move to the front, and when banners exist,
 * scrolling drives the alpha of a shade view owned by the parent fragment. Visibility changes
 * pause or resume the adapter's banner and report scroll depth, while scroll callbacks report
 * browse info for up to four works per topic.
 */
package com.duowan.minivideo.main.home.topic;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.baseapi.user.UserModel;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.minivideo.data.model.TVideoInfo;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.data.statistic.VideoSquareStatisticReporter;
import com.duowan.minivideo.data.bean.TopicTypeData;
import com.duowan.minivideo.data.bean.Video;
import com.duowan.minivideo.data.http.TopicRepository;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.home.topic.adapter.TopicAdapter;
import com.duowan.minivideo.main.videotopic.ShenquPagerFragment;
import com.duowan.minivideo.widget.refreshlayout.VHRefreshLayout;
import com.duowan.minivideo.widget.refreshlayout.VRecyclerView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends ShenquPagerFragment {

    /**
     * SwipeRefreshLayout
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Load more container
     */
    private VHRefreshLayout loadMoreLayout;
    private VRecyclerView recyclerView;


    private ExceptionView exceptionView;

    /**
     * Who owns this Fragment
     */
    private Context context;

    private View rootView;

    /**
     * Topic list adapter
     */
    private TopicAdapter adapter;

    /**
     * Is this Fragment currently visible for users?
     */
    private boolean visible;

    /**
     * Currently being request
     */
    private boolean requesting;

    /**
     * For paging request
     */
    private int offset = 0;

    /**
     * 父Fragment中的homeViewPager以及shadeView，用于渐显渐隐效果
     */
    private View shadeView;
    /**
     * Both are looked up in the parent fragment's view; updateHeaderAlpha changes the shade only
     * while the pager's current item is 2.
     */
    private ViewPager homeViewPager;
    /**
     * Last value from the scroll alpha listener, scaled from 0..255 to 0..1, and forced to 1 when
     * the first page has no banner.
     */
    private float alpha;

    /**
     * Still waiting for the first user visible load?
     */
    private boolean pendingFirstLoad = true;

    /**
     * 首次可见时是否已发起请求
     */
    private boolean loadedOnFirstVisible = false;

    private EventBinder eventBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Requires the parent fragment's view to exist already; a null parent or parent view would
        // throw here.
        shadeView = getParentFragment().getView().findViewById(R.id.shade_tab);
        homeViewPager = getParentFragment().getView().findViewById(R.id.home_viewpager);

        context = this.getActivity();
        rootView = inflater.inflate(R.layout.fragment_topic, container, false);
        initViews();
        // Resetting these means a recreated view loads again on its next first visibility and
        // pages from offset 0.
        loadedOnFirstVisible = false;
        requesting = false;
        pendingFirstLoad = true;
        offset = 0;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Created once per fragment instance and bound for each new view; onDestroyView unbinds
        // it.
        if (eventBinder == null) {
            eventBinder = new TopicFragmentEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);

        // Already visible but not loaded yet: load now
        if (!loadedOnFirstVisible && visible) {
            requestOnFirstVisible();
            // Cleared so a later setUserVisibleHint(true) does not start a second first load.
            pendingFirstLoad = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAdapter();
    }

    @Override
    public void onStop() {
        super.onStop();
        pauseAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;

        if (visible) {
            resumeAdapter();
            // Refresh the list each time it becomes visible
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            pauseAdapter();
            // Leaving the page reports the scroll depth reached while it was visible.
            reportScrollDepth();
        }

        // If this runs before onCreateView, requestOnFirstVisible finds no rootView and leaves
        // loadedOnFirstVisible false. onCreateView then resets the flags, and onViewCreated
        // performs the load because visible is true.
        if (visible && pendingFirstLoad) {
            requestOnFirstVisible();
            pendingFirstLoad = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only reported while visible, because hiding the page already reported through
        // setUserVisibleHint(false).
        if (visible) {
            reportScrollDepth();
        }
    }

    /**
     * Holds the largest fully visible position from completed scrolls since the last report. If it
     * is still 0, reportScrollDepth reads the current layout position instead, then resets it to
     * 0. For example, scrolls completing at 3, 7 and then 5 report 7.
     */
    private int maxCompletePosition = 0;
    private void reportScrollDepth() {
        if (recyclerView != null) {
            if (maxCompletePosition == 0) {
                maxCompletePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            }
            StatisticManager.reportEvent("20303", "0006", maxCompletePosition + "");
            maxCompletePosition = 0;
        }
    }

    private void initViews() {
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        loadMoreLayout = rootView.findViewById(R.id.vhrl_topic);
        recyclerView = rootView.findViewById(R.id.rv_topic);
        exceptionView = rootView.findViewById(R.id.exceptionView);

        adapter = new TopicAdapter(getActivity());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A pull resets offset to 0, so the reply replaces the list instead of appending to it.
        swipeRefresh.setOnRefreshListener(() -> {
            offset = 0;
            loadTopics(false);
            StatisticManager.reportEvent("20303","0004");
        });

        // Places the refresh spinner below the top area, adding the status bar height on Lollipop
        // and later.
        swipeRefresh.setProgressViewOffset(true, 0,
                ScreenUtils.getInstance().percentOfShortSide(0.17066666f)
                        + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ScreenUtils.getInstance().getStatusBarHeight() : 0));

        loadMoreLayout.setLoadMoreListener(new VHRefreshLayout.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                StatisticManager.reportEvent("20303","0005");
                // Load-more uses the current offset, which the last successful reply set to its
                // request offset plus 10.
                loadTopics(true);
            }
        });

        recyclerView.setScrollPositionListener((firstVisibleItemPosition, lastVisibleItemPosition) -> {
            // reportBrowseRange reads items up to index last, so last must be within the list.
            if (!FP.empty(adapter.items) && lastVisibleItemPosition < adapter.items.size()) {
                reportBrowseRange(firstVisibleItemPosition, lastVisibleItemPosition);
            }
        });

        // Feeds maxCompletePosition for reportScrollDepth.
        recyclerView.setScrollCompletePositionListener(new VRecyclerView.ScrollCompletePositionListener() {
            @Override
            public void onScrollComplete(int firstVisibleItemPosition, int lastVisibleItemPosition) {
                if (lastVisibleItemPosition > maxCompletePosition) {
                    maxCompletePosition = lastVisibleItemPosition;
                }
            }
        });
    }

    /**
     * Bounds of the item range whose browse info has already been reported; reportBrowseRange
     * moves them as the user scrolls.
     */
    private int scrollLast = 0;
    private int scrollFirst = 0;

    /**
     * 记录滑动经过的条目中前4个视频的浏览信息
     *
     * @param first 第一个item坐标
     * @param last  一次滑动后的最后一个item坐标
     */
    private void reportBrowseRange(int first, int last) {
        // Scrolling down: with scrollLast 3 and a new range of 2..6, items 4 to 6 are reported and
        // scrollLast becomes 6. If first is past scrollLast, for example a range of 9..12,
        // scrollLast jumps to 9, so only items 10 to 12 are reported.
        if (last > scrollLast) {
            scrollFirst = first;
            if (first > scrollLast) {
                scrollLast = first;
            }

            for (int i = scrollLast + 1; i <= last; i++) {
                if (!FP.empty(adapter.items.get(i).data.getWorks()) && adapter.items.get(i).data.topicInfo != null) {
                    // Only the first four works of each topic are reported, with j as each work's
                    // position.
                    int end = adapter.items.get(i).data.getWorks().size() > 4 ? 4 : adapter.items.get(i).data.getWorks().size();
                    for (int j = 0; j < end; j++) {
                        reportBrowseInfo(j, adapter.items.get(i).data.getWorks().get(j), adapter.items.get(i).data.topicInfo.id);
                    }
                }
            }
            scrollLast = last;
        }

        // Scrolling up mirrors this. With scrollFirst 5, scrollLast 8 and a new range of 2..6,
        // items 2 to 4 are reported, scrollFirst becomes 2 and scrollLast becomes 6.
        if (first < scrollFirst) {
            scrollLast = last;
            if (last < scrollFirst) {
                scrollFirst = last;
            }

            for (int i = first; i < scrollFirst; i++) {
                if (!FP.empty(adapter.items.get(i).data.getWorks()) && adapter.items.get(i).data.topicInfo != null) {
                    int end = adapter.items.get(i).data.getWorks().size() > 4 ? 4 : adapter.items.get(i).data.getWorks().size();
                    for (int j = 0; j < end; j++) {
                        reportBrowseInfo(j, adapter.items.get(i).data.getWorks().get(j), adapter.items.get(i).data.topicInfo.id);
                    }
                }
            }
            scrollFirst = first;
        }
    }

    /**
     * 上报视频的浏览信息
     */
    private void reportBrowseInfo(int position, Video video, long topicId) {
        // The record is built from the video's resid, its position within the topic and the topic
        // id; the other arguments are fixed.
        VideoSquareStatisticReporter.getInstance().addBrowseInfo(new TVideoInfo(video.resid, 3, "0", position, 0, topicId));
    }

    /**
     * Request data for the user visible first time
     */
    private void requestOnFirstVisible() {
        MLog.info("TopicFragment", "reqVideosOnFirstVisible");
        if (rootView != null) {
            loadTopics(false);
        }
        // Marked loaded only when the view existed, so an early call leaves the load to
        // onViewCreated.
        loadedOnFirstVisible = rootView != null;
    }

    public void refresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
            if (!FP.empty(adapter.items)) {
                recyclerView.scrollToPosition(0);
            }
            // The spinner shows and the list scrolls to the top at once, while the offset reset
            // and load wait 500 ms.
            getHandler().postDelayed(() -> {
                offset = 0;
                loadTopics(false);
            }, 500);
        }
    }

    public void loadTopics(boolean isLoadMore) {
        // A refresh not started by a pull shows the spinner itself; load-more relies on the footer
        // instead.
        if (!isLoadMore && !swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }

        // No network: stop loading
        if (!isNetworkAvailable()) {
            finishLoading();
            return;
        }

        // An overlapping call is dropped, not queued, and a dropped refresh hides the spinner it
        // just showed.
        if (requesting) {
            if (!isLoadMore) {
                swipeRefresh.setRefreshing(false);
            }
            return;
        } else {
            requesting = true;
        }

        // The reply uses this captured value to choose between replacing and appending and to
        // compute the next offset.
        final int requestOffset = offset;
        TopicRepository.instance().getTopics(requestOffset, 10)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(topicResultResponse -> {
                    // A reply without data or result ends loading and leaves the list and offset
                    // unchanged.
                    if (topicResultResponse.data == null || topicResultResponse.data.result == null) {
                        finishLoading();
                        return;
                    }

                    List<TopicTypeData> fetched = topicResultResponse.data.result.list;
                    MLog.info("TopicFragment", "onQueryFunVideosSuccess, size: %d", FP.size(fetched));
                    // An empty page turns load-more off and keeps the existing items, including on
                    // a refresh.
                    if (FP.empty(fetched)) {
                        loadMoreLayout.setLoadMoreEnable(false);
                        loadMoreLayout.resetPage(true);    // Nothing returned: no more pages
                        finishLoading();
                        return;
                    }
                    // Offset 0 means a refresh, so the list is reordered and replaced; any other
                    // offset appends.
                    if (requestOffset == 0) {
                        List<TopicTypeData> bannerList = new ArrayList<>();
                        List<TopicTypeData> otherList = new ArrayList<>();
                        // 对列表中的数据重新排序  banner放到最前面
                        for (TopicTypeData item : fetched) {
                            if (FP.eq(item.type, "bannerModule")) {
                                bannerList.add(item);
                            } else {
                                otherList.add(item);
                            }
                        }
                        if (!FP.empty(bannerList)) {
                            adapter.setAutoPlay(true);
                            // 给Recycler设置滚动监听
                            recyclerView.setScrollAlphaChangeListener(new VRecyclerView.ScrollAlphaChangeListener() {
                                @Override
                                public void onAlphaChanged(int a) {
                                    // For example, a of 128 gives an alpha of about 0.5.
                                    alpha = a / 255.0f;
                                    updateHeaderAlpha();
                                }
                                @Override
                                public int getScrollRange() {
                                    return ScreenUtils.getInstance().percentOfShortSide(0.26666668f);
                                }
                            });
                        } else {
                            adapter.setAutoPlay(false);
                            alpha = 1;
                            updateHeaderAlpha();
                        }
                        // Refilled in place so the adapter gets banners first, with every group
                        // keeping its original order.
                        fetched.clear();
                        fetched.addAll(bannerList);
                        fetched.addAll(otherList);
                        adapter.setItems(fetched);
                        // The scroll to the top runs 100 ms after setItems.
                        getHandler().postDelayed(() -> recyclerView.scrollToPosition(0), 100);
                    } else {
                        adapter.addItems(fetched);
                    }
                    // For example, a request at offset 20 that returns 10 items sets offset to 30
                    // and keeps load-more on. A request that returns 7 items also sets offset to
                    // 30, but turns load-more off and marks that there are no more pages.
                    offset = requestOffset + 10;
                    loadMoreLayout.setLoadMoreEnable(fetched.size() == 10);
                    loadMoreLayout.resetPage(fetched.size() == 10 ? false : true);    // Fewer than a full page: no more pages
                    finishLoading();
                }, throwable -> {
                    MLog.error("TopicFragment", "onQueryFunVideosFailed: " + throwable.toString());
                    finishLoading();
                });
    }

    /**
     * Data has been loaded, eliminate refresh animation
     */
    private void finishLoading() {
        // Clearing requesting here is what allows the next loadTopics, and every reply path,
        // including errors, ends here.
        requesting = false;
        swipeRefresh.setRefreshing(false);
        loadMoreLayout.finishLoadMore();
        if (!FP.empty(adapter.items)) {
            if (exceptionView.getVisibility() == View.VISIBLE) {
                //exceptionView maybe showed. need reset.
                exceptionView.setVisibility(View.GONE);
            }
        } else {
            // With no network, the empty view offers a retry button; otherwise it shows a plain
            // no-data message.
            if (!isNetworkAvailable()) {
                showException(R.drawable.none_video, getString(R.string.no_net), getString(R.string.click_refresh));
            } else {
                showException(R.drawable.none_list, getString(R.string.no_data));
            }
        }
    }

    public void showException(int resId, String msg) {
        showException(resId, msg, null);
    }

    public void showException(int drawableRes, String exceptionString, String reload) {
        if (adapter == null) {
            return;
        }
        // Shown only when the list is empty, and load-more is disabled with it; a click retries
        // with a refresh-style load.
        if (FP.empty(adapter.items)) {
            exceptionView.setVisibility(View.VISIBLE);
            loadMoreLayout.setLoadMoreEnable(false);
            if (reload != null) {
                exceptionView.setContentWithButton(drawableRes, exceptionString, reload);
            } else {
                exceptionView.setContent(drawableRes, exceptionString);
            }

            exceptionView.setOnExceptionClickCallback(new ExceptionView.OnExceptionClickCallback() {
                @Override
                public void onExceptionClick() {
                    loadTopics(false);
                }
            });
        }
    }

    /**
     * 更新遮罩的透明度
     */
    public void updateHeaderAlpha() {

        if (homeViewPager != null) {
            // When another pager item is current, alpha stays stored and is applied by a later
            // call.
            if (homeViewPager.getCurrentItem() == 2) {
                if (shadeView != null) {
                    shadeView.setAlpha(alpha);
                }
            } else {
                return;
            }
        }
    }

    @BusEvent(sync = true)
    public void onUserEvent(UserModel userModel) {
        // Offset is reset here, so the reload starts from the first page.
        if (recyclerView != null) {
            offset = 0;
            loadTopics(false);
        }
    }

    public void pauseAdapter() {
        if (adapter != null) {
            adapter.pauseBanner();
        }
    }

    public void resumeAdapter() {
        if (adapter != null) {
            adapter.resumeBanner();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onViewCreated, so each new view binds again.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
