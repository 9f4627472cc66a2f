/*
 * Plays a list of small videos and picks its data source from the intent's EXTRA_FROM value. With
 * from type 8 it pages through a PersonalVideoListController. Otherwise it sends
 * HotTopicVideosRequest through HotTopicCore and gets the results as TopicVideoListEvent or
 * TopicVideoErrorEvent via an EventBinder, which is bound in onViewCreated and unbound in
 * onDestroyView. Lists also arrive on RxBus as TopicListEvent, filtered by fromType. A
 * VideoDeletedEvent that matches a listed video closes the activity.
 */
package com.duowan.minivideo.smallvideov2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.RxBus;
import com.duowan.basesdk.core.CoreManager;
import com.duowan.baseui.toast.ToastHelper;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.event.VideoDeletedEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.TopicVideoErrorEvent;
import com.duowan.minivideo.main.events.TopicVideoListEvent;
import com.duowan.minivideo.main.personal.PersonalVideoListController;
import com.duowan.minivideo.main.videotopic.hottopic.HotTopicCore;
import com.duowan.minivideo.main.videotopic.request.HotTopicVideosRequest;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideoplayv2.util.VideoInfoConverter;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.ent.EntError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleSmallVideoPlayFragment extends SmallVideoPlayFragmentV2 {
    public static final String TAG = SingleSmallVideoPlayFragment.class.getSimpleName();

    /**
     * The default of 8 selects the personal list. onCreateView replaces it with EXTRA_FROM, which
     * also defaults to 8.
     */
    private int fromType = 8;
    public PlaylistController playlistController;

    /**
     * Set when a topic request is sent and cleared by either result event.
     */
    private boolean loading;
    /**
     * Records whether the pending request was a load-more, so the error handler knows which way to
     * undo the page step.
     */
    private boolean loadingMore;
    private int pageSize;
    private int pageIndex;
    private long userId;

    private String musicName;
    private String musicFrom;
    private String musicSinger = "";
    private int topicType;
    private long musicId;
    private EventBinder eventBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addDisposable(RxBus.getDefault().toObservable(VideoDeletedEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<VideoDeletedEvent>() {
            @Override
            public void accept(VideoDeletedEvent videoDeletedEvent) throws Exception {
                // Any adapter item whose resId matches the deleted video releases the player and
                // finishes the host activity.
                if (videoAdapter != null && !CollectionUtils.isEmpty(videoAdapter.getData())) {
                    for (SmallVideoPlayInfo info : videoAdapter.getData()) {
                        if (info.resId == videoDeletedEvent.resId) {
                            if (videoPlayer != null) {
                                videoPlayer.release();
                                videoPlayer = null;
                            }
                            getActivity().finish();
                        }
                    }
                }


            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.i("throwable", throwable.toString());
            }
        }));


        addDisposable(RxBus.getDefault().toObservable(TopicListEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TopicListEvent>() {
            @Override
            public void accept(TopicListEvent uiEvent) throws Exception {
                // Only events tagged with this fragment's fromType are used, so lists meant for
                // other pages are ignored.
                if (uiEvent.from == fromType) {
                    List<SmallVideoPlayInfo> templist = uiEvent.list;
                    // A null or empty list counts as a failed load and only stops the loading
                    // indicator.
                    if (templist == null
                            || templist.size() <= 0) {
                        reportLoadResult(TAG + ":onProductionListRsp_EventArgs failed", false);
                        videoAdapter.finishLoading();
                        return;
                    }

                    if (uiEvent.loadMore){
                        appendVideos(uiEvent.list, uiEvent.loadMore);
                    } else {
                        // A fresh list replaces the adapter data, and its last item goes to
                        // setCurrentVideo; in a five-item list that is index 4.
                        setVideos(uiEvent.list);

                        SmallVideoPlayInfo lastPlayInfo = uiEvent.list.get(uiEvent.list.size() - 1);
                        if (lastPlayInfo != null) {
                            setCurrentVideo(uiEvent.list, lastPlayInfo);
                        }
                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.i("throwable", throwable.toString());
                videoAdapter.finishLoading();
            }
        }));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        // fromType is read before super.onCreateView, so getFromType returns the intent value if
        // it is called while the view is being created.
        fromType = intent.getIntExtra("EXTRA_FROM", 8);

        View view = super.onCreateView(inflater, container, savedInstanceState);

        pageSize = intent.getIntExtra("EXTRA_PAGE_SIZE", 0);
        pageIndex = intent.getIntExtra("EXTRA_PAGE_INDEX", 0);
        userId = intent.getLongExtra("EXTRA_USER_ID", 0L);

        musicId = intent.getLongExtra("EXTRA_MUSIC_ID", 0L);
        musicSinger = intent.getStringExtra("EXTRA_MUSIC_SINGER");
        topicType = intent.getIntExtra("EXTRA_TOPIC_TYPE", 0);
        musicName = intent.getStringExtra("EXTRA_MUSIC_NAME");
        musicFrom = intent.getStringExtra("EXTRA_MUSIC_FROM");

        // Only from type 8 gets a controller; for every other type playlistController stays null.
        if (fromType == 8) {
            playlistController = new PersonalVideoListController(pageIndex, pageSize, userId);
        }

        handleIntent(intent);
        return view;
    }

    @Override
    public void onLoadData(boolean isFooter) {
        loadRequested = true;

        // For type 8 the controller loads the next page. With no controller, or no more pages,
        // load-more is turned off and the indicator is stopped.
        if (fromType == 8) {
            if (playlistController != null && playlistController.hasMore()) {
                playlistController.loadMore();
            } else {
                videoAdapter.setLoadMoreEnabled(false);
                videoAdapter.setHasMore(false);
                videoAdapter.finishLoading();
            }
        } else {
            requestTopicVideos(musicName, pageIndex, pageSize, topicType, musicFrom, isFooter);
        }

    }


    @Override
    public int getFromType() {
        return fromType;
    }

    @Override
    public void onDestroy() {
        if (playlistController != null) {
            playlistController.release();
        }

        super.onDestroy();
    }

    public void setStartPosition(int position) {
        this.startPosition = position;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    //请求话题列表数据；分页加载；
    private void requestTopicVideos(String musicName, int musicFrom, int musicType,
                                    int topicType, String topicId, boolean loadMore) {
        // With no network, a toast is shown and loading ends without sending a request.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastHelper.show("网络连接失败", R.drawable.toast_ico_failure);
            videoAdapter.finishLoading();
            return;
        }

        // A request is sent only for load-more and only when userId is not -1; a refresh returns
        // at once.
        if (userId == -1 || !loadMore) {
            videoAdapter.finishLoading();
            return;
        } else {
            this.loadingMore = loadMore;

            // pageIndex must be positive. The request carries the value that was passed in, so
            // with pageIndex 2 the request uses 2 and the field becomes 3 for the next call.
            if (pageIndex <= 0) {
                videoAdapter.finishLoading();
                return;
            }

            if (loadingMore) {
                pageIndex++;
            } else {
                pageIndex--;
            }

            Map<String, String> props = new HashMap<>();
            // Music properties are added only when the singer is non-empty and musicId is
            // positive; otherwise the map is sent empty.
            if (!ValidUtils.isEmpty(musicSinger) && musicId > 0) {
                props.put("musicId", String.valueOf(musicId));
                props.put("singer", musicSinger);
                props.put("musicName", musicName);
            }

            CoreManager.getCore(HotTopicCore.class).sendRequest(new HotTopicVideosRequest(musicName, musicFrom, musicType, topicType, topicId, props));

            loading = true;
        }
    }


    @BusEvent
    public void onTopicVideoError(TopicVideoErrorEvent event) {
        loading = false;
        EntError error = event.getError();
        Logger.e(TAG, "onQueryTinyVideoTopicListError entError = " + error);
        reportLoadResult(TAG + ":onProductionListRsp_EventArgs failed", false);

        // Undoes the page step taken when the request was sent; after a failed load-more,
        // pageIndex goes from 3 back to 2.
        if (loadingMore) {
            pageIndex--;
        } else {
            pageIndex++;
        }

        videoAdapter.finishLoading();
    }

    @BusEvent
    public void onTopicVideoList(TopicVideoListEvent event) {
        loading = false;
        List<ShenquProtocol.TinyVideoTopicMarshall> list = event.getList();

        // Passed to VideoInfoConverter together with the raw list, carrying this page's fromType
        // and a resId of -1.
        SmallVideoPlayInfo smallVideoPlayInfo = new SmallVideoPlayInfo();
        smallVideoPlayInfo.playFrom = fromType;
        smallVideoPlayInfo.resId = -1;

        ArrayList<SmallVideoPlayInfo> templist = VideoInfoConverter.convert(smallVideoPlayInfo, list);
        boolean hasMore = true;
        // Fewer items than pageSize means no more pages; for example, 12 items against a pageSize
        // of 20. With the default pageSize of 0 this never happens, so hasMore stays true.
        if (list.size() < pageSize) {
            hasMore = false;
        }

        // A load-more appends and passes hasMore to the adapter; otherwise the list is replaced
        // and its last item is made current.
        if (loadingMore) {
            appendVideos(templist, hasMore);

        } else {
            setVideos(templist);

            SmallVideoPlayInfo lastPlayInfo = templist.get(templist.size() - 1);
            if (lastPlayInfo != null) {
                setCurrentVideo(templist, lastPlayInfo);
            }
        }

        videoAdapter.finishLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the topic result handlers so they are not called after the view is gone.
        if (eventBinder != null)
            eventBinder.unBindEvent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and reused. It is bound before super.onViewCreated so the
        // result events can reach this fragment while the base class sets up its view.
        if (eventBinder == null)
            eventBinder = new EventBinderImpl<>();
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

}
