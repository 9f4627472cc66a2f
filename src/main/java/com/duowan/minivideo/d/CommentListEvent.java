/*
 * Immutable page of comments: result, resId, the end flag, the comment list and extras are stored
 * once and read through getters. The list and maps are returned as the same references that were
 * given.
 */
package com.duowan.minivideo.d;

import com.duowan.minivideo.smallvideov2.comment.ShenquCommentMarshall;

import java.util.List;
import java.util.Map;

/**
 * One page of a video's comment list. endFlag 1 marks the last page.
 */
public final class CommentListEvent {
    private final int result;
    private final long resId;
    /**
     * Stored as an int rather than a boolean, so readers compare it with 1 themselves.
     */
    private final int endFlag;
    private final List<ShenquCommentMarshall> comments;
    private final Map<String, String> extras;

    public CommentListEvent(int result, long resId, int endFlag, List<ShenquCommentMarshall> comments,
                            Map<String, String> extras) {
        this.result = result;
        this.resId = resId;
        this.endFlag = endFlag;
        this.comments = comments;
        this.extras = extras;
    }

    public int getResult() {
        return result;
    }

    public long getResId() {
        return resId;
    }

    public int getEndFlag() {
        return endFlag;
    }

    public List<ShenquCommentMarshall> getComments() {
        return comments;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
