/*
 * Sends add and delete requests for short-video comments and turns the results from the EventBus
 * into CommentView callbacks. The handlers read neither the comment text nor the comment ID from
 * the result events. Instead, each request is queued and each result takes the oldest entry, so
 * the pairing holds only if results arrive in request order. Results reach the view only when it
 * implements AddCommentView or DeleteCommentView, and the queues advance only in that case.
 */
package com.duowan.minivideo.smallvideoplayv2.comment;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.mvp.presenter.Presenter;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.minivideo.d.ErrorHolderC;
import com.duowan.minivideo.event.AddCommentEvent;
import com.duowan.minivideo.d.CodeHolder;
import com.duowan.minivideo.data.statistic.VideoPlayStatisticReporter;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class CommentPresenter extends Presenter<CommentView> implements EventCompat {

    // 短视频资源ID
    private long resId;

    private EventBinder eventBinder;

    /* 待发送出去的评论 */
    private Queue<String> pendingComments = new LinkedList<>();

    /* 待删除的评论id */
    private Queue<Long> pendingDeleteIds = new LinkedList<>();

    /**
     * 请求添加评论
     *
     * @param resId     资源id
     * @param anchorUid 主播uid
     * @param offset    偏移
     * @param comment   评论内容
     * @param uids      相关用户uid
     */
    public void requestAddComment(long resId, long anchorUid, int offset, String comment, String uids, boolean isOffAward) {
        MLog.info("CommentPresenter", "requestAddComment resId:%d, anchorUid:%d, offset:%d, comment:%s, uids:%s", resId, anchorUid, offset, comment, uids);
        this.resId = resId;
        // Queued so that the matching add result or add error can take it back off in order.
        pendingComments.add(comment);
        if (ServiceLocator.getService(ShenquService.class) != null) {
            ServiceLocator.getService(ShenquService.class).reqAddShenquComment(resId, anchorUid, offset, comment, uids, isOffAward);
        }
    }

    /**
     * 请求删除评论
     *
     * @param commentId 评论id
     * @param resId     短视频id
     * @param isActorId 是否为actor id
     */
    public void requestDeleteComment(long commentId, long resId, boolean isActorId) {
        MLog.info("CommentPresenter", "requestDeleteComment commentId:%d, resId:%d, isActor:%b", commentId, resId, isActorId);
        // Queued so that onDeleteCommentResult can name the removed comment, taking IDs in request
        // order.
        pendingDeleteIds.add(commentId);
        if (ServiceLocator.getService(ShenquService.class) != null) {
            ServiceLocator.getService(ShenquService.class).reqDelShenquComment(commentId, resId, isActorId);
        }
    }

    /**
     * 发布成功通知
     */
    private void notifyAddCommentSuccess(String comment) {
        // Callers must first check that the view is an AddCommentView, as both add handlers do;
        // otherwise the cast fails.
        MLog.info("CommentPresenter", "notifyAddCommentSuccess success");
        ((CommentView.AddCommentView) view).onAddSucceeded();
    }

    /**
     * 发布失败通知
     */
    private void notifyAddCommentFailed(String reason, int retCode) {
        MLog.info("CommentPresenter", "notifyAddCommentFailed reason:%s", reason);
        ((CommentView.AddCommentView) view).onAddFailed(reason, retCode);
    }

    @BusEvent(sync = true)
    public void onAddCommentResult(AddCommentEvent event) {
        int result = event.getResult();
        boolean isShared = event.isShared();
        boolean isAddLike = event.isAddLike();
        Map<String, String> content = event.getExtras();
        if (view instanceof CommentView.AddCommentView) {

            String reason = "";
            int retCode = 0;
            // Missing extras or keys leave the reason empty and retCode at 0. retcode must hold a
            // decimal integer; for example, "403" gives 403.
            if (content != null) {
                if (content.containsKey("reason")) {
                    reason = content.get("reason");
                }
                if (content.containsKey("retcode")) {
                    retCode = Integer.parseInt(content.get("retcode"));
                }
            }
            // Polled for every result so the queue stays aligned with later results. An empty
            // queue yields null.
            String toComment = pendingComments.poll();
            MLog.info("CommentPresenter", "onAddShenquComment result=" + result + " toComment = " + toComment + " reason = " + reason);
            // Result 0 reports success only when the dequeued text is non-blank. Result 1 reports
            // failure with the extras' reason. Any other result reports nothing, though the
            // statistic is still recorded.
            if (result == 0) {
                if (!BlankUtil.isBlank(toComment)) {
                    notifyAddCommentSuccess(toComment);
                }
            } else if (result == 1) {
                notifyAddCommentFailed(reason, retCode);
            }
            VideoPlayStatisticReporter.getInstance().setCommentCount(1);
        }
    }

    @BusEvent(sync = true)
    public void onAddCommentError(ErrorHolderC event) {
        event.getError();
        if (view instanceof CommentView.AddCommentView) {
            // An add error consumes one pending comment and reports failure with an empty reason
            // and code 0.
            pendingComments.poll();
            notifyAddCommentFailed("", 0);
        }
    }

    @BusEvent(sync = true)
    public void onDeleteCommentResult(CodeHolder event) {
        int result = event.getCode();
        if (view instanceof CommentView.DeleteCommentView) {

            MLog.info("CommentPresenter", "onDelShenquComment " + " result=" + result);
            // On success the oldest pending ID is reported. On failure that ID is discarded so
            // later results pair with later requests. An empty queue on success skips the callback
            // but still records 2.
            if (result == 0) {
                if (!pendingDeleteIds.isEmpty()) {
                    long commentId = pendingDeleteIds.poll();
                    ((CommentView.DeleteCommentView) view).onDeleteSucceeded(commentId);
                }
                VideoPlayStatisticReporter.getInstance().setCommentCount(2);
            } else {
                pendingDeleteIds.poll();
            }
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        if (eventBinder == null) {
            eventBinder = new RxEventDispatcher<>();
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
