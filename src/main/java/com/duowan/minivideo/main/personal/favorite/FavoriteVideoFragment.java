/*
 * Shows a user's liked short videos in a three-column staggered grid and pages them in from
 * FavoriteVideoPresenter, which answers through onLoaded, onLoadFailed and onFavorCountChanged.
 * requestPage asks for page pageNo with a page size of 21, asks for the total count and starts a
 * presenter timeout; onLoaded and onLoadFailed cancel that timeout through stopLoading.
 * favorVideos is the list the adapter renders, and favorResIds mirrors its resource ids, so the
 * two are cleared and filled together. reload goes back to the first page, while reaching the end
 * of the list sets loadingMore so results are appended instead of replacing the list.
 */
package com.duowan.minivideo.main.personal.favorite;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.duowan.basesdk.util.NetworkUtils;
import com.duowan.baseui.toast.ToastUtils;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.minivideo.data.statistics.EventStatistics;
import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;
import com.duowan.minivideo.event.FavorChangeEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.UserChangeEvent;
import com.duowan.minivideo.userinfo.Gender;
import com.duowan.minivideo.utils.CountFormatter;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavoriteVideoFragment extends BaseFragment implements FavoriteVideoView {
    public static final String TAG = FavoriteVideoFragment.class.getSimpleName();

    private XRecyclerView recyclerView;
    private FavoriteVideoAdapter adapter;

    /**
     * Next page index to request. It starts at 0, advances only in onLoaded when more pages
     * remain, and reload resets it.
     */
    private int pageNo = 0;
    /**
     * Set from the last onLoaded. While it is true, requestPage sends no query and only marks the
     * list as finished.
     */
    private boolean noMore = false;

    private List<FavorTinyVideoDetail> favorVideos = new ArrayList<>();
    /**
     * Resource ids of the entries in favorVideos. They drop duplicates across pages and decide
     * whether a FavorChangeEvent concerns this list.
     */
    private Set<Long> favorResIds = new HashSet<>();
    /**
     * Stays -1 until setUid is called, and reload only queries when it is positive.
     */
    private long uid = -1;
    private Gender gender = Gender.Male;
    private FavorCountListener favorCountListener;
    private FavoriteVideoPresenter presenter;
    private EventBinder eventBinder;

    private boolean userVisible = false;

    // 是否在加载更多数据，如果是，数据不能清空
    private boolean loadingMore = false;

    /**
     * Receives the favorite count already formatted by CountFormatter, together with the uid it
     * belongs to.
     */
    public interface FavorCountListener {
        void onCountChanged(String count, long uid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favor_small_video, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes the setup from initView and onViewCreated: detaches this view from the presenter
        // and releases the bus binding.
        presenter.detachView();
        super.onDestroyView();
        if (eventBinder != null)
            eventBinder.unBindEvent();
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and setUserVisibleHint log the same view event, with "1" for the logged-in
        // user's own page and "2" otherwise. onResume logs only if the tab was already marked
        // visible.
        if (userVisible) {
            EventStatistics.onEvent("20403", "0001", isLoginUser(uid) ? "1" : "2");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventStatistics.onEvent("20403", "0001", isLoginUser(uid) ? "1" : "2");
        }

        // Stored after the check, so the flag holds the latest hint for onResume and
        // isUserVisible.
        userVisible = isVisibleToUser;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    /**
     * Chooses the empty-state text. The logged-in user gets a prompt; other users get a
     * third-person message, and any gender other than Male gets the female wording.
     */
    private void showEmptyTip() {
        if (isLoginUser(uid)) {
            recyclerView.setEmptyTip("遇到喜欢的作品就点赞吧", R.drawable.none_like);
        } else {
            if (gender == Gender.Male) {
                recyclerView.setEmptyTip("他还没有喜欢的作品哦", R.drawable.none_like);
            } else {
                recyclerView.setEmptyTip("她还没有喜欢的作品哦", R.drawable.none_like);
            }
        }
    }

    private void initView(View view) {
        presenter = new FavoriteVideoPresenter();
        presenter.attachView(this);
        // The adapter is built on favorVideos itself, so later changes to that list need
        // notifyDataSetChanged before they show up.
        adapter = new FavoriteVideoAdapter(getActivity(), favorVideos, 21);

        recyclerView = view.findViewById(R.id.xr_video);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);

        showEmptyTip();

        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh is off, so onRefresh below stays empty and only load-more triggers
        // paging.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Marks the request as an append, so onLoaded keeps the current items.
                loadingMore = true;
                // 获取新的页面数据
                requestPage(10000);
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 如果当前正在滚动，不用处理
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                presenter.onScrollIdle(recyclerView.getLayoutManager(), favorVideos);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Destroys the list view and nulls it, so the later null checks in scrollToTop, setGender
        // and stopLoading skip it. stopLoading still cancels the presenter timeout.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
        stopLoading();
        super.onDestroy();
    }

    @BusEvent
    public void onFavorStateEvent(FavorChangeEvent event) {
        // Reloads from the first page only when the changed video is one currently shown.
        if (favorResIds.contains(event.resId)) {
            reload();
        }
    }

    @BusEvent
    public void onRefreshEvent(UserChangeEvent event) {
        // A user change queries with the current pageNo and loadingMore, without resetting them
        // the way reload does.
        requestPage(10000);
    }

    public void finishLoadMore() {
        recyclerView.updateFooter(false, 2);
        // loadIfEmpty then starts a reload if nothing has been loaded yet.
        loadIfEmpty();
    }

    public void refresh() {
        clearData();
        recyclerView.updateFooter(true, 0);
    }

    // 清空数据
    public void clearData() {
        favorResIds.clear();
        favorVideos.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public void reload() {
        // With no network, only a failure toast is shown and the paging state stays unchanged.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showWithIcon("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            return;
        }
        if (uid > 0) {
            // Resetting noMore, pageNo and loadingMore makes the next onLoaded replace the list
            // with page 0 instead of appending to it.
            recyclerView.updateFooter(false, 2);
            noMore = false;
            pageNo = 0;
            loadingMore = false;
            requestPage(10000);
        }
    }

    private void requestPage(long timeOut) {
        // For requests that are not appends, ends any refresh or load-more indicator before the
        // query starts.
        if (!loadingMore) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }

        // Cancels the earlier request's timeout before deciding whether to start a new one.
        presenter.cancelTimeout();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showWithIcon("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            recyclerView.loadMoreComplete();
            return;
        }

        // After the last page, the list is only marked finished, and no query or timeout is
        // started.
        if (noMore) {
            recyclerView.setNoMore(true);
            return;
        }

        MLog.info(TAG, "query:uid:" + uid + ",pageNo:" + pageNo + ",pageSize:" + 21);
        presenter.queryFavorVideos(uid, pageNo, 21);
        presenter.queryFavorCount(uid);
        // timeOut is passed through unchanged, and every caller here uses 10000.
        presenter.startTimeout(timeOut);
    }

    private void stopLoading() {
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        presenter.cancelTimeout();
    }

    public void loadIfEmpty() {
        // An empty id set means no page has been loaded yet, or the list was cleared.
        if (favorResIds.size() < 1) {
            reload();
        }
    }

    public void setUid(long uid) {
        this.uid = uid;
        // Before onCreateView the adapter is null, so only the field is updated.
        if (adapter != null) {
            adapter.setUid(uid);
        }
    }

    public void setGender(Gender gender) {
        this.gender = gender;
        // Before the view exists, initView applies the tip later.
        if (recyclerView != null) {
            showEmptyTip();
        }
    }

    public void setFavorCountListener(FavorCountListener favorCountListener) {
        this.favorCountListener = favorCountListener;
    }

    @Override
    public void onLoaded(boolean isNoMore, List<FavorTinyVideoDetail> videoDetails) {
        // Stops the loading indicators and the timeout before the data is touched.
        stopLoading();
        // A first-page or reload result replaces the list; an append keeps it.
        if (!loadingMore) {
            clearData();
        }
        for (FavorTinyVideoDetail video : videoDetails) {
            // Skips ids already shown, so overlapping pages add nothing twice. For example, if
            // page 1 repeats two ids from page 0, only the other 19 of its 21 entries are
            // appended.
            if (!favorResIds.contains(video.resid)) {
                favorResIds.add(video.resid);
                favorVideos.add(video);
            }
        }
        noMore = isNoMore;
        adapter.notifyDataSetChanged();

        // pageNo advances only while more data remains. For example, when page 0 returns with
        // isNoMore false, pageNo goes from 0 to 1 and the next load-more asks for page 1.
        if (noMore) {
            recyclerView.updateFooter(true, favorVideos.size());
        } else {
            pageNo++;
        }
    }

    @Override
    public void onFavorCountChanged(int favorCount) {
        MLog.info(TAG, "favorCount:" + CountFormatter.format(favorCount) + ",uid:" + uid);
        if (favorCountListener != null) {
            favorCountListener.onCountChanged(CountFormatter.format(favorCount), uid);
        }
    }

    @Override
    public void onLoadFailed() {
        // A failure only clears the indicators and the timeout. pageNo, noMore and the list stay
        // as they were, so the next request asks for the same page again.
        stopLoading();
    }

    @Override
    public boolean isFavored(long resId) {
        return isLoginUser(resId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and reused. It is bound on each onViewCreated and unbound in
        // onDestroyView.
        if (eventBinder == null) {
            eventBinder = new SniperEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
