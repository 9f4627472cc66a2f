/*
 * Backs a list of music-store items and handles each row's actions: collect toggle, shoot, use,
 * details page, and row tap to play. When a row needs a download first, the item is marked
 * downloading and the music core is asked to fetch it. The item and a pending action (1 for use, 2
 * for shoot) are kept in currentMusic and pendingAction. onDownloadEvent, delivered through
 * MusicStoreEventBinder2, finishes that action when the same item completes and then resets both.
 * A progress dialog shows the pending download, and cancelling it rolls the item back. The
 * constructors subscribe to the event bus, so destroy must be called to unsubscribe.
 */
package com.duowan.minivideo.main.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.baseui.util.DebouncedClickListener;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dialog.LoadingDialog;
import com.duowan.baseui.dialog.ProgressLoadingDialog;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.events.MusicItemChangedEventArgs;
import com.duowan.minivideo.main.events.MusicItemEventArgs;
import com.duowan.minivideo.main.events.PlayStateEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.duowan.minivideo.main.music.MusicReport;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.duowan.minivideo.main.music.core.MusicPosition;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.shenqu.ShenquPublishService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicStoreInfoAdapter extends BaseAdapter implements EventCompat {

    private Context context;
    private List<MusicStoreInfoData> musicList;
    private LayoutInflater inflater;
    private PullToRefreshListView listView;
    /**
     * Taken from the host MusicStoreActivity. "music_from_record" makes every report send "1" and
     * any other value sends "2". "music_from_edit" hides the more button and opens the details
     * page with type 1.
     */
    private String fromSource;
    private ProgressLoadingDialog progressDialog;
    private LoadingDialog loadingDialog;

    /**
     * Item whose download the user is waiting on through the progress dialog. It is null when
     * nothing is pending, and it is matched by id in onDownloadEvent.
     */
    private MusicStoreInfoData currentMusic;
    /**
     * 0 means none, 1 means return the item to the caller once it is downloaded, and 2 means play
     * it and post it as the selection.
     */
    private int pendingAction;

    private EventBinder eventBinder;

    /**
     * Read each time a row binds and on each row tap. Callers need to refresh the list after
     * changing it for rows to update.
     */
    public boolean selectMode;
    public boolean allSelected;

    /**
     * Binds to the event bus at once, so every instance needs a matching destroy call.
     */
    public MusicStoreInfoAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        if (this.context != null && this.context instanceof MusicStoreActivity) {
            MusicStoreActivity musicStoreActivity = (MusicStoreActivity) this.context;
            fromSource = musicStoreActivity.getMusicFromPath();
        }
        this.musicList = new ArrayList<>();
        onEventBind();
    }

    /**
     * listView is used after a row tap to scroll the tapped row fully into view.
     */
    public MusicStoreInfoAdapter(Context context, PullToRefreshListView listView) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listView = listView;
        if (this.context != null && this.context instanceof MusicStoreActivity) {
            MusicStoreActivity musicStoreActivity = (MusicStoreActivity) this.context;
            fromSource = musicStoreActivity.getMusicFromPath();
        }
        this.musicList = new ArrayList<>();
        onEventBind();
    }

    /**
     * clear=true replaces the contents and false appends. Null data leaves both the list and the
     * views untouched.
     */
    public void updateItems(boolean clear, List<MusicStoreInfoData> data) {
        if (data != null) {
            if (clear) {
                this.musicList.clear();
                this.musicList.addAll(data);
            } else {
                this.musicList.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies only when there was something to remove.
     */
    public void clearItems() {
        if (!BlankUtil.isBlank(musicList)) {
            musicList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, so callers' changes appear after the next notify.
     */
    public List<MusicStoreInfoData> getMusicList() {
        return musicList;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    public MusicStoreInfoData getMusicAt(int position) {
        return musicList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMusicAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are replaced or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    /**
     * Listeners are attached once per inflated view and read their item from view tags that are
     * reset on every bind, so a recycled row always acts on the item it currently shows.
     */
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is treated as new and fully rebuilt.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_musicstore_info, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.music_selected);
            holder.container = convertView.findViewById(R.id.music_conver_container);
            holder.updateState = convertView.findViewById(R.id.updateState);
            holder.name = convertView.findViewById(R.id.music_name);
            holder.singer = convertView.findViewById(R.id.music_singer);
            holder.shoot = convertView.findViewById(R.id.musicShoot);
            holder.more = convertView.findViewById(R.id.musicMore);
            holder.action = convertView.findViewById(R.id.musicAction);
            holder.bottom = convertView.findViewById(R.id.musicBottom);
            holder.root = convertView;
            holder.collect = convertView.findViewById(R.id.collect);
            holder.duration = convertView.findViewById(R.id.music_store_duration);

            // Requires network and then a login; the favorite flag itself changes only when
            // onCollectChanged later delivers the result. Without login the login screen is
            // started instead, which needs the context to be a FragmentActivity.
            holder.collect.setOnClickListener(view -> {
                MusicStoreInfoData musicItem = (MusicStoreInfoData) view.getTag();
                if (checkNetwork()) {
                    if (AccountUtils.isLoggedIn()) {
                        if (musicItem.isCollected()) {
                            ServiceLocator.getService(IMusicCore.class).cancelFavorite(musicItem.id);
                            MusicReport.reportMusicEvent0004("music_from_record".equals(fromSource) ? "1" : "2");
                        } else {
                            ServiceLocator.getService(IMusicCore.class).addToFavoriteList(musicItem.id);
                            MusicReport.reportMusicEvent0003("music_from_record".equals(fromSource) ? "1" : "2");
                        }
                    } else {
                        AccountUtils.loginForResult((FragmentActivity) context, 7, 9);
                    }
                }
            });
            holder.shoot.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onValidClick(View v) {
                    MusicStoreInfoData musicItem = (MusicStoreInfoData) v.getTag();
                    if (musicItem != null) {
                        MLog.info("MusicStoreInfoAdapter", "onNoDoubleClick : " + System.currentTimeMillis() + ",v : " + v);
                        // If the item is already downloaded and its file is on disk, it is posted
                        // as the selection right away. The only exception is when its beat config
                        // must first be read from disk.
                        if (IMusicStoreClient.DownLoadState.FINISH == musicItem.state && FileUtil.isFileExist(musicItem.musicPath)) {
                            // The disk load runs only when no config is cached and a path exists.
                            // Success and failure both post the item, so a failed load only means
                            // the selection goes out without that config.
                            if (MusicDataRepository.getInstance().getCachedBeatConfig(musicItem.id) == null
                                    && !BlankUtil.isBlank(musicItem.beatConfigPath)) {
                                showLoadingDialog();
                                MusicDataRepository.getInstance().loadBeatConfigFromDisk(musicItem.id, musicItem.beatConfigPath)
                                        .subscribe(musicBeatConfig -> {
                                            dismissLoadingDialog();
                                            PluginBus.INSTANCE.get().post(new MusicItemEventArgs(musicItem));
                                        }, throwable -> {
                                            MLog.error("MusicStoreInfoAdapter", "getMusicBeatConfig ", throwable);
                                            dismissLoadingDialog();
                                            PluginBus.INSTANCE.get().post(new MusicItemEventArgs(musicItem));
                                        });
                            } else {
                                PluginBus.INSTANCE.get().post(new MusicItemEventArgs(musicItem));
                            }
                        } else {
                            // Without the file, the tap toggles the download. startDownload
                            // returns false when it cancelled a download already in progress, so a
                            // second tap cancels instead of restarting.
                            if (!checkNetwork()) {
                                return;
                            }
                            if (startDownload(holder, musicItem)) {
                                ServiceLocator.getService(IMusicCore.class).startDownloadMusic(musicItem, false);
                                currentMusic = musicItem;
                                // Action 2 makes onDownloadEvent play the item and post it as the
                                // selection once the download finishes.
                                pendingAction = 2;
                                showProgressDialog();
                            }
                        }
                        // Reported for every tap on a non-null item, whichever branch ran, except
                        // when the offline check returned early.
                        MusicReport.reportMusicEvent0002("music_from_record".equals(fromSource) ? "1" : "2");
                    }
                }

                @Override
                protected void onRapidClick() {

                }
            });

            convertView.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onValidClick(View v) {
                    // The row's item is kept under its own key because the plain tag holds the
                    // ViewHolder.
                    MusicStoreInfoData musicItem = (MusicStoreInfoData) v.getTag(R.id.music_store_info_container_clicked);
                    if (musicItem != null) {
                        // In select mode a tap only flips the item's selection and its checkbox.
                        if (selectMode) {
                            musicItem.isSelected = !musicItem.isSelected;
                            holder.checkBox.setChecked(musicItem.isSelected);
                        } else {
                            // A tap plays or stops only when the item is already playing (so it
                            // can be stopped), its file exists, or the network is up. When
                            // offline, checkNetwork has already shown a toast.
                            if (IMusicStoreClient.PlayState.PLAY == musicItem.playState
                                    || FileUtil.isFileExist(musicItem.musicPath)
                                    || checkNetwork()) {
                                boolean localPath = FileUtil.isFileExist(musicItem.musicPath);
                                // With no local file the item is treated as online and played from
                                // its URL.
                                togglePlay(musicItem, !localPath);
                                // After 100 ms, if the row's bottom is past the list height, the
                                // list scrolls by the overlap over 300 ms. For example, a height
                                // of 1000 and a bottom of 1150 scroll by 150.
                                listView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int listHeight = listView.getHeight();
                                        int itemBottom = v.getBottom();
                                        if (itemBottom > listHeight) {
                                            listView.getRefreshableView().smoothScrollBy(
                                                    itemBottom - listHeight, 300);
                                        }
                                    }
                                }, 100);
                            }
                        }
                    }
                }

                @Override
                protected void onRapidClick() {

                }
            });

            holder.action.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onValidClick(View v) {
                    MusicStoreInfoData musicItem = (MusicStoreInfoData) v.getTag();
                    if (musicItem != null) {
                        // The music id is recorded in the publish service's stats before the item
                        // is returned or downloaded.
                        ShenquPublishService service = (ShenquPublishService) ServiceLocator.getService(ShenquService.class);
                        service.getPublishHiidoInfo().musicId = String.valueOf(musicItem.id);
                        // A downloaded item with its file present is returned straight away;
                        // otherwise a download starts with action 1, and onDownloadEvent returns
                        // the item when it finishes.
                        if (IMusicStoreClient.DownLoadState.FINISH == musicItem.state
                                && YYFileUtils.isFileExisted(musicItem.musicPath)) {
                            returnMusicResult(musicItem);
                        } else {
                            if (!checkNetwork()) {
                                return;
                            }
                            if (startDownload(holder, musicItem)) {
                                ServiceLocator.getService(IMusicCore.class).startDownloadMusic(musicItem, false);
                                currentMusic = musicItem;
                                pendingAction = 1;
                                showProgressDialog();
                            }
                        }
                        MusicReport.reportMusicEvent0010("music_from_record".equals(fromSource) ? "1" : "2", false);
                    }
                }

                @Override
                protected void onRapidClick() {

                }
            });

            holder.more.setOnClickListener(new DebouncedClickListener() {
                @Override
                protected void onValidClick(View v) {
                    MusicStoreInfoData musicItem = (MusicStoreInfoData) v.getTag();
                    if (musicItem != null) {
                        // Playback is stopped and the NORMAL play state is posted before leaving
                        // for the details page.
                        ServiceLocator.getService(IMusicCore.class).setCurrentMusicPlaying(false);
                        PluginBus.INSTANCE.get().post(new PlayStateEventArgs(0L, IMusicStoreClient.PlayState.NORMAL));
                        int type;
                        // A null source is treated as empty, giving type 0.
                        switch (fromSource != null ? fromSource : "") {
                            case "music_from_edit":
                                type = 1;
                                break;
                            default:
                                type = 0;
                        }
                        // Defaults to 20 unless the host is MusicStoreActivity, which supplies its
                        // record duration.
                        int previewDuration = 20;
                        if (context != null && context instanceof MusicStoreActivity) {
                            MusicStoreActivity musicStoreActivity = (MusicStoreActivity) context;
                            previewDuration = musicStoreActivity.getRecordDuration();
                        }
                        NavigationUtils.startMusicTopicWithDuration(context, musicItem.name, musicItem,
                                0, type, previewDuration);
                        MusicReport.reportMusicEvent0009("music_from_record".equals(fromSource) ? "1" : "2");
                    }
                }

                @Override
                protected void onRapidClick() {

                }
            });
            // Tagging the holder lets later recycling skip inflation and listener setup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only ever hides the button; this is enough because fromSource is fixed per adapter.
        if (!StringUtils.isEmpty(fromSource)) {
            if ("music_from_edit".equals(fromSource)) {
                holder.more.setVisibility(View.GONE);
            }
        }

        MusicStoreInfoData item = musicList.get(position);
        // Retagged on every bind so the shared listeners find the current item.
        convertView.setTag(R.id.music_store_info_container_clicked, item);
        holder.shoot.setTag(item);
        holder.collect.setTag(item);
        holder.more.setTag(item);
        holder.action.setTag(item);
        holder.checkBox.setTag(item);
        holder.checkBox.setChecked(item.isSelected);
        holder.checkBox.setOnCheckedChangeListener(checkedListener);

        // Name, singer and duration come straight from the item; the row's state look is applied
        // last by updateItemViews.
        String name = item.name;
        // Highlights the search keyword in the name.
        holder.name.setText(StringUtils.getHighlightText(name, ServiceLocator.getService(IMusicCore.class).getSearchKeyword()));
        holder.singer.setText(item.singer);
        holder.duration.setText(formatDuration(item.musicDuration));
        updateItemViews(holder, item);
        return convertView;
    }

    /**
     * Caches a row's child views so rebinding skips findViewById.
     */
    private static class ViewHolder {
        MusicConverContainerLayout container;
        View updateState;
        TextView name;
        TextView singer;
        TextView shoot;
        TextView action;
        ImageView more;
        ImageView collect;
        CheckBox checkBox;
        View bottom;
        View root;
        TextView duration;
    }

    /**
     * The dialog is built once and reused. Cancelling it rolls back currentMusic's download and
     * clears the pending action. The context must be a FragmentActivity.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text("加载中...")
                    .canceledOnTouchOutside(false)
                    .build();
            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    MLog.debug("MusicStoreInfoAdapter", "onDismiss");
                }

                @Override
                public void onCancel() {
                    MLog.debug("MusicStoreInfoAdapter", "onCancel");
                    // TODO 几个地方的cancelDownload交叉，要做归并
                    cancelDownload(currentMusic);
                    resetDownloadState();
                }
            });
        }
        progressDialog.showFromActivity((FragmentActivity) context);
    }

    /**
     * Any instance already showing is dismissed before it is shown again, so repeated calls reuse
     * one dialog.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build();
        }
        loadingDialog.showSafely((FragmentActivity) context);
    }

    /**
     * Dismisses only when the dialog is attached, so it can be called whether or not it is
     * showing.
     */
    public synchronized void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Hands the item back to the calling screen: beat config prepared, start time 0, and the
     * duration integer-divided by 1000, so 15500 becomes 15. It then finishes the host, which must
     * be a BaseActivity.
     */
    private void returnMusicResult(MusicStoreInfoData musicInfo) {
        ServiceLocator.getService(IMusicCore.class).prepareBeatConfig(musicInfo);
        Intent intent = new Intent();
        intent.putExtra("music_info", musicInfo);
        intent.putExtra("music_start_time", 0);
        int musicDuration = ServiceLocator.getService(IMusicCore.class).getMusicDuration(musicInfo.musicPath);
        MLog.info("MusicStoreInfoAdapter", "musicDuration :" + musicDuration);
        intent.putExtra("music_record_duration", musicDuration / 1000);
        ((BaseActivity) context).setResult(Activity.RESULT_OK, intent);
        ((BaseActivity) context).finish();
    }

    // // // // //   Message callbacks   //// // // //

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onPositionChanged(MusicPosition event) {
        // Any position other than 2 sets every item's prepareState to 1 and redraws; position 2
        // changes nothing.
        if (2 != event.position) {
            for (MusicStoreInfoData item : musicList) {
                item.prepareState = 1;
            }
            notifyDataSetChanged();
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onCollectChanged(MusicClipInfo event) {
        // Updates only the first item whose id equals event.durationMs, and only when event.type
        // is 0. event.id 0 sets it collected (1) and 1 clears it (0); any other value refreshes
        // without a change.
        for (MusicStoreInfoData item : musicList) {
            if (event.type != 0) {
                continue;
            }
            if (item.id != event.durationMs) {
                continue;
            }

            // TODO 改成只更新这一个item
            if (event.id == 0) {
                item.isCollected = 1;
            } else if (event.id == 1) {
                item.isCollected = 0;
            }
            notifyDataSetChanged();
            break;
        }
    }

    @BusEvent(busName = "plugin_entshenqu", busType = 1)
    public void onDownloadEvent(MusicItemChangedEventArgs args) {
        // Only a FINISH event for the item being waited on, matched by id, completes the pending
        // action; events for other items are ignored.
        if (args.getMusicItem() != null && currentMusic != null) {
            if (args.getMusicItem().id == currentMusic.id
                    && args.getMusicItem().state == IMusicStoreClient.DownLoadState.FINISH) {
                // Action 1 finishes the host with the item as its result, and action 2 plays the
                // local file and posts the item as the selection.
                if (pendingAction == 1) {
                    returnMusicResult(args.getMusicItem());
                } else if (pendingAction == 2) {
                    togglePlay(args.getMusicItem(), false);
                    PluginBus.INSTANCE.get().post(new MusicItemEventArgs(args.getMusicItem()));
                    ServiceLocator.getService(IMusicCore.class).prepareBeatConfig(args.getMusicItem());
                }
                // Pending state is cleared and the dialog hidden whichever action ran.
                resetDownloadState();
            }
        }
    }

    /**
     * Acts only on an item that is downloading. The network request is cancelled only once
     * progress is above 0, and the item is then returned to NORMAL with 0 progress and synced to
     * the core cache.
     */
    private void cancelDownload(MusicStoreInfoData musicItem) {
        if (musicItem != null) {
            if (IMusicStoreClient.DownLoadState.DOWNLOADING == musicItem.state) {
                if (musicItem.musicProgress > 0) {
                    RequestManager.instance().getCommonProcessor().cancelAll(musicItem.musicUrl);
                }
                musicItem.state = IMusicStoreClient.DownLoadState.NORMAL;
                musicItem.musicProgress = 0;
                ServiceLocator.getService(IMusicCore.class).syncCachedMusicState(musicItem);
            }
        }
    }

    /**
     * Also resets the dialog's progress to 0 so it starts empty the next time it is shown.
     */
    private void resetDownloadState() {
        currentMusic = null;
        pendingAction = 0;
        if (progressDialog != null && progressDialog.isAdded()) {
            progressDialog.setProgress(0.0F);
            progressDialog.hide();
        }
    }

    /**
     * Sets a row's look from selectMode, the download state and the play state, and updates the
     * progress dialog when the row is the pending item.
     */
    private void updateItemViews(ViewHolder holder, MusicStoreInfoData item) {
        if (holder == null || item == null) {
            return;
        }

        // Select mode hides the bottom bar and the collect icon; leaving it shows the collect icon
        // again. The play-state branch below changes only the bottom bar and background.
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.bottom.setVisibility(View.GONE);
            holder.collect.setVisibility(View.GONE);
            holder.root.setBackgroundResource(R.drawable.bg_musicstore_item);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.collect.setVisibility(View.VISIBLE);
            // A downloading item leaves the bottom bar and background as they already are.
            if (item.state == IMusicStoreClient.DownLoadState.DOWNLOADING) {
                // keep the current look while downloading
            } else if (IMusicStoreClient.PlayState.NORMAL == item.playState) {
                holder.bottom.setVisibility(View.GONE);
                holder.root.setBackgroundResource(R.drawable.bg_musicstore_item);
            } else if (IMusicStoreClient.PlayState.PLAY == item.playState) {
                holder.bottom.setVisibility(View.VISIBLE);
                holder.root.setBackgroundResource(R.color.musicstore_item_play_bg);
            } else if (IMusicStoreClient.PlayState.STOP == item.playState) {
                holder.bottom.setVisibility(View.VISIBLE);
                holder.root.setBackgroundResource(R.color.musicstore_item_play_bg);
            } else {
                holder.bottom.setVisibility(View.GONE);
                holder.root.setBackgroundResource(R.drawable.bg_musicstore_item);
            }
        }

        // The cover container gets the prepare and play state as well as the image.
        holder.container.bindMusic(item.imgUrl, item.prepareState, item.playState);

        MLog.debug("MusicStoreInfoAdapter", "info.state = " + item.state);
        // Progress is shown only for the pending item while the dialog is attached. musicProgress
        // is divided by 100, so 45 gives 0.45.
        if (currentMusic != null && item.id == currentMusic.id) {
            if (IMusicStoreClient.DownLoadState.DOWNLOADING == item.state && progressDialog != null && progressDialog.isAdded()) {
                MLog.debug("MusicStoreInfoAdapter", "info.musicProgress = " + item.musicProgress);
                // set progress
                progressDialog.setProgress(item.musicProgress / 100F);
                progressDialog.setContent("加载中...");
            }
        }

        // Drawable level 1 shows collected and 0 shows not collected, matching the values
        // onCollectChanged writes.
        if (holder.collect != null && holder.collect.getDrawable() != null) {
            holder.collect.getDrawable().setLevel(item.isCollected);
        }
    }

    /**
     * PLAY becomes STOP, and any other state becomes PLAY and is reported. online plays from
     * musicUrl and otherwise from musicPath. Starting online sets prepareState to 2, which a later
     * onPositionChanged with position other than 2 resets to 1. Every other item is then set to
     * NORMAL, the list redraws, and a toggle event is posted.
     */
    private void togglePlay(MusicStoreInfoData musicItem, boolean online) {
        if (IMusicStoreClient.PlayState.PLAY == musicItem.playState) {
            musicItem.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            musicItem.playState = IMusicStoreClient.PlayState.PLAY;
            MusicReport.reportMusicEvent0005("music_from_record".equals(fromSource) ? "1" : "2");
        }
        ServiceLocator.getService(IMusicCore.class).updateCachedPlayState(musicItem);
        if (online) {
            ServiceLocator.getService(IMusicCore.class).setMusicPlaying(musicItem.musicUrl, IMusicStoreClient.PlayState.PLAY == musicItem.playState);
            if (musicItem.playState == IMusicStoreClient.PlayState.PLAY) {
                musicItem.prepareState = 2;
            }
            // TODO 下载结束后走播放逻辑
        } else {
            ServiceLocator.getService(IMusicCore.class).setMusicPlaying(musicItem.musicPath, IMusicStoreClient.PlayState.PLAY == musicItem.playState);
        }
        ServiceLocator.getService(IMusicCore.class).updateLocalPlayState(musicItem);
        resetOtherPlayStates(musicItem);
        notifyDataSetChanged();
        PluginBus.INSTANCE.get().post(new ToggleEventArgs(false));
    }

    /**
     * Compared by id, so only items sharing the played item's id keep their play state.
     */
    private void resetOtherPlayStates(MusicStoreInfoData musicStoreInfoData) {
        for (MusicStoreInfoData m : musicList) {
            if (m.id != musicStoreInfoData.id) {
                m.playState = IMusicStoreClient.PlayState.NORMAL;
            }
        }
    }

    /**
     * Works as a toggle. A downloading item is cancelled and false is returned; any other item is
     * marked DOWNLOADING and true is returned. Callers start the real download only on true. Both
     * paths sync the core cache and redraw the row at once.
     */
    public boolean startDownload(ViewHolder holder, MusicStoreInfoData musicItem) {
        boolean start = true;
        if (IMusicStoreClient.DownLoadState.DOWNLOADING == musicItem.state) {
            if (musicItem.musicProgress > 0) {
                RequestManager.instance().getCommonProcessor().cancelAll(musicItem.musicUrl);
            }
            musicItem.state = IMusicStoreClient.DownLoadState.NORMAL;
            musicItem.musicProgress = 0;
            ServiceLocator.getService(IMusicCore.class).syncCachedMusicState(musicItem);
            updateItemViews(holder, musicItem);
            start = false;
        } else {
            musicItem.state = IMusicStoreClient.DownLoadState.DOWNLOADING;
            ServiceLocator.getService(IMusicCore.class).syncCachedMusicState(musicItem);
            updateItemViews(holder, musicItem);
        }
        return start;
    }

    /**
     * Redraws one row without a full notify. The view must be a row built here, with its
     * ViewHolder as the tag.
     */
    public void refreshItemView(View view, MusicStoreInfoData musicItem) {
        if (view != null && view.getTag() instanceof ViewHolder) {
            updateItemViews((ViewHolder) view.getTag(), musicItem);
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            MusicStoreInfoData item = (MusicStoreInfoData) buttonView.getTag();
        }
    };

    /**
     * An empty list leaves allSelected unchanged.
     */
    protected void selectAll(boolean isSelect) {
        if (!BlankUtil.isBlank(musicList)) {
            allSelected = isSelect;
            for (MusicStoreInfoData music : musicList) {
                music.isSelected = isSelect;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * After this, bus events stop reaching the adapter.
     */
    public void destroy() {
        onEventUnBind();
    }

    @Override
    public void onEventBind() {
        // The binder is created once and reused, so binding again after an unbind goes through the
        // same instance.
        if (eventBinder == null) {
            eventBinder = new MusicStoreEventBinder2<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * Shows a short toast when offline and returns whether the network is available right now.
     */
    public boolean checkNetwork() {
        boolean network = NetworkUtil.isNetworkAvailableNow();
        if (!network) {
            ToastUtil.showShortText("网络不给力");
        }
        return network;
    }

    /**
     * Turns seconds into mm:ss. For 130, min is 2 and 130 % 120 gives 10, so "02:10". Under 60 the
     * seconds are left as they are, so 45 gives "00:45". Minutes are not capped, so 6000 gives
     * "100:00".
     */
    private String formatDuration(int _musicDuration) {
        int min = _musicDuration / 60;
        int sec = _musicDuration;
        if (min > 0) {
            sec %= (60 * min);
        }
        return String.format("%02d:%02d", min, sec);
    }
}
