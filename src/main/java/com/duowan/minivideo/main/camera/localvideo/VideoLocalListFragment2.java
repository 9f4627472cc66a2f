/*
 * Shows the device's local videos as a four-column thumbnail grid and hands a tapped video on for
 * editing or transcoding. The list comes from CameraController.getLocalMedia when the view is
 * built and again on each BooleanEvent. That event reaches onLocalVideosQueried through a
 * FragmentEventBinder that is bound in onViewCreated and unbound in onDestroyView, and its value
 * says whether the scan has finished. On a tap, scanning stops and a VideoLocalPresenter takes
 * over, either opening LocalVideoEditFragment after a codec check or transcoding the file,
 * depending on the LOCAL_VIDEO_CLIPS preference. The presenter is created on the first tap and
 * kept until onDestroy releases it.
 */
package com.duowan.minivideo.main.camera.localvideo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.image.ImageLoader3;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.baseui.basecomponent.BaseLinkFragment;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.camera.YCloudMediaInfo;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.CameraController;
import com.duowan.minivideo.main.camera.localvideo.event.BooleanEvent;
import com.duowan.minivideo.main.camera.localvideo.presenter.VideoLocalPresenter;
import com.duowan.minivideo.main.personal.sketch.VideoInfoManager;
import com.duowan.minivideo.smallvideov2.util.TimeFormatUtils;
import com.zalsaza.api.common.c;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class VideoLocalListFragment2 extends BaseLinkFragment {
    private static final String TAG = "VideoLocalListFragment2";

    private RecyclerView albumGrid;
    private VideoGridAdapter gridAdapter;
    private List<LocalMediaInfo> videos;
    private View rootView;
    private VideoLocalPresenter clipEditor;

    private EventBinder eventBinder;
    private ProgressBar loadingProgress;
    private boolean openClip;
    /**
     * Starts true and is cleared at the end of onCreateView and on every tap.
     */
    private boolean firstQuery = true;

    /**
     * Set true when the first list is non-empty, otherwise taken from each BooleanEvent value.
     */
    boolean isQueryEnd = false;

    public static synchronized VideoLocalListFragment2 newInstance() {
        return new VideoLocalListFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_local_list_new, container, false);
        CameraController cameraController = (CameraController) ServiceLocator.getCore(ICameraCore.class);
        // firstQuery is true here only the first time this fragment instance builds its view; a
        // view rebuilt later passes false.
        videos = cameraController.getLocalMedia(firstQuery);

        initViews();
        initRecyclerView();
        MLog.info(TAG, "VideoLocalListFragment mVideos=" + videos.size());

        // An empty list leaves the progress bar showing until a BooleanEvent arrives; a non-empty
        // list ends with the bar hidden and isQueryEnd set, whatever the scan state.
        if (FP.empty(videos)) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
            if (!ServiceLocator.getCore(ICameraCore.class).isLoadingVideo() && !firstQuery) {
                loadingProgress.setVisibility(View.GONE);
            }
            gridAdapter.replaceVideos(videos);
            isQueryEnd = true;
            loadingProgress.setVisibility(View.GONE);
        }
        firstQuery = false;
        // Clip editing is on only when the stored value is exactly "1"; a missing key reads as
        // "0", which turns it off.
        openClip = "1".equals(AppPrefs.getInstance().getString("LOCAL_VIDEO_CLIPS", "0"));
        MLog.info(TAG, "mOpenClip = " + openClip);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((CameraController) ServiceLocator.getCore(ICameraCore.class)).stopScanLocalVideos();
        // clipEditor is created only on the first tap, so it may still be null here.
        if (clipEditor != null) {
            clipEditor.release();
        }
    }


    /**
     * Called from the back button just before onBackPressed; does nothing before the first tap
     * because no presenter exists yet.
     */
    public void stopClip() {
        if (clipEditor != null) {
            clipEditor.checkProgressShowing();
        }
    }

    private void initViews() {
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        rootView.findViewById(R.id.titlebar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    stopClip();
                    getActivity().onBackPressed();
                }
            }
        });
    }

    private void initRecyclerView() {
        albumGrid = rootView.findViewById(R.id.album_grid);
        albumGrid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        gridAdapter = new VideoGridAdapter(getContext());
        albumGrid.setAdapter(gridAdapter);
    }

    /**
     * Shared by every cell's click listener, so the 800 ms debounce applies across the whole grid,
     * not per item.
     */
    private long lastClickTime = 0;

    private long clickTime = 0;

    /**
     * 查询视频结果
     */
    @BusEvent
    public void onLocalVideosQueried(BooleanEvent event) {

        isQueryEnd = event.getValue();

        CameraController cameraController = (CameraController) ServiceLocator.getCore(ICameraCore.class);
        // The binder subscribes only in onViewCreated, after onCreateView has cleared firstQuery,
        // so this call always passes false.
        videos = cameraController.getLocalMedia(firstQuery);

        MLog.info(TAG, "VideoLocalListFragment onQueryLocalVideos result = " + videos.size() + ",isEnd=" + isQueryEnd);
        // Each event replaces the adapter contents with the whole current list, so results shown
        // earlier are overwritten, not appended.
        if (FP.empty(videos)) {
            showEmptyState();
        } else {
            hideEmptyState();
            if (gridAdapter != null) {
                gridAdapter.replaceVideos(videos);
            }
        }
        // A true value from the event means scanning has finished and hides the bar; false keeps
        // it up.
        if (isQueryEnd) {
            loadingProgress.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    class VideoGridAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        /**
         * The adapter keeps its own list and replaceVideos copies the elements in, so reassigning
         * the fragment's videos field leaves it untouched.
         */
        private List<LocalMediaInfo> videos = new ArrayList<>();

        VideoGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void replaceVideos(List<LocalMediaInfo> videos) {
            this.videos.clear();
            this.videos.addAll(videos);
            notifyDataSetChanged();
        }

        /**
         * Shares clipEditor with the editor dialog and passes the video path and cover path as
         * arguments.
         */
        private void openEditor(VideoInfo videoInfo) {
            LocalVideoEditFragment localVideoEditFragment = LocalVideoEditFragment.newInstance();
            localVideoEditFragment.setSnapshotStore(clipEditor);
            Bundle bundle = new Bundle();
            bundle.putString("data_video_path", videoInfo.url);
            bundle.putString("data_cover_path", videoInfo.screenShot);
            localVideoEditFragment.setArguments(bundle);
            // Shows the dialog only when no fragment tagged "localEdit" is already in the manager,
            // so repeated taps cannot stack two editors.
            if (!localVideoEditFragment.isAdded() &&
                    getFragmentManager().findFragmentByTag("localEdit") == null) {
                localVideoEditFragment.show(getFragmentManager(), "localEdit");
                c.b();
            }
        }

        /**
         * 处理选中的视频
         *
         * @param path     视频路径
         * @param duration 视频时长（毫秒）
         */
        private void playLocalVideo(String path, int duration) {
            MLog.info(TAG, " selectVideo path=" + path);
            ((CameraController) ServiceLocator.getCore(ICameraCore.class)).stopScanLocalVideos();
            firstQuery = false;
            loadingProgress.setVisibility(View.GONE);
            if (getActivity() != null) {
                VideoInfo info = VideoInfoManager.getInstance().getCurrentVideoInfo();
                info.durationMs = duration;
                // Whole seconds by truncation: 65900 ms gives 65, while the grid label rounds the
                // same value to 66.
                info.duration = duration / 1000;
                // Created only on the first tap with that tap's VideoInfo, then reused for later
                // taps and released in onDestroy.
                if (clipEditor == null) {
                    clipEditor = new VideoLocalPresenter(getActivity(), info);
                }
                if (openClip) {
                    // With clip editing on, only h264 or mpeg streams go to the editor; any other
                    // codec shows a toast and nothing opens.
                    if (isCodecSupported(path)) {
                        clipEditor.getClipInfo().videoLength = (int) info.durationMs;
                        clipEditor.setVideoInfo(path);
                        openEditor(clipEditor.getVideoInfo());
                    } else {
                        ToastUtil.showShortText("视频编码格式不支持，导入失败");
                    }
                } else {
                    // With clip editing off, the file goes straight to transcoding with no codec
                    // check.
                    clipEditor.transcodeVideo(path);
                }
            }
        }

        /**
         * Returns false when no media info is found. Otherwise returns true only when the
         * getVideoCodecName() string starts with "h264" or "mpeg".
         */
        private boolean isCodecSupported(String path) {
            ICameraCore cameraCore = ServiceLocator.getCore(ICameraCore.class);
            YCloudMediaInfo info = cameraCore.getZalsaZaMediaInfo(path);
            boolean result = false;
            if (info == null) {
                return false;
            } else {
                String codecFormat = info.getVideoCodecName();
                MLog.info(TAG, "videoCodecSupport path %s codec format %s", path, codecFormat);
                // Case-sensitive prefix test: "h264" and "mpeg4" pass, while "hevc" or "H264" do
                // not.
                if (codecFormat.startsWith("h264") || codecFormat.startsWith("mpeg")) {
                    result = true;
                }
            }
            return result;
        }


        public void removeVideo(int position) {
            videos.remove(position);
            // notifyItemRemoved animates the removal, and the full refresh after it rebinds every
            // cell, so listeners that captured later positions get their new positions.
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((VideoViewHolder) holder, position);
        }

        public VideoViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.fragment_video_grid_item, parent, false);
            return new VideoViewHolder(view);
        }

        public void bindItemHolder(VideoViewHolder holder, int position) {
            LocalMediaInfo video = videos.get(position);
            if (video != null) {
                // The thumbnail falls back in order: the cached thumb file, then the video file
                // itself, then the default drawable, each used only if its file exists.
                if (!StringUtils.isEmpty(video.thumb) && FileUtil.isFileExist(video.thumb)) {
                    ImageLoader3.load(holder.thumbnail, video.thumb, R.drawable.bg_default_video);
                } else if (!StringUtils.isEmpty(video.path) && FileUtil.isFileExist(video.path)) {
                    ImageLoader3.load(holder.thumbnail, video.path, R.drawable.bg_default_video);
                } else {
                    holder.thumbnail.setImageResource(R.drawable.bg_default_video);
                }
                // video.time is in milliseconds and is rounded to seconds for the label: 65400
                // gives 65, 65500 gives 66.
                holder.duration.setText(TimeFormatUtils.formatDuration(Math.round(video.time / 1000f)));
                holder.thumbnail.setOnClickListener(view -> {
                    MLog.info(TAG, " OnClick path=" + video.path);
                    clickTime = System.currentTimeMillis();
                    // Taps within 800 ms of the last accepted tap are dropped: after a tap
                    // accepted at 1000, one at 1700 is ignored and one at 1850 is accepted;
                    // lastClickTime moves only on accepted taps.
                    if (clickTime - lastClickTime > 800) {
                        // The view is unclickable while the tap is handled synchronously, then
                        // restored.
                        view.setClickable(false);
                        // A file deleted since the scan is reported and its cell removed instead
                        // of being played.
                        if (video != null && BasicFileUtils.isFileExisted(video.path)) {
                            playLocalVideo(video.path, (int) video.time);
                        } else {
                            MLog.error(TAG, "LocalMediaInfo missed? info=" + video);
                            showToast("视频文件不存在");
                            removeVideo(position);
                        }

                        view.setClickable(true);
                        lastClickTime = clickTime;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    public void resumeClip() {
        // Cancels transcoding only while the presenter's popup is showing; before the first tap
        // clipEditor is null and nothing happens.
        if (clipEditor != null && clipEditor.isPopupShowing()) {
            clipEditor.cancelTranscode();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onViewCreated, so the fragment stops receiving events once its
        // view is gone and a rebuilt view binds afresh.
        if (this.eventBinder != null) {
            this.eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is made once per fragment instance and reused across view rebuilds; rebinding
        // works because onDestroyView unbinds it.
        if (eventBinder == null) {
            this.eventBinder = new FragmentEventBinder<>();
        }
        this.eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView duration;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            duration = itemView.findViewById(R.id.video_time);
        }
    }

}
