/*
 * Shows the local music list in a popup. Tapping a row plays it, and a long press on a
 * user-recorded row deletes it after a confirmation dialog. The list is read synchronously from
 * the music core when the view is built. It is replaced whenever a MusicItemListEventArgs arrives
 * on the plugin bus, which also ends the loading state started in initViews. Bus handlers are live
 * only between onEventBind and onEventUnBind. Play state is shared with the core: deleting a row,
 * or destroying the popup while rows play, tells the core that those paths are no longer playing.
 */
package com.duowan.minivideo.main.music.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.component.BasePopupComponent;
import com.duowan.baseui.dialog2.DialogLinkManager;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MusicItemListEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class MusicStoreLocalMusic extends BasePopupComponent {

    public static MusicStoreLocalMusic newInstance() {
        return new MusicStoreLocalMusic();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is chosen once per creation from the current orientation: full screen in
        // landscape, translucent otherwise.
        isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            setStyle(STYLE_NO_TITLE, R.style.fullscreen_micgragment);
        } else {
            setStyle(STYLE_NO_TITLE, R.style.translucent_micgragment);
        }
    }

    /**
     * Holds the orientation read in onCreate.
     */
    protected boolean isLandscape;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept for onRefreshMusicInfoState, which resets rows only while this flag is true. It
        // stays false until the host reports the popup as visible.
        this.visibleToUser = isVisibleToUser;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_musicstore_localmusic, container, false);
        initViews(rootView);
        return rootView;
    }

    void initViews(View view) {

        rootView.findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
        listView = (ListView) view.findViewById(R.id.local_muisc_list);

        adapter = new MusicStoreAdapter(getContext());
        listView.setAdapter(adapter);

        // Fills the adapter at once from the core. The same bounds are passed again on delete and
        // refresh.
        List<MusicStoreInfoData> locaMusicList = ServiceLocator.getCore(IMusicCore.class).getLocalMusicList(2000L, Long.MAX_VALUE);
        // The loading indicator stays up until onMusicListEvent calls hideLoading.
        showLoading(true);

        // Hands the core a fresh, empty list rather than the list just loaded.
        ServiceLocator.getCore(IMusicCore.class).moveLocalMusicsToFront(createEmptyList());
        adapter.setMusicList(locaMusicList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.info("MusicStoreLocalMusic", "onItemClick");
                MusicStoreInfoData musicStoreInfoData = adapter.getMusic(position);
                // Rows with no item are ignored.
                if (musicStoreInfoData != null) {
                    adapter.togglePlay(musicStoreInfoData);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MLog.info("MusicStoreLocalMusic", "onItemLongClick");
                final MusicStoreInfoData musicStoreInfoData = adapter.getMusic(position);
                // Only rows flagged isUserRecord can be deleted. The false return reports the long
                // press as not handled.
                if (musicStoreInfoData != null && musicStoreInfoData.isUserRecord) {
                    confirmDelete(musicStoreInfoData);
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Deletion happens only after the user confirms; cancelling leaves everything as it is.
     */
    private void confirmDelete(final MusicStoreInfoData musicStoreInfoData) {
        getDialogManager().showOkCancelDialog("确认删除该录制的音乐?", "好滴", "再想想", true, true, new DialogLinkManager.OkCancelCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                // A ClipHolder for the row is posted first. The row then leaves the adapter and
                // the core's local list, the core marks its path as not playing, and only after
                // that is the file deleted. Any Throwable is logged, and steps already done are
                // not rolled back; for example, a failed file delete still leaves the row gone
                // from the list.
                try {
                    PluginBus.INSTANCE.get().post(new ClipHolder(musicStoreInfoData));
                    adapter.getMusicList().remove(musicStoreInfoData);
                    adapter.notifyDataSetChanged();
                    // Removes the row from the list object the core returns for these bounds,
                    // which is the same call used to fill the adapter.
                    ServiceLocator.getCore(IMusicCore.class).getLocalMusicList(2000L, Long.MAX_VALUE).remove(musicStoreInfoData);
                    ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(musicStoreInfoData.musicPath, false);
                    // The result of the file delete is only logged.
                    MLog.info("MusicStoreLocalMusic", "delete file ret =" + FileUtil.delete(musicStoreInfoData.musicPath));
                } catch (Throwable e) {
                    MLog.error("MusicStoreLocalMusic", "ex=" + e);
                }
            }
        });
    }

    private ListView listView;
    private EventBinder eventBinder;

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onMusicListEvent(MusicItemListEventArgs event) {
        List<MusicStoreInfoData> data = event.getMusicItems();
        hideLoading();
        // The adapter is null until onCreateView runs, so an event arriving earlier only clears
        // the loading state.
        if (adapter != null) {
            adapter.setMusicList(data);
            if (adapter.getCount() == 0) {
                // An empty result swaps in the empty view with the none_list image.
                showEmptyView(rootView, R.drawable.none_list, "暂无数据");
            }
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onRefreshMusicInfoState(ToggleEventArgs event) {
        boolean isLocal = event.getFlag();
        MLog.info("MusicStoreLocalMusic", "jsmith-musicstore refreshMuiscInfoState isLocal = %b, visibleToUser = %b", isLocal, visibleToUser);
        // Rows are reset only while the popup is visible and the flag is false. A true flag, as
        // posted by the search popup when it stops playback, leaves this list untouched.
        if (visibleToUser && adapter != null && !isLocal) {
            for (MusicStoreInfoData storeMusicInfo : adapter.getMusicList()) {
                storeMusicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View.OnClickListener createRefreshClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the local list but discards the result. adapter.setMusicList is called
                // only in initViews and onMusicListEvent.
                ServiceLocator.getCore(IMusicCore.class).getLocalMusicList(2000L, Long.MAX_VALUE);
            }
        };
    }

    private MusicStoreAdapter adapter;
    private View rootView;

    private boolean visibleToUser;

    private List<MusicStoreInfoData> createEmptyList() {
        return new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        // Before teardown, each row still in PLAY is set back to NORMAL and the core is told its
        // path is not playing.
        List<MusicStoreInfoData> list = adapter.getMusicList();
        for (int i = 0; i < list.size(); i++) {
            MusicStoreInfoData storeMusicInfo = list.get(i);
            if (storeMusicInfo.playState == IMusicStoreClient.PlayState.PLAY) {
                storeMusicInfo.playState = IMusicStoreClient.PlayState.NORMAL;
                ServiceLocator.getCore(IMusicCore.class).setMusicPlaying(storeMusicInfo.musicPath, false);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused across bind and unbind cycles.
        if (eventBinder == null) {
            eventBinder = new MusicStoreEventBinder3<>();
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
