/*
 * Sends like, unlike, like-query and favorite requests for one video through the cores found by
 * ServiceLocator, and turns the bus replies into view callbacks. Every request method stores its
 * resId in a shared field, and the query, add and cancel methods also keep the request id the core
 * returns. Replies arrive through RxBusEventBinder once onEventBind has run; each video-like
 * handler drops replies whose request id is not the latest one sent or whose resId is no longer
 * current. Comment-like replies are not filtered and reach any view that implements
 * CommentLikeListener.
 */
package com.duowan.minivideo.smallvideoplayv2.presenter;

import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.mvp.presenter.Presenter;
import com.duowan.jswebview.business.event.TimestampEvent;
import com.duowan.minivideo.d.AddCommentLike;
import com.duowan.minivideo.events.AddCommentLikeError;
import com.duowan.minivideo.d.AddLikeEvent;
import com.duowan.minivideo.d.CancelCommentLike;
import com.duowan.minivideo.events.CancelCommentLikeError;
import com.duowan.minivideo.d.FavorPage;
import com.duowan.minivideo.d.IsLikeResult;
import com.duowan.minivideo.data.core.IFavoriteVideoCore;
import com.duowan.minivideo.data.core.ILikeCore;
import com.duowan.minivideo.smallvideoplayv2.presenter.LikeView2.CommentLikeListener;
import com.duowan.minivideo.smallvideoplayv2.presenter.LikeView2.LikeStateListener;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 取消/添加点赞
 * 点赞/未点赞的时候的view显示
 */

public class LikePresenter extends Presenter<LikeView2> implements EventCompat {

    /**
     * The video currently handled; every request method overwrites it, so only replies for the
     * last video reach the view.
     */
    private long resId;
    /**
     * Latest request ids for the query, add and cancel calls; a reply with any other id is
     * ignored, so an older in-flight request cannot overwrite newer state.
     */
    private String queryLikeRequestId;
    private String addLikeRequestId;
    private String cancelLikeRequestId;
    /**
     * Cleared whenever a comment-like result or error arrives for a CommentLikeListener view.
     */
    private boolean commentLikePending;
    private EventBinder eventBinder;

    public void setResId(long resId) {
        MLog.info("LikePresenter", "setResId resId:%d", resId);
        this.resId = resId;
    }

    /**
     * Only ids above zero are sent, and only when the favorite core is registered; no reply is
     * tracked here.
     */
    public void addVideoToFavorites(long resId) {
        this.resId = resId;
        MLog.info("LikePresenter", "reqAddVideoToMyFavor mResId:%d", this.resId);
        if (this.resId > 0 && ServiceLocator.getCore(IFavoriteVideoCore.class) != null) {
            ServiceLocator.getCore(IFavoriteVideoCore.class).addMyFavorTinyVideo(this.resId);
        }
    }

    /**
     * The log line prints the previous resId because the field is assigned after it; the core
     * takes a list of unsigned 64-bit ids, here holding one.
     */
    public void removeVideoFromFavorites(long resId) {
        MLog.info("LikePresenter", "reqAddVideoToMyFavor mResId:%d", this.resId);
        this.resId = resId;
        if (this.resId > 0 && ServiceLocator.getCore(IFavoriteVideoCore.class) != null) {
            List<Uint64> resIds = new ArrayList<>();
            resIds.add(new Uint64(this.resId));
            ServiceLocator.getCore(IFavoriteVideoCore.class).delMyFavorTinyVideo(resIds);
        }
    }

    public void queryIsLikeVideo(long resId) {
        MLog.info("LikePresenter", "queryIsLikeVideo mResId:%d", this.resId);
        // When logged out the method returns before resId is stored, so the field keeps the
        // previous video; onLoginSuccess later queries whatever resId then holds.
        if (!AccountUtils.isLoggedIn()) {
            return;
        }

        this.resId = resId;
        MLog.info("LikePresenter", "queryIsLikeVideo uid:%d", AccountUtils.getUid());
        if (this.resId > 0 && ServiceLocator.getCore(ILikeCore.class) != null) {
            // Queries for the logged-in user's uid and keeps the returned id to match the
            // IsLikeResult reply.
            queryLikeRequestId = ServiceLocator.getCore(ILikeCore.class).queryIsLiked(AccountUtils.getUid(), this.resId, 2);
        }
    }

    public void addVideoLike(long resId) {
        MLog.info("LikePresenter", "addVideoLike mResId:%d", this.resId);
        this.resId = resId;
        if (this.resId > 0 && ServiceLocator.getCore(ILikeCore.class) != null) {
            // Keeps the add request id so onAddLikeResult can recognise its own reply.
            addLikeRequestId = ServiceLocator.getCore(ILikeCore.class).addLike(this.resId, 2);
        }
    }

    public void cancelVideoLike(long resId) {
        MLog.info("LikePresenter", "addVideoLike mResId:%d", this.resId);
        this.resId = resId;
        if (this.resId > 0 && ServiceLocator.getCore(ILikeCore.class) != null) {
            // Cancel replies come back as FavorPage events whose cursor carries this request id.
            cancelLikeRequestId = ServiceLocator.getCore(ILikeCore.class).cancelLike(this.resId);
        }
    }


    @BusEvent
    public void onIsLikeResult(IsLikeResult isLikeResult) {
        // A null id, or an id from anything but the most recent query, is ignored.
        if (isLikeResult.getRequestId() == null || !isLikeResult.getRequestId().equals(queryLikeRequestId)) {
            return;
        }

        boolean isLiked = isLikeResult.isLiked();
        isLikeResult.getResult();
        long resId = isLikeResult.getResId();
        isLikeResult.getUid();
        if (view instanceof LikeStateListener) {
            MLog.info("LikePresenter", "onIsLikeResult isLiked " + isLiked + " resId = " + resId + " mResId = " + this.resId);
            // Applied only if the reply is still for the current video and the user is logged in;
            // after switching from video 10 to 11, a late reply for 10 is dropped.
            if (this.resId == resId && AccountUtils.isLoggedIn()) {
                ((LikeStateListener) view).setLiked(isLiked);
            }
        }
    }

    @BusEvent
    public void onAddLikeResult(AddLikeEvent addLikeEvent) {
        if (addLikeEvent.getRequestId() == null || !addLikeEvent.getRequestId().equals(addLikeRequestId)) {
            return;
        }

        boolean result = addLikeEvent.isSuccess();
        boolean isShared = addLikeEvent.isShared();
        boolean isComment = addLikeEvent.isComment();
        Map<String, String> extendInfo = addLikeEvent.getExtendInfo();
        long resId = addLikeEvent.getResId();
        if (view instanceof LikeStateListener) {
            MLog.info("LikePresenter", "onAddLikeResult result:%b, resId:%d, isShared:%b, isComment:%b, extendInfo:%s",
                result, resId, isShared, isComment, extendInfo);
            // A failure is only logged; the view gets no callback.
            if (!result) {
                MLog.error("LikePresenter", "add like failed, resId: %d", resId);
            }
            if (result && this.resId == resId && AccountUtils.isLoggedIn()) {
                MLog.info("LikePresenter", "onAddLikeResult callback out");
                ((LikeStateListener) view).onLikeAdded();
            }
        }
    }

    @BusEvent
    public void onCancelLikeResult(FavorPage cancelVideoLike) {
        if (cancelVideoLike.getCursor() == null || !cancelVideoLike.getCursor().equals(cancelLikeRequestId)) {
            return;
        }

        // FavorPage is read as the cancel reply: isEnabled is the success flag, getExtras the
        // extend info and getTimestamp the resId.
        boolean result = cancelVideoLike.isEnabled();
        Map<String, String> extendInfo = cancelVideoLike.getExtras();
        long resId = cancelVideoLike.getTimestamp();
        if (view instanceof LikeStateListener) {
            MLog.info("LikePresenter", "onCancelLikeResult result:%b, resId:%d, extendInfo:%s",
                result, resId, extendInfo);
            if (!result) {
                MLog.error("LikePresenter", "add like failed, resId: %d", resId);
            }
            // Same checks as for adding: success, current video and logged in.
            if (result && this.resId == resId && AccountUtils.isLoggedIn()) {
                MLog.info("LikePresenter", "onAddLikeResult callback out");
                ((LikeStateListener) view).onLikeCancelled();
            }
        }
    }

    @BusEvent
    public void onCommentLikeCancelled(CancelCommentLike cancelComment) {
        // No request id is checked here, so any such event on the bus reaches the view.
        int result = cancelComment.getResult();
        long resId = cancelComment.getResId();
        long commentId = cancelComment.getCommentId();
        long uid = cancelComment.getUid();
        cancelComment.getExtendInfo();
        if (view instanceof CommentLikeListener) {
            MLog.info("LikePresenter", "onTinyVideoCancelCommentLike result=" + result +
                ", resId=" + resId + ", commentId=" + commentId + ", uid=" + uid);
            commentLikePending = false;
            // A result of 0 counts as success and reports the comment as no longer liked.
            if (result == 0) {
                ((CommentLikeListener) view).onCommentLikeChanged(commentId, false);
            }
        }
    }

    @Override
    public void onEventBind() {
        // The binder is created once and reused, so binding again after onEventUnBind registers
        // the same binder anew.
        super.onEventBind();
        if (eventBinder == null) {
            eventBinder = new RxBusEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        super.onEventUnBind();
        if (eventBinder != null) {
            // Disposes the bus subscriptions; later events are not delivered to this presenter.
            eventBinder.unBindEvent();
        }
    }

    @BusEvent
    public void onCommentLikeCancelError(CancelCommentLikeError errorHolder) {
        errorHolder.getError();
        if (view instanceof CommentLikeListener) {
            MLog.info("LikePresenter", "onTinyVideoCancelCommentLikeError");
            commentLikePending = false;
        }
    }

    @BusEvent(sync = true)
    public void onCommentLikeAdded(AddCommentLike addCommentLike) {
        int result = addCommentLike.getResult();
        long resId = addCommentLike.getResId();
        long commentId = addCommentLike.getCommentId();
        addCommentLike.getExtendInfo();
        if (view instanceof CommentLikeListener) {
            MLog.info("LikePresenter", "onShenquCommentAddLike onCommentLike click, result=" + result + ", resId=" + resId +
                ", commentId=" + commentId);
            commentLikePending = false;
            // A result of 0 counts as success and reports the comment as liked.
            if (result == 0) {
                ((CommentLikeListener) view).onCommentLikeChanged(commentId, true);
            }
        }
    }

    @BusEvent(sync = true)
    public void onCommentLikeAddError(AddCommentLikeError errorHolder) {
        errorHolder.getError();
        if (view instanceof CommentLikeListener) {
            MLog.info("LikePresenter", "onShenquCommentAddLikeError");
            // An error only clears the pending flag; the view is not told.
            commentLikePending = false;
        }
    }

    @BusEvent(sync = true)
    public void onLoginSuccess(TimestampEvent timestampEvent) {
        // The event's timestamp value is taken as the user id and only logged.
        long userId = timestampEvent.getTimestamp();
        MLog.info("LikePresenter", "onLoginSuccessd userId:%d", userId);
        // Re-queries the like state for the stored video now that the login check can pass; a
        // resId of 0 sends nothing.
        queryIsLikeVideo(resId);
    }
}
