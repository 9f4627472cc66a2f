/*
 * Shows the videos of one album in a four-column grid and passes a tapped video's path to a
 * LocalVideoEditor. newInstance stores the album name in the arguments; onCreate reads it and
 * looks up that album's list with queryLocalVideos(false). onCreateView builds the grid once and
 * returns the cached root view on later calls. A tap checks that the file still exists, sets
 * requestStop, releases the ShenquApi core and calls the editor, which is released in onDestroy.
 * LocalVideoEvent updates only copy the event's end flag into isEnd, and only until requestStop is
 * set.
 */
package com.duowan.minivideo.main.camera.localvideo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.baseapi.shenqu.ShenquApi;
import com.duowan.basesdk.core.CoreManager;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.localvideo.editor.LocalVideoEditor;
import com.duowan.minivideo.main.camera.localvideo.editor.VideoEditor;
import com.duowan.minivideo.main.camera.localvideo.event.LocalVideoEvent;
import com.duowan.minivideo.main.personal.sketch.SketchManager;
import com.duowan.minivideo.smallvideov2.util.VideoTimeUtils;
import com.duowan.minivideo.utils.ImageLoader;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.MediaFileUtils;
import com.yy.mobile.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoGridFragment extends BaseLinkFragment {

    private SimpleTitleBar titleBar;
    private View rootView;
    private GridView gridView;
    private GridAdapter gridAdapter;
    private String albumName;
    private List<LocalMediaInfo> videos;

    private EventBinder eventBinder;
    private VideoEditor videoEditor;
    /**
     * Set when a video is handed to the editor and never cleared here, so later events no longer
     * update isEnd.
     */
    private boolean requestStop = false;
    /**
     * Last end flag received from LocalVideoEvent before requestStop; it is only written to the
     * debug log.
     */
    private boolean isEnd = false;

    public VideoGridFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the album name under "album_name", the same key that onCreate reads back.
     */
    public synchronized static VideoGridFragment newInstance(String albumName) {
        VideoGridFragment fragment = new VideoGridFragment();
        Bundle args = new Bundle();
        args.putString("album_name", albumName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            albumName = args.getString("album_name");
            // If the album is no longer in the map, or there are no arguments, videos stays null
            // and initGrid leaves the grid empty.
            Map<String, List<LocalMediaInfo>> results = CoreManager.getCore(ICameraCore.class).queryLocalVideos(false);
            videos = results.get(albumName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment returns from the back stack, the existing view, adapter and title are
        // reused instead of being inflated and queried again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_video_grid, container, false);
        initTitleBar();
        initGrid();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("VideoGridFragment", "jdoe-grid mRequestStop=" + requestStop + ",mIsEnd=" + isEnd);
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        // The title falls back to a fixed label when no album name was passed.
        titleBar.setTitlte(albumName == null ? "本地视频" : albumName);
        titleBar.setLeftImageButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void initGrid() {
        gridView = (GridView) rootView.findViewById(R.id.album_grid);
        gridAdapter = new GridAdapter(getActivity());

        if (videos != null) {
            gridAdapter.setItems(videos);
        }
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalMediaInfo info = (LocalMediaInfo) gridAdapter.getItem(position);
                // A file may be deleted after the list was built, so the path is checked again at
                // tap time; a missing file shows a toast and nothing is edited.
                if (info == null || !FileUtils.exists(info.path)) {
                    Logger.warn("VideoGridFragment", "jdoe LocalMediaInfo missed? info=" + info);
                    showToast("视频不存在");
                    return;
                }
                toEditActivity(info.path);
            }
        });
    }

    @BusEvent
    public void onQueryLocalVideos(LocalVideoEvent event) {
        boolean isEnd = event.isEnd();
        Logger.debug("VideoGridFragment", "jdoe-grid isEnd=" + isEnd + ",mRequestStop=" + requestStop + ",mIsEnd=" + this.isEnd);
        if (!requestStop) {
            this.isEnd = isEnd;
        }
    }

    private void toEditActivity(String videoPath) {
        Logger.debug("VideoGridFragment", "jdoe-grid toEditActivity dir=" + new File(videoPath).getParent());
        // Set before the editor starts, so LocalVideoEvent updates arriving afterwards leave isEnd
        // unchanged.
        requestStop = true;
        CoreManager.getCore(ShenquApi.class).release();

        if (getActivity() != null) {
            VideoInfo videoInfo = SketchManager.getInstance().getCurrentVideoInfo();
            if (videoEditor == null) {
                // The editor is built once with the VideoInfo current at the first tap; later taps
                // reuse it with that same VideoInfo.
                videoEditor = new LocalVideoEditor(getActivity(), videoInfo);
            }
            videoEditor.edit(videoPath);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoEditor != null) {
            videoEditor.release();
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    protected void onViewCreated(View view, Bundle savedInstanceState) {
        if (eventBinder == null) {
            eventBinder = new VideoGridFragmentEventBinder<VideoGridFragment>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    class GridAdapter extends BaseAdapter {
        private Context context;
        private List<LocalMediaInfo> items;
        private LayoutInflater inflater;
        /**
         * Starts as 3 in dp and is converted to pixels in the constructor.
         */
        private int spacing = 3;
        private int itemSize;

        GridAdapter(Context context) {
            this.context = context;
            items = new ArrayList<LocalMediaInfo>();
            inflater = LayoutInflater.from(context);
            spacing = (int) DensityUtils.dpToPx(spacing, context);
            // Four cells share the screen width with three gaps. For example, a 1080 px screen
            // with a 9 px gap gives (1080 - 27) / 4 = 263 px, after integer division.
            itemSize = (DensityUtils.screenWidth(context) - (spacing * 3)) / 4;
        }

        public void setItems(List<LocalMediaInfo> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // No bounds check is made; positions come from the grid and stay below getCount.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_video_grid_item, parent, false);
                holder = new GridViewHolder();
                holder.thumbnail = (RecycleImageView) convertView.findViewById(R.id.video_thumbnail);
                holder.timeView = (TextView) convertView.findViewById(R.id.video_time);
                // Cells are square, with their size fixed when the view is first inflated.
                holder.thumbnail.getLayoutParams().width = itemSize;
                holder.thumbnail.getLayoutParams().height = itemSize;
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            // The first column (positions 0, 4, 8 and so on) gets no left margin, so four cells
            // and three gaps fit the width. The cast requires the thumbnail's parent in the item
            // layout to be a RelativeLayout.
            if (position % 4 == 0) {
                ((RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams()).leftMargin = 0;
            } else {
                ((RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams()).leftMargin = spacing;
            }

            LocalMediaInfo info = items.get(position);
            if (info != null) {
                if (!MediaFileUtils.isInvalidPath(info.path)) {
                    // A thumbnail is only requested for a path that MediaFileUtils accepts.
                    ImageLoader.display(holder.thumbnail, info.path, ImageConfig.defaultConfig(), 0.75, false, R.drawable.bg_default_video);
                }

                // The duration is cast to int before VideoTimeUtils formats it.
                holder.timeView.setText(VideoTimeUtils.formatTime((int) info.time));
            }
            return convertView;
        }
    }

    public class GridViewHolder {
        RecycleImageView thumbnail;
        TextView timeView;
    }
}
