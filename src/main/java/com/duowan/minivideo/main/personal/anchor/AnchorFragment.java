/*
 * Shows one user's videos in a three-column staggered grid and keeps that user's total video count
 * up to date. For the logged-in user, the newest local draft is pinned as a draft-only entry at
 * index 0. Pages of 21 are requested through ShenquPresenter, which answers with onVideoCount,
 * onDataLoaded and onLoadEnd. VideoDetailLoader pushes dynamic snapshot URLs into loaded items.
 * Bus events for a publish, a draft change and a deleted video patch the shared state in place:
 * videoInfos (the list the adapter draws), resIdSet, pageIndex and videoCount. setUserId must be
 * called before anything loads, because userId stays -1 until then and the load paths need a
 * positive id.
 */
package com.duowan.minivideo.main.personal.anchor;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.duowan.baseapi.service.expose.PublishExposeEvent;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.baseapi.shenqu.ShenquExtendKeys;
import com.duowan.basesdk.data.DataCache;
import com.duowan.basesdk.util.NetworkUtils;
import com.duowan.baseui.toast.ToastUtils;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.minivideo.event.FavorChangeEvent;
import com.duowan.minivideo.data.bean.AnchorVideoInfo;
import com.duowan.minivideo.draft.DraftInfo;
import com.duowan.minivideo.draft.DraftManager;
import com.duowan.minivideo.draft.event.DraftEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.utils.CountFormatter;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.ankaio.mobsrvpb.cast.nano.Videocheck;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AnchorFragment extends BaseFragment implements AnchorView {
    public static final String TAG = AnchorFragment.class.getSimpleName();
    private XRecyclerView recyclerView;
    /**
     * Published uids from DraftManager and from publish events. They go with every page request,
     * and onPublishSuccess adds each uid only once.
     */
    private List<Uint64> publishedUids = new ArrayList<>();
    /**
     * A 1-based page number, recomputed from the number of loaded videos as count / 21 + 1; for
     * example, 42 videos gives page 3.
     */
    private int pageIndex = 1;
    /**
     * Set when a page returns fewer than 21 items. After that, loadVideos only shows the no-more
     * footer and sends nothing.
     */
    private boolean noMore = false;
    /**
     * The adapter is given this same list instance, so every change must be followed by
     * notifyDataSetChanged. Index 0 may be a draft entry with a null detail.
     */
    private List<AnchorVideoInfo> videoInfos = new ArrayList<>();
    /**
     * Replaced wholesale by each onDataLoaded. Its size is subtracted when the page is recomputed
     * after a delete.
     */
    private List<ShenquDetailMarshall> waitPublishList = new ArrayList<>();
    /**
     * The resIds, truncated to int, that are already in videoInfos. Later pages use it to drop
     * repeated videos.
     */
    private Set<Integer> resIdSet = new HashSet<>();
    private DraftManager draftManager = new DraftManager();
    private AnchorAdapter adapter;
    /**
     * When non-null, onDataLoaded subtracts one draft row from the item count before it computes
     * the next page.
     */
    private DraftInfo newDraft = null;
    private int videoCount;
    private long userId = -1;
    private VideoCountListener countListener;
    /**
     * True during a load-more. onDataLoaded then appends instead of clearing, and loadVideos
     * leaves the spinners running.
     */
    private boolean loadingMore = false;
    private VideoDetailLoader detailLoader;
    private ShenquPresenter detailPresenter;
    private EventBinder eventBinder;

    /**
     * Receives snapshot URLs pushed for single videos. It updates the first loaded video with the
     * same resId and redraws the grid.
     */
    VideoDetailLoader.DynamicSnapshotListener unicastListener = new VideoDetailLoader.DynamicSnapshotListener() {
        @Override
        public void onSnapshotUrl(Videocheck.PDynamicSnapshotUrlUnicast info) {
            // Ignores pushes for other users and pushes that arrive before setUserId.
            if (userId > 0 && userId == info.uid) {
                for (AnchorVideoInfo anchorVideoInfo : videoInfos) {
                    if (anchorVideoInfo != null
                            && anchorVideoInfo.shenquDetailMarshall != null
                            && anchorVideoInfo.shenquDetailMarshall.resId.longValue() == info.resid) {
                        anchorVideoInfo.shenquDetailMarshall.extend.remove(ShenquExtendKeys.Keys.DYNAMIC_SNAPSHOT_URL);
                        anchorVideoInfo.shenquDetailMarshall.extend.put(ShenquExtendKeys.Keys.DYNAMIC_SNAPSHOT_URL, info.dynamicSnapshotUrl);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void onError(String uri) {
            MLog.error(TAG, uri);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_anchor, container, false);
        initView(mainView);
        // The loader is created here, and onDestroy releases it, so onDestroy relies on
        // onCreateView having run.
        detailLoader = new VideoDetailLoader();
        detailLoader.setListener(unicastListener);
        detailPresenter = new ShenquPresenter();
        // The presenter is attached after initView. The scroll and load-more callbacks created
        // there call it only once the user scrolls.
        detailPresenter.attach(this);
        return mainView;
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the view goes, so no result arrives for a dead view.
        // Bus events are unbound here too.
        detailPresenter.detach();
        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void initView(View mainLayout) {

        // The adapter shares videoInfos itself and uses the same page size of 21 as the requests.
        adapter = new AnchorAdapter(getActivity(), videoInfos, 21);

        recyclerView = (XRecyclerView) mainLayout.findViewById(R.id.xr_video);
        StaggeredGridLayoutManager linerLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        linerLayoutManager.setOrientation(StaggeredGridLayoutManager.GAP_HANDLING_LAZY);
        recyclerView.setEmptyHint("还没有作品哟~！", R.drawable.none_video);
        recyclerView.setLayoutManager(linerLayoutManager);
        // Pull-to-refresh is off, so onRefresh stays empty and load-more is the only load started
        // from the list.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The flag is set before loadVideos so the spinners stay up and the coming page is
                // appended. 10000 is the timeout in ms handed to the presenter.
                loadingMore = true;
                loadVideos(10000);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The presenter is told only when scrolling stops, and gets the layout manager
                // with the current list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    detailPresenter.onScrollIdle(recyclerView.getLayoutManager(), videoInfos);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
        // endLoadData tolerates the null recyclerView set just above and still stops the presenter
        // timeout.
        endLoadData();

        unicastListener = null;
        detailLoader.release();

        super.onDestroy();
    }

    @BusEvent
    public void onPublishSuccess(PublishExposeEvent exposeEvent) {


        // Only events of type 64, or type 50 with subType 37, count as a publish. Anything else is
        // ignored.
        if (userId <= 0) {
            MLog.error(TAG, "onPublishSuccess userId <= 0");
            return;
        } else if (!(exposeEvent.type == 64 || (exposeEvent.type == 50 && exposeEvent.subType == 37))) {
            return;
        }
        MLog.info(TAG, "onPublishSuccess exposeEvent=" + exposeEvent.toString());
        // The count goes up once per uid. A second event with the same uid finds it in
        // publishedUids and skips the increment, but still reloads the draft and the list.
        boolean hasPublishedUid = false;
        for (Uint64 uid : publishedUids) {
            if (uid.longValue() == exposeEvent.uid) {
                hasPublishedUid = true;
                break;
            }
        }
        if (!hasPublishedUid) {
            publishedUids.add(new Uint64(exposeEvent.uid));
            if (countListener != null) {
                countListener.onCountChanged(CountFormatter.format(++videoCount), userId);
            }
        }

        // The draft row is redone first, then the list is reloaded from page 1.
        refreshDraft();
        refreshVideoList();
    }

    @BusEvent
    public void onDraftEvent(DraftEvent draftEvent) {
        // Only the logged-in user's own grid carries a draft row.
        if (!isLoginUser(userId)) {
            return;
        }
        if (draftEvent.type == DraftEvent.TYPE_DRAFT && (draftEvent.action == DraftEvent.ACTION_DELETE || draftEvent.action == DraftEvent.ACTION_UPDATE || draftEvent.action == DraftEvent.ACTION_ADD)) {
            AnchorVideoInfo firstDraft = null;
            if (videoInfos.size() > 0) {
                firstDraft = videoInfos.get(0);
            }
            newDraft = draftManager.getNewDraft();
            // There are two cases. With no leading draft row, a new draft is inserted at 0 if one
            // exists. With a leading draft row, its draft is swapped for the new one, and the row
            // is removed when no draft remains.
            if (firstDraft == null || firstDraft.draft == null) {
                if (newDraft != null) {
                    videoInfos.add(0, new AnchorVideoInfo(newDraft, null));
                    adapter.notifyDataSetChanged();
                }
            } else {
                firstDraft.draft = newDraft;
                if (newDraft == null) {
                    videoInfos.remove(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @BusEvent
    public void onShenquDeleted(FavorChangeEvent favorEvent) {
        if (!isLoginUser(userId)) {
            return;
        }
        if (userId > 0) {

            AnchorVideoInfo deletedInfo = null;
            for (AnchorVideoInfo info : videoInfos) {
                if (info.shenquDetailMarshall != null && info.shenquDetailMarshall.resId.longValue() == favorEvent.resId) {
                    deletedInfo = info;
                    break;
                }
            }
            // An unknown resId changes nothing, not even the count.
            if (deletedInfo == null) return;
            resIdSet.remove(favorEvent.resId);
            videoInfos.remove(deletedInfo);
            adapter.notifyDataSetChanged();
            // The page is recomputed from the published items only: wait-publish entries and the
            // draft row are excluded, and the result is floored at 0. For example, 30 items with 2
            // waiting and a draft give 27, which is page 2.
            int waitCount = videoInfos.size() - waitPublishList.size();
            if (getFirstDraftInfo() != null) {
                waitCount--;
            }
            if (waitCount < 0) {
                waitCount = 0;
            }
            pageIndex = waitCount / 21 + 1;
            // When no pages remain, the footer is redrawn with the new item count.
            if (noMore) {
                recyclerView.updateFooter(true, videoInfos.size());
            }

            if (countListener != null) {
                // The decrement happens before the format call, so the listener gets the new
                // count.
                countListener.onCountChanged(CountFormatter.format(--videoCount), userId);
            }
        }

    }

    public void reloadOnError() {
        // Puts the footer back into its loading state and redoes the drafts. The list itself is
        // requested again only if no video is loaded.
        recyclerView.updateFooter(false, 2);
        reloadDrafts();
    }

    public void reloadFromStart() {
        clearVideos();
        recyclerView.updateFooter(true, 0);
    }

    /**
     * Everything is dropped except a fresh draft row for the logged-in user. resIdSet is emptied
     * so the next page is accepted in full.
     */
    public void clearVideos() {
        resIdSet.clear();
        videoInfos.clear();
        waitPublishList.clear();
        if (isLoginUser(userId)) {
            newDraft = draftManager.getNewDraft();
            if (newDraft != null) {
                videoInfos.add(0, new AnchorVideoInfo(newDraft, null));
            }
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Returns index 0 only when it is a draft row. It returns null for an empty list or when the
     * first entry is a video.
     */
    private AnchorVideoInfo getFirstDraftInfo() {
        AnchorVideoInfo firstDraft = null;
        if (videoInfos.size() > 0) {
            firstDraft = videoInfos.get(0);
            if (firstDraft.draft == null) {
                firstDraft = null;
            }
        }
        return firstDraft;
    }

    /**
     * The old draft row is removed first, then a new one is inserted only when
     * DraftManager.isValid passes. onDraftEvent, by contrast, inserts any non-null draft.
     */
    private void refreshDraft() {
        boolean isLogin = isLoginUser(userId);
        if (isLogin) {
            AnchorVideoInfo firstDraft = getFirstDraftInfo();
            if (firstDraft != null)
                videoInfos.remove(0);
            newDraft = draftManager.getNewDraft();
            if (DraftManager.isValid(newDraft)) {
                videoInfos.add(0, new AnchorVideoInfo(newDraft, null));
            } else {
                MLog.info(TAG, "refreshDraft getNewDraft = null");
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else {
            MLog.info(TAG, "refreshDraft isLogin = " + isLogin);
        }
    }

    public void refreshVideoList() {
        // Without a network only a toast is shown, and all paging state is left as it was.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            return;
        }
        // Paging restarts from page 1. loadingMore is cleared so onDataLoaded replaces the list
        // instead of appending. When the page arrives, clearVideos sets newDraft again for the
        // logged-in user.
        if (userId > 0) {
            recyclerView.updateFooter(false, 2);
            noMore = false;
            pageIndex = 1;
            newDraft = null;
            loadingMore = false;
            loadVideos(10000);
        }
    }

    private void loadVideos(long delay) {
        // For a fresh load the spinners stop at once. For load-more they stay until data, the
        // timeout or a network failure arrives.
        if (!loadingMore) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        // Any earlier timeout is cancelled before a new request starts.
        detailPresenter.stopTimeout();
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            recyclerView.loadMoreComplete();
            return;
        }
        // Once the last page is reached, only the no-more footer shows and no request is sent.
        if (noMore) {
            recyclerView.setNoMore(true);
            return;
        }

        detailPresenter.requestVideoCount(userId);
        detailPresenter.requestVideos(userId, pageIndex, 21, publishedUids);
        // Both callers pass 10000 ms.
        detailPresenter.startTimeout(delay);
    }

    private void endLoadData() {
        MLog.info(TAG, "SmallVideoPlayerManager endLoadData");
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        detailPresenter.stopTimeout();
    }

    /**
     * publishedUids is rebuilt from DraftManager. The list is reloaded only when nothing has been
     * loaded yet, that is, when resIdSet is empty.
     */
    public void reloadDrafts() {
        publishedUids.clear();
        publishedUids.addAll(draftManager.getPublishedUids());
        refreshDraft();
        if (resIdSet.size() < 1) {
            refreshVideoList();
        }
    }

    public void setUserId(long userId) {
        this.userId = userId;
        if (adapter != null) {
            adapter.setUserId(userId);
        }
    }

    public interface VideoCountListener {
        void onCountChanged(String videoCount, long uid);
    }

    public void setVideoCountListener(VideoCountListener countListener) {
        this.countListener = countListener;
    }

    @Override
    public void onVideoCount(int videoCount) {
        MLog.info(TAG, "videoCount:" + CountFormatter.format(videoCount));
        // The server's total replaces the local count, including any increments or decrements made
        // by the publish and delete events.
        this.videoCount = videoCount;
        if (countListener != null) {
            countListener.onCountChanged(CountFormatter.format(videoCount), userId);
        }
    }

    @Override
    public void onDataLoaded(List<ShenquDetailMarshall> list, List<ShenquDetailMarshall> waitPublishList) {
        // A fresh load clears the list here, keeping only the draft row. A load-more keeps what is
        // there.
        endLoadData();
        if (!loadingMore) {
            clearVideos();
        }
        boolean addNewData = false;
        if (newDraft != null) {
        } else {
        }
        // Drop leading items that are still waiting to be published
        Iterator<AnchorVideoInfo> iterator = videoInfos.iterator();
        boolean removeWaitPublish = false;
        while (iterator.hasNext()) {
            AnchorVideoInfo info = iterator.next();
            // Draft rows have no detail and are skipped, so the scan carries on past the draft at
            // index 0. It stops at the first video that is not waiting to be published.
            if (info.shenquDetailMarshall == null) {
                continue;
            }
            if (!info.shenquDetailMarshall.isWaitPublish) {
                break;
            } else {
                iterator.remove();
                removeWaitPublish = true;
            }
        }
        this.waitPublishList = waitPublishList;

        // The owner's avatar and name come from DataCache. When the user is not cached, an empty
        // UserInfo supplies default values.
        UserInfo userInfo = DataCache.getInstance().get(String.valueOf(userId), UserInfo.class);
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        for (ShenquDetailMarshall shenquDetailMarshall : list) {
            shenquDetailMarshall.userLogoUrl = userInfo.iconUrl100100;
            shenquDetailMarshall.ownerName = userInfo.nickName;
            // A video whose int resId is already known is dropped, so overlapping pages add
            // nothing twice.
            if (!resIdSet.contains(shenquDetailMarshall.resId.intValue())) {
                videoInfos.add(new AnchorVideoInfo(null, shenquDetailMarshall));
                resIdSet.add(shenquDetailMarshall.resId.intValue());
                addNewData = true;
            }
        }
        int resultSize;
        // The draft row is not counted. For example, a draft plus 21 videos gives 21, so the next
        // request asks for page 2.
        if (newDraft == null) {
            resultSize = videoInfos.size();
        } else {
            resultSize = videoInfos.size() - 1;
        }
        if (addNewData || removeWaitPublish) {
            pageIndex = resultSize / 21 + 1;
            adapter.notifyDataSetChanged();
        }
        // A short page means it is the last one: 21 items may have more after them, 20 do not.
        noMore = list.size() < 21;
        if (noMore) {
            DraftInfo newDraft = draftManager.getNewDraft();
            // One is added when a draft row is shown and DraftManager still has a draft. For
            // example, a draft plus 5 videos gives 6 list entries and a footer count of 7.
            int viewCount = getFirstDraftInfo() != null && newDraft != null ? videoInfos.size() + 1 : videoInfos.size();
            recyclerView.updateFooter(true, viewCount, DimenConverter.dip2px(getActivity(), 20));
        }
    }

    @Override
    public void onLoadEnd() {
        // Stops the spinners and the timeout; the list is not touched.
        endLoadData();
    }

    @Override
    public boolean isLoginUser(long uId) {
        return isLoginUid(uId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and reused, events are bound before the base class's
        // onViewCreated runs, and onDestroyView unbinds them.
        if (eventBinder == null) {
            eventBinder = new AnchorFragmentEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
