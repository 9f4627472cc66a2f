/*
 * Immutable reply value: the constructor stores result, resource id, comment id and the extra map
 * once. Each getter returns its field unchanged, the map as the same reference.
 */
package com.duowan.minivideo.d;

import java.util.Map;

/**
 * Reply to liking one comment.
 */
public final class AddCommentLike {
    private final int result;
    private final long resId;
    private final long commentId;
    private final Map<String, String> extendInfo;

    public AddCommentLike(int result, long resId, long commentId, Map<String, String> extendInfo) {
        this.result = result;
        this.resId = resId;
        this.commentId = commentId;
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

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }
}
