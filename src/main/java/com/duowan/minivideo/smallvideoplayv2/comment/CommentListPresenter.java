/*
 * Loads comments for one short video, either in pages or as a single comment together with the
 * comment it answers, and also loads the comment total. Each outcome is reported to
 * CommentListView. Page and single-comment lookups are sent only when the registered ShenquService
 * is a ShenquPublishService. Replies return as EventBus events routed by CommentListBinder. State
 * left by the query methods decides how each reply is reported: the video ID, whether the last
 * page request started at index 0, and the IDs from the last lookup.
 */
package com.duowan.minivideo.smallvideoplayv2.comment;

import android.text.TextUtils;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.mvp.presenter.Presenter;
import com.duowan.basesdk.util.StringParseUtil;
import com.duowan.baseapi.shenqu.ShenquService;
import com.duowan.minivideo.d.CommentCountEvent;
import com.duowan.minivideo.event.CommentListErrorEvent;
import com.duowan.minivideo.d.CommentListEvent;
import com.duowan.minivideo.d.CommentPage;
import com.duowan.minivideo.shenqu.ShenquPublishService;
import com.duowan.minivideo.smallvideov2.comment.ShenquCommentMarshall;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表presenter
 */
public class CommentListPresenter extends Presenter<CommentListView> implements EventCompat {

    // 短视频资源ID
    private long resId;

    // 评论id
    private long replyId;

    // 被回复的评论id
    private long replyToId;

    /**
     * Overwritten by each accepted queryCommentList call, so it reflects the most recent page
     * request rather than the one a given reply answers.
     */
    private boolean isFirstPage;

    private EventBinder eventBinder;
    /**
     * Created on the first page request with order DESC and reused for every later request.
     */
    private Map<String, String> queryParams;

    public void setResId(long resId) {
        this.resId = resId;
    }

    /**
     * 查询评论列表
     *
     * @param curIndex 请求的分页首条评论索引
     * @param pageSize 请求的分页大小
     */
    public void queryCommentList(int curIndex, int pageSize) {
        MLog.info("CommentListPresenter", "queryCommentList resId:%d, curIndex:%d, pageSize:%d", resId, curIndex, pageSize);
        // Bad arguments are rejected before any state changes. This also keeps pageSize
        // positive.
        if (resId <= 0 || curIndex < 0 || pageSize <= 0) {
            return;
        }
        // Only a request starting at index 0 counts as the first page. For example, curIndex 20
        // with pageSize 20 asks for the second page, and its reply goes to onOlderCommentsLoaded.
        isFirstPage = (curIndex == 0);
        int pageStart = curIndex;
        ShenquService service = ServiceLocator.getService(ShenquService.class);
        if (service instanceof ShenquPublishService) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
                queryParams.put("order", "DESC");
            }
            ((ShenquPublishService) service).reqShenquCommentList(resId, pageStart, pageSize, queryParams);
        }
    }

    public void queryCommentById(long commentId, long replyToId) {
        MLog.info("CommentListPresenter", "queryCommentById commentId:%d", commentId);
        if (commentId <= 0 || resId <= 0) {
            return;
        }
        ShenquService service = ServiceLocator.getService(ShenquService.class);
        // One request fetches the wanted comment and, when replyToId is positive, the comment it
        // answers. For example, (101, 55) asks for [101, 55] and (101, 0) asks for [101].
        List<Uint64> ids = new ArrayList<>();
        ids.add(new Uint64(commentId));
        if (replyToId > 0) {
            ids.add(new Uint64(replyToId));
        }
        // Kept so that onCommentByIdEvent can pick these entries out of the returned map.
        this.replyId = commentId;
        this.replyToId = replyToId;
        if (service instanceof ShenquPublishService) {
            ((ShenquPublishService) service).reqShenquCommentById(resId, ids, new HashMap<>());
        }
    }

    /**
     * 查询评论总数
     */
    public void queryCommentCount() {
        if (ServiceLocator.getService(ShenquService.class) != null) {
            ServiceLocator.getService(ShenquService.class).reqShenquCommentCount(resId);
        }
    }

    /**
     * Returns the next stamp in milliseconds. The extras' timestamp is read as seconds and
     * multiplied by 1000, so "1500" gives 1500000. Empty extras, a missing or empty value, or a
     * value that parses to 0 all fall back to the current time.
     */
    private long parseTimestamp(Map<String, String> extendInfo) {
        long timestamp = System.currentTimeMillis();
        if (!FP.empty(extendInfo)) {
            String timesTampStr = extendInfo.get("timestamp");
            if (!TextUtils.isEmpty(timesTampStr)) {
                timestamp = StringParseUtil.parseLong(timesTampStr) * 1000L;
            }
            if (timestamp == 0L) {
                timestamp = System.currentTimeMillis();
            }
        }
        return timestamp;
    }

    @BusEvent(sync = true)
    public void onCountResult(CommentCountEvent event) {
        int result = event.getResult();
        long resId = event.getResId();
        int commentCount = event.getCommentCount();
        MLog.info("CommentListPresenter", "onQueryShenquCommentCount result=" + result + ", resId=" + resId + ", mResId=" + this.resId + ",commentCount=" + commentCount);
        // Replies for other videos are ignored. A negative total is reported as 0; for example, -1
        // becomes 0.
        if (this.resId != resId) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentCount mResId not equals resId");
            return;
        }
        if (view == null) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentCount mView is null");
            return;
        }
        if (result != 0) {
            view.onCountError();
        } else {
            commentCount = commentCount < 0 ? 0 : commentCount;
            view.onCountChanged(commentCount);
        }
    }

    @BusEvent
    public void onCommentListEvent(CommentListEvent event) {
        int result = event.getResult();
        long resId = event.getResId();
        int endFlag = event.getEndFlag();
        List<ShenquCommentMarshall> commentDataList = event.getComments();
        Map<String, String> extendInfo = event.getExtras();
        MLog.info("CommentListPresenter", "onQueryShenquCommentList result=" + result + ",endFlag=" + endFlag + ",resId=" + resId + ",mResId=" + this.resId + ", comments.size() = " + (commentDataList != null ? commentDataList.size() : 0) + ", extendInfo=" + extendInfo);
        // The checks run in order (other video, no view, failed result, no comments), and each one
        // ends the call after at most one view callback.
        if (this.resId != resId) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentList mResId not equals resId");
            return;
        }
        if (view == null) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentList mView is null");
            return;
        }
        if (result != 0) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentList result is not 0");
            view.onListFailed();
            return;
        }
        if (FP.empty(commentDataList)) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentList comments is empty");
            view.onListEmpty();
            return;
        }
        // Only an end flag of exactly 1 marks the last page.
        boolean isLoadEnd = (endFlag == 1);
        long nextStamp = parseTimestamp(extendInfo);
        // A reply to a request from index 0 is shown as newer comments. Any later page is shown as
        // older comments.
        if (isFirstPage) {
            view.onNewerCommentsLoaded(isLoadEnd, nextStamp, commentDataList);
        } else {
            view.onOlderCommentsLoaded(isLoadEnd, nextStamp, commentDataList);
        }
    }

    @BusEvent
    public void onCommentByIdEvent(CommentPage page) {
        int result = page.getCode();
        Map<Uint64, ShenquCommentMarshall> commentMaps = page.getComments();
        Map<String, String> extendInfo = page.getExtras();
        // No video ID is checked here. Entries are matched only through replyId and replyToId.
        if (view == null) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentList mView is null");
            return;
        }
        // A failed result returns without any view callback, unlike the list handler, which
        // reports onListFailed.
        if (result != 0) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentList result is not 0");
            return;
        }
        if (FP.empty(commentMaps)) {
            MLog.info("CommentListPresenter", "onQueryShenquCommentList comments is empty");
            view.onNoComments();
            return;
        }
        long nextStamp = parseTimestamp(extendInfo);
        ShenquCommentMarshall commentData = null;
        ShenquCommentMarshall replyComment = null;
        // Every returned entry is compared, by its long value, against the IDs saved by
        // queryCommentById.
        for (Map.Entry<Uint64, ShenquCommentMarshall> entry : commentMaps.entrySet()) {
            if (entry.getKey().longValue() == replyId) {
                commentData = entry.getValue();
            }
            if (entry.getKey().longValue() == replyToId) {
                replyComment = entry.getValue();
            }
        }
        // If the replied-to comment came back, its author name and text are copied onto the
        // requested comment. If a reply target was asked for but is missing, onNoComments fires
        // and onReplyLoaded still follows with the comment alone. If the requested comment is
        // missing, only onNoComments is called.
        if (commentData != null) {
            if (replyComment != null) {
                commentData.setReplyName(replyComment.userName);
                commentData.setReplyContent(replyComment.comContent);
            } else if (replyToId > 0) {
                view.onNoComments();
            }
            view.onReplyLoaded(nextStamp, commentData);
        } else {
            view.onNoComments();
        }
    }

    @BusEvent(sync = true)
    public void onCommentListError(CommentListErrorEvent event) {
        MLog.error("CommentListPresenter", "onQueryShenquCommentListError entError:", event.getError());
        // Any list error reports list failure, whichever video or request it belongs to.
        if (view != null) {
            view.onListFailed();
        }
    }

    @Override
    public void onEventBind() {
        super.onEventBind();
        if (eventBinder == null) {
            eventBinder = new CommentListBinder<>();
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
