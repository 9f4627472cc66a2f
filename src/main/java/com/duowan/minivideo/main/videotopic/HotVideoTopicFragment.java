/*
 * Shows a paged, pull-to-refresh staggered grid of videos for one topic, fetched through
 * HotTopicCore and filled from event-bus results. onCreateView reads the topic, play source and
 * music details from saved state or arguments, then requests page 1. Pull-down, load-more, retry,
 * reconnect and delete events request again, and the needRefresh flag decides whether the next
 * successful result replaces or appends to the adapter. onTopicListResult advances pageNum and
 * records the last page, while the scroll listeners track visible ranges so that newly seen items
 * are reported as browse statistics. Events are bound in onViewCreated and unbound in
 * onDestroyView.
 */
package com.duowan.minivideo.main.videotopic;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.widget.ScrollStatusHelper;
import com.duowan.baseui.widget.StatusLayout;
import com.duowan.minivideo.data.model.TVideoInfo;
import com.duowan.minivideo.data.statistic.VideoSquareStatisticReporter;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.StopTopicMusicEvent;
import com.duowan.minivideo.main.events.TopicListErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.duowan.minivideo.main.personal.FaceHelperFactory;
import com.duowan.minivideo.main.videotopic.hottopic.HotTopicCore;
import com.duowan.minivideo.main.videotopic.request.HotTopicVideosRequest;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.shenqu.PlayVideoInfo;
import com.duowan.minivideo.smallvideov2.model.IndexTimestamp;
import com.duowan.minivideo.utils.CountFormatUtils;
import com.duowan.minivideo.utils.LongCountFormatUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.widget.headerviewpager.AbsListViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ViewDelegate;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.event.ConnectStateHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ScrollableListener by exposing its inner grid through getDelegateView and
 * getViewDelegate, so a containing header-view pager can query the grid's scroll state.
 */
public class HotVideoTopicFragment extends ShenquPagerFragment implements ScrollableListener {


    private static final String TAG = "HotVideoTopicFragment";

    private PullToRefreshStaggeredGridView videoList;
    private ScrollStatusHelper statusHelper;
    private TopicVideoAdapter adapter;
    /**
     * Next page index to request, starting at 1. Pull-down, retry and delete reset it to 1.
     * onTopicListResult advances it only when a result has items and is not the last page.
     */
    private int pageNum = 1;
    /**
     * Set from the isLast flag of the latest non-empty result. While it is true, canLoadMore
     * refuses further page requests.
     */
    private boolean isLastPage;
    /**
     * Topic name sent with every request. When music details are present, it is also sent as
     * musicName in the extended info.
     */
    private String groupTopic = "";
    /**
     * When true, the next non-empty result replaces the adapter contents and schedules a
     * visibility report. Load-more sets it false so that results append instead.
     */
    private boolean needRefresh;
    private boolean needClearList;
    /**
     * Topic id from the latest accepted result. It is used for the expose statistics in onDestroy
     * and is passed to the player.
     */
    private long topicId;
    /**
     * -1 means unset. A positive value makes each video click also post StopTopicMusicEvent, and
     * it is stored as the play source.
     */
    private int playFrom = -1;
    /**
     * Only when this is positive and musicSinger is non-blank are music details added to each
     * request.
     */
    private long musicId;
    private String musicSinger = "";

    /**
     * Last value given to setUserVisibleHint. A reconnect triggers a refetch only while this is
     * true.
     */
    private boolean isVisibleToUser;
    private boolean hasBeenVisible;
    private HotTopicCore topicPresenter;

    /**
     * Returns the inner grid from the pull-to-refresh wrapper, not the wrapper itself. videoList
     * is assigned in onCreateView, so calling this before then throws NullPointerException.
     */
    @Override
    public View getDelegateView() {
        return getListView();
    }

    /**
     * Stores args as the fragment arguments. onCreateView reads group_topic, key_play_from,
     * key_music_id and key_music_singer from them when there is no saved state.
     */
    public static HotVideoTopicFragment newInstance(Bundle args) {
        HotVideoTopicFragment fragment = new HotVideoTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //callback
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The presenter is fetched first because requestTopicVideosFrom, called at the end of this
        // method, uses it.
        topicPresenter = ServiceLocator.getCore(HotTopicCore.class);
        View root = View.inflate(getContext(), R.layout.fragment_shenqu_stagger_list, null);

        // Saved state takes precedence over arguments. Each key is read only when present, so the
        // defaults (empty topic, playFrom -1, musicId 0, empty singer) survive otherwise. The
        // casts match the int, long and String types written by onSaveInstanceState.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("group_topic")) {
                groupTopic = (String) savedInstanceState.get("group_topic");
            }

            if (savedInstanceState.containsKey("key_play_from")) {
                playFrom = (Integer) savedInstanceState.get("key_play_from");
            }

            if (savedInstanceState.containsKey("key_music_id")) {
                musicId = (Long) savedInstanceState.get("key_music_id");
            }

            if(savedInstanceState.containsKey("key_music_singer")) {
                musicSinger = (String) savedInstanceState.get("key_music_singer");
            }
        } else if (getArguments() != null) {
            if (getArguments().containsKey("group_topic")) {
                groupTopic = getArguments().getString("group_topic");
            }

            if (getArguments().containsKey("key_play_from")) {
                playFrom = getArguments().getInt("key_play_from");
            }

            if (getArguments().containsKey("key_music_id")) {
                musicId = getArguments().getLong("key_music_id");
            }

            if(getArguments().containsKey("key_music_singer")) {
                musicSinger = getArguments().getString("key_music_singer");
            }
        }
        videoList = (PullToRefreshStaggeredGridView) root.findViewById(R.id.shenqutype_list);
        statusHelper = new ScrollStatusHelper((StatusLayout) root.findViewById(R.id.statustype_container));
        adapter = new TopicVideoAdapter();
        videoList.setAdapter(adapter);
        initGestureDetector();
        initListeners();
        // Initial load: shows the loading view, marks the result as a replacement, and requests
        // page 1 with page size 20, type 1 and source "1". Pull-down uses "2", load-more uses "3"
        // and the remaining paths use "0".
        showLoading(true);
        needRefresh = true;
        requestTopicVideosFrom(groupTopic, pageNum, 20, 1, "1");
        return root;
    }

    //callback
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The topic is saved only when it is non-empty and the fragment has an activity. The other
        // three values are always written, so an unset playFrom is restored as -1 and musicId as
        // 0.
        if (groupTopic != null && groupTopic.length() > 0 && getActivity() != null) {
            outState.putString("group_topic", groupTopic);
        }
        outState.putInt("key_play_from", playFrom);
        outState.putLong("key_music_id", musicId);
        outState.putString("key_music_singer", musicSinger);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Records visibility. On becoming visible, it redraws the adapter and, if the pending or
     * current load is a replacement, reports the last tracked visible range. The adapter is null
     * before onCreateView, hence the check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && !hasBeenVisible) {
            hasBeenVisible = true;
        }
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (isVisibleToUser && needRefresh) {
            reportVisibleItems(oldFirstVisible, oldLastVisible);
        }
    }

    /**
     * Delegate handed out by getViewDelegate. The pager uses it to ask the list about its scroll
     * position.
     */
    private AbsListViewDelegate listDelegate = new AbsListViewDelegate();

    @Override
    public ViewDelegate<AbsListView> getViewDelegate() {
        return listDelegate;
    }

    public AbsListView getListView() {
        return videoList.getRefreshableView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initListeners() {
        // Only pull-down is handled; the pull-up callback is empty. Paging forward goes through
        // statusHelper's load-more callback instead.
        videoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // When offline, the refresh is ended at once so the pull indicator does not stay
                // active.
                if (isNetworkAvailable()) {
                    pageNum = 1;
                    needRefresh = true;
                    requestTopicVideosFrom(groupTopic, pageNum, 20, 1, "2");
                } else {
                    videoList.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            }
        });
        statusHelper.setLoadMoreCallback(new ScrollStatusHelper.StatusCallback() {
            @Override
            public void onLoadMore() {
                if (isNetworkAvailable()) {
                    // Appending load: needRefresh false makes the result add to the existing
                    // items. pageNum already names the next page because every non-last result
                    // advanced it.
                    needRefresh = false;
                    requestTopicVideosFrom(groupTopic, pageNum, 20, 1, "3");
                }
            }

            @Override
            public boolean canLoadMore() {
                // On the last page, false blocks the request. The status helper is told loading is
                // complete 500 ms later, via a Handler bound to the calling thread's looper.
                if (isLastPage) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusHelper.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        statusHelper.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (BasicConfig.getInstance().isDebuggable()) {
                        MLog.debug(TAG, "onScrollStateChanged mOldFirstVisibleItem=" + oldFirstVisible + ",mOldLastVisibleItem=" + oldLastVisible + ",mCurFirstVisibleItem=" + curFirstVisible + ",mCurLastVisibleItem=" + curLastVisible);
                    }
                    // Chooses the range to report once scrolling stops (last is exclusive).
                    // Backward, old 4..10 to current 2..8: first 2, last 3, so index 2 is
                    // reported. Forward, old 4..10 to current 6..12: first 3, last 12, so indices
                    // 3 to 11 are reported. With no overlap, for example current 12..18, the
                    // current range is reported unchanged.
                    int first = curFirstVisible;
                    int last = curLastVisible;
                    if (curFirstVisible < oldFirstVisible) {
                        if (curLastVisible > oldFirstVisible) {
                            first = curFirstVisible;
                            last = oldFirstVisible - 1;
                        }
                    } else if (curFirstVisible < oldLastVisible) {
                        first = oldFirstVisible - 1;
                        last = curLastVisible;
                    }
                    reportVisibleItems(first, last);
                    // The idle range becomes the baseline for the next comparison.
                    oldFirstVisible = curFirstVisible;
                    oldLastVisible = curLastVisible;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Because oldFirstVisible starts at 0, the first scroll callback seeds the old
                // range. While the first visible item stays 0, the seed is repeated on every
                // callback.
                if (oldFirstVisible == 0) {
                    oldFirstVisible = firstVisibleItem;
                    oldLastVisible = firstVisibleItem + visibleItemCount;
                }
                curFirstVisible = firstVisibleItem;
                // Last is exclusive: first item 3 with 6 visible gives 3..9.
                curLastVisible = firstVisibleItem + visibleItemCount;
            }
        });
        // Installs the grid's scroll listener, passing statusHelper as the wrapped listener with
        // both boolean flags false.
        videoList.setOnScrollListener(new PauseOnScrollListener(false, false, statusHelper));
    }
    /**
     * Visible range at the last idle state, last exclusive. The pair 0/0 also means "not yet
     * seeded", and reportVisibleItems skips it.
     */
    private int oldFirstVisible = 0;
    private int oldLastVisible = 0;

    /**
     * Range from the most recent onScroll call, read when the scroll state becomes idle.
     */
    private int curFirstVisible = 0;
    private int curLastVisible = 0;

    /**
     * Reports indices first up to last (exclusive) as browse statistics, only while the fragment
     * is visible. first is clamped to 0 and last to the item count, so with 24 items a range of
     * -1..30 reports indices 0 to 23 and exposure position 24. Each item becomes a TVideoInfo with
     * source 11, deliver source "0", view type 0 and its index as click position.
     */
    private void reportVisibleItems(int first, int last) {

        if (!isVisible() || (first==0&&last==0)) {
            return;
        }
        int listCount = adapter.getCount();
        if(first<0) first = 0;
        if(last>listCount) last = listCount;

        VideoSquareStatisticReporter.getInstance().updateLastExposurePos(last);
        for (int i = first; i < last; i++) {
            ShenquProtocol.TinyVideoTopicMarshall video = adapter.getTopicVideo(i);
            if (video != null) {
                TVideoInfo vi = new TVideoInfo(video.resid.longValue());
                vi.iVideoSrc = 11;
                vi.iDeliverSrc = "0";
                vi.iClickPos = i;
                vi.viewType = 0;
                VideoSquareStatisticReporter.getInstance().addBrowseInfo(vi);
            }
        }
    }

    /**
     * A delete result of 0 reloads page 1 as a replacement. Other result codes are ignored, and
     * resId is not used.
     */
    @BusEvent(sync = true)
    public void onVideoDeleteResult(IndexTimestamp data) {
        int result = data.getResult();
        long resId = data.getResId();

        if (result == 0) {
            pageNum = 1;
            needRefresh = true;
            requestTopicVideos(groupTopic, pageNum, 20, 1);
        }
    }


    /**
     * Retry action for the status view: shows loading again and reloads page 1, replacing the
     * current items.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                needRefresh = true;
                showLoading(true);
                requestTopicVideos(groupTopic, pageNum, 20, 1);
            }
        };
    }

    private void requestTopicVideos(String groupTopic, int pageIndex, int pageSize, int type) {
        requestTopicVideosFrom(groupTopic, pageIndex, pageSize, type, "0");
    }

    /**
     * Builds and sends the request through the presenter. musicId, singer and the topic as
     * musicName are added only when the singer is non-blank and musicId is positive; otherwise the
     * extended map is sent empty. The handlers below react to the TopicListEventArgs and
     * TopicListErrorEventArgs events.
     */
    private void requestTopicVideosFrom(String groupTopic, int pageIndex, int pageSize, int type, String from) {
        Map<String, String> extendInfos = new HashMap<>();

        if (!BlankUtil.isBlank(musicSinger) && musicId > 0) {
            extendInfos.put("musicId", String.valueOf(musicId));
            extendInfos.put("singer", musicSinger);
            extendInfos.put("musicName", groupTopic);
        }
        HotTopicVideosRequest request = new HotTopicVideosRequest(groupTopic, pageIndex, pageSize, type, from, extendInfos);
        topicPresenter.requestHotTopicVideos(request);
    }

    @BusEvent(sync = true)
    public void onTopicListError(TopicListErrorEventArgs errorEventArgs) {
        EntError entError = errorEventArgs.getError();
        // Errors arriving while the fragment is not resumed are dropped, leaving every indicator
        // as it is.
        if (!isResumed()) {
            return;
        }
        MLog.info(TAG, "onQueryTinyVideoTopicListError entError = " + entError);
        hideLoading();
        hideStatus();

        if (statusHelper != null) {
            statusHelper.onLoadComplete();
        }
        if (videoList != null) {
            videoList.onRefreshComplete();
        }

        // Existing items are kept on error. The no-data view appears only when nothing is loaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.isEmpty()) {
                showNoData(R.drawable.none_video, "暂无热门作品");
            }
        }
    }

    @BusEvent(sync = true)
    public void onTopicListResult(TopicListEventArgs event) {

        int result = event.getResult();
        final long topicId = event.getTopicId();
        String bannerUrl = event.getBannerUrl();
        String topicName = event.getTopicName();
        String introduction = event.getIntroduction();
        int userCnt = event.getUserCount();
        int workCount = event.getWorkCount();
        int pageCount = event.getPageCount();
        int page = event.getPage();
        List<ShenquProtocol.TinyVideoTopicMarshall> list = event.getTopicList();
        int topicType = event.getTopicType();
        String errorInfo = event.getErrorInfo();
        int isLast = event.getIsLast();
        Map<String, String> extendInfo = event.getExtendInfo();

        // All event values are read first, but the result is dropped when the fragment is not
        // resumed, so pageNum, isLastPage and needRefresh stay unchanged.
        if (!isResumed()) {
            return;
        }

        // Only topic type 1 is handled, matching the type 1 sent by every request here.
        if (topicType != 1) return;

        MLog.info(TAG, "onQueryTinyVideoTopicList result = " + result + " topicId = " + topicId
                + " bannerUrl = " + bannerUrl + " topicName = " + topicName + " introduction = " + introduction
                + " userCnt = " + userCnt + " workCount = " + workCount + " pageCount = " + pageCount
                + " page = " + page + " topicType = " + topicType + " errorInfo = " + errorInfo + " isLast = " + isLast + " list = " + list + " extendInfo = " + extendInfo
                + " isUpdateList = " + needClearList);
        this.topicId = topicId;
        if (result == 0) {
            hideLoading();
            hideStatus();
            if (list.size() > 0) {
                // Example: with pageNum 2 and isLast 0, pageNum becomes 3 and load-more stays
                // open. With isLast 1, pageNum stays 2 and canLoadMore returns false.
                isLastPage = isLast == 1 ? true : false;
                pageNum = isLastPage ? pageNum : pageNum + 1;
                if (needRefresh) {
                    adapter.updateVideos(list, true);
                    // The report runs 500 ms later on a new Handler, using whatever range the
                    // scroll listener has tracked by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportVisibleItems(oldFirstVisible, oldLastVisible);
                        }
                    }, 500);
                } else {
                    adapter.updateVideos(list, false);
                }
            } else {
                // An empty page leaves existing items in place unless needClearList is set. The
                // no-data view shows only when the adapter ends up empty.
                if (needClearList) {
                    adapter.updateVideos(list, true);
                    needClearList = false;
                }
                if (adapter.isEmpty()) {
                    showNoData(R.drawable.none_video, "暂无热门作品");
                }
            }

            // A result whose extended info contains Isblocking replaces the adapter contents with
            // this result's list and shows the no-data view, whichever branch ran above.
            if (extendInfo.containsKey("Isblocking")) {
                adapter.updateVideos(list,true);
                showNoData(R.drawable.none_video, "暂无热门作品");
            }

            // Both the load-more and pull-refresh indicators are ended on every successful result,
            // empty or not.
            statusHelper.onLoadComplete();
            videoList.onRefreshComplete();

        } else {
            // A nonzero result keeps existing items. The loading view comes back only when nothing
            // is shown.
            hideLoading();
            if (adapter.isEmpty()) {
                showLoading(true);
            }
            statusHelper.onLoadComplete();
            videoList.onRefreshComplete();
        }
    }

    @BusEvent(sync = true)
    public void onSvcConnectChange(ConnectStateHolder event) {
        IEntClient.SvcConnectState state = event.getState();
        MLog.info(TAG, "onSvcConnectChange--state=" + state);
        // Refetches only when the connection becomes ready while the list is empty and the
        // fragment is visible. It uses the current pageNum, not 1, and marks the result as a
        // replacement.
        if (state == IEntClient.SvcConnectState.STATE_READY && adapter != null && adapter.isEmpty() && isVisibleToUser) {
            needRefresh = true;
            requestTopicVideos(groupTopic, pageNum, 20, 1);
        }
    }

    /**
     * Sends the exposure statistics for the last accepted topic id when the fragment is destroyed;
     * the id is 0 if no result was accepted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topicPresenter != null) {
            topicPresenter.sendExposeStatistics(topicId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the binding in onViewCreated, so events stop arriving once the view is gone.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    private EventBinder eventBinder;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and reused when the view is recreated. It is bound before
        // super.onViewCreated runs.
        if (eventBinder == null) {
            eventBinder = new HotVideoTopicEventBinder<>();
        }
        eventBinder.bindEvent(this);

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Backs the grid with the accumulated topic videos in arrival order. The same list is shared
     * with the player through openVideoDetail.
     */
    private class TopicVideoAdapter extends BaseAdapter {
        private List<ShenquProtocol.TinyVideoTopicMarshall> items = new ArrayList<>();

        /**
         * With clearList, items are emptied and the view notified before appending. Entries
         * already contained, by equals, are skipped. Example: items [A, B] plus [B, C] without
         * clearing gives [A, B, C]. The adapter is notified again at the end.
         */
        public void updateVideos(List<ShenquProtocol.TinyVideoTopicMarshall> tinyVideoTopicList, boolean clearList) {
            if (clearList) {
                items.clear();
                notifyDataSetChanged();
            }
            for (ShenquProtocol.TinyVideoTopicMarshall currVideoInfo : tinyVideoTopicList) {
                if (!items.contains(currVideoInfo)) {
                    items.add(currVideoInfo);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            return items.size() <= 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getTopicVideo(position);
        }

        /**
         * Returns null only when the list is empty. Any other out-of-range position throws
         * IndexOutOfBoundsException, which is why reportVisibleItems clamps its range to getCount.
         */
        public ShenquProtocol.TinyVideoTopicMarshall getTopicVideo(int position) {
            return (items.size() <= 0) ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (items.size() <= 0) {
                return null;
            }
            VideoViewHolder holder;
            // A recycled view reuses the holder stored in its tag. A new view inflates the layout
            // and caches every child lookup once.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.topic_video_item, null);
                holder = new VideoViewHolder();
                holder.topNumLayout = convertView.findViewById(R.id.top_num_layout);
                holder.topNumText = (TextView) convertView.findViewById(R.id.top_num_text);
                holder.coverImage = (DynamicHeightImageView) convertView.findViewById(R.id.videoPicIv);
                holder.avatarImage = (CircleImageView) convertView.findViewById(R.id.userPicIv);
                holder.contentText = (TextView) convertView.findViewById(R.id.videoEditContentTv);
                holder.likeCountText = (TextView) convertView.findViewById(R.id.videoLikeCountsTv);
                holder.likeIcon = (RecycleImageView) convertView.findViewById(R.id.likeCountsIv);
                holder.labelIcon = (ImageView) convertView.findViewById(R.id.tv_video_label_type);
                holder.playCountText = (TextView) convertView.findViewById(R.id.play_count);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }

            final ShenquProtocol.TinyVideoTopicMarshall video = getTopicVideo(position);
            // Every bind counts an exposure in the presenter, so a row rebound while scrolling is
            // counted again.
            topicPresenter.exposeVideo(video.resid.longValue());
            // 16:9 cover
            holder.coverImage.setHeightRatio(1.7777777777777777);

            holder.likeIcon.setVisibility(View.VISIBLE);
            holder.likeCountText.setText(String.valueOf(video.getCnt()));

            // The ranking badge is shown only when both color and title are non-blank; otherwise
            // it is hidden.
            if (!BlankUtil.isBlank(video.color) && !BlankUtil.isBlank(video.ctitle)) {
                holder.topNumText.setText(video.ctitle);
                // replaceFirst with an empty pattern matches at index 0 and so prepends "#":
                // "FF5500" becomes "#FF5500". Color.parseColor throws IllegalArgumentException for
                // anything that is not a valid color after that.
                holder.topNumLayout.setBackgroundColor(Color.parseColor(video.color.replaceFirst("", "#")));
                holder.topNumLayout.setVisibility(View.VISIBLE);
            } else {
                holder.topNumLayout.setVisibility(View.GONE);
            }

            String playCountStr = video.getPlayCount();
            // Only digit-only counts are parsed and formatted; any other text is shown as is. A
            // digit string beyond the long range throws NumberFormatException.
            if (!FP.empty(playCountStr) && TextUtils.isDigitsOnly(playCountStr)) {
                playCountStr = LongCountFormatUtils.formatCount(Long.parseLong(playCountStr));
            }
            holder.playCountText.setText(playCountStr);

            // A non-empty dynamicSnapshotUrl is loaded as an animated cover. Otherwise the static
            // maxUrl is used. Both use the gray placeholder.
            if (video.extendInfo.containsKey("dynamicSnapshotUrl") && !"".equals(video.extendInfo.get("dynamicSnapshotUrl"))) {
                ImageLoader2.loadDynamicImage(video.extendInfo.get("dynamicSnapshotUrl"), holder.coverImage, R.drawable.shenqu_stagger_gray_bg);
            } else {
                ImageLoader2.loadImage(video.maxUrl, holder.coverImage, R.drawable.shenqu_stagger_gray_bg);
            }



            // logoIndex stays -1 when the key is missing, empty or not all digits.
            String logoIndexStr = video.extendInfo.get("logoIndex");
            int logoIndex = -1;
            if (!FP.empty(logoIndexStr) && TextUtils.isDigitsOnly(logoIndexStr)) {
                logoIndex = Integer.parseInt(logoIndexStr);
            }

            FaceHelperFactory.loadFaceImage(video.tinyUrl, logoIndex, FaceHelperFactory.FaceType.FriendFace, holder.avatarImage, ImageConfig.smallImageConfig(), R.drawable.default_portrait);

            // A blank description hides the text view. Otherwise the description is rendered
            // through RichTextManager into a spannable.
            if (BlankUtil.isBlank(video.videoEditContent)) {
                holder.contentText.setVisibility(View.GONE);
            } else {
                holder.contentText.setVisibility(View.VISIBLE);
                Spannable span = RichTextManager.getInstance().getSpannableString(getContext(), video.videoEditContent, features);
                holder.contentText.setText(span);
            }
            // The resource type is mapped to a drawable id. A null id hides the label icon, so a
            // recycled row does not keep an old icon.
            final Integer labelIconId = CountFormatUtils.parseCountToInteger(video.getResourceType());
            if (labelIconId != null) {
                holder.labelIcon.setVisibility(View.VISIBLE);
                holder.labelIcon.setImageResource(labelIconId);
            } else {
                holder.labelIcon.setVisibility(View.GONE);
            }

            // A click opens the player, stops topic music when playFrom is positive, and records
            // the click with the presenter.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openVideoDetail(video, v, position);
                    if (playFrom > 0) {
                        PluginBus.INSTANCE.get().post(new StopTopicMusicEvent());
                    }
                    topicPresenter.clickVideo(video.resid.longValue());
                }
            });

            return convertView;
        }

        /**
         * Converts the item to PlayVideoInfo and passes the adapter's own items list (a reference,
         * not a copy), the topic id, the label type and name, and the paging state: pageNum, page
         * size 20, musicId, type 1, groupTopic and musicSinger.
         */
        void openVideoDetail(ShenquProtocol.TinyVideoTopicMarshall videoInfo, View view, int position) {
            PlayVideoInfo playVideoInfo = PlayVideoInfo.toPlayVideoInfo(videoInfo);
            HashMap<String, Object> videoExtraInfo = new HashMap<>();
            videoExtraInfo.put("extra_key_play_from", playFrom > 0 ? playFrom : 4);
            videoExtraInfo.put("extra_key_play_label_type", videoInfo.getResourceType());
            videoExtraInfo.put("extra_key_play_label_name", videoInfo.getResourceTypeName());
            videoExtraInfo.put("key_small_video_list_for_scroll", items);
            videoExtraInfo.put("extra_key_play_from", 11);
            videoExtraInfo.put("key_small_video_topic_id", HotVideoTopicFragment.this.topicId);

            NavigationUtils.playShortVideoWithInfo(HotVideoTopicFragment.this.getContext(), playVideoInfo.resId, playVideoInfo.resurl, playVideoInfo.highUrl, playVideoInfo.ratio, videoExtraInfo, playVideoInfo.snapshoturl, view, playVideoInfo.ownerId, pageNum, 20, musicId, 1, groupTopic, "", musicSinger);
        }
    }

    /**
     * Child views cached on each row through setTag, so getView avoids repeated findViewById calls
     * on recycled rows.
     */
    private class VideoViewHolder {
        DynamicHeightImageView coverImage;
        CircleImageView avatarImage;
        TextView contentText;
        TextView likeCountText;
        ImageView labelIcon;
        View topNumLayout;
        TextView topNumText;
        TextView playCountText;
        RecycleImageView likeIcon;
    }
}
