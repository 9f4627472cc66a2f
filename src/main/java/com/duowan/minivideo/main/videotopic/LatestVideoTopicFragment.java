/*
 * Shows a pull-to-refresh staggered grid of the newest videos for one topic, fetched page by page
 * through ShenquPublishService with topic type 2 and 20 items per page. Requests start from
 * onCreateView, pull-down, load-more, retry clicks, delete results and reconnects. Replies arrive
 * as bus events in onQueryTopicResult and onQueryTopicError, which fill TopicVideoAdapter and
 * settle the loading, empty and refresh indicators. The fields page, isRefresh and isLastPage are
 * shared by all these paths: isRefresh decides whether a reply replaces or appends, and page
 * advances only after a non-empty successful reply. Scroll positions are tracked to report item
 * exposure, and tapping a cell opens the player with the current list and paging data.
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

import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.baseui.widget.ScrollStatusHelper;
import com.duowan.baseui.widget.StatusLayout;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.data.statistic.VideoSquareStatisticReporter;
import com.duowan.minivideo.data.model.TVideoInfo;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.StopTopicMusicEvent;
import com.duowan.minivideo.main.events.TopicListErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.duowan.minivideo.main.personal.FaceHelperFactory;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.shenqu.PlayVideoInfo;
import com.duowan.minivideo.shenqu.ShenquItem;
import com.duowan.minivideo.shenqu.ShenquPublishService;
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
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.widget.headerviewpager.AbsListViewDelegate;
import com.yy.mobile.ui.widget.headerviewpager.ScrollableListener;
import com.yy.mobile.ui.widget.headerviewpager.ViewDelegate;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.event.ConnectStateHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 视频最新话题列表
 */
public class LatestVideoTopicFragment extends ShenquPagerFragment implements ScrollableListener {
    private static final String TAG = "LatestVideoTopicFragment";

    private PullToRefreshStaggeredGridView pullToRefreshGrid;
    private TopicVideoAdapter adapter;
    private ScrollStatusHelper statusHelper;
    private boolean isUserVisible;
    private boolean hasBeenVisible;
    /**
     * Next page to request. It starts at 1, every full refresh resets it to 1, and
     * onQueryTopicResult raises it after a non-empty reply unless that reply was the last page.
     */
    private int page = 1;
    /**
     * True when the pending request should replace the adapter contents (first load, pull-down,
     * retry, delete, reconnect); false for load-more, where the reply is appended.
     */
    private boolean isRefresh;
    /**
     * Set from the isLast flag of the latest non-empty reply; while it is true, shouldLoadMore
     * refuses further pages.
     */
    private boolean isLastPage;
    /**
     * Stays -1 unless arguments or saved state supply it; a positive value makes a cell tap also
     * post StopTopicMusicEvent.
     */
    private int playFrom = -1;
    private EventBinder eventBinder;
    /**
     * Must be above 0, together with a non-blank musicSinger, for requestListFrom to attach music
     * details to the query.
     */
    private long musicId;
    private String musicSinger = "";
    private String groupTopic = "";
    /**
     * Topic id from the most recent successful reply, forwarded to the player in openVideo.
     */
    private long topicId;

    /**
     * The bundle is read in onCreateView under the keys group_topic, key_play_from, key_music_id
     * and key_music_singer; any absent key leaves the field at its default.
     */
    public static LatestVideoTopicFragment newInstance(Bundle bundle) {
        LatestVideoTopicFragment fragment = new LatestVideoTopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View viewLayout = View.inflate(getContext(), R.layout.fragment_shenqu_stagger_list, null);
        // Saved state takes precedence over arguments, so a recreated fragment uses the values
        // written by onSaveInstanceState and does not reread the original bundle.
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
            if (savedInstanceState.containsKey("key_music_singer")) {
                musicSinger = (String) savedInstanceState.get("key_music_singer");
            }
        } else {
            if (null != getArguments() && getArguments().containsKey("group_topic")) {
                groupTopic = getArguments().getString("group_topic");
            }
            if (null != getArguments() && getArguments().containsKey("key_play_from")) {
                playFrom = getArguments().getInt("key_play_from");
            }
            if (null != getArguments() && getArguments().containsKey("key_music_id")) {
                musicId = getArguments().getLong("key_music_id");
            }
            if (null != getArguments() && getArguments().containsKey("key_music_singer")) {
                musicSinger = getArguments().getString("key_music_singer");
            }
        }

        pullToRefreshGrid = (PullToRefreshStaggeredGridView) viewLayout.findViewById(R.id.shenqutype_list);
        statusHelper = new ScrollStatusHelper((StatusLayout) viewLayout.findViewById(R.id.statustype_container));

        adapter = new TopicVideoAdapter();
        pullToRefreshGrid.setAdapter(adapter);
        // initGestureDetector returns without setup when no activity is attached yet.
        initGestureDetector();
        initListeners();
        showLoading();

        // The first load replaces the adapter contents, so isRefresh is set before page 1 is
        // requested; the loading view stays up until a reply or error arrives.
        isRefresh = true;
        requestListFrom(groupTopic, page, 20, 2, "1");
        return viewLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // group_topic is stored only when non-empty; the other three values are always stored, so
        // a playFrom of -1 is restored as -1.
        if (null != groupTopic && groupTopic.length() > 0) {
            outState.putString("group_topic", groupTopic);
        }
        outState.putInt("key_play_from", playFrom);
        outState.putLong("key_music_id", musicId);
        outState.putString("key_music_singer", musicSinger);
    }

    /**
     * A delete result of 0 reloads from page 1 so the grid is rebuilt from the server; any other
     * result leaves the list as it is.
     */
    @BusEvent(sync = true)
    public void onVideoDeleteResult(IndexTimestamp indexTimestamp) {

        int result = indexTimestamp.getResult();
        indexTimestamp.getResId();

        if (result == 0) {
            page = 1;
            isRefresh = true;
            requestList(groupTopic, page, 20, 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Records visibility for reportExposure and onSvcConnectChange. Becoming visible redraws the
     * grid and, if the last request was a refresh, reports exposure for the range the scroll
     * listener last recorded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;

        if (isVisibleToUser && !hasBeenVisible) {
            hasBeenVisible = true;
        }

        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (isVisibleToUser && isRefresh) {
            reportExposure(oldFirstVisible, oldLastVisible);
        }
    }

    /**
     * Handed to the header view pager through getViewDelegate; getDelegateView supplies the inner
     * StaggeredGridView it works on.
     */
    private AbsListViewDelegate listViewDelegate = new AbsListViewDelegate();

    @Override
    public ViewDelegate<AbsListView> getViewDelegate() {
        return listViewDelegate;
    }

    @Override
    public View getDelegateView() {
        return getListView();
    }

    public AbsListView getListView() {
        return pullToRefreshGrid.getRefreshableView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initListeners() {
        // Pull-down reloads page 1 only when the network is up; otherwise the spinner is dismissed
        // at once. Pull-up does nothing, because paging goes through statusHelper's load-more
        // callback.
        pullToRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<StaggeredGridView> view) {
                if (isNetworkAvailable()) {
                    page = 1;
                    isRefresh = true;
                    requestListFrom(groupTopic, page, 20, 2, "2");
                } else {
                    pullToRefreshGrid.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<StaggeredGridView> view) {
            }

        });

        statusHelper.setStatusCallback(new ScrollStatusHelper.StatusCallback() {
            @Override
            public void onLoadMore() {
                // Asks for the current value of page, which onQueryTopicResult has already moved
                // past the pages shown, and the reply is appended because isRefresh is false.
                if (isNetworkAvailable()) {
                    isRefresh = false;
                    requestListFrom(groupTopic, page, 20, 2, "3");
                }
            }

            @Override
            public boolean shouldLoadMore() {
                boolean showRetry = true;
                if (isLastPage) {
                    showRetry = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusHelper.onLoadComplete();
                        }
                    }, 500);
                }
                return showRetry;
            }
        });

        statusHelper.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (BasicConfig.getInstance().isDebuggable()) {
                        MLog.debug(TAG, "onScrollStateChanged mOldFirstVisibleItem=" + oldFirstVisible + ",mOldLastVisibleItem="
                                + oldLastVisible + ",mCurFirstVisibleItem=" + curFirstVisible + ",mCurLastVisibleItem=" + curLastVisible);
                    }
                    // Narrows the range to report using the previous idle range. Scrolling up from
                    // old 10..16 to current 6..12 gives firstPos 6 and endPos 9, so positions 6 to
                    // 8 are reported. Scrolling down from old 4..10 to current 7..13 gives
                    // firstPos 3 and endPos 13, so positions 3 to 12 are reported.
                    int firstPos = curFirstVisible;
                    int endPos = curLastVisible;
                    if (curFirstVisible < oldFirstVisible) {
                        if (curLastVisible > oldFirstVisible) {
                            firstPos = curFirstVisible;
                            endPos = oldFirstVisible - 1;
                        }
                    } else {
                        if (curFirstVisible < oldLastVisible) {
                            firstPos = oldFirstVisible - 1;
                            endPos = curLastVisible;
                        }
                    }
                    reportExposure(firstPos, endPos);

                    // The current range becomes the baseline for the next idle comparison.
                    oldFirstVisible = curFirstVisible;
                    oldLastVisible = curLastVisible;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An oldFirstVisible of 0 counts as no baseline yet, so the first scroll callback
                // seeds it. Last positions are first plus visible count, one past the last visible
                // index.
                if (oldFirstVisible == 0) {
                    oldFirstVisible = firstVisibleItem;
                    oldLastVisible = firstVisibleItem + visibleItemCount;
                }
                curFirstVisible = firstVisibleItem;
                curLastVisible = firstVisibleItem + visibleItemCount;
            }
        });

        // statusHelper is wrapped so that its scroll listener above and its load-more handling
        // still receive the grid's scroll events.
        pullToRefreshGrid.setOnScrollListener(new PauseOnScrollListener(false, false, statusHelper));
    }

    private int oldFirstVisible = 0;
    private int oldLastVisible = 0;
    private int curFirstVisible = 0;
    private int curLastVisible = 0;

    /**
     * Adds one browse record for each adapter position in [iClickPos, endPos), after clamping the
     * start to 0 and the end to the item count, and records endPos as the last exposure position.
     * Nothing is reported while the fragment is hidden or when both bounds are 0, the value the
     * tracking fields hold before any scroll. Each record carries source 12, deliver source "0",
     * view type 0 and the position as its click position.
     */
    private void reportExposure(int iClickPos, int endPos) {
        if (isUserVisible && (iClickPos != 0 || endPos != 0)) {
            int itemcount = adapter.getCount();
            if (iClickPos < 0) {
                iClickPos = 0;
            }
            if (endPos > itemcount) {
                endPos = itemcount;
            }
            VideoSquareStatisticReporter.getInstance().updateLastExposurePos(endPos);
            for (int pos = iClickPos; pos < endPos; pos++) {
                ShenquProtocol.TinyVideoTopicMarshall item = (ShenquProtocol.TinyVideoTopicMarshall) adapter.getTopicItem(pos);
                if (item != null) {
                    TVideoInfo mTVideoInfo = new TVideoInfo(item.getResId());
                    mTVideoInfo.iVideoSrc = 12;
                    mTVideoInfo.iDeliverSrc = "0";
                    mTVideoInfo.iClickPos = pos;
                    mTVideoInfo.viewType = 0;
                    VideoSquareStatisticReporter.getInstance().addBrowseInfo(mTVideoInfo);
                }
            }
        }
    }

    /**
     * Retry from the status layout shows loading and reloads from page 1, replacing the list.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                page = 1;
                showLoading();
                isRefresh = true;
                requestList(groupTopic, page, 20, 2);
            }
        };
    }

    private void requestList(String topicName, int page, int pageSize, int topicType) {
        requestListFrom(topicName, page, pageSize, topicType, "0");
    }

    /**
     * Music details (id, singer, and the topic name as musicName) are added only when musicId is
     * above 0 and the singer is non-blank; otherwise the map goes out empty. The result is not
     * returned here; it arrives later as a TopicListEventArgs or TopicListErrorEventArgs bus
     * event.
     */
    private void requestListFrom(String topicName, int page, int pageSize, int topicType, final String from) {
        Map<String, String> extendInfo = new HashMap<>();
        if (!BlankUtil.isBlank(musicSinger) && musicId > 0) {
            extendInfo.put("musicId", String.valueOf(musicId));
            extendInfo.put("singer", musicSinger);
            extendInfo.put("musicName", topicName);
        }
        ((ShenquPublishService) ServiceLocator.getService(ShenquService.class))
                .queryTopicList(topicName, page, pageSize, topicType, extendInfo);
    }

    @BusEvent(sync = true)
    public void onQueryTopicError(final TopicListErrorEventArgs errorEntity) {
        MLog.info(TAG, "onQueryTinyVideoTopicListError entError = " + errorEntity.getError());
        if (!isResumed()) {
            return;
        }

        showContent();
        if (statusHelper != null)
            statusHelper.onLoadComplete();
        if (pullToRefreshGrid != null)
            pullToRefreshGrid.onRefreshComplete();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.isEmpty()) {
                showNoData(R.drawable.none_video, "暂无最新作品");
            }
        }
    }

    @BusEvent(sync = true)
    public void onQueryTopicResult(final TopicListEventArgs event) {

        final int result = event.getResult();
        long topicId = event.getTopicId();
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

        // Replies are dropped while the fragment is not resumed, and replies for other topic types
        // are dropped because this fragment only requests type 2.
        if (!isResumed()) {
            return;
        }

        if (topicType != 2) {
            return;
        }

        MLog.info(TAG, "onQueryTinyVideoTopicList result = " + result + " topicId = " + topicId + " bannerUrl = " + bannerUrl
                + " topicName = " + topicName + " introduction = " + introduction + " userCnt = " + userCnt + " workCount = " + workCount
                + " pageCount = " + pageCount + " page = " + page + " topicType = " + topicType + " errorInfo = " + errorInfo
                + " isLast = " + isLast + " list = " + list + " extendInfo = " + extendInfo);

        if (result == 0) {
            this.topicId = topicId;
            showContent();

            if (list.size() > 0) {
                // A refresh replaces the items and reports exposure 500 ms later from the last
                // tracked scroll range; load-more only appends.
                if (isRefresh) {
                    adapter.addItems(list, true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportExposure(oldFirstVisible, oldLastVisible);
                        }
                    }, 500);
                } else {
                    adapter.addItems(list, false);
                }

                // The local page from the event shadows the field, so this.page is used. Example:
                // page is 1 before the first reply; a non-empty reply with isLast 0 makes it 2 so
                // load-more asks for page 2, while isLast 1 keeps it at 1 and blocks further
                // loads.
                isLastPage = isLast == 1;
                this.page = isLastPage ? this.page : this.page + 1;
            } else if (adapter.isEmpty()) {
                showNoData(R.drawable.none_video, "暂无最新作品");
            }
            // When the reply's extend info has an Isblocking key and the list is non-empty, the
            // list replaces the adapter contents and the no-data view is shown; the indicator
            // completion calls run only in the else branch.
            if (extendInfo.containsKey("Isblocking") && list.size() > 0) {
                adapter.addItems(list, true);
                showNoData(R.drawable.none_video, "暂无最新作品");
            } else {
                statusHelper.onLoadComplete();
                pullToRefreshGrid.onRefreshComplete();
            }
        } else {
            // A non-zero result keeps the existing items and shows the generic empty view only
            // when nothing is loaded.
            showContent();
            if (adapter.isEmpty()) {
                showNoData();
            }
            statusHelper.onLoadComplete();
            pullToRefreshGrid.onRefreshComplete();
        }
    }

    @BusEvent(sync = true)
    public void onSvcConnectChange(final ConnectStateHolder connectStateHolder) {
        IEntClient.SvcConnectState state = connectStateHolder.getState();
        MLog.info(TAG, "onSvcConnectChange--state=" + state);
        if (state == IEntClient.SvcConnectState.STATE_READY) {
            if (adapter != null && adapter.isEmpty() && isUserVisible) {
                isRefresh = true;
                requestList(groupTopic, page, 20, 2);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (eventBinder == null) {
            eventBinder = new LatestVideoTopicEventBinder<LatestVideoTopicFragment>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Caches a cell's child views so recycled cells skip findViewById.
     */
    private class ItemViewHolder {
        DynamicHeightImageView videoPicView;
        CircleImageView userPicView;
        View topNumLayout;
        TextView topNumText;
        TextView editContentText;
        TextView likeCountText;
        ImageView labelTypeImage;
        TextView playCountText;
    }

    private class TopicVideoAdapter extends BaseAdapter {
        /**
         * Loaded topic entries in display order; openVideo passes this list to the player.
         */
        private List<ShenquProtocol.TinyVideoTopicMarshall> items = new ArrayList<>();

        TopicVideoAdapter() {
        }

        /**
         * isAdd true clears the list first (replace); false appends. Entries already present, by
         * their equals, are skipped, so a reply that overlaps an earlier page adds only the new
         * entries.
         */
        public void addItems(final List<ShenquProtocol.TinyVideoTopicMarshall> listItems, final boolean isAdd) {
            if (isAdd) {
                items.clear();
                notifyDataSetChanged();
            }

            for (ShenquProtocol.TinyVideoTopicMarshall item : listItems)
                if (!items.contains(item))
                    items.add(item);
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
            return getTopicItem(position);
        }

        /**
         * Any index at or past the list size yields null, which reportExposure and getView check
         * for.
         */
        public ShenquItem getTopicItem(int index) {
            return index < items.size() ? items.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // With no items no cell is built and null is returned.
            if (this.items.size() <= 0)
                convertView = null;
            else {
                ItemViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getContext(), R.layout.latest_topic_video_item, null);
                    holder = new ItemViewHolder();
                    holder.topNumLayout = convertView.findViewById(R.id.top_num_layout);
                    holder.topNumText = (TextView) convertView.findViewById(R.id.top_num_text);
                    holder.videoPicView = (DynamicHeightImageView) convertView.findViewById(R.id.videoPicIv);
                    holder.userPicView = (CircleImageView) convertView.findViewById(R.id.userPicIv);
                    holder.editContentText = (TextView) convertView.findViewById(R.id.videoEditContentTv);
                    holder.likeCountText = (TextView) convertView.findViewById(R.id.videoLikeCountsTv);
                    holder.labelTypeImage = (ImageView) convertView.findViewById(R.id.tv_video_label_type);
                    holder.playCountText = (TextView) convertView.findViewById(R.id.play_count);
                    convertView.setTag(holder);
                } else
                    holder = (ItemViewHolder) convertView.getTag();

                final ShenquItem item = getTopicItem(position);
                if (item instanceof ShenquProtocol.TinyVideoTopicMarshall) {
                    final ShenquProtocol.TinyVideoTopicMarshall marshall = (ShenquProtocol.TinyVideoTopicMarshall) item;
                    // Each cell image gets a fixed 16:9 height ratio whatever the source video
                    // size.
                    double ratio = 16d / 9d;
                    holder.videoPicView.setHeightRatio(ratio);
                    // The like-count view is given the duration text that getDurationAppend builds
                    // from the topic time.
                    holder.likeCountText.setText(ShenquProtocol.TinyVideoTopicMarshall.getDurationAppend(marshall.getTopicTime()));
                    String countStr = marshall.getPlayCount();
                    // The play count is formatted only when it is all digits; any other non-empty
                    // string is shown unchanged.
                    if (!FP.empty(countStr) && TextUtils.isDigitsOnly(countStr)) {
                        countStr = LongCountFormatUtils.formatCount(Long.parseLong(countStr));
                    }
                    holder.playCountText.setText(countStr);
                    // The corner label shows only when both color and title are non-blank; the
                    // explicit GONE resets recycled cells.
                    if (BlankUtil.isBlank(marshall.color) || BlankUtil.isBlank(marshall.ctitle)) {
                        holder.topNumLayout.setVisibility(View.GONE);
                    } else {
                        holder.topNumText.setText(marshall.ctitle);
                        // replaceFirst with an empty pattern matches at index 0, so it prepends
                        // "#": a stored "ff8800" becomes "#ff8800" before Color.parseColor.
                        holder.topNumLayout.setBackgroundColor(Color.parseColor(marshall.color.replaceFirst("", "#")));
                        holder.topNumLayout.setVisibility(View.VISIBLE);
                    }
                    // A non-empty dynamicSnapshotUrl in the extend info is loaded as an animated
                    // image; otherwise the static maxUrl is used, both over a gray placeholder.
                    if (marshall.extendInfo.containsKey("dynamicSnapshotUrl") && !"".equals(marshall.extendInfo.get("dynamicSnapshotUrl"))) {
                        ImageLoader2.loadDynamicImage(marshall.extendInfo.get("dynamicSnapshotUrl"), holder.videoPicView, R.drawable.shenqu_stagger_gray_bg);
                    } else {
                        ImageLoader2.loadImage(marshall.maxUrl, holder.videoPicView, R.drawable.shenqu_stagger_gray_bg);
                    }
                    // logoIndex is parsed only when it is all digits; otherwise -1 is passed to
                    // the face loader.
                    String logoIndexStr = marshall.extendInfo.get("logoIndex");
                    int index = !FP.empty(logoIndexStr) && TextUtils.isDigitsOnly(logoIndexStr)
                            ? Integer.parseInt(logoIndexStr) : -1;
                    FaceHelperFactory.loadFaceImage(marshall.tinyUrl, index,
                            FaceHelperFactory.FaceType.FriendFace, holder.userPicView, ImageConfig.smallImageConfig(), R.drawable.default_portrait);
                    if (!BlankUtil.isBlank(marshall.videoEditContent)) {
                        holder.editContentText.setVisibility(View.VISIBLE);

                        // features comes from ShenquPagerFragment and enables emoticon rendering
                        // in the description.
                        Spannable outText = RichTextManager.getInstance().getSpannableString(getContext(), marshall.videoEditContent, features);
                        holder.editContentText.setText(outText);
                    } else {
                        holder.editContentText.setVisibility(View.GONE);
                    }

                    // The resource type is mapped to an icon resource; a null result hides the
                    // label image.
                    Integer icon = CountFormatUtils.parseCountToInteger(marshall.getResourceType());
                    if (icon != null) {
                        holder.labelTypeImage.setVisibility(View.VISIBLE);
                        holder.labelTypeImage.setImageResource(icon);
                    } else {
                        holder.labelTypeImage.setVisibility(View.GONE);
                    }

                    // The listener is rebuilt on every bind so a recycled cell opens its current
                    // entry and position.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openVideo(marshall, v, position);
                            if (playFrom > 0) {
                                PluginBus.INSTANCE.get().post(new StopTopicMusicEvent());
                            }
                        }
                    });
                }
            }

            return convertView;
        }

        /**
         * Converts the entry to PlayVideoInfo and starts the player with extras: the full item
         * list, label type and name, and topicId. The paging state (page and page size 20),
         * musicId, topic type 2 and groupTopic are also passed so the player can continue the same
         * query.
         */
        void openVideo(ShenquProtocol.TinyVideoTopicMarshall marshall, View v, int iClickPos) {
            PlayVideoInfo playVideoInfo = PlayVideoInfo.toPlayVideoInfo(marshall);

            HashMap<String, Object> extData = new HashMap<>();

            extData.put("com.yy.mobile.shortvideo_key_from", 2);
            extData.put("key_small_video_list_for_scroll", items);
            extData.put("extra_key_play_from", playFrom > 0 ? playFrom : 5);
            extData.put("extra_key_play_label_type", marshall.getResourceType());
            extData.put("extra_key_play_label_name", marshall.getResourceTypeName());
            extData.put("key_small_video_topic_id", topicId);
            extData.put("extra_key_play_from", 12);

            NavigationUtils.playShortVideoWithInfo(getContext(), playVideoInfo.resId, playVideoInfo.resurl, playVideoInfo.highUrl,
                    playVideoInfo.ratio, extData, playVideoInfo.snapshoturl,
                    v, playVideoInfo.ownerId, page, 20, musicId, 2,
                    groupTopic, "", "");
        }
    }
}
