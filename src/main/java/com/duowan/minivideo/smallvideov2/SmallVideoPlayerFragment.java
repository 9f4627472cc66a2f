/*
 * Plays a vertical list of small videos and pages more into it, picking the data source from the
 * EXTRA_FROM play type. Feed types 8, 10, 7 and 9 page through a HomeFeedLoader. Topic types 4, 5,
 * 11, 12 and 3 send HotTopicVideosRequest calls whose replies come back as bus events to
 * onTopicListReceived or onQueryTopicError. Those handlers use the direction, page cursor and
 * pageAdvanced flag that requestTopicVideos left behind, so they can add results or undo the page
 * step. onCreate also subscribes to EventBus streams for page data, removed ids and empty states.
 * The bus handlers are bound in onViewCreated and unbound in onDestroyView.
 */
package com.duowan.minivideo.smallvideov2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.widget.ExceptionView;
import com.duowan.minivideo.d.IdCount;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.events.TopicListErrorEventArgs;
import com.duowan.minivideo.main.events.TopicListEventArgs;
import com.duowan.minivideo.main.home.feed.HomeFeedLoader;
import com.duowan.minivideo.main.videotopic.hottopic.HotTopicCore;
import com.duowan.minivideo.main.videotopic.request.HotTopicVideosRequest;
import com.duowan.minivideo.shenqu.model.ShenquEmptyState;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoInfoConverter;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.widget.SmallVideoInfoView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.ent.EntError;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video player fragment of small video.
 *
 */
public class SmallVideoPlayerFragment extends SmallVideoPlayFragmentV2 {
    public static final String TAG2 = SmallVideoPlayerFragment.class.getSimpleName();
    /**
     * Created in loadFromIntent only for types 8, 10, 7 and 9; otherwise it stays null and the
     * topic path is used.
     */
    public PlaybackControl dataProvider;

    /**
     * Starts at 8, the same default loadFromIntent uses when EXTRA_FROM is missing.
     */
    private int               fromType       = 8;
    private int               pageSize;
    /**
     * Page cursor for topic requests. It moves in requestTopicVideos and is moved back in
     * onQueryTopicError.
     */
    private int               pageIndex2;
    private long              userId;
    private long              musicId;
    private int topicType;
    /**
     * Direction of the last requestVideoList call; the page-data and topic callbacks read it to
     * decide how to report results and errors.
     */
    private boolean           isForward;
    /**
     * Records whether the last forward topic request raised pageIndex2, so onQueryTopicError
     * lowers it again only in that case.
     */
    private boolean           pageAdvanced;
    private String            musicName, musicFrom;
    private EventBinder eventBinder2;
    private boolean isLoading;
    //第一次进入播放需要控制播放下一个视频的问题
    private boolean isFirstLoad = true;
    private String musicSinger = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // IdCount events arrive on the main thread; if an id matches any video in the current
        // list, the hosting activity is finished.
        this.addSubscription(EventBus.getDefault().toObservable(IdCount.class).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object object) throws Exception {
                handleIdCount((IdCount) object);
            }


            public void handleIdCount(IdCount idCount) throws Exception {
                if (verticalSwitch != null) {
                    // An empty or null list has nothing to compare, so the event is ignored.
                    if (FP.empty(verticalSwitch.getVideoList())) {
                        return;
                    }
                    for (SmallVideoPlayInfo tempItem : verticalSwitch.getVideoList()) {
                        if (tempItem.resId == idCount.id) {
                            getActivity().finish();
                        }
                    }
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object object) throws Exception {
                handleError((Throwable) object);
            }


            public void handleError(Throwable throwable) throws Exception {
                Log.i("throwable", throwable.toString());

            }
        }));
        // Page results for this play type arrive here; events with another playFrom are ignored.
        this.addSubscription(EventBus.getDefault().toObservable(PlayPageData.class).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object object) throws Exception {
                handlePageData((PlayPageData) object);
            }

            public void handlePageData(PlayPageData pageData) throws Exception {
                // Only pages for this fragment's own play type are taken.
                if (pageData.playFrom == fromType) {
                    List<SmallVideoPlayInfo> dataList = pageData.items;
                    if (null != dataList && dataList.size() > 0) {
                        boolean isMore = true;
                        if (pageData.hasMore) {
                            // With hasMore, a full page keeps paging open: pageSize 10 and 10
                            // items gives true, 7 items gives false.
                            isMore = dataList.size() >= pageSize;
                            onVideoListLoaded(pageData.items, isMore);
                        } else {
                            // A final page replaces the shown list, and its last item is passed as
                            // the video to set.
                            showVideoList(pageData.items);
                            final SmallVideoPlayInfo back = pageData.items.get(pageData.items.size() - 1);
                            if (null != back) {
                                setVideoList(pageData.items, back);
                            }
                        }
                    } else {
                        boolean hasMore = true;
                        // An empty forward page is reported with hasMore false; an empty backward
                        // page with true. Load-more is shut off in both cases.
                        if (isForward) {
                           hasMore = false;
                        }
                        onVideoListFailed(TAG2 + ":onProductionListRsp_EventArgs failed", hasMore);
                        if (verticalSwitch != null) {
                            verticalSwitch.setLoadMoreEnabled(false);
                        }
                    }
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object object) throws Exception {
                handleError((Throwable) object);
            }


            // An error ends this Rx subscription, so after the loading state is reset here no
            // further PlayPageData reaches the fragment.
            public void handleError(Throwable throwable) throws Exception {
                Log.i("throwable", throwable.toString());
                verticalSwitch.setLoading(false);
                verticalSwitch.finishLoading();

            }
        }));

        // An empty-state event only clears the loading flag.
        addSubscription(EventBus.getDefault().toObservable(ShenquEmptyState.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object object) throws Exception {
                        handleEmptyState((ShenquEmptyState) object);
                    }


                    public void handleEmptyState(ShenquEmptyState emptyState) throws Exception {
                        verticalSwitch.setLoading(false);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object object) throws Exception {
                        handleError((Throwable) object);
                    }


                    public void handleError(Throwable throwable) throws Exception {
                        Log.i("throwable", throwable.toString());
                        verticalSwitch.setLoading(false);
                    }
                }));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root and player container are set up before initViews and loadFromIntent, which run
        // against them.
        rootView = inflater.inflate(R.layout.activity_small_video_play_v2, container, false);
        containerLayout = (FrameLayout) rootView.findViewById(R.id.small_video_player_container);
        //check if need show svinfo
        if (BasicConfig.getInstance().isDebuggable()) {
            SmallVideoInfoView.getInstance().addToStage();
        }
        initViews(true);
        loadFromIntent(getActivity().getIntent());
        exceptionView = (ExceptionView) rootView.findViewById(R.id.exceptionView);
        return rootView;
    }

    @Override
    public void loadFromIntent(Intent intent) {
        // Paging parameters default to 0 when absent, and the play type to 8.
        fromType = intent.getIntExtra("EXTRA_FROM", 8);
        pageSize = intent.getIntExtra("EXTRA_PAGE_SIZE", 0);
        pageIndex2 = intent.getIntExtra("EXTRA_PAGE_INDEX", 0);
        userId = intent.getLongExtra("EXTRA_USER_ID", 0);
        musicId = intent.getLongExtra("EXTRA_MUSIC_ID", 0);
        musicSinger = intent.getStringExtra("EXTRA_MUSIC_SINGER");
        topicType = intent.getIntExtra("EXTRA_TOPIC_TYPE", 0);
        musicName = intent.getStringExtra("EXTRA_MUSIC_NAME");
        musicFrom = intent.getStringExtra("EXTRA_MUSIC_FROM");

        // Only these four types get a feed loader; it is built from the intent's page index, page
        // size, user id and type.
        if (fromType == 8
                || fromType == 10
                || fromType == 7
                || fromType == 9 ) {
            dataProvider = new HomeFeedLoader(pageIndex2,pageSize,userId,fromType);
        }
        // Runs after the extras are read, so this fragment's fields are set before
        // super.loadFromIntent uses the intent.
        super.loadFromIntent(intent);
    }


    @Override
    public void requestVideoList(boolean isForward) {
        // A backward request finishes the loading indicator right away, before either data path
        // runs.
        if (!isForward) {
            verticalSwitch.finishLoading();
        }
        this.isForward = isForward;
        // Marks the fragment as shown before any request goes out.
        fragmentShown = true;
        // 处理加载
        if (fromType == 8
                || fromType == 10
                || fromType == 7
                || fromType == 9
                ) {
            // These four types fetch through dataProvider while it has more pages, and otherwise
            // shut load-more.
            if (null != dataProvider && dataProvider.hasMore()) {
                dataProvider.requestPage(isForward);
            } else {
                verticalSwitch.setLoadMoreEnabled(false);
                verticalSwitch.setLoading(false);
                verticalSwitch.finishLoading();
            }
        } else {
            // Any other type fetches nothing, and leaves the loading state unchanged apart from
            // the backward finishLoading above.
            if (fromType == 4
                    || fromType == 5
                    || fromType == 11
                    || fromType == 12
                    || fromType == 3) {
                requestTopicVideos();
            }
            // Cleared after requestTopicVideos, so the first forward call there does not advance
            // the page for types other than 11, 12 and 3.
            if (isForward && isFirstLoad) {
                isFirstLoad = false;
            }
        }
    }

    @Override
    public int getPlayFrom() {
        return fromType;
    }


    @Override
    public void onDestroy() {
        // The feed loader is released before super.onDestroy.
        if (null != dataProvider) {
            dataProvider.release();
        }
        super.onDestroy();

    }

    /**
     * first position
     * @param position
     *      1- first
     *      2- second
     *      3- ...
     */
    public void setClickPosition(int position) {
        clickPosition = position;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses before the fragment is marked hidden.
        pausePlayer();
        onFragmentHidden();
        if (null != dataProvider) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the current item's view is prepared again.
        prepareCurrentView();
        if (null != dataProvider) {
        }
    }

    /**
     * Reattaches the player with this fragment's context; onStop is where it is detached.
     */
    public void attachPlayer(){
        if ( playerManager!= null){
            playerManager.attachPlayer(getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The current view is reset before the player is detached.
        resetCurrentView(true);
        if ( playerManager!= null){
            playerManager.detachPlayer();
        }
    }

    private void requestTopicVideos() {
        // Without network, a failure toast is shown and loading ends; no request is sent.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.showImageToast("网络连接失败", R.drawable.toast_ico_failure);
            verticalSwitch.finishLoading();
        } else {
            // Only forward requests with a user id other than -1 fetch; anything else just ends
            // loading.
            if (userId != -1 && isForward) {
                // A cursor at 0 or below ends loading without a request.
                if (pageIndex2 <= 0) {
                    verticalSwitch.finishLoading();
                } else {
                    if (isForward) {
                        // Types 11, 12 and 3 always step the page. The other types skip the step
                        // on the very first forward call: with pageIndex2 2, type 4 requests page
                        // 2 first and page 3 next, while type 11 goes straight to 3.
                        if (fromType == 11 || fromType == 12 || fromType == 3) {
                            pageIndex2++;
                        } else {
                            if (!isFirstLoad) { //第一次进入播放需要控制播放下一个视频的问题
                                pageIndex2++;
                            }
                        }
                        // Matches exactly the cases that raised pageIndex2 above, so an error can
                        // undo only a real step.
                        pageAdvanced = fromType == 11 || fromType == 12 || fromType == 3 || !isFirstLoad;
                    } else {
                        pageIndex2--;
                    }

                    Map<String, String> traceInfo = new HashMap<>();
                    // Music trace data is sent only when there is a singer and a positive music
                    // id.
                    if ((!BlankUtil.isBlank(musicSinger)) && musicId > 0) {
                        traceInfo.put("musicId", String.valueOf(musicId));
                        traceInfo.put("singer", musicSinger);
                        traceInfo.put("musicName", musicName);
                    }
                    HotTopicVideosRequest request = new HotTopicVideosRequest(musicName, pageIndex2, pageSize, topicType, musicFrom, traceInfo);
                    ServiceLocator.getCore(HotTopicCore.class).requestHotTopicVideos(request);
                    // Set once the request is sent; both reply handlers clear it.
                    isLoading = true;
                }
            } else {
                verticalSwitch.finishLoading();
            }
        }
    }

    @BusEvent
    public void onQueryTopicError(TopicListErrorEventArgs event) {
        // Replies that arrive while the fragment is not resumed are dropped without touching the
        // cursor.
        if (!isResumed()) {
            return;
        }
        isLoading = false;
        EntError error = event.getError();
        MLog.info(TAG2, "onQueryTinyVideoTopicListError entError = " + error);
        // The failure is reported with hasMore false.
        onVideoListFailed(TAG2 + ":onProductionListRsp_EventArgs failed", false);
        if (isForward) {
            // The cursor goes back one step in the direction it moved: a forward request that
            // raised it from 2 to 3 returns to 2.
            if (pageAdvanced) {
                pageIndex2--;
            }
        } else {
            // After a backward request the cursor moves forward again.
            pageIndex2++;
        }
    }

    @BusEvent
    public void onTopicListReceived(TopicListEventArgs event) {
        if (!isResumed()) {
            return;
        }
        isLoading = false;
        List<ShenquProtocol.TinyVideoTopicMarshall> topicList = event.getTopicList();
        // A placeholder current with resId -1 carries the play type into the converters.
        SmallVideoPlayInfo current = new SmallVideoPlayInfo();
        current.playFrom = fromType;
        current.resId = -1;
        // Types 4, 5 and 3 use the hot-topic converter; other topic types, such as 11 and 12, use
        // the general list converter.
        ArrayList<SmallVideoPlayInfo> scrollList = (fromType == 4 || fromType == 5 || fromType == 3) ? SmallVideoInfoConverter.convertHotTopicList(topicList, current) : SmallVideoInfoConverter.convertList(current, topicList);
        // A full page means more may follow: pageSize 20 and 20 topics gives true, 15 gives false.
        boolean hasMore = topicList.size() >= pageSize;
        if (isForward) {
            // Only forward replies add videos; loading is finished for both directions.
            onVideoListLoaded(scrollList, hasMore);
        }
        verticalSwitch.finishLoading();

    }

/**
 * Delegates to the base class's player state.
 */
public boolean isVideoPlaying(){
    return isPlayerPlaying();
}
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the bus handlers bound in onViewCreated, so replies stop reaching a fragment
        // without a view.
        if (eventBinder2 != null) {
            eventBinder2.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The binder is created once and reused, so a recreated view binds the same instance
        // again.
        if (eventBinder2 == null) {
            eventBinder2 = new PlayerFragmentEventBinder <SmallVideoPlayerFragment>();
        }
        // Binding happens before super.onViewCreated, so bus handlers are live before the base
        // class finishes setting up the view.
        eventBinder2.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);

    }
}
