/*
 * Immutable reply value: result, video resId and comment count are fixed at construction and
 * returned by their getters. The count is an int, not a long.
 */
package com.duowan.minivideo.d;

/**
 * Reply to a comment-count query for one video.
 */
public final class CommentCountEvent {
    private final int result;
    private final long resId;
    private final int commentCount;

    public CommentCountEvent(int result, long resId, int commentCount) {
        this.result = result;
        this.resId = resId;
        this.commentCount = commentCount;
    }

    public int getResult() {
        return result;
    }

    public long getResId() {
        return resId;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
