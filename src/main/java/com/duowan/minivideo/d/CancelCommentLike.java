/*
 * Immutable reply value holding result, resource id, comment id, uid and the extra map, each
 * returned unchanged by its getter. Unlike AddCommentLike, it also carries a uid.
 */
package com.duowan.minivideo.d;

import java.util.Map;

/**
 * Reply to cancelling the like of one comment.
 */
public final class CancelCommentLike {
    private final int result;
    private final long resId;
    private final long commentId;
    private final long uid;
    private final Map<String, String> extendInfo;

    public CancelCommentLike(int result, long resId, long commentId, long uid, Map<String, String> extendInfo) {
        this.result = result;
        this.resId = resId;
        this.commentId = commentId;
        this.uid = uid;
        this.extendInfo = extendInfo;
    }

    public int getResult() {
        return result;
    }

    public long getResId() {
        return resId;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getUid() {
        return uid;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }
}
