/*
 * Shows the device's local videos in a four-column grid and opens the editor for a tapped one.
 * Videos come from ICameraCore.queryLocalVideos as a map from directory to videos. onCreateView
 * loads what is available, and each LocalVideosQueriedEvent (bound in onViewCreated, unbound in
 * onDestroyView) queries again while the fragment is visible. collectVideos drops entries whose
 * files are gone and merges the rest into allVideos, a set that only grows. That set is copied
 * into displayList and then into the adapter's own list. Taps are refused until scanFinished is
 * true, and a tap hands the path to a LocalVideoPresenter that is created once and reused.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.basesdk.core.CoreFactory;
import com.duowan.basesdk.image.ImageLoader;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.localvideo.event.LocalVideosQueriedEvent;
import com.duowan.minivideo.main.camera.localvideo.presenter.ILocalVideoPresenter;
import com.duowan.minivideo.main.camera.localvideo.presenter.LocalVideoPresenter;
import com.duowan.minivideo.main.home.attention.AttentionCore;
import com.duowan.minivideo.main.personal.sketch.SketchManager;
import com.duowan.minivideo.smallvideov2.util.DateUtil;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.valid.ValidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoLocalListFragment extends BaseLinkFragment {

  private static final String TAG = "VideoLocalListFragment";
  /**
   * Passed to queryLocalVideos; true only for the first onCreateView of this instance, and cleared
   * after it and when the editor is opened.
   */
  private boolean firstQuery = true;

  private SimpleTitleBar titleBar;
  private ProgressBar loadingProgress;
  private View rootView;
  private GridView albumGrid;
  private GridAdapter gridAdapter;
  /**
   * Filled from the HashSet allVideos, so its order follows set iteration rather than time or
   * directory.
   */
  private List<LocalMediaInfo> displayList = new ArrayList<>();
  /**
   * Never cleared, so videos from earlier results stay listed; duplicates are merged only as far
   * as LocalMediaInfo's equals and hashCode allow.
   */
  private Set<LocalMediaInfo> allVideos = new HashSet<>();
  private Map<String, List<LocalMediaInfo>> videoMap;
  private ILocalVideoPresenter editPresenter;
  private EventBinder eventBinder;
  /**
   * Set true in onCreateView when the first map is non-empty; otherwise it comes from each event's
   * isEnd().
   */
  boolean scanFinished = false;


  public static synchronized VideoLocalListFragment newInstance() {
    return new VideoLocalListFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_video_local_list, container, false);
    initTitleBar();
    initGrid();

    videoMap = CoreFactory.getCore(ICameraCore.class).queryLocalVideos(firstQuery);
    com.yy.mobile.util.log.Logger.debug(TAG, "jdoe-localAlbum results=" + videoMap.size());
    // With an empty map, the progress stays visible, scanFinished is left unchanged and the grid
    // is filled by a later event.
    if (CollectionUtils.isEmpty(videoMap)) {
      loadingProgress.setVisibility(View.VISIBLE);
    } else {
      loadingProgress.setVisibility(View.VISIBLE);
      if (!CoreFactory.getCore(ICameraCore.class).isLoadingVideo() && !firstQuery) {
        loadingProgress.setVisibility(View.GONE);
      }
      // The non-empty branch ends with the progress hidden and taps enabled, even if the core is
      // still loading.
      collectVideos(videoMap);
      gridAdapter.setItems(displayList);
      scanFinished = true;
      loadingProgress.setVisibility(View.GONE);
    }
    firstQuery = false;
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (editPresenter != null) {
      editPresenter.destroy();
    }
  }

  public void pausePresenter() {
    if (editPresenter != null) {
      editPresenter.pause();
    }
  }

  private void initTitleBar() {
    titleBar = rootView.findViewById(R.id.title_bar);
    titleBar.setTitle("本地视频", getResources().getColor(R.color.color_white));
    titleBar.setRightLayout(R.layout.layout_video_album_title_right);
    loadingProgress = titleBar.findViewById(R.id.loading_progress);

    titleBar.setLeftButton(R.drawable.ic_back, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() != null) {
          // Pauses any presenter before the activity handles back.
          pausePresenter();
          getActivity().onBackPressed();
        }
      }
    });
  }

  private void initGrid() {
    albumGrid = rootView.findViewById(R.id.album_grid);
    gridAdapter = new GridAdapter(getActivity());
    gridAdapter.setItems(displayList);
    albumGrid.setAdapter(gridAdapter);
    albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!com.duowan.minivideo.util.ClickUtils.isFastClick()) {
          if (!scanFinished) {
            showToast("正在扫描文件");
            return;
          }
          LocalMediaInfo path = (LocalMediaInfo) gridAdapter.getItem(position);
          // The file is checked again at tap time because it may have been deleted since the list
          // was built.
          if (path != null && FileUtils.exists(path.path)) {
            toEditActivity(path.path);
          } else {
            com.yy.mobile.util.log.Logger.warn(TAG, "jdoe LocalMediaInfo missed? info=" + path);
            showToast("视频不存在");
          }
        }
      }
    });
  }

  @BusEvent
  public void onLocalVideosQueried(LocalVideosQueriedEvent event) {
    // Updated even when the fragment is not visible, so a tap after the scan ends is accepted.
    scanFinished = event.isEnd();
    if (!com.yy.mobile.util.log.Logger.isLogDisabled()) {
      com.yy.mobile.util.log.Logger.info(TAG, "jdoe-record onQueryLocalVideos isEnd=" + scanFinished);
    }
    // While hidden or not resumed, results are not collected; only the progress is hidden once the
    // scan has ended. The next visible event or a recreated view queries again.
    if (!getUserVisibleHint() || isHidden() || !isResumed()) {
      if (scanFinished && loadingProgress != null) {
        loadingProgress.setVisibility(View.GONE);
      }
      return;
    }
    Map<String, List<LocalMediaInfo>> result =
      CoreFactory.getCore(ICameraCore.class).queryLocalVideos(firstQuery);
    com.yy.mobile.util.log.Logger.debug(TAG, "jdoe-record onQueryLocalVideos result = " + result.size() + ",isEnd=" + scanFinished);

    // collectVideos runs before the emptiness check, and removeMissingFiles deletes emptied
    // directories from result. A map whose directories all vanished counts as empty and shows the
    // no-data view; the size logged above is the count before that removal.
    collectVideos(result);
    // In the empty case the adapter is not updated, so earlier videos remain on screen.
    if (CollectionUtils.isEmpty(result)) {
      showNoDataView();
    } else {
      showContentView();
      if (gridAdapter != null) {
        gridAdapter.setItems(displayList);
      }
    }
  }


  private void toEditActivity(String videoDir) {
    com.yy.mobile.util.log.Logger.debug(TAG, "jdoe-grid toEditActivity dir=" + new File(videoDir).getParent());
    ((AttentionCore) CoreFactory.getCore(ICameraCore.class)).cancelLoading();
    firstQuery = false;
    if (getActivity() != null) {
      VideoInfo videoInfo = SketchManager.getInstance().getVideoInfo();
      // Created on the first tap with the VideoInfo current then; later taps reuse it and only the
      // path changes.
      if (editPresenter == null) {
        editPresenter = new LocalVideoPresenter(getActivity(), videoInfo);
      }
      editPresenter.startEdit(videoDir);
    }
  }


  /**
   * Lays out four square thumbnails per row, with a gap to the left of every column but the first.
   */
  class GridAdapter extends BaseAdapter {

    private int spacing = 3;
    private LayoutInflater inflater;
    private int itemSize;
    private List<LocalMediaInfo> items = new ArrayList<>();

    public GridAdapter(Context context) {
      this.inflater = LayoutInflater.from(context);
      spacing = (int) ScreenUtils.dpToPx(spacing, context);
      // Four columns have three gaps. For example, at 1080 px wide and 3x density, spacing = 9 and
      // itemSize = (1080 - 27) / 4 = 263 after integer division.
      itemSize = (ScreenUtils.getScreenWidth(context) - spacing * 3) / 4;
    }

    /**
     * Copies into its own list, so changes to displayList show only after the next setItems; also
     * hides the progress once the scan has finished.
     */
    public void setItems(List<LocalMediaInfo> items) {
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
      if (scanFinished && loadingProgress != null) {
        loadingProgress.setVisibility(View.GONE);
      }
    }


    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.fragment_video_grid_item, parent, false);
        holder = new ViewHolder();
        holder.thumbnail = convertView.findViewById(R.id.video_thumbnail);
        holder.timeView = convertView.findViewById(R.id.video_time);
        holder.thumbnail.getLayoutParams().width = itemSize;
        holder.thumbnail.getLayoutParams().height = itemSize;
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // Positions 0, 4, 8 and so on start a row and get no left margin; the others get spacing.
      if (position % 4 == 0) {
        ((RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams()).leftMargin = 0;
      } else {
        ((RelativeLayout.LayoutParams) holder.thumbnail.getLayoutParams()).leftMargin = spacing;
      }

      final LocalMediaInfo item = items.get(position);


      if (item != null) {
        //Get Thumbnail------------------------------------------------------//
        if (!StringUtils.isEmpty(item.path)) {
          ImageLoader.load(holder.thumbnail, item.path, R.drawable.icon_default_live);
        }

        //Set Time-----------------------------------------------------------//
        holder.timeView.setText(DateUtil.getShortTimeFromMS((int) item.time));
      }

      return convertView;
    }
  }

  public class ViewHolder {
    ImageView thumbnail;
    TextView timeView;
  }


  /**
   * collects the existing videos of all groups into the display list
   *
   * @param results : keys are directory names
   */
  private void collectVideos(Map<String, List<LocalMediaInfo>> results) {
    // displayList is rebuilt from the whole accumulated set each time, not just from this result.
    for (AlbumGroup albumGroup : groupByDirectory(results)) {
      allVideos.addAll(albumGroup.videos);
    }
    displayList.clear();
    displayList.addAll(allVideos);
  }

  /**
   * group files with same folder together
   */
  private List<AlbumGroup> groupByDirectory(Map<String, List<LocalMediaInfo>> results) {
    List<AlbumGroup> videoList = new ArrayList<>();
    Set<String> keySet = results.keySet();
    // The keys are copied to an array first because removeMissingFiles removes keys from this same
    // map during the loop, which would break iteration over keySet directly.
    String[] keyArray = keySet.toArray(new String[keySet.size()]);
    for (int i = 0; i < keyArray.length; ++i) {
      AlbumGroup albumGroup = new AlbumGroup();
      albumGroup.dirName = keyArray[i];
      albumGroup.videos = results.get(albumGroup.dirName);
      // Remove files which do not exist
      albumGroup.videos = removeMissingFiles(albumGroup.dirName, albumGroup.videos, results);

      // Directories left with no existing files are skipped.
      if (!ValidUtils.isEmpty(albumGroup.videos)) {
        videoList.add(albumGroup);
      }
    }
    return videoList;
  }

  /**
   * Removes entries from the caller's list in place, so the lists inside results lose missing
   * files too. For example, a directory whose two files were both deleted ends with an empty list,
   * and its key is removed from results.
   */
  private List<LocalMediaInfo> removeMissingFiles(String dirName, List<LocalMediaInfo> infos,
    Map<String, List<LocalMediaInfo>> results) {
    Iterator<LocalMediaInfo> iterator = infos.iterator();
    while (iterator.hasNext()) {
      LocalMediaInfo info = iterator.next();
      if (!FileUtils.exists(info.path)) {
        iterator.remove();
      }
    }
    if (infos.size() == 0) {
      results.remove(dirName);
    }
    return infos;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinds when the view goes; onViewCreated binds again for a new view.
    if (eventBinder != null) {
      eventBinder.unBindEvent();
    }

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The binder object is created once per fragment and rebound to it each time a view is
    // created.
    if (eventBinder == null) {
      eventBinder = new VideoLocalListFragmentBinder<>();
    }
    eventBinder.bindEvent(this);
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * A group of videos from one directory.
   */
  public class AlbumGroup {
    public String dirName;
    public List<LocalMediaInfo> videos;
  }
}
