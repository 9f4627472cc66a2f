/*
 * Drives the bottom bar of the small-video player. It starts deletion of the current video and
 * relays playback-state and delete-result events from the EventBus to BottomView. setPlayInfo
 * supplies the video that the other methods act on; without it, the resource ID and the play
 * source both read as 0. BottomBinder delivers the events; it is created once in onEventBind and
 * unbound in onEventUnBind. The last deletion request is kept in static fields shared by every
 * instance, and a matching successful result also reposts an IdCount event.
 */
package com.duowan.minivideo.smallvideoplayv2.bottom;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.mvp.presenter.Presenter;
import com.duowan.minivideo.d.IdCount;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.model.CountHolder;
import com.duowan.minivideo.smallvideov2.model.IndexTimestamp;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

public class BottomPresenter extends Presenter<BottomView> implements EventCompat {

    /** 已删除的短视频资源ID */
    private static long deletedResId;
    /** 已删除的短视频播放来源 */
    private static int deletedPlayFrom;

    /** 短视频播放信息 */
    private SmallVideoPlayInfo playInfo;

    private EventBinder eventBinder;

    /**
     * 删除视频
     */
    public void deleteVideo() {
        long resId = getResId();
        // Recorded before the request so that onDeleteReqEvent can tell a result for this
        // deletion, from this play source, apart from other results.
        deletedResId = resId;
        deletedPlayFrom = getPlayFrom();

        MLog.info("BottomCommonPresenter", "deleteVideo: %d", resId);

        // An ID of 0, which is also the value when no play info is set, goes to deleteLocalVideo
        // as text. Any other ID goes to doPTinyVideoDeleteReq.
        if (resId == 0L) {
            ServiceLocator.getService(ICameraCore.class).deleteLocalVideo(String.valueOf(resId));
        } else
            ServiceLocator.getService(ICameraCore.class).doPTinyVideoDeleteReq(resId);
    }

    /**
     * 设置短视频播放信息
     */
    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    /**
     * 获取短视频资源ID
     *
     * @return 短视频资源ID
     */
    private long getResId() {
        return playInfo == null ? 0L : playInfo.resId;
    }

    /**
     * 获取来源
     */
    private int getPlayFrom() {
        return playInfo == null ? 0 : playInfo.playFrom;
    }

    @BusEvent(sync = true)
    public void onVideoStateEvent(CountHolder holder) {
        int state = holder.getCount();
        // The count is passed on as the play status only while a view is attached.
        if (isViewAttached()) {
            view.onVideoStatus(state);
        }
    }

    @BusEvent(sync = true)
    public void onDeleteReqEvent(IndexTimestamp event) {
        int result = event.getResult();
        long resId = event.getResId();
        MLog.info("BottomCommonPresenter", "onPTinyVideoDeleteReq, result: %d, resId: %d", result, resId);

        if (!isViewAttached())
            return;

        // Results for other videos are ignored, so several presenters can listen on the same bus.
        if (getResId() != resId)
            return;

        // Result 0 means success. IdCount is posted only when the current video and source match
        // the last deleteVideo call. For example, deleting ID 42 from source 3 and then receiving
        // success for 42 while still on source 3 posts IdCount(42, 3).
        if (result == 0) {
            if (deletedResId == resId && deletedPlayFrom == getPlayFrom()) {
                EventBus.getDefault().post(new IdCount(resId, playInfo.playFrom));
            }
            view.onDeleteSuccess(resId);
        } else {
            view.onDeleteFailed(resId);
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        if (eventBinder == null) {
            eventBinder = new BottomBinder<>();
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
