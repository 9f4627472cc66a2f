/*
 * Searches music through the core as the user types and lists the results in a pull-to-refresh
 * list with load-more paging. Each text change reschedules searchRunnable 500 ms later, so only a
 * pause in typing triggers a search. The runnable stores the keyword and calls requestSearch,
 * which resets or keeps the paging fields and asks the core for one page of 20. Results come back
 * on the plugin bus to onSearchResult, which advances pageNo or marks the last page, then hands
 * the items to the adapter. Other bus handlers keep each row's download and play state in step
 * with the core, and onDestroy and a cleared query stop any playing row.
 */
package com.duowan.minivideo.main.music.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.baseui.widget.ScrollStatusHelper;
import com.duowan.baseui.widget.StatusLayout;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.MusicSearchResultEvent;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.duowan.minivideo.main.events.UrlEventArgs;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;

public class MusicStoreSearchFragment extends BasePopupComponent implements EventCompat {

    public static MusicStoreSearchFragment newInstance() {
        return new MusicStoreSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables auto play after download in the music core while this popup exists.
        ServiceLocator.getCore(IMusicCore.class).setAutoPlayAfterDownload(true);
        isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_musicstore_search, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clearing the input after state restore fires searchTextWatcher with blank text, which
        // empties the result list and the core's search keyword.
        searchInput.setText("");
    }

    protected void initViews() {
        searchResultContainer = rootView.findViewById(R.id.search_view);
        searchResultText = (TextView) rootView.findViewById(R.id.search_result);

        backButton = rootView.findViewById(R.id.search_back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The IME is hidden before dismissing, and dismissSafely runs only while the
                // fragment is attached.
                ImeUtil.hideIME(getActivity());
                if (isAdded()) {
                    dismissSafely();
                }
            }
        });

        searchInput = (EasyClearEditText) rootView
                .findViewById(R.id.search_input);
        searchInput.setSmartIconClickListener(EasyClearEditText
                .getDefaultSmartIconClickListener());
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                ImeUtil.hideIME(getActivity(), searchInput);
                // Hides the keyboard on any editor action, and reports only an Enter key event as
                // consumed. No search starts here; searching is driven by the text watcher.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        searchInput.requestFocus();

        pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.MusicSearchList);
        adapter = new MusicStoreInfoAdapter(getActivity(), pullToRefreshList);
        pullToRefreshList.setAdapter(adapter);
        pullToRefreshList.getRefreshableView().setSelector(R.drawable.transparent);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 without the full-screen loading view.
                requestSearch(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });
        statusLayoutHelper = new ScrollStatusHelper((StatusLayout) rootView.findViewById(R.id.status_layout));
        statusLayoutHelper.setCallback(new ScrollStatusHelper.StatusCallback() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the current pageNo, which onSearchResult has already moved past
                // the last page shown.
                requestSearch(false, false);
            }

            @Override
            public boolean shouldLoadMore() {
                // Once the last page is reached, load-more is refused and the helper's loading
                // state is closed 500 ms later through the fragment handler.
                if (reachedLastPage) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusLayoutHelper.finishLoading();
                        }
                    }, 500);

                    return false;
                } else {
                    return true;
                }
            }
        });
        // The helper gets an empty inner scroll listener. The list itself reports scrolling to the
        // helper below.
        statusLayoutHelper.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        pullToRefreshList.setOnScrollListener(statusLayoutHelper);
    }

    /**
     * The next page to request, starting at 1. It is reset by a refresh and advanced by
     * onSearchResult.
     */
    protected int pageNo = 1;
    protected String keyword;
    private EventBinder eventBinder;
    protected boolean isRequesting = false;
    /**
     * Remembers whether the latest request was a refresh, so onSearchResult can pass that to
     * updateItems.
     */
    protected boolean isRefresh = false;
    /**
     * Set when a result's totalPage equals pageNo, and cleared only by a refresh.
     */
    private boolean reachedLastPage;

    private MusicStoreInfoAdapter adapter;

    /**
     * When checkNetToast returns false, nothing happens except an error log. A refresh resets
     * paging to page 1 before the call. With an empty keyword the loading view is shown and no
     * request is made. Otherwise the core gets the keyword and page pageNo with 20 items per page.
     */
    protected void requestSearch(boolean isRefresh, boolean showLoading) {
        if (checkNetToast()) {
            this.isRefresh = isRefresh;
            if (isRefresh) {
                this.reachedLastPage = false;
                pageNo = 1;
            }
            if (showLoading) {
                showLoading(true);
            }
            if (FP.empty(keyword)) {
                showLoading(true);
            } else {
                ServiceLocator.getCore(IMusicCore.class).setSearchKeyword(keyword);
                ServiceLocator.getCore(IMusicCore.class).searchMusic(keyword, pageNo, 20);
            }
        } else {
            MLog.error("MusicStoreSearchFragment", "jsmith-musicstore requestMusicInfoList checkNetToast is false! ");
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onSearchResult(MusicSearchResultEvent event) {
        List<MusicStoreInfoData> musicList = event.getMusicList();
        int totalPage = event.getTotalPage();
        int total = event.getTotal();
        int currentPage = event.getCurrentPage();
        hideLoading();
        showContent();
        MLog.info("MusicStoreSearchFragment", "jsmith-musicstore onRequestMusicStoreSearchInfo totalPage=%d, total=%d, currentPage=%d , mPageNo = %d", totalPage, total, currentPage, pageNo);
        // The count header is shown only for a positive total.
        if (total > 0) {
            searchResultContainer.setVisibility(View.VISIBLE);
            searchResultText.setText(String.format("搜索到%d个结果", total));
        } else {
            searchResultContainer.setVisibility(View.GONE);
        }
        // Paging example: with totalPage 3 and pageNo 1, pageNo moves to 2 for the next load-more.
        // When the result arrives with pageNo 3, equal to totalPage, reachedLastPage is set and
        // pageNo stays at 3. The check uses the local pageNo, not the event's currentPage.
        if (totalPage == pageNo) {
            reachedLastPage = true;
        } else {
            pageNo++;
        }
        // isRefresh here is the value stored by the latest requestSearch call.
        adapter.updateItems(isRefresh, musicList);
        // An empty adapter after the update hides the count header and shows the no-data view.
        if (adapter.getCount() == 0) {
            searchResultContainer.setVisibility(View.GONE);
            showNoData(R.drawable.none_list, "Sorry,没有搜到相关信息");
        }
        // Both the pull-to-refresh and the load-more indicators are closed, whichever one started
        // the request.
        pullToRefreshList.onRefreshComplete();
        statusLayoutHelper.finishLoading();
    }


    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onSearchReset(UrlEventArgs event) {
        // The event text is read but not used; the handler only ends the loading states.
        event.getText();
        hideLoading();
        showContent();
        if (adapter.getCount() == 0) {
            searchResultContainer.setVisibility(View.GONE);
            showNoData(R.drawable.none_list, "Sorry,没有搜到相关信息");
        }
        pullToRefreshList.onRefreshComplete();
        statusLayoutHelper.finishLoading();
    }

    @Override
    public View.OnClickListener createRefreshClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button refreshes from page 1 and shows the loading view.
                requestSearch(true, true);
            }
        };
    }

    protected boolean isLandscape;
    private View rootView;

    private EasyClearEditText searchInput;
    private View backButton;
    private TextView searchResultText;
    private View searchResultContainer;
    private PullToRefreshListView pullToRefreshList;
    private ScrollStatusHelper statusLayoutHelper;

    @Override
    public void onDestroy() {
        // Clears the core's search keyword as the popup goes away.
        ServiceLocator.getCore(IMusicCore.class).setSearchKeyword("");

        ImeUtil.hideIME(getActivity());
        super.onDestroy();
        // Drops every pending handler callback, including a scheduled searchRunnable and the
        // delayed finishLoading.
        getHandler().removeCallbacksAndMessages(null);

        List<MusicStoreInfoData> list = adapter.getMusicList();
        for (int i = 0; i < list.size(); i++) {
            MusicStoreInfoData storeMusicInfo = list.get(i);
            // Each row still in PLAY is set to NORMAL and its cached play state updated. The core
            // is then told about the local path when the download state is FINISH, and about the
            // URL otherwise. Because playState was just set to NORMAL, the flag passed is false.
            // One ToggleEventArgs(true) is posted per such row.
            if (storeMusicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                storeMusicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                ServiceLocator.getCore(IMusicCore.class).updateCachedPlayState(storeMusicInfo);
                if (storeMusicInfo.state == IMusicStoreClient.DownLoadState.FINISH) {
                    ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(storeMusicInfo.musicPath, storeMusicInfo.playState == IMusicStoreClient.PlayState.PLAY);
                } else {
                    ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(storeMusicInfo.musicUrl, storeMusicInfo.playState == IMusicStoreClient.PlayState.PLAY);
                }
                PluginBus.INSTANCE.get().post(new ToggleEventArgs(true));
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicInfoUpdate(MusicItemChangedEventArgs event) {
        MusicStoreInfoData musicStoreInfoData = event.getMusicItem();

        // Updates apply only while the fragment is resumed. The first row with a matching id takes
        // the new download state, path and progress, and only that row is redrawn.
        if (isResumed()) {
            List<MusicStoreInfoData> items = adapter.getMusicList();
            for (int i = 0; i < items.size(); i++) {
                MusicStoreInfoData data = items.get(i);
                if (musicStoreInfoData.id == data.id) {
                    data.state = musicStoreInfoData.state;
                    data.musicPath = musicStoreInfoData.musicPath;
                    data.musicProgress = musicStoreInfoData.musicProgress;
                    refreshItemView(i, data);
                    break;
                }
            }
        }
    }

    /**
     * Redraws one row in place when it is on screen, instead of notifying the whole adapter.
     */
    private void refreshItemView(int pos, MusicStoreInfoData musicStoreInfo) {
        int firstVisiblePos = pullToRefreshList.getRefreshableView().getFirstVisiblePosition();
        int lastVisiblePos = pullToRefreshList.getRefreshableView().getLastVisiblePosition();
        if (pos >= firstVisiblePos && pos <= lastVisiblePos) {
            // The child index is offset by one: for example, pos 5 with a first visible position
            // of 3 reads child 3.
            View view = pullToRefreshList.getRefreshableView().getChildAt(pos - firstVisiblePos + 1);
            adapter.refreshItemView(view, musicStoreInfo);
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onRefreshMusicInfoState(ToggleEventArgs event) {
        boolean isRefressh = event.getFlag();
        MLog.info("MusicStoreSearchFragment", "jsmith-musicstore refreshMuiscInfoState isRefressh = %b", isRefressh);
        if (adapter != null) {
            // When the flag is true, every row is reset and its state copied into the cache. When it
            // is false, the whole current list takes its state from the cache.
            if (isRefressh) {
                List<MusicStoreInfoData> musicStoreInfoData = adapter.getMusicList();
                for (MusicStoreInfoData storeMusicInfo : musicStoreInfoData) {
                    storeMusicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                    ServiceLocator.getCore(IMusicCore.class).syncCachedMusicState(storeMusicInfo);
                }
            } else {
                ServiceLocator.getCore(IMusicCore.class).updateMusicInfoState(adapter.getMusicList());
            }
            // Either branch ends with a full redraw of the list.
            adapter.notifyDataSetChanged();
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicStateChanged(PlayStateEventArgs event) {
        long musicId = event.getId();
        IMusicStoreClient.PlayState playState = event.getPlayState();
        MLog.info("MusicStoreSearchFragment", "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        List<MusicStoreInfoData> items = adapter.getMusicList();
        for (int i = 0; i < items.size(); i++) {
            MusicStoreInfoData data = items.get(i);
            // A musicId of 0 applies the new state to every row currently in PLAY; any other id
            // updates only rows with that id. Every row is passed to refreshItemView, which
            // redraws only the visible ones.
            if (musicId == 0) {
                if (data.playState == IMusicStoreClient.PlayState.PLAY) {
                    data.playState = playState;
                }
            } else if (data.id == musicId) {
                data.playState = playState;
            }
            refreshItemView(i, data);
        }
    }

    /**
     * Debounce delay in milliseconds between the last text change and the search.
     */
    protected static final long SEARCH_TIME = 500;

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkNetToast()) {
                // The keyword is the raw input text, not the trimmed text the watcher checked.
                keyword = searchInput.getText().toString();
                if (!FP.empty(keyword)) {
                    showLoading(true);
                }

                // Always a refresh from page 1 with the loading view.
                requestSearch(true, true);
            }
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // String.trim strips only characters up to U+0020, so leading and trailing U+3000
            // characters are peeled off one at a time, trimming again after each. For example,
            // U+3000 followed by " ab " becomes "ab".
            String text = editable.toString().trim();
            try {
                while (text.startsWith("\u3000")) {
                    text = text.substring(1, text.length()).trim();
                }
                while (text.endsWith("\u3000")) {
                    text = text.substring(0, text.length() - 1).trim();
                }
            } catch (Exception exc) {
                MLog.error("searchMusic", "数据越界异常: ", exc);
            }
            try {
                // Cancelling the pending search on every change means that typing a then b within
                // 500 ms searches only once, 500 ms after b.
                getHandler().removeCallbacks(searchRunnable);
                // Blank text instead stops any playing row, clears the results and the count
                // header, and empties the core's keyword.
                if (!BlankUtil.isBlank(text)) {
                    getHandler().postDelayed(searchRunnable, SEARCH_TIME);
                } else if (adapter != null) {
                    MLog.info("MusicStoreSearchFragment", "clean search result.");
                    List<MusicStoreInfoData> musicInfos = adapter.getMusicList();
                    for (int i = 0; i < musicInfos.size(); i++) {
                        MusicStoreInfoData storeMusicInfo = musicInfos.get(i);
                        if (storeMusicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                            storeMusicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                            ServiceLocator.getCore(IMusicCore.class).updateCachedPlayState(storeMusicInfo);
                            // Only musicPath is passed here, and the flag is false because
                            // playState was just set to NORMAL.
                            ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(storeMusicInfo.musicPath, storeMusicInfo.playState == IMusicStoreClient.PlayState.PLAY);
                            PluginBus.INSTANCE.get().post(new ToggleEventArgs(true));
                        }
                    }
                    adapter.clearItems();
                    searchResultContainer.setVisibility(View.GONE);

                    ServiceLocator.getCore(IMusicCore.class).setSearchKeyword("");
                }
            } catch (Exception exc) {
                MLog.error("MusicStoreSearchFragment", "startSearchRunable:" + exc);
            }
        }
    };

    @Override
    public void onEventBind() {
        super.onEventBind();
        if (eventBinder == null) {
            // The binder is created once and reused across bind cycles.
            eventBinder = new SearchEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
