/*
 * Lists the cached music that IMusicCore returns, using MusicStoreInfoAdapter in a ListView. The
 * list is read in onCreate before the view is built, so initListView can fill the adapter right
 * away. Bus handlers are bound once the view exists and unbound when it is destroyed. Their events
 * refresh the rows or show an empty placeholder. On destroy, any row still playing is reset and
 * the core is told it stopped.
 */
package com.duowan.minivideo.main.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.log.MLog;

import java.util.List;

/**
 * Description: 收藏以及缓存音乐显示类fragment.
 */
public class MusicStoreCacheFragment extends BaseLinkFragment {

    protected ListView listView;
    protected List<MusicStoreInfoData> cachedMusic;
    protected View rootView;
    protected MusicStoreInfoAdapter cacheAdapter;
    private EventBinder eventBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so the list shows the cache as it was when the fragment was created.
        cachedMusic = ServiceLocator.getCore(IMusicCore.class).getCachedMusicList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_musiccache, container, false);
        initListView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (eventBinder == null) {
            eventBinder = new CacheFragmentEventBinder<>();
        }
        // Bound before super.onViewCreated, and unbound in onDestroyView.
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    protected void initListView() {
        listView = (ListView) rootView.findViewById(R.id.cache_muisc_list);
        cacheAdapter = new MusicStoreInfoAdapter(getActivity());
        cacheAdapter.updateItems(true, cachedMusic);
        listView.setAdapter(cacheAdapter);
        // Adapter rows are ready before the list first draws.
        cacheAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Any item still marked as playing is reset to NORMAL, handed to updateCachedPlayState and
        // reported as not playing. A true toggle is sent for each such item.
        List<MusicStoreInfoData> musics = cacheAdapter.getMusicList();
        for (int i = 0; i < musics.size(); i++) {
            MusicStoreInfoData musicInfo = musics.get(i);
            // Only rows still in PLAY are reset, each to NORMAL.
            if (musicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                musicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                ServiceLocator.getCore(IMusicCore.class).updateCachedPlayState(musicInfo);
                // playState was just set to NORMAL, so the flag passed here is always false.
                ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(musicInfo.musicPath, musicInfo.playState == IMusicStoreClient.PlayState.PLAY);
                PluginBus.INSTANCE.get().post(new ToggleEventArgs(true));
            }
        }
        // Clears every row's selection once the loop has finished.
        cacheAdapter.selectAll(false);
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onRefreshMusicStateEvent(ToggleEventArgs args) {
        args.getFlag();
        // Clears any status view first, then shows the "暂无数据" placeholder only when the adapter
        // has zero rows.
        hideStatus();
        if (cacheAdapter != null && cacheAdapter.getCount() == 0) {
            showNoData(R.drawable.none_list, "暂无数据");
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onMusicStateChanged(PlayStateEventArgs args) {
        MLog.info("MusicStoreCacheFragment", "resetMusicState... musicId[" + args.getId() + "]" + ", playState[" + args.getPlayState() + "]");
        // Redraws the rows so each one shows its current playState.
        cacheAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
