/*
 * Requests the comment total for one short video and passes the answer to CommentCountView.
 * setResId fixes which video is asked about and which CommentCountEvent replies are accepted.
 * queryCommentCount sends the request through ShenquService. onCommentCountEvent is fed by
 * CommentCountBinder between onEventBind and onEventUnBind, and reports either a failure or the
 * count.
 */
package com.duowan.minivideo.smallvideoplayv2.comment;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.mvp.presenter.Presenter;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.minivideo.d.CommentCountEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

/**
 * 评论总数presenter
 */
public class CommentCountPresenter extends Presenter<CommentCountView> implements EventCompat {

    // 短视频资源ID
    private long resId;

    private EventBinder eventBinder;

    public void setResId(long resId) {
        this.resId = resId;
    }

    /**
     * 查询评论总数
     */
    public void queryCommentCount() {
        // Does nothing when no ShenquService is registered. resId is 0 if setResId was never
        // called.
        if (ServiceLocator.getService(ShenquService.class) != null) {
            ServiceLocator.getService(ShenquService.class).reqShenquCommentCount(resId);
        }
    }

    @BusEvent(sync = true)
    public void onCommentCountEvent(CommentCountEvent event) {
        int result = event.getResult();
        long resId = event.getResId();
        int commentCount = event.getCommentCount();
        MLog.info("CommentListPresenter", "onQueryShenquCommentCount result=" + result + ", resId=" + resId + ", mResId=" + this.resId + ",commentCount=" + commentCount);
        // Replies for any other video are dropped, so only the ID given to setResId gets through.
        if (this.resId != resId) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentCount mResId not equals resId");
            return;
        }
        if (view == null) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentCount mView is null");
            return;
        }
        // A non-zero result reports failure. On success a negative count is shown as 0; for
        // example, -3 becomes 0.
        if (result != 0) {
            view.onCountQueryFailed();
        } else {
            commentCount = commentCount < 0 ? 0 : commentCount;
            view.onCountLoaded(commentCount);
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created once and reused across bind and unbind cycles.
        if (eventBinder == null) {
            eventBinder = new CommentCountBinder<>();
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
