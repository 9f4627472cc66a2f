/*
 * Shows a user's liked short videos in a three-column staggered grid, paged 21 at a time starting
 * from page 0. requestFavorites sends a list query and a count query through IFavoriteVideoCore,
 * keeps the ids they return and starts a timeout timer. onFavorListEvent and onFavorCountEvent
 * accept only events whose id matches: the first merges videos by resid into videoList, the second
 * passes the formatted count to FavorCountListener. Callers set uid and gender through setters and
 * start loading with reloadFavorites, loadIfEmpty or refreshListIfEmpty, while a scroll listener
 * reports newly visible items to VideoSquareStatisticReporter.
 */
package com.duowan.minivideo.main.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.d.FavorResult;
import com.duowan.minivideo.d.FavorTinyVideoEvent;
import com.duowan.minivideo.d.IdCount;
import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;
import com.duowan.minivideo.data.core.IFavoriteVideoCore;
import com.duowan.minivideo.data.model.TVideoInfo;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.data.statistic.VideoSquareStatisticReporter;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.userinfo.Gender;
import com.duowan.minivideo.utils.IntArrayUtils;
import com.duowan.minivideo.utils.LongCountFormatUtils;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class FavoriteVideoFragment extends BaseFragment {

    public static final String TAG = FavoriteVideoFragment.class.getSimpleName();

    private XRecyclerView recyclerView; // 列表

    private AnchorListAdapter2 adapter; // adapter
    private io.reactivex.disposables.Disposable requestDisposable; // 超时 disposable
    /**
     * These are the ids returned by the latest list and count queries. Events carrying any other
     * id are ignored, so only the newest request is applied.
     */
    private String favorQueryId;
    private String countQueryId;
    private FavorCountListener countListener;

    /**
     * pageNo is the next page to ask for, counted from 0. isLastPage blocks further requests until
     * reloadFavorites clears it.
     */
    private int pageNo = 0;
    private boolean isLastPage = false;
    private List<FavorTinyVideoDetail> videoList = new ArrayList<>();

    /**
     * Holds the range of data indices [firstVisiblePos, lastVisiblePos) seen at the previous
     * scroll stop, so that only items newly in view are reported.
     */
    private int firstVisiblePos = 0;
    private int lastVisiblePos = 0;

    private Set<Long> videoIdSet = new HashSet<>();
    private long uid = -1;
    private Gender gender = Gender.Male;
    /**
     * Holds the last value given to setUserVisibleHint; onResume reports the page view only while
     * it is true.
     */
    private boolean visibleToUser = false;
    /**
     * Set by load-more and cleared only by reloadFavorites. While it is true, responses are
     * appended instead of replacing the list.
     */
    private boolean loadingMore = false;

    private EventBinder eventBinder12;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favor_small_video, container, false);

        initViews(view);

        return view;
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            // The last argument is "1" when isCurrentUser(uid) holds and "2" otherwise;
            // setUserVisibleHint sends the same report.
            StatisticManager.reportEvent("20403", "0001", isCurrentUser(uid) ? "1" : "2");
        }
    }

    @Override
    public void setUserVisibleHint(boolean b) {
        super.setUserVisibleHint(b);
        if (b) {
            StatisticManager.reportEvent("20403", "0001", isCurrentUser(uid) ? "1" : "2");
            // Redraws the grid when the tab becomes visible. visibleToUser is updated only after
            // this, and onResume reads the new value.
            refreshAdapter();
        }
        visibleToUser = b;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    /**
     * The empty-grid text uses the own-list wording when isCurrentUser holds; otherwise only
     * Gender.Male gets the masculine text and any other gender gets the feminine one. initViews
     * and setGender both call this.
     */
    private void showEmptyHint() {
        if (isCurrentUser(uid)) {
            recyclerView.setEmptyHint("遇到喜欢的作品就点赞吧", R.drawable.none_like);
        } else {
            if (gender == Gender.Male) {
                recyclerView.setEmptyHint("他还没有喜欢的作品哦", R.drawable.none_like);
            } else {
                recyclerView.setEmptyHint("她还没有喜欢的作品哦", R.drawable.none_like);
            }
        }
    }

    private void initViews(View view) {
        adapter = new AnchorListAdapter2(getActivity(), videoList, 21);
        recyclerView = view.findViewById(R.id.xr_video);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);

        showEmptyHint();

        recyclerView.setLayoutManager(gridLayoutManager);
        // Pull-to-refresh is off, so onRefresh stays empty; new data comes only from load-more,
        // the bus events and the public reload methods.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Marks the request as a load-more, so the response is appended and the footer
                // spinner keeps running.
                FavoriteVideoFragment.this.loadingMore = true;
                requestFavorites(10000);
            }
        });
        recyclerView.setAdapter(adapter);

        // When scrolling stops, report the items that became visible since the last stop
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        int[] firstPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                        ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstPositions);
                        // Takes the smallest first and the largest last position over all columns,
                        // lowers each by 2, then clamps lastPos into 1..size and firstPos into
                        // 0..size-1. Example with 30 videos: firsts {2,3,4} and lasts {10,11,12}
                        // give firstPos 0 and lastPos 10, and with a previous range of [0,0) the
                        // code reports [0,10). Scrolling on until the largest last position is 22
                        // then reports only [10,20).
                        int firstPos = IntArrayUtils.minOf(firstPositions) - 2;
                        int lastPos = IntArrayUtils.maxOf(lastPositions) - 2;

                        if (lastPos > videoList.size()) {
                            lastPos = videoList.size();
                        }

                        if (firstPos >= videoList.size()) {
                            firstPos = videoList.size() - 1;
                        }

                        // lastPos never drops below 1 here. With an empty list firstPos goes to -1
                        // and then 0, and reportBrowseRange clamps lastPos back to size 0, so
                        // nothing is reported.
                        if (lastPos <= 0) {
                            lastPos = 1;
                        }

                        if (firstPos < 0) {
                            firstPos = 0;
                        }

                        if (lastVisiblePos < lastPos) {
                            reportBrowseRange(lastVisiblePos, lastPos);
                        }

                        // Scrolling back up past the old start reports [firstPos,
                        // firstVisiblePos); one scroll stop can report both ranges.
                        if (firstVisiblePos > firstPos) {
                            reportBrowseRange(firstPos, firstVisiblePos);
                        }
                        firstVisiblePos = firstPos;
                        lastVisiblePos = lastPos;
                    }
                }
            }
        });
    }

    /**
     * Clamps the range to the list, records lastPos as the last exposure position, then adds one
     * TVideoInfo for each index in [firstPos, lastPos). iClickPos is the data index, and iVideoSrc
     * depends on whether the video's owner passes isCurrentUser.
     */
    private void reportBrowseRange(int firstPos, int lastPos) {
        int dataSize = videoList.size();
        if (firstPos < 0) {
            firstPos = 0;
        }

        if (lastPos > dataSize) {
            lastPos = dataSize;
        }
        VideoSquareStatisticReporter.getInstance().updateLastExposurePos(lastPos);
        for (int i = firstPos; i < lastPos; i++) {
            FavorTinyVideoDetail tinyVideoInfo = videoList.get(i);
            TVideoInfo tVideoInfo = new TVideoInfo(tinyVideoInfo.resid);
            tVideoInfo.iVideoSrc = isCurrentUser(Long.valueOf(tinyVideoInfo.owneruid)) ? 7 : 9;
            tVideoInfo.iDeliverSrc = "0";
            tVideoInfo.iClickPos = i;
            tVideoInfo.viewType = 0;
            VideoSquareStatisticReporter.getInstance().addBrowseInfo(tVideoInfo);
        }
    }

    @Override
    public void onDestroy() {
        // recyclerView becomes null here, and cancelRequest, which runs afterwards, guards its
        // list calls with a null check.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }

        cancelRequest();

        super.onDestroy();
    }

    @BusEvent
    public void onFavorListEvent(FavorResult result) {
        // Results without details, or with a cursor other than favorQueryId, are dropped without
        // touching the timer, so a stale response cannot end the current wait.
        if (result.getDetails() == null) {
            return;
        }

        if (favorQueryId == null || !favorQueryId.equals(result.getCursor())) {
            return;
        }

        cancelRequest();

        // A fresh load replaces the list only when its answer arrives, so the old items stay on
        // screen until then.
        if (!loadingMore) {
            clearList();
        }

        // Videos already listed are skipped by resid, so pages that overlap add nothing twice.
        for (FavorTinyVideoDetail item : result.getDetails()) {
            if (!videoIdSet.contains(item.resid)) {
                videoIdSet.add(item.resid);
                videoList.add(item);
            }
        }

        // isLastPage takes result.isSuccess(). When it is true the no-more footer shows and pageNo
        // stays the same; otherwise pageNo moves on to the next page.
        isLastPage = result.isSuccess();
        adapter.notifyDataSetChanged();
        if (isLastPage) {
            recyclerView.setNoMoreFooter(true, videoList.size());
        } else {
            pageNo ++;
        }
    }

    @BusEvent
    public void onVideoDeleted(IdCount event) {
        // Deleting any video currently shown triggers a full reload from page 0.
        if (videoIdSet.contains(event.id)) {
            reloadFavorites();
        }
    }

    @BusEvent
    public void onFavorCountEvent(FavorTinyVideoEvent event) {
        // Only the count answer for the latest request with result 0 is used; anything else is
        // ignored.
        if (countQueryId == null || !countQueryId.equals(event.requestId)) {
            return;
        }
        if (event.result == 0) {
            MLog.info(TAG, "favorCount:" + LongCountFormatUtils.formatCount(event.count) + ",uid:" + uid);
            if (countListener != null) {
                countListener.onFavorCountChanged(LongCountFormatUtils.formatCount(event.count), uid);
            }
        }
    }

    @BusEvent
    public void onRefreshEvent(PersonalMarkerEvent event) {
        // Requests the page in pageNo with the current loadingMore flag. The answer therefore
        // replaces the list after a fresh load and is appended after a load-more.
        requestFavorites(10000);
    }

    public void refreshListIfEmpty() {
        // Hides the no-more footer left by resetList or by a last page, then loads only if nothing
        // is listed.
        recyclerView.setNoMoreFooter(false, 2);
        loadIfEmpty();
    }


    /**
     * Empties the grid and shows the no-more footer for zero items without sending a request.
     */
    public void resetList() {
        clearList();
        recyclerView.setNoMoreFooter(true, 0);
    }

    public void clearList() {
        videoIdSet.clear();
        videoList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void reloadFavorites() {

        // Without network only a toast is shown. If uid is still at its -1 default, or at any
        // value up to 0, nothing is requested.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showImageToastForDuration("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            return;
        }

        if (uid <= 0) {
            return;
        }

        // Starts over from page 0 as a fresh load, so the answer replaces the list in
        // onFavorListEvent.
        recyclerView.setNoMoreFooter(false, 2);
        isLastPage = false;
        pageNo = 0;
        loadingMore = false;
        requestFavorites(10000);
    }

    private void requestFavorites(long timeout) {

        // loadingMore is false for fresh loads, so the indicators are stopped at once. Load-more
        // keeps its footer spinner until a response, the timeout or a network failure.
        if (!loadingMore) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }

        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }

        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showImageToastForDuration("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            recyclerView.loadMoreComplete();
            return;
        }

        // Once the last page has arrived no query is sent, and the list only shows no-more.
        if (isLastPage) {
            recyclerView.setNoMore(true);
            return;
        }

        MLog.info(TAG, "query:uid:" + uid + ",pageNo:" + pageNo + ",pageSize:21");

        // Both queries go out on every request, so the count is refreshed with each page, and the
        // ids they return gate the matching events.
        favorQueryId = ServiceLocator.getService(IFavoriteVideoCore.class).queryMyFavorTinyVideo(uid, pageNo, 21);
        countQueryId = ServiceLocator.getService(IFavoriteVideoCore.class).queryFavorTinyVideoCount(uid);

        // On timeout only the indicators stop and the timer is cleared. No toast is shown, and
        // favorQueryId is kept, so a late answer with that cursor is still applied.
        requestDisposable = Observable.timer(timeout, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        cancelRequest();
                    }
                }, throwable -> MLog.error(TAG, throwable));
    }

    private void cancelRequest() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    public void loadIfEmpty() {
        // videoIdSet tracks the listed videos, because ids and items are always added and cleared
        // together.
        if (videoIdSet.size() < 1) {
            reloadFavorites();
        }
    }

    /**
     * adapter exists only after onCreateView, so a uid set before that is stored here but not
     * passed to the adapter.
     */
    public void setUid(long uid) {
        this.uid = uid;
        if (adapter != null) {
            adapter.setCurrentUserId(uid);
        }
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        if (recyclerView != null) {
            showEmptyHint();
        }
    }

    /**
     * True once a page of favorites has been shown.
     */
    public boolean isLoaded() {
        // Turns false again after clearList or resetList.
        return videoIdSet.size() > 0;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setCountListener(FavorCountListener listener) {
        this.countListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder12 != null) {
            eventBinder12.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Events are bound when the view is created and unbound in onDestroyView, so bus handlers
        // run only while the view exists.
        if (eventBinder12 == null) {
            eventBinder12 = new FavoriteVideoBinder<>();
        }
        eventBinder12.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Receives the count already formatted by LongCountFormatUtils, together with the uid it
     * belongs to.
     */
    public interface FavorCountListener {
        void onFavorCountChanged(String countText, long uid);
    }
}
