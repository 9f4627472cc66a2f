/*
 * Pages play-page video data for one user. requestPage marks a request as in flight and issues
 * either a production-list query or a favorites query, keeping the returned query id. Replies
 * arrive as bus events through the BusEventBinder bound in the constructor. Each handler accepts
 * only a reply whose id matches the stored one while a request is in flight, then advances the
 * page or ends paging, and posts a PlayPageData of converted items. Delivery continues until
 * onEventUnBind is called.
 */
package com.duowan.minivideo.main.home.feed;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;
import com.duowan.minivideo.data.core.IFavoriteVideoCore;
import com.duowan.minivideo.d.FavorResult;
import com.duowan.minivideo.shenqu.model.ShenquDetailState;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideoplayv2.util.SmallVideoInfoConverter;
import com.duowan.minivideo.smallvideov2.PlayPageData;
import com.duowan.minivideo.smallvideov2.PlaybackControl;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页拉取播放页的视频数据，并通过事件总线发出
 */
public class HomeFeedLoader implements PlaybackControl, EventCompat {

    /***用户id*/
    private long uid;
    /***拉取数据的页码*/
    private int page = 0;
    /***一次拉取条数*/
    private int pageSize;
    /**
     * 是否正在请求中
     */
    private boolean requesting;
    /**
     * 是否还有数据
     */
    private boolean hasMore;

    /**
     * Selects which service request() queries and is copied into every posted PlayPageData; values
     * other than 7, 8, 9 and 10 make request() send nothing.
     */
    private int playFrom;

    private EventBinder eventBinder;

    /**
     * Replaced on each query of the matching kind; the handlers compare each reply against these
     * to ignore replies for other queries.
     */
    private String shenquQueryId = "";
    private String favorQueryId = "";

    public HomeFeedLoader(int page, int pageSize, long uid, int playFrom) {
        this.page = page;
        this.pageSize = pageSize;
        this.uid = uid;
        // Subscribes the loader from construction on; the owner must call onEventUnBind to stop
        // delivery.
        onEventBind();
        this.hasMore = true;
        this.playFrom = playFrom;
    }

    public boolean getRequesting() {
        return requesting;
    }

    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    @Override
    public void requestPage(boolean isForward) {
        // Set before the query is sent, so a reply that arrives during the call still passes the
        // requesting check in the handlers.
        requesting = true;
        request(isForward);
    }

    @Override
    public void release() {
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    // playFrom 为 8 或 10 时拉取资源列表，为 7 或 9 时拉取我的收藏
    private void request(boolean isForward) {
        if (playFrom == 8 ||
                playFrom == 10) {
            // A non-forward request restarts paging, and the first page differs by source: 1 for
            // production lists and 0 for favorites.
            if (!isForward) {
                page = 1;
            }
            shenquQueryId = ServiceLocator.getService(ShenquService.class).queryProductionList(uid, page, pageSize, new ArrayList<>());
        } else if (playFrom == 7 || playFrom == 9) {
            if (!isForward) {
                page = 0;
            }
            favorQueryId = ServiceLocator.getService(IFavoriteVideoCore.class).queryMyFavorTinyVideo(uid, page, pageSize);
        }
    }

    @BusEvent
    public void onShenquEvent(ShenquDetailState state) {
        // Replies are matched on query id, code 0 and uid. Any mismatch returns without
        // clearing requesting.
        if (getRequesting() && shenquQueryId != null && state.entity != null && shenquQueryId.equals(state.entity.getAppName())) {
            if (state.code != 0) return;
            if (state.uid != uid) return;
            // With pageSize 10, a reply of 7 items sets hasMore false and keeps page. A reply of
            // 10 items moves page, for example from 1 to 2, for the next forward request. Null
            // details change neither.
            if (state.details != null && state.details.size() < pageSize) {
                hasMore = false;
            }
            if (state.details != null && state.details.size() >= pageSize)
                page++;
            // The posted page always carries true for hasMore. The field is read only through
            // hasMore().
            postShenquPlay(state.details, true);
            setRequesting(false);
        }
    }

    @BusEvent
    public void onFavorEvent(FavorResult result) {
        if (getRequesting()) {
            // A favorites reply is matched by its cursor against the stored query id.
            if (result.getDetails() != null && favorQueryId != null && favorQueryId.equals(result.getCursor())) {

                if (result.code != 0) return;
                if (result.details == null) return;
                // A true success flag ends paging without advancing page; false advances page for
                // the next forward request.
                if (result.success) {
                    hasMore = false;
                } else page++;
                postFavorPlay(true, result.details);
                setRequesting(false);
            }
        }
    }

    /**
     * Both post methods build one SmallVideoPlayInfo with resId -1 and this loader's playFrom,
     * pass it to the converter with the details, and post the resulting page on the bus.
     */
    public void postFavorPlay(boolean hasMore, List<FavorTinyVideoDetail> details) {
        PlayPageData pageData = new PlayPageData();
        SmallVideoPlayInfo playInfo = new SmallVideoPlayInfo();
        playInfo.playFrom = playFrom;
        playInfo.resId = -1L;
        pageData.items = SmallVideoInfoConverter.convertFavorList(details, playInfo);
        pageData.playFrom = playFrom;
        pageData.hasMore = hasMore;
        EventBus.getInstance().post(pageData);
    }

    public void postShenquPlay(List<ShenquDetailMarshall> data, boolean hasMore) {
        PlayPageData pageData = new PlayPageData();
        SmallVideoPlayInfo playInfo = new SmallVideoPlayInfo();
        playInfo.playFrom = playFrom;
        playInfo.resId = -1L;
        pageData.items = SmallVideoInfoConverter.convertList(playInfo, data);
        pageData.playFrom = playFrom;
        pageData.hasMore = hasMore;
        EventBus.getInstance().post(pageData);
    }

    @Override
    public void onEventBind() {
        // Reusing one binder keeps bind and unbind acting on the same subscriptions; a repeated
        // call while bound adds nothing because the binder's subscribe is guarded.
        if (eventBinder == null) {
            eventBinder = new BusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (eventBinder != null)
            eventBinder.unBindEvent();
    }
}
