/*
 * Lists the local-video folders ("albums") from the map that ICameraCore.queryLocalVideos returns,
 * keyed by album name. onCreateView builds the title bar and list, queries the map and hands a
 * filtered album list to AlbumAdapter. LocalVideoEvent bus events, bound in onViewCreated and
 * unbound in onDestroyView, re-query and refresh the list while the fragment is visible, showing
 * or hiding the title-bar progress bar by the event's end flag. Filtering drops videos whose files
 * no longer exist and removes emptied albums from the queried map itself. Tapping a row opens a
 * VideoGridFragment for that album on the back stack.
 */
package com.duowan.minivideo.main.camera.localvideo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.basesdk.core.CoreManager;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.localvideo.event.LocalVideoEvent;
import com.duowan.minivideo.utils.ImageLoader;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoAlbumFragment extends BaseLinkFragment {

    private SimpleTitleBar titleBar;
    private View rootView;
    private ListView albumList;
    private EventBinder eventBinder;
    /**
     * True only until the first onCreateView finishes; it is passed to queryLocalVideos, so only
     * that first query sees true.
     */
    private boolean firstLoad = true;
    private ProgressBar progressBar;

    public VideoAlbumFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_album, container, false);
        initTitleBar();
        initAlbumList();
        // The map is queried before the adapter is filled, so the list shows whatever the core
        // holds at this moment; later LocalVideoEvent updates replace it.
        Map<String, List<LocalMediaInfo>> results = CoreManager.getCore(ICameraCore.class).queryLocalVideos(firstLoad);
        Logger.debug("VideoAlbumFragment", "jdoe-localAlbum results=" + results.size());
        if (CollectionUtils.isEmpty(results)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            // The bar stays visible unless the core reports it is no longer loading and this is
            // not the first load, so a first view always starts with the bar showing until an end
            // event hides it.
            if (!CoreManager.getCore(ICameraCore.class).isLoadingVideo() && !firstLoad) {
                progressBar.setVisibility(View.GONE);
            }
            List<AlbumItem> albums = buildAlbums(results);
            albumAdapter.setAlbums(albums);
        }
        // Cleared after the first query, so re-created views and every bus event pass false to
        // queryLocalVideos.
        firstLoad = false;
        return rootView;
    }


    /**
     * 初始化标题
     */
    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitlte("选择视频");
        titleBar.setRightLayout(R.layout.layout_video_album_title_right);
        progressBar = (ProgressBar) titleBar.findViewById(R.id.loading_progress);

        titleBar.setLeftImageButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void initAlbumList() {
        albumList = (ListView) rootView.findViewById(R.id.album_list);
        albumAdapter = new AlbumAdapter(getActivity());
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the album name is passed; VideoGridFragment looks the video list up again
                // from the core in its own onCreate.
                VideoGridFragment videoGridFragment = VideoGridFragment.newInstance(((AlbumItem) albumAdapter.getItem(position)).albumName);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The container is found through the activity, and addToBackStack lets the back
                // button return to this album list.
                transaction.replace(getActivity().findViewById(R.id.video_fragment_container).getId(), videoGridFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @BusEvent
    public void onQueryLocalVideos(LocalVideoEvent event) {
        boolean isEnd = event.isEnd();
        if (!Logger.isDebugEnabled()) {
            Logger.info("VideoAlbumFragment", "jdoe-record onQueryLocalVideos isEnd=" + isEnd);
        }
        // While hidden, paused or not user-visible, an end event still hides the bar, but the list
        // is not rebuilt.
        if (!getUserVisibleHint() || isHidden() || !isResumed()) {
            if (isEnd) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            return;
        }
        if (isEnd) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        // By now firstLoad is false, because events are bound in onViewCreated, which runs after
        // onCreateView has cleared it.
        Map<String, List<LocalMediaInfo>> results = CoreManager.getCore(ICameraCore.class).queryLocalVideos(firstLoad);

        Logger.debug("VideoAlbumFragment", "jdoe-record onQueryLocalVideos result = " + results.size() + ",isEnd=" + isEnd);
        // Albums are built before the emptiness check because buildAlbums removes emptied albums
        // from results. For example, a map holding one album whose two files were both deleted
        // ends up empty, so showNoData is called.
        List<AlbumItem> albums = buildAlbums(results);
        if (CollectionUtils.isEmpty(results)) {
            showNoData();
        } else {
            showContent();
            if (albumAdapter != null) {
                albumAdapter.setAlbums(albums);
            }
        }
    }


    /**
     * Returns one AlbumItem per album that still has at least one existing file. The lists inside
     * results are trimmed in place.
     */
    private List<AlbumItem> buildAlbums(Map<String, List<LocalMediaInfo>> results) {
        List<AlbumItem> albums = new ArrayList<AlbumItem>();
        Set<String> keys = results.keySet();
        // Keys are copied to an array first because filterVideos removes entries from results
        // during the loop; iterating the live key set of a standard map would then throw
        // ConcurrentModificationException.
        String[] keysInArray = keys.toArray(new String[keys.size()]);
        for (String key : keysInArray) {
            AlbumItem albumItem = new AlbumItem();
            albumItem.albumName = key;
            albumItem.videoList = results.get(key);
            albumItem.videoList = filterVideos(key, albumItem.videoList, results);
            //过滤掉数据为0的文件夹
            if (ValidUtils.isEmpty(albumItem.videoList)) {
                continue;
            }
            albums.add(albumItem);
        }
        return albums;
    }

    /**
     * Removes entries whose path no longer exists from the given list in place. If the list
     * becomes empty, it also removes the album key from results; the same list object is returned.
     */
    private List<LocalMediaInfo> filterVideos(String albumName, List<LocalMediaInfo> videos, Map<String, List<LocalMediaInfo>> results) {
        Iterator<LocalMediaInfo> iterator = videos.iterator();
        while (iterator.hasNext()) {
            LocalMediaInfo next = iterator.next();
            if (!FileUtils.exists(next.path)) {
                iterator.remove();
            }
        }
        if (videos.size() == 0) {//如果过滤后没数据了，就把这个专辑过滤掉
            results.remove(albumName);
        }
        return videos;
    }

    /**
     * One row of the album list: the folder name and its surviving videos.
     */
    public class AlbumItem {
        public String albumName;
        public List<LocalMediaInfo> videoList;
    }

    class AlbumAdapter extends BaseAdapter {
        private List<AlbumItem> albums;
        private Context context;
        private LayoutInflater inflater;

        AlbumAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            albums = new ArrayList<AlbumItem>();
        }

        /**
         * The adapter keeps its own list and copies the items into it, so it is never null; an
         * empty input clears the rows.
         */
        public void setAlbums(List<AlbumItem> items) {
            this.albums.clear();
            this.albums.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when there are no albums; with a non-empty list, an out-of-range
            // position throws from List.get.
            if (albums != null && albums.size() > 0) {
                return albums.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fragment_video_album_item, parent, false);
                holder = new AlbumViewHolder();
                holder.snapshot = (RecycleImageView) convertView.findViewById(R.id.album_snapshot);
                holder.albumNameView = (TextView) convertView.findViewById(R.id.album_name);
                holder.albumCountView = (TextView) convertView.findViewById(R.id.album_counts);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }
            AlbumItem item = (AlbumItem) getItem(position);
            if (!ValidUtils.isEmpty(item) && !CollectionUtils.isEmpty(item.videoList)) {
                if (item.videoList.size() > 0) {
                    LocalMediaInfo mediaInfo = item.videoList.get(0);
                    if (mediaInfo != null) {
                        // The album's first video serves as its cover image.
                        ImageLoader.display(holder.snapshot, item.videoList.get(0).path, ImageConfig.defaultConfig(), 0.75, false, R.drawable.icon_default_live);
                    }

                }
            }
            holder.albumNameView.setText(item.albumName);
            // The count is the size of the filtered list, so deleted files are not counted.
            holder.albumCountView.setText(String.valueOf(item.videoList.size()));
            return convertView;
        }
    }

    /**
     * Created in initAlbumList during onCreateView, so it is null before the first view exists;
     * onQueryLocalVideos checks for that.
     */
    public AlbumAdapter albumAdapter;

    public class AlbumViewHolder {
        RecycleImageView snapshot;
        TextView albumNameView;
        TextView albumCountView;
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
        // The binder is created once and reused; it is bound each time a view is created and
        // unbound in onDestroyView, so events arrive only while a view exists.
        if (eventBinder == null) {
            eventBinder = new VideoAlbumFragmentEventBinder<VideoAlbumFragment>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
