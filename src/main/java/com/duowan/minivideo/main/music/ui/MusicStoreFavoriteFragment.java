/*
 * Shows the signed-in user's favorite music as a paged pull-to-refresh list and keeps each row's
 * download and play state in step with events from the music core. A load can start from
 * onActivityCreated, setUserVisibleHint, pull-down, the retry callback, the load listener or a
 * login event, and each goes through requestData. requestData asks IMusicCore for one page, and
 * the reply returns on the bus to onMusicListEvent or onMusicEmptyEvent. pageNo, isRefresh and
 * isLoadEnd carry state from a request to its reply, so a reply is applied against whatever the
 * last request set. Bus handlers are bound in onViewCreated, unbound in onDestroyView, and use the
 * adapter built in onCreateView, while a logged-out user sees a login overlay instead of the list.
 */
package com.duowan.minivideo.main.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.widget.ScrollStatusHelper;
import com.duowan.baseui.widget.StatusLayout;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.IntEventArgs;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.MusicListEvent;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;

/**
 * 音乐收藏
 */
public class MusicStoreFavoriteFragment extends BaseLinkFragment {

    private PullToRefreshListView listView;
    private MusicStoreInfoAdapter adapter;

    private ScrollStatusHelper scrollStatusHelper;

    private final int PAGE_SIZE = 20;
    
    /**
     * Next page to ask for, starting at 1; a refreshing request resets it to 1 and each page reply
     * that is not the last one increments it.
     */
    private int pageNo = 1;
    
    /**
     * Set by requestData and read when the reply arrives, so updateItems knows whether the page
     * replaces the list or extends it.
     */
    private boolean isRefresh = false;
    
    /**
     * Becomes true once a reply's totalPage equals pageNo; canLoadMore then refuses more pages
     * until a refresh clears it.
     */
    private boolean isLoadEnd = false;

    /**
     * Lets setUserVisibleHint, which can arrive before onActivityCreated, skip loading until the
     * activity exists.
     */
    private boolean isActivityCreated;

    /**
     * Set whenever a load is started from onActivityCreated, setUserVisibleHint or a login;
     * onActivityCreated loads only while it is false.
     */
    private boolean isRequested;
    
    /**
     * Last visibility hint; it decides whether the first load shows the overlay and whether music
     * may play.
     */
    private boolean isUserVisible;

    /**
     * Read from the nav info argument; in this class it is only written to the log.
     */
    private int typeId;

    private View rootView;

    private MusicStoreNavInfo navInfo;
    /**
     * Inflated on first use and then added to or removed from the status layout, so repeated show
     * calls never stack copies.
     */
    private View emptyView;
    private View unloginView;
    private EventBinder eventBinder;

    /**
     * Creates the fragment without arguments, so onCreate finds no nav info and typeId keeps 0.
     */
    public static MusicStoreFavoriteFragment newInstance() {
        return new MusicStoreFavoriteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        if (data != null) {
            navInfo = (MusicStoreNavInfo) data.getParcelable("key_nav_info");
            if (navInfo != null) {
                typeId = navInfo.id;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_musicstore, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load needs all three conditions; it shows the loading overlay only if the tab
        // is already visible, and it also tries the one-time upload of cached music to favorites.
        if (!isRequested && AccountUtils.isLoggedIn() && checkNetToast()) {
            isRequested = true;
            requestData(true, isUserVisible);
            requestBatchAddToFavorite();
        }
        //这里设为true，否则setUserVisibleHint接收在onActivityCreated之前会导致不请求数据
        isActivityCreated = true;

        // When logged out, no request was made above, so the login overlay is put over the list
        // instead.
        if (!AccountUtils.isLoggedIn()) {
            showUnloginView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isUserVisible = isVisibleToUser;
        // Runs before any load, so rows already in the adapter get the new play permission at
        // once.
        updateMusicCanPlay();

        if (isVisibleToUser) {
            // This does not check isRequested, so each time the tab becomes visible after activity
            // creation while logged in and online, page 1 is loaded again without the overlay.
            if (isActivityCreated && AccountUtils.isLoggedIn() && checkNetToast()) {
                isRequested = true;
                requestData(true, false);
            }
        }

    }

    protected void initView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.musicstoreList);
        adapter = new MusicStoreInfoAdapter(getActivity(), listView);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(R.drawable.transparent);
        // Pull-down reloads page 1 without the overlay; pull-up has no handling, so paging past
        // page 1 goes through the status callback below.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        StatusLayout statusLayout = (StatusLayout) rootView.findViewById(R.id.statustype_container);
        scrollStatusHelper = new ScrollStatusHelper(statusLayout);
        scrollStatusHelper.setStatusCallback(new ScrollStatusHelper.StatusCallback() {

            // Asks for pageNo as it stands, with isRefresh false, so the reply is merged as a
            // continuation rather than a replacement.
            @Override
            public void onRetry() {
                requestData(false, false);
            }

            @Override
            public boolean canLoadMore() {
                // At the last page it returns false and calls onLoadComplete on the helper after
                // 500 ms; before that it allows more loading.
                if (isLoadEnd) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollStatusHelper.onLoadComplete();
                        }
                    }, 500);
                } else {
                    return true;
                }
                return false;
            }
        });
        scrollStatusHelper.setScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnScrollListener(scrollStatusHelper);
    }

    /**
     * This only hands pageNo and PAGE_SIZE to IMusicCore.requestFavoriteList. The result is applied in
     * onMusicListEvent or onMusicEmptyEvent. Without network it only logs. When logged out it does
     * nothing.
     */
    protected void requestData(boolean isRefresh, boolean showStatus) {
        if (checkNetToast()) {
            if (AccountUtils.isLoggedIn()) {
                // A refresh also clears isLoadEnd, so paging can go past a page that was earlier
                // the last one.
                this.isRefresh = isRefresh;
                if (isRefresh) {
                    isLoadEnd = false;
                    pageNo = 1;
                }
                if (showStatus) {
                    showLoading(true);
                }
                ServiceLocator.get(IMusicCore.class).requestFavoriteList(pageNo, PAGE_SIZE);
            }
        }else{
            MLog.error("MusicStoreFragment", "jdoe-musicstore requestMusicInfoList checkNetToast is false! ");
        }
    }

    protected void requestBatchAddToFavorite() {
        MLog.debug("MusicStoreFragment", "requestBatchAddToFavorite");
        if(!AccountUtils.isLoggedIn()){
            return;
        }
        // runs only once: the time of the first upload is stored
        long lastRequestTime = CommonPref.instance().getLong("key_batch_add_to_favorite", 0);
        if (Long.valueOf(lastRequestTime) > 0){
            return;
        }

        // The cached list is passed to IMusicCore as it is; the result of the upload is not
        // checked here.
        List<MusicStoreInfoData> musicList = ServiceLocator.get(IMusicCore.class).getCachedMusicList();
        ServiceLocator.get(IMusicCore.class).batchAddToFavorite(musicList);

        // The mark is written after batchAddToFavorite returns, even for an empty or null cached
        // list. If either call throws, no mark is stored and the next call tries again.
        CommonPref.instance().putLong("key_batch_add_to_favorite", System.currentTimeMillis());
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onMusicListEvent(MusicListEvent event) {
        List<MusicStoreInfoData> list = event.getMusicList();
        int totalPage = event.getTotalPage();
        int total = event.getTotal();
        int currentPage = event.getCurrentPage();
        showContent();
        MLog.info("MusicStoreFragment", "jdoe-musicstore onRequestMusicStoreInfoData totalPage=%d,total=%d,currentPage=%d,mPageNo = %d",
                totalPage, total, currentPage, pageNo);
        // Compares totalPage with the fragment's own pageNo, not with the event's currentPage.
        // Example: totalPage 3 and pageNo 1 give pageNo 2 for the next request; when the reply
        // arrives with pageNo 3, isLoadEnd becomes true and pageNo stays 3.
        if (totalPage == pageNo) {
            isLoadEnd = true;
        } else {
            pageNo++;
        }
        // The no-data view depends on the adapter's count after the merge, so an empty later page
        // keeps the earlier rows visible.
        adapter.updateItems(isRefresh, list);
        if (adapter.getCount() == 0) {
            showNoDataView();
        } else {
            hideNoDataView();
        }
        // Both the pull-to-refresh indicator and the scroll helper are told the load is over,
        // whichever way it started.
        listView.onRefreshComplete();
        scrollStatusHelper.onLoadComplete();
    }

    /**
     * An empty reply changes neither pageNo nor the list; it only ends the loading UI and shows
     * the no-data view when the adapter has no rows.
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onMusicEmptyEvent(IntEventArgs event) {
        event.getValue();
        showContent();
        if (adapter.getCount() == 0) {
            showNoDataView();
        } else {
            hideNoDataView();
        }
        listView.onRefreshComplete();
        scrollStatusHelper.onLoadComplete();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // The listener returned here reloads page 1 and shows the loading overlay.
        return view -> requestData(true, true);
    }

    @BusEvent
    public void onLoginEvent(UserIdHolder loginEvent) {
        // Acts only while the login overlay is on screen: the overlay is removed, the one-time
        // upload is tried, and page 1 is loaded with the overlay.
        if (unloginView != null && unloginView.isAttachedToWindow()) {
            hideUnloginView();
            requestBatchAddToFavorite();
            isRequested = true;
            requestData(true, true);
        }
    }

    @Override
    public void showNoDataView() {
        // status_layout is looked up in the fragment's view on each call; if it is missing,
        // nothing is shown.
        ViewGroup layout = (ViewGroup) getView().findViewById(com.duowan.baseui.R.id.status_layout);
        if (layout == null) {
            return;
        }
        if (emptyView == null) {
            emptyView = getLayoutInflater().inflate(R.layout.music_none_data, null);
        }
        // indexOfChild gives -1 only when emptyView is not yet a child, which keeps it added at
        // most once.
        if (layout.indexOfChild(emptyView) == -1) {
            layout.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hideNoDataView() {
        ViewGroup layout = (ViewGroup) getView().findViewById(com.duowan.baseui.R.id.status_layout);
        if (layout == null || emptyView == null) {
            return;
        }
        layout.removeView(emptyView);
    }

    public void showUnloginView() {
        ViewGroup layout = (ViewGroup) getView().findViewById(com.duowan.baseui.R.id.status_layout);
        if (layout == null) {
            return;
        }
        if (unloginView == null) {
            unloginView = getLayoutInflater().inflate(R.layout.music_unlogin, null);
        }
        if (layout.indexOfChild(unloginView) == -1) {
            layout.addView(unloginView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The listener is set again on every call; it starts the login flow with this fragment as
        // the result target.
        unloginView.findViewById(R.id.login_button).setOnClickListener(view -> {
            AccountUtils.loginForResult(this, 7, 10);
        });
    }

    public void hideUnloginView() {
        ViewGroup layout = (ViewGroup) getView().findViewById(com.duowan.baseui.R.id.status_layout);
        if (layout == null || unloginView == null) {
            return;
        }
        layout.removeView(unloginView);
    }

    @Override
    public void onDestroy() {
        // The adapter is released before the base teardown; it was created in onCreateView, so
        // this relies on a view having been created.
        adapter.destroy();
        super.onDestroy();
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicDownloadEvent(MusicItemChangedEventArgs event) {
        MusicStoreInfoData musicInfoData = event.getMusicItem();
        // Items with a non-blank musicFunction are dropped while still DOWNLOADING, so only their
        // later states reach the list, while items with a blank musicFunction are applied at every
        // state.
        if (musicInfoData != null && (BlankUtil.isBlank(musicInfoData.musicFunction) || musicInfoData.state != IMusicStoreClient.DownLoadState.DOWNLOADING)) {
            if (musicInfoData.state == IMusicStoreClient.DownLoadState.ERROR)
                showToast("音乐下载失败，请检查网络设置");
            List<MusicStoreInfoData> list = adapter.getMusicList();
            for (int i = 0; i < list.size(); i++) {
                MusicStoreInfoData info = list.get(i);
                // Only the first row with the same id is updated and redrawn; play state is copied
                // only for items whose musicFunction is blank.
                if (musicInfoData.id == info.id) {
                    info.musicPath = musicInfoData.musicPath;
                    info.musicProgress = musicInfoData.musicProgress;
                    if (BlankUtil.isBlank(musicInfoData.musicFunction))
                        info.playState = musicInfoData.playState;
                    info.state = musicInfoData.state;
                    updateItemView(i, info);
                    break;
                }
            }
        }
    }

    /**
     * musicId 0 means every row now in PLAY; otherwise only the row with that id changes.
     * updateCachedPlayState and then updateLocalPlayState are called for every row, matching or not, and each
     * visible row is redrawn.
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onPlayStateEvent(PlayStateEventArgs event) {
        long musicId = event.getId();
        IMusicStoreClient.PlayState playState = event.getPlayState();
        MLog.info("MusicStoreFragment", "resetMusicState... musicId[" + musicId + "], playState[" + playState + "]");
        List<MusicStoreInfoData> list = adapter.getMusicList();
        for (int i = 0; i < list.size(); i++) {
            MusicStoreInfoData info = list.get(i);
            if (musicId == 0) {
                if (info.playState == IMusicStoreClient.PlayState.PLAY) {
                    info.playState = playState;
                }
            } else if (info.id == musicId) {
                info.playState = playState;
            }

            ServiceLocator.get(IMusicCore.class).updateCachedPlayState(info);
            ServiceLocator.get(IMusicCore.class).updateLocalPlayState(info);
            updateItemView(i, info);
        }
    }

    private void updateItemView(int position, final MusicStoreInfoData info) {
        // Rows off screen are not redrawn and show the changed data when the adapter binds them
        // again. The child index is one more than position - first: with first 4 and position 6,
        // the child at index 3 is refreshed.
        int first = listView.getRefreshableView().getFirstVisiblePosition();
        int last = listView.getRefreshableView().getLastVisiblePosition();
        if (position >= first && position <= last) {
            View item = listView.getRefreshableView().getChildAt(position - first + 1);
            adapter.refreshItemView(item, info);
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onRefreshMusicStateEvent(ToggleEventArgs event) {
        // This local isRefresh is the event's flag and leaves the paging field untouched.
        boolean isRefresh = event.getFlag();
        MLog.info("MusicStoreFragment", "jdoe-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefresh, typeId);
        if (adapter != null) {
            // True resets every row to NORMAL and copies its state into the cache. False restores
            // the whole list's state from the cache. Both redraw through notifyDataSetChanged.
            if (isRefresh) {
                for (MusicStoreInfoData musicInfoData : adapter.getMusicList()) {
                    musicInfoData.playState = IMusicStoreClient.PlayState.NORMAL;
                    ServiceLocator.get(IMusicCore.class).syncCachedMusicState(musicInfoData);
                }
            } else {
                ServiceLocator.get(IMusicCore.class).updateMusicInfoState(adapter.getMusicList());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on resume and stop because canPlay depends on the activity's resumed state as
        // well as on visibility.
        updateMusicCanPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        updateMusicCanPlay();
    }

    private void updateMusicCanPlay() {
        if (getContext() != null) {
            // Both must hold: a visible tab in a paused activity, or a resumed activity with this
            // tab hidden, gets false. The host must be a BaseActivity for this cast.
            boolean canPlay = isUserVisible && ((BaseActivity) getContext()).isResumed();
            setCanPlayMusic(canPlay);
        }
    }

    private void setCanPlayMusic(boolean canPlay) {
        List<MusicStoreInfoData> list = adapter.getMusicList();
        // An empty list returns early; rows added by a later load keep their own canPlayMusic
        // until the next call.
        if (BlankUtil.isBlank(list)) {
            return;
        }

        MLog.info("MusicStoreFragment", "setMusicStoreCanPlay : " + canPlay);
        for (MusicStoreInfoData info : list) {
            info.canPlayMusic = canPlay;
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
        // The binder is created once and bound again for each new view, since onDestroyView
        // unbinds it.
        if (eventBinder == null) {
            eventBinder = new FavoriteFragmentEventBinder<MusicStoreFavoriteFragment>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
