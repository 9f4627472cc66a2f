/*
 * Presenter for a video's comment list. refreshShenquComment asks the publish service for the
 * interaction detail of the current resId, and the answer arrives as an InteractDetailEvent that a
 * CommentEventBinder delivers to onInteractDetailResult. setResId must be called first, since
 * replies for any other id are discarded. onEventBind and onEventUnBind attach and detach the
 * binder together with the presenter's event lifecycle.
 */
package com.duowan.minivideo.smallvideoplayv2;

import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.mvp.presenter.Presenter;
import com.duowan.minivideo.d.InteractDetailEvent;
import com.duowan.minivideo.shenqu.ShenquPublishService;
import com.duowan.minivideo.smallvideov2.comment.VideoInteractDetail;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.List;

public class CommentListPresenter extends Presenter<VideoInteractView> {

    /**
     * Video whose comments this presenter shows; it stays 0 until setResId is called, and replies
     * for any other id are ignored.
     */
    private long resId;
    private EventBinder eventBinder;

    public CommentListPresenter() {
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    /**
     * Asks for resId's interaction detail only when the located service is a
     * ShenquPublishService; otherwise nothing happens.
     */
    public void refreshShenquComment() {
        ShenquService shenquService = ServiceLocator.get(ShenquService.class);
        if (shenquService != null && shenquService instanceof ShenquPublishService) {
            ((ShenquPublishService) shenquService).reqVideoInteractDetail(resId);
        }
    }

    /******************接收评论列表********************/
    @BusEvent(sync = true)
    public void onInteractDetailResult(InteractDetailEvent event) {
        int result = event.getResult();
        long resultResId = event.getResId();
        List<VideoInteractDetail> details = event.getDetails();
        MLog.info("CommentListPresenter", "onQueryVideoInteractDetail result=" + result + ", resId=" + resultResId + ", mResId=" + this.resId);
        // A reply for another video, for example resId 42 while this presenter holds 7, is logged
        // and dropped.
        if (this.resId != resultResId) {
            MLog.info("CommentListPresenter", "onQueryVideoInteractDetail mResId not equals resId");
            return;
        }

        // Reads the view once so the null check and the calls below use the same reference.
        VideoInteractView view = this.view;
        if (view == null) {
            MLog.info("CommentListPresenter", "onQueryVideoInteractDetail mView is null");
            return;
        }

        // Only result 0 with a non-empty detail list shows the list; a non-zero result or an empty
        // list (as FP.empty judges it) both lead to showEmpty.
        if (result == 0 && !FP.empty(details)) {
            view.showInteractDetails(details);
        } else {
            view.showEmpty();
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        // The binder is created on first bind and reused across bind cycles; its own flag makes a
        // repeated bind a no-op.
        if (eventBinder == null) {
            eventBinder = new CommentEventBinder<>();
        }
        eventBinder.bindEvent(this);

    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        // Disposes the bus subscription so later replies no longer reach this presenter.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }
}
