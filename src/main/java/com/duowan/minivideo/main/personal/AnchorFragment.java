/*
 * Shows one user's published videos in a three-column staggered grid, loaded 21 per page, with the
 * latest local draft pinned at index 0 of items when the user is the current one. requestPage
 * sends a video-count query and a production-list query and keeps the ids they return; the bus
 * handlers apply only responses whose entity app name matches the latest id, so older answers are
 * dropped. items, addedResIds, productionList, pageNumber and draft are shared by the loading,
 * draft, delete and publish handlers, and each handler rebuilds pageNumber from the item count.
 * userId must be set through setUserId before loading, because reloadData and most handlers do
 * nothing while it is -1 or below. Bus events are bound in onViewCreated and unbound in
 * onDestroyView.
 */
package com.duowan.minivideo.main.personal;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.baseapi.shenqu.ShenquKeys;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.data.statistic.VideoSquareStatisticReporter;
import com.duowan.minivideo.data.model.TVideoInfo;
import com.duowan.minivideo.draft.Draft;
import com.duowan.minivideo.draft.DraftModel;
import com.duowan.minivideo.draft.event.DraftEvent;
import com.duowan.minivideo.d.IdCount;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.shenqu.model.ShenquDetailState;
import com.duowan.minivideo.shenqu.model.ShenquIndexState;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.minivideo.utils.IntArrayUtils;
import com.duowan.minivideo.utils.LongCountFormatUtils;
import com.duowan.minivideo.widget.xrecyclerview.XRecyclerView;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.ankaio.mobsrvpb.cast.nano.Videocheck;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint64;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 作者列表
 */
public class AnchorFragment extends BaseFragment {

    public static final String TAG = AnchorFragment.class.getSimpleName();
    private XRecyclerView videoList;
    private AnchorListAdapter adapter;
    /**
     * Timeout timer for the request in flight; requestPage disposes the previous one before
     * starting a new one, and endLoading disposes it when a response arrives.
     */
    private Disposable loadDisposable;
    /**
     * Id returned by queryProductionList; onDetailStateEvent ignores any ShenquDetailState whose
     * entity app name differs from it.
     */
    private String productionQueryId;
    private String videoCountQueryId;
    /**
     * Resource ids sent with every list query; reloadAll resets it to the draft preview uids and
     * onExposeEvent appends each new resId once.
     */
    private List<Uint64> exposedIds = new ArrayList<>();
    /**
     * One-based page to request next, rebuilt as count / 21 + 1 from the works already held, e.g.
     * 42 works give page 3.
     */
    private int pageNumber = 1;
    /**
     * Last known total; changed by one locally on publish or delete, but only while a
     * videoCountListener is set.
     */
    private int videoCount;
    private boolean noMoreData = false;
    /**
     * Same list instance the adapter renders. When a draft exists it sits at index 0 as a holder
     * with a draft and no detail, and getDraftItem relies on that position.
     */
    private List<ShenquDraftHolder> items = new ArrayList<>();
    private List<com.duowan.baseapi.shenqu.ShenquDetailMarshall> productionList = new ArrayList<>();
    /**
     * Resource ids (as int) already in items, so that pages that overlap never add a work twice.
     */
    private Set<Integer> addedResIds = new HashSet<>();
    private DraftModel draftManager = new DraftModel();
    /**
     * Latest draft as last read; reloadData sets it to null, so the next page count treats every
     * item as a work.
     */
    private Draft draft = null;
    /**
     * firstVisiblePos and lastVisiblePos keep the item range seen at the last idle scroll, so only
     * items that newly come into view are reported.
     */
    private int firstVisiblePos = 0;
    private int lastVisiblePos = 0;
    private long userId = -1L;
    /**
     * True for load-more requests, so the response is appended instead of clearing the list first.
     */
    private boolean isLoadingMore = false;
    private VideoCheckNotifier shenquClient;
    private VideoCountListener videoCountListener;
    private EventBinder eventBinder10;
    /**
     * Puts the new dynamic snapshot url into the extend map of the matching work, but only for
     * notifications about the user being shown.
     */
    VideoCheckNotifier.VideoCheckListener shenquListener = new VideoCheckNotifier.VideoCheckListener() {
        @Override
        public void onVideoCheckNotify(Videocheck.PDynamicSnapshotUrlUnicast data) {
            if (userId <= 0 || userId != data.uid) {
                return;
            }
            for (ShenquDraftHolder holder : items) {
                // Stops at the first holder with the same resId; draft holders have a null detail
                // and are skipped.
                if (null != holder && holder.detail != null && holder.detail.resId.longValue() == data.resid) {
                    holder.detail.extend.remove(ShenquKeys.ExtendKeys.KEY_1228);
                    holder.detail.extend.put(ShenquKeys.ExtendKeys.KEY_1228, data.dynamicSnapshotUrl);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        public void onError(String error) {
            MLog.error(TAG, error);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_anchor, container, false);
        initViews(rootView);
        // Subscribed after the views exist, because the listener calls adapter; onDestroy
        // unsubscribes it.
        shenquClient = new VideoCheckNotifier();
        shenquClient.subscribeVideoCheck(shenquListener);
        return rootView;
    }

    public void scrollToTop() {
        if (videoList != null) {
            videoList.scrollToPosition(0);
        }
    }

    private void initViews(View rootView) {
        adapter = new AnchorListAdapter(getActivity(), items, 21);
        videoList = (XRecyclerView) rootView.findViewById(R.id.xr_video);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        videoList.setEmptyHint("还没有作品哟~！", R.drawable.none_video);
        videoList.setLayoutManager(gridLayoutManager);
        //禁用头部刷新
        videoList.setPullRefreshEnabled(false);
        videoList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新不用默认实现。
            }

            @Override
            public void onLoadMore() {
                // Set before requestPage so that it leaves the footer in its loading state and the
                // response is appended.
                isLoadingMore = true;
                requestPage(10000L);
            }
        });
        videoList.setAdapter(adapter);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // A staggered grid gives one position per span, so both arrays are sized
                        // to the span count (3 here).
                        int[] staggeredLastVisibleItem = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        int[] staggeredFirstVisibleItem = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(staggeredLastVisibleItem);
                        ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(staggeredFirstVisibleItem);
                        // The smallest first and largest last positions over all spans are each
                        // reduced by two. They are then clamped: last to at most items.size() and
                        // at least 1, first to at most size - 1 and at least 0. Example: 10 items
                        // and last spans {8, 11, 9} give 11 - 2 = 9.
                        int firstVisibleItem = IntArrayUtils.minOf(staggeredFirstVisibleItem) - 2;
                        int lastVisibleItem = IntArrayUtils.maxOf(staggeredLastVisibleItem) - 2;
                        if (lastVisibleItem > items.size()) {
                            lastVisibleItem = items.size();
                        }
                        if (firstVisibleItem >= items.size()) {
                            firstVisibleItem = items.size() - 1;
                        }
                        if (lastVisibleItem <= 0) {
                            lastVisibleItem = 1;
                        }
                        if (firstVisibleItem < 0) {
                            firstVisibleItem = 0;
                        }
                        // 上报新进入可见范围的条目
                        if (lastVisiblePos < lastVisibleItem) {
                            // Only the newly entered range is reported. Scrolling down from last 6
                            // to last 9 reports positions 6, 7 and 8; scrolling up reports [new
                            // first, old first).
                            reportItemsExposure(lastVisiblePos, lastVisibleItem);
                        }
                        if (firstVisiblePos > firstVisibleItem) {
                            reportItemsExposure(firstVisibleItem, firstVisiblePos);
                        }
                        firstVisiblePos = firstVisibleItem;
                        lastVisiblePos = lastVisibleItem;
                    }
                }
            }
        });
    }

    /**
     * Clamps the range to [0, size), records end as the furthest exposure, then adds browse info
     * for each work item in the range, with its position as click position. Draft holders are
     * skipped because they have no detail.
     */
    private void reportItemsExposure(int start, int end) { //start as included,end as excluded
        int size = items.size();
        if (start < 0) start = 0;
        if (end > size) end = size;
        //set max size
        VideoSquareStatisticReporter.getInstance().updateLastExposurePos(end);
        for (int i = start; i < end; i++) {
            ShenquDraftHolder item = items.get(i);
            if (item.draft == null) {
                TVideoInfo info = new TVideoInfo(item.detail.resId.longValue());
                // Source code 8 when the owner passes isCurrentUser, otherwise 10.
                info.iVideoSrc = isCurrentUser((long) item.detail.ownerId.intValue()) ? 8 : 10;
                info.iDeliverSrc = "0";
                info.iClickPos = i;
                info.viewType = 0;
                VideoSquareStatisticReporter.getInstance().addBrowseInfo(info);
            }
        }
    }

    @Override
    public void onDestroy() {
        // videoList is set to null before endLoading, so that endLoading only disposes the timer
        // and does not touch the destroyed list.
        if (videoList != null) {
            videoList.destroy();
            videoList = null;
        }
        endLoading();
        shenquListener = null;
        shenquClient.unsubscribe();
        super.onDestroy();
    }

    @BusEvent
    public void onExposeEvent(ExposeEvent exposeEvent) {
        if (userId <= 0) {
            MLog.error(TAG, "onPublishSuccess userId <= 0");
            return;
        }

        if (exposeEvent.stage != 64 && (exposeEvent.stage != 50 || exposeEvent.event != 0x25)) {
            return;
        }
        MLog.info(TAG, "onPublishSuccess exposeEvent=" + exposeEvent.toString());

        boolean containsKey = false;

        // Uint64 values are compared by longValue, so duplicates are found by a linear scan.
        for (Uint64 uint64 : exposedIds) {
            if (uint64.longValue() == exposeEvent.resId) {
                containsKey = true;
                break;
            }
        }

        if (!containsKey) {
            exposedIds.add(new Uint64(exposeEvent.resId));
            if (null != videoCountListener) {
                videoCount++;
                videoCountListener.onVideoCountChanged(LongCountFormatUtils.formatCount(videoCount), userId);
            }
        }
        refreshDraft();
        reloadData();

    }

    @BusEvent
    public void onVideoCountEvent(ShenquIndexState data) {
        // Applied only when code is 0 and the uid matches; any other answer to the latest query is
        // just logged.
        if ((videoCountQueryId != null) && (data.entity != null) && (videoCountQueryId.equals(data.entity.getAppName()))) {
            if ((data.code == 0) && (data.uid == userId)) {
                MLog.info(TAG, "videoCount:" + LongCountFormatUtils.formatCount(data.count));
                videoCount = data.count;
                if (null != videoCountListener) {
                    videoCountListener.onVideoCountChanged(LongCountFormatUtils.formatCount(data.count), userId);
                }
            } else {
                MLog.error(TAG, "onQueryVideoTotalCount result=" + data.code + " uid=" + data.uid);
            }
        }
    }

    @BusEvent
    public void onDetailStateEvent(final ShenquDetailState gpbRsp) {
        if ((productionQueryId != null) && (gpbRsp.entity != null) && productionQueryId.equals(gpbRsp.entity.getAppName())) {
            if ((gpbRsp.code == 0) && (gpbRsp.uid == userId) && (gpbRsp.details != null)) {
                boolean hasNewData = false;
                endLoading();
                //如果是刷新或首次加载，进行数据的清空
                if (!isLoadingMore) {
                    clearData();
                }
                if (null == draft) {
                }
                //过滤列表开头等待发布的视频
                Iterator<ShenquDraftHolder> it = items.iterator();
                // Skips the draft holder and stops at the first work that is not waiting to
                // publish, so only a leading run is removed. Removing one counts as a change so
                // the adapter is refreshed.
                while (it.hasNext()) {
                    ShenquDraftHolder holder = it.next();
                    if (holder.detail == null) {
                        continue;
                    }
                    if (!holder.detail.isWaitPublish) {
                        break;
                    }
                    hasNewData = true;
                    it.remove();
                }
                productionList = gpbRsp.drafts;
                // Falls back to a default-constructed UserInfo when none is cached, so the name
                // and logo fields come from its defaults.
                UserInfo userInfo = DataCacheManager.getInstance().get(String.valueOf(userId), UserInfo.class);
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                for (com.duowan.baseapi.shenqu.ShenquDetailMarshall productionVo : gpbRsp.details) {
                    productionVo.ownerName = userInfo.nickName;
                    productionVo.userLogoUrl = userInfo.iconUrl100100;
                    if (!addedResIds.contains(productionVo.resId.intValue())) {
                        items.add(new ShenquDraftHolder(null, productionVo));
                        addedResIds.add(productionVo.resId.intValue());
                        hasNewData = true;
                    }
                }
                //是否存在草稿，计算items偏移
                int count = null == draft ? items.size() : items.size() - 1;

                if (hasNewData) {
                    int fullPages = count / 21;
                    pageNumber = fullPages + 1;
                    adapter.notifyDataSetChanged();
                }
                // A page shorter than 21 is the last one. The footer count is items.size() + 1
                // when a draft holder is at index 0 and draftManager has a latest draft, otherwise
                // items.size(), with a 20dp margin.
                noMoreData = gpbRsp.details.size() < 21;
                if (noMoreData) {
                    Draft draft = draftManager.getLatest();
                    count = getDraftItem() != null && draft != null ? items.size() + 1 : items.size();
                    videoList.setNoMoreDataWithMargin(true, count, DimenConverter.dip2px(getActivity(), 20.0F));
                }
                // Return here so the error log below runs only for failed matching responses.
                return;
            }
            MLog.error(TAG, "IShenquClient_onProductionListRsp_EventArgs result="
                    + gpbRsp.code + " uid=" + gpbRsp.uid);
        }
    }

    @BusEvent
    public void onDraftEvent(DraftEvent event) {
        if (isCurrentUser(userId)) {
            if (event.type == DraftEvent.MODULE_DRAFT
                    && (event.action == DraftEvent.ACTION_INSERT || event.action == DraftEvent.ACTION_DELETE
                    || event.action == DraftEvent.ACTION_UPDATE)) {
                ShenquDraftHolder draftHolder;
                if (items.size() > 0) {
                    draftHolder = items.get(0);
                } else {
                    draftHolder = null;
                }

                draft = draftManager.getLatest();
                if (draftHolder != null && draftHolder.draft != null) { // 存在草稿，替换草稿
                    draftHolder.draft = draft;
                    if (draft == null) {
                        items.remove(0);
                        adapter.notifyDataSetChanged();
                    }
                } else if (draft != null) { // 不存在草稿，添加草稿
                    items.add(0, new ShenquDraftHolder(draft, null));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @BusEvent
    public void onIdCountEvent(IdCount event) {
        // Removes the work whose resId equals event.id.
        if (!isCurrentUser(userId)) { // 双保险判定
            return;
        }
        if (userId <= 0) { // 双保险判定
            return;
        }

        Iterator<ShenquDraftHolder> iterator = items.iterator();
        while (iterator.hasNext()) {
            ShenquDraftHolder item = iterator.next();
            if (item.detail == null) {
                continue;
            }

            if (item.detail.resId.longValue() == event.id) {
                addedResIds.remove(event.id);
                // The list is changed while the iterator is open, so the break below is needed;
                // without it the next iterator step would throw ConcurrentModificationException.
                items.remove(item);
                adapter.notifyDataSetChanged();

                // Page offset is the number of items beyond productionList's size, less one for a
                // draft slot, floored at 0. Example: 30 items, 5 drafts and a draft slot give 24,
                // so page 2.
                int offset = 0;
                if (items.size() > productionList.size()) {
                    offset = items.size() - productionList.size();
                }
                if (null != getDraftItem()) { // 有草稿，去掉草稿项
                    offset = offset - 1;
                }
                if (offset < 0) {
                    offset = 0;
                }
                int fullPages = offset / 21;
                pageNumber = fullPages + 1;

                if (noMoreData) {
                    videoList.setNoMoreData(true, items.size());
                }
                if (null != videoCountListener) {
                    videoCount--;
                    videoCountListener.onVideoCountChanged(LongCountFormatUtils.formatCount(videoCount), userId);
                }
                break;
            }
        }
    }

    public void refreshList() {
        // Resets the footer before reloadAll so that a new load can show it again.
        videoList.setNoMoreData(false, 2);
        reloadAll();
    }

    public void resetList() {
        clearData();
        // Shows the no-more footer with a count of 0 after emptying the list.
        videoList.setNoMoreData(true, 0);
    }

    public void clearData() {
        // Empties all three collections, then for the current user adds the latest draft back at
        // index 0, so the draft stays pinned across reloads.
        addedResIds.clear();
        items.clear();
        productionList.clear();
        if (isCurrentUser(userId)) {
            draft = draftManager.getLatest();
            if (draft != null) {
                items.add(0, new ShenquDraftHolder(draft, null));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the index 0 holder only when it carries a draft, otherwise null; the draft slot only
     * ever lives at index 0.
     */
    private ShenquDraftHolder getDraftItem() {
        ShenquDraftHolder draftHolder = null;
        if (items.size() > 0) {
            draftHolder = items.get(0);
            if (draftHolder.draft == null) {
                draftHolder = null;
            }
        }
        return draftHolder;
    }

    private void refreshDraft() {
        // For the current user only: removes any draft slot, reads the latest draft again and
        // inserts it only if DraftModel.isValidDraft accepts it. The adapter is notified either
        // way.
        boolean isLogin = isCurrentUser(userId);
        if (isLogin) {
            ShenquDraftHolder draftItem = getDraftItem();
            if (draftItem != null) {
                items.remove(0);
            }
            draft = draftManager.getLatest();
            if (DraftModel.isValidDraft(draft)) {
                items.add(0, new ShenquDraftHolder(draft, null));
            } else {
                MLog.info(TAG, "refreshDraft getNewDraft = null");
            }
            adapter.notifyDataSetChanged();
        } else {
            MLog.info(TAG, "refreshDraft isLogin = " + isLogin);
        }
    }

    public void reloadData() {
        // Checks the network and userId first, then resets the footer, noMoreData, pageNumber,
        // draft and isLoadingMore. The reset flag makes the response clear the list before
        // applying it.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showImageToastForDuration("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            return;
        }
        if (userId <= 0) {
            return;
        }
        videoList.setNoMoreData(false, 2);
        noMoreData = false;
        pageNumber = 1;
        draft = null;//重置草稿
        isLoadingMore = false;
        requestPage(10000L);
    }

    private void requestPage(long delay) {
        // For a first load or reload, ends any refresh or load-more state shown; a load-more keeps
        // its footer spinner.
        if (!isLoadingMore) {
            videoList.refreshComplete();
            videoList.loadMoreComplete();
        }

        if ((loadDisposable != null) && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showImageToastForDuration("网络连接失败", R.drawable.toast_ico_failure, Toast.LENGTH_SHORT);
            videoList.loadMoreComplete();
            return;
        }

        // Once the last page has been seen, only the footer is updated and no query is sent.
        if (noMoreData) {
            videoList.setNoMore(true);
            return;
        }
        // Both returned ids replace the previous ones, so answers to earlier requests are ignored
        // from now on.
        videoCountQueryId = ServiceLocator.getService(ShenquService.class).queryVideoCount(userId);
        productionQueryId = ServiceLocator.getService(ShenquService.class).queryProductionList(
                userId, pageNumber, 21, exposedIds);

        // 超时后结束加载状态
        loadDisposable = Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        onTimeout(aLong);
                    }

                    public void onTimeout(Long aLong) throws Exception {
                        endLoading();
                    }
                });
    }

    /**
     * Also called from onDestroy after videoList is null, so the list calls are guarded.
     */
    private void endLoading() {
        MLog.info(TAG, "SmallVideoPlayerManager endLoadData");
        if (videoList != null) {
            videoList.refreshComplete();
            videoList.loadMoreComplete();
        }
        if ((loadDisposable != null) && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
    }

    /**
     * Seeds exposedIds with the draft preview uids and rebuilds the draft slot. It asks the server
     * only when no work has been added yet; otherwise the current list is kept.
     */
    public void reloadAll() {
        exposedIds.clear();
        exposedIds.addAll(draftManager.getPreviewUids());
        refreshDraft();

        if (addedResIds.size() < 1) {
            reloadData();
        }
    }

    public void setUserId(long userId) {
        // Also passed to the adapter once it exists; a value of -1 or below blocks loading.
        this.userId = userId;
        if (adapter != null) {
            adapter.setCurrentUserId(userId);
        }
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the grid each time the page becomes visible.
        if (isVisibleToUser) {
            notifyAdapterChanged();
        }
    }

    public void setVideoCountListener(VideoCountListener videoCountListener) {
        this.videoCountListener = videoCountListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes bindEvent from onViewCreated, so no bus events reach a fragment without a view.
        if (eventBinder10 != null) {
            eventBinder10.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and reused each time the view is created again; events are
        // bound before super.onViewCreated.
        if (this.eventBinder10 == null) {
            this.eventBinder10 = new AnchorFragmentBinder<>();
        }
        this.eventBinder10.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 刷新视频数量
     */
    public interface VideoCountListener {
        void onVideoCountChanged(String count, long uid);
    }
}
