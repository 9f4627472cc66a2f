/*
 * Shows one music category, chosen by the nav info's id, as a paged pull-to-refresh list and keeps
 * row download and play states in step with events from the music core. Every load goes through
 * requestData, which first stops any playing row and then asks IMusicCore for a page of typeId.
 * Replies come back on the bus, and onMusicListEvent applies only those whose typeId matches.
 * pageNo, isRefresh and isLoadEnd carry state from each request to its reply. Bus handlers are
 * live from onViewCreated to onDestroyView and rely on the adapter built in onCreateView.
 */
package com.duowan.minivideo.main.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.widget.ScrollStatusHelper;
import com.duowan.baseui.widget.StatusLayout;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MessageEventArgs;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.MusicListEvent2;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.List;

public class MusicStoreFragment extends BaseLinkFragment {

    private PullToRefreshListView listView;
    private MusicStoreInfoAdapter adapter;

    private ScrollStatusHelper scrollStatusHelper;

    private final int PAGE_SIZE = 20;
    
    /**
     * Next page to request, starting at 1; it is reset by a refreshing request and increased by
     * each matching reply that is not the last page.
     */
    private int pageNo = 1;
    
    private boolean isRefresh = false;
    
    /**
     * Set when a reply's totalPage equals pageNo; canLoadMore then refuses more pages until a
     * refresh.
     */
    private boolean isLoadEnd = false;

    /**
     * Guards setUserVisibleHint, which may run before the activity exists.
     */
    private boolean isActivityCreated;

    /**
     * Set by the first load so that neither onActivityCreated nor setUserVisibleHint starts it a
     * second time.
     */
    private boolean isRequested;
    
    private boolean isUserVisible;

    /**
     * Category id from the nav info; it is sent with each request and used to ignore replies meant
     * for other categories, and it stays 0 without nav info.
     */
    private int typeId;

    private View rootView;

    private MusicStoreNavInfo navInfo;
    private EventBinder eventBinder;

    /**
     * The nav info goes into the arguments under key_nav_info so onCreate can read it back, also
     * after the fragment is recreated.
     */
    public static MusicStoreFragment newInstance(MusicStoreNavInfo info) {

        MusicStoreFragment f = new MusicStoreFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_nav_info", info);
        f.setArguments(args);

        return f;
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

        // The first load shows the overlay only if the tab is already visible; without network,
        // isRequested stays false so a later visibility change can try again.
        if (!isRequested && checkNetToast()) {
            isRequested = true;
            requestData(true, isUserVisible);
        }
        //这里设为true，否则setUserVisibleHint接收在onActivityCreated之前会导致不请求数据
        isActivityCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        isUserVisible = isVisibleToUser;
        updateMusicCanPlay();

        if (isVisibleToUser) {
            // The first load is left to onActivityCreated. A tab that could not load then loads
            // page 1 when it is shown, without the overlay.
            if (isActivityCreated && !isRequested && checkNetToast() ) {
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
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1 of this category without the overlay; pull-up has no
                // handling.
                requestData(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        StatusLayout statusLayout = (StatusLayout) rootView.findViewById(R.id.statustype_container);
        scrollStatusHelper = new ScrollStatusHelper(statusLayout);
        scrollStatusHelper.setStatusCallback(new ScrollStatusHelper.StatusCallback() {

            @Override
            public void onRetry() {
                // Asks for the current pageNo with isRefresh false, so the reply is merged as a
                // continuation.
                requestData(false, false);
            }

            @Override
            public boolean canLoadMore() {
                // At the end it returns false and calls onLoadComplete on the helper after 500 ms;
                // before the end it allows more loading.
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

    protected void requestData(boolean isRefresh, boolean showStatus) {
        // Playback is stopped before the network check, so even a request that fails for lack of
        // network ends the playing row.
        pauseCurrentMusic();
        if (checkNetToast()) {
            this.isRefresh = isRefresh;
            if (isRefresh) {
                isLoadEnd = false;
                pageNo = 1;
            }
            if (showStatus) {
                showLoading(true);
            }
            ServiceLocator.get(IMusicCore.class).requestMusicPage(typeId, pageNo, PAGE_SIZE);
        } else {
            MLog.error("MusicStoreFragment", "jdoe-musicstore requestMusicInfoList checkNetToast is false! ");
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onMusicListEvent(MusicListEvent2 event) {
        List<MusicStoreInfoData> list = event.getMusicList();
        // This local typeId shadows the field; the check below compares it with this.typeId.
        int typeId = event.getTypeId();
        int totalPage = event.getTotalPage();
        int total = event.getTotal();
        int currentPage = event.getCurrentPage();
        // Replies for other categories are ignored entirely, which leaves this tab's pageNo and
        // loading UI untouched.
        if (this.typeId == typeId) {
            showContent();
            MLog.info("MusicStoreFragment", "jdoe-musicstore onRequestMusicStoreInfoData  typeId=%d, totalPage=%d,total=%d, currentPage=%d , mPageNo = %d",
                    typeId, totalPage, total, currentPage, pageNo);
            // Example: with totalPage 2 and pageNo 1, pageNo becomes 2; the next reply with
            // totalPage 2 sets isLoadEnd and pageNo stays 2.
            if (totalPage == pageNo) {
                isLoadEnd = true;
            } else {
                pageNo++;
            }
            adapter.updateItems(isRefresh, list);
            // The no-data state depends on the whole adapter after the merge, not on this page
            // alone.
            if (adapter.getCount() == 0) {
                showNoData(R.drawable.none_list, "暂无数据");
            }
            listView.onRefreshComplete();
            scrollStatusHelper.onLoadComplete();
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onMusicEmptyEvent(MessageEventArgs event) {
        // The event carries no typeId, so every category tab bound to the bus ends its loading UI,
        // and any tab with no rows shows no-data.
        event.getText();
        showContent();
        if (adapter.getCount() == 0) {
            showNoData(R.drawable.none_list, "暂无数据");
        }
        listView.onRefreshComplete();
        scrollStatusHelper.onLoadComplete();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads page 1 with the loading overlay.
                requestData(true, true);
            }
        };
    }

    @Override
    public void onDestroy() {
        adapter.destroy();
        super.onDestroy();
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicDownloadEvent(MusicItemChangedEventArgs event) {
        MusicStoreInfoData musicInfoData = event.getMusicItem();
        // For items with a non-blank musicFunction, a DOWNLOADING update is dropped and only later
        // states pass; items with a blank musicFunction are applied at every state.
        if (musicInfoData != null && (BlankUtil.isBlank(musicInfoData.musicFunction) || musicInfoData.state != IMusicStoreClient.DownLoadState.DOWNLOADING)) {
            if (musicInfoData.state == IMusicStoreClient.DownLoadState.ERROR)
                showToast("音乐下载失败，请检查网络设置");
            List<MusicStoreInfoData> list = adapter.getMusicList();
            for (int i = 0; i < list.size(); i++) {
                MusicStoreInfoData info = list.get(i);
                // Only the first row with a matching id is updated, and it is redrawn only if
                // visible.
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
     * musicId 0 means every row in PLAY. updateCachedPlayState then updateLocalPlayState run for every row,
     * matching or not.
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
        int first = listView.getRefreshableView().getFirstVisiblePosition();
        int last = listView.getRefreshableView().getLastVisiblePosition();
        if (position >= first && position <= last) {
            // The child index is one more than position - first: with first 2 and position 5, the
            // child at index 4 is refreshed.
            View item = listView.getRefreshableView().getChildAt(position - first + 1);
            adapter.refreshItemView(item, info);
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onRefreshMusicStateEvent(ToggleEventArgs event) {
        boolean isRefresh = event.getFlag();
        MLog.info("MusicStoreFragment", "jdoe-musicstore refreshMuiscInfoState isRefressh = %b, mTypeId = %d ", isRefresh, typeId);
        if (adapter != null) {
            // A true flag resets every row to NORMAL and syncs each one into the cache; false
            // reloads the row states through IMusicCore. Both then redraw all rows.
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
        updateMusicCanPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        updateMusicCanPlay();
    }

    private void updateMusicCanPlay() {
        if (getContext() != null) {
            // Playing is allowed only for a visible tab whose BaseActivity host is resumed.
            boolean canPlay = isUserVisible && ((BaseActivity) getContext()).isResumed();
            setCanPlayMusic(canPlay);
        }
    }

    private void setCanPlayMusic(boolean canPlay) {
        List<MusicStoreInfoData> list = adapter.getMusicList();
        // An empty list leaves nothing to flag; rows loaded later keep their value until the next
        // call.
        if (BlankUtil.isBlank(list)) {
            return;
        }

        MLog.info("MusicStoreFragment", "setMusicStoreCanPlay : " + canPlay);
        for (MusicStoreInfoData info : list) {
            info.canPlayMusic = canPlay;
        }
    }

    /**
     * Stops at the first row in PLAY: it is set to NORMAL and written to the cache, then
     * setMusicPlaying is called for its source.
     */
    private void pauseCurrentMusic() {
        if (adapter == null || adapter.getMusicList() == null) return;

        List<MusicStoreInfoData> list = adapter.getMusicList();
        for (int i = 0; i < list.size(); i++) {
            MusicStoreInfoData info = list.get(i);
            if (info.playState == IMusicStoreClient.PlayState.PLAY) {
                info.playState = IMusicStoreClient.PlayState.NORMAL;
                ServiceLocator.get(IMusicCore.class).updateCachedPlayState(info);
                // A finished download is addressed by musicPath and any other state by musicUrl;
                // playState was just set to NORMAL, so the flag passed is false.
                if (info.state == IMusicStoreClient.DownLoadState.FINISH)
                    ServiceLocator.get(IMusicCore.class).setMusicPlaying(info.musicPath, info.playState == IMusicStoreClient.PlayState.PLAY);
                else
                    ServiceLocator.get(IMusicCore.class).setMusicPlaying(info.musicUrl, info.playState == IMusicStoreClient.PlayState.PLAY);
                // Posts ToggleEventArgs(true), the event that onRefreshMusicStateEvent handles by
                // resetting every row to NORMAL.
                PluginBus.INSTANCE.get().post(new ToggleEventArgs(true));
                break;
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
        // Created once and bound again on each new view, since onDestroyView unbinds it.
        if (eventBinder == null) {
            eventBinder = new MusicStoreEventBinder<MusicStoreFragment>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
