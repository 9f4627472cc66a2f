/*
 * Backs a list view of music records. setMusicList copies the given records into an internal list,
 * and getView inflates or reuses a row, fills its texts and wires two click handlers. The action
 * button stops playback and returns the chosen record to the hosting activity as its result, so
 * the adapter's context must be a BaseActivity. The shoot button stops a playing record whose file
 * exists, through togglePlay, and then posts the record on the plugin bus. togglePlay and
 * bindItemView share each record's playState, which decides how a row looks once
 * notifyDataSetChanged redraws it.
 */
package com.duowan.minivideo.main.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.util.DebouncedClickListener;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.MusicItemEventArgs;
import com.duowan.minivideo.main.events.ToggleEventArgs;
import com.duowan.minivideo.main.music.core.IMusicCore;
import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.zalsaza.common.FileChecker;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicStoreAdapter extends BaseAdapter {
    /**
     * Records backing the rows. setMusicList refills this same list in place, and getMusicList
     * returns it directly, so a caller that changes the returned list changes the rows.
     */
    private List<MusicStoreInfoData> items;
    private LayoutInflater inflater;
    /**
     * Used to read the duration template in formatDuration, and cast to BaseActivity when a row's
     * action button is clicked.
     */
    private Context context;

    public MusicStoreAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.items = new ArrayList<>();
    }

    /**
     * Replaces every row with a copy of musicList and redraws. When BlankUtil reports the list as
     * blank, the method returns early and the current rows stay.
     */
    public void setMusicList(List<MusicStoreInfoData> musicList) {
        if (BlankUtil.isBlank(musicList)) {
            return;
        }
        items.clear();
        items.addAll(musicList);
        notifyDataSetChanged();
    }

    public List<MusicStoreInfoData> getMusicList() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMusic(position);
    }

    public MusicStoreInfoData getMusic(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a slot in the list, not a record, and can
        // point at a different record after setMusicList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row is reused only when it carries the holder set below. Otherwise a new row
        // is inflated, and its child views are looked up once and cached in the row's tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_musicstore_info, parent, false);
            holder = new ViewHolder();
            holder.cover = (MusicConverContainerLayout) convertView.findViewById(R.id.music_conver_container);
            holder.actionView = (TextView) convertView.findViewById(R.id.musicAction);
            holder.nameView = (TextView) convertView.findViewById(R.id.music_name);
            holder.singerView = (TextView) convertView.findViewById(R.id.music_singer);
            holder.shootView = (TextView) convertView.findViewById(R.id.musicShoot);
            holder.durationView = (TextView) convertView.findViewById(R.id.music_store_duration);
            // The collect and more controls are hidden in every row this adapter builds.
            convertView.findViewById(R.id.collect).setVisibility(View.GONE);
            convertView.findViewById(R.id.musicMore).setVisibility(View.GONE);

            holder.bottomView = convertView.findViewById(R.id.musicBottom);
            holder.itemView = convertView;
            convertView.setTag(holder);
        }
        // Both listeners are set again on each bind, because a recycled row still holds handlers
        // that point at the record it showed before.
        final MusicStoreInfoData info = items.get(position);

        holder.actionView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                // Playback is cleared, with an empty path and false, before the screen returns its
                // result.
                ServiceLocator.getService(IMusicCore.class).setMusicPlaying("", false);

                Intent data = new Intent();
                // The record is flagged as local before it goes into the intent, so the receiving
                // side sees the flag.
                info.isFromLocal = true;
                data.putExtra("music_info", info);
                data.putExtra("music_start_time", 0);
                // The start time is fixed at 0. The record duration is the core's duration for
                // musicPath divided by 1000 in integer division, so 15500 becomes 15.
                data.putExtra("music_record_duration", ServiceLocator.getService(IMusicCore.class).getMusicDuration(info.musicPath) / 1000);
                ((BaseActivity) context).setResult(Activity.RESULT_OK, data);
                ((BaseActivity) context).finish();
            }

            @Override
            protected void onRapidClick() {
            }
        });

        holder.nameView.setText(info.name);
        holder.singerView.setText(info.singer);
        holder.durationView.setText(formatDuration(info.musicDuration));

        holder.shootView.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (info != null) {
                    // Only a record that is playing and whose file exists is toggled, which turns
                    // it to STOP. Whether or not it was toggled, the MusicItemEventArgs is posted
                    // afterwards.
                    if (IMusicStoreClient.PlayState.PLAY == info.playState && FileChecker.fileExists(info.musicPath)) {
                        togglePlay(info);
                    }
                    PluginBus.INSTANCE.get().post(new MusicItemEventArgs(info));
                }
            }

            @Override
            protected void onRapidClick() {
            }
        });


        bindItemView(holder, info);
        return convertView;
    }

    /**
     * Flips PLAY to STOP, and any other state, including NORMAL, to PLAY. The new state is pushed
     * to the core, the rows redraw, playback follows the state, and a ToggleEventArgs(true) is
     * posted last.
     */
    public void togglePlay(MusicStoreInfoData info) {
        if (IMusicStoreClient.PlayState.PLAY == info.playState) {
            info.playState = IMusicStoreClient.PlayState.STOP;
        } else {
            info.playState = IMusicStoreClient.PlayState.PLAY;
        }
        // The item's play state is applied to the local list and then to the cache.
        ServiceLocator.getService(IMusicCore.class).updateLocalPlayState(info);
        ServiceLocator.getService(IMusicCore.class).updateCachedPlayState(info);

        notifyDataSetChanged();
        ServiceLocator.getService(IMusicCore.class).setMusicPlaying(info.musicPath, info.playState == IMusicStoreClient.PlayState
                .PLAY);
        PluginBus.INSTANCE.get().post(new ToggleEventArgs(true));
    }

    public void bindItemView(ViewHolder holder, MusicStoreInfoData info) {
        // Rows in PLAY or STOP get the bottom bar and the play background, and all other states
        // hide the bar and use the default background. Both branches set both views, because a
        // recycled row keeps whatever it showed before.
        if (info.playState == IMusicStoreClient.PlayState.PLAY || info.playState == IMusicStoreClient.PlayState.STOP) {
            holder.bottomView.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundResource(R.color.musicstore_item_play_bg);
        } else {
            holder.bottomView.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(R.drawable.bg_musicstore_item);
        }

        holder.cover.bindMusic(info.imgUrl, info.prepareState, info.playState);
    }

    /**
     * 时长
     */
    private String formatDuration(int time) {
        // time is in milliseconds. For example, 125000 gives second 125 and minute 2, and leSecond
        // is 125 % 120 = 5, so the template receives (2, 5). Below one minute, minute is 0 and
        // leSecond holds all the seconds.
        int second = time / 1000;
        String template = context.getResources().getString(R.string.string_music_duration);
        int minute = second / 60;
        int leSecond = minute > 0 ? second % (minute * 60) : second;
        return String.format(template, minute, leSecond);
    }

    /**
     * Per-row cache of child views, stored as the row's tag. itemView is the row itself, whose
     * background bindItemView sets.
     */
    public static class ViewHolder {
        MusicConverContainerLayout cover;
        TextView nameView;
        TextView singerView;
        TextView actionView;
        TextView shootView;
        TextView durationView;

        View bottomView;
        View itemView;
    }
}
