/*
 * Immutable reply value: code, the comment map and extras are stored once and returned by getters
 * as the same references.
 */
package com.duowan.minivideo.d;

import com.duowan.minivideo.smallvideov2.comment.ShenquCommentMarshall;
import com.yy.mobile.yyprotocol.core.Uint64;

import java.util.Map;

/**
 * Reply to a comments-by-id query, keyed by comment id.
 */
public final class CommentPage {
    private final int code;
    /**
     * The keys are Uint64 values, so a lookup needs a Uint64 key rather than a plain long.
     */
    private final Map<Uint64, ShenquCommentMarshall> comments;
    private final Map<String, String> extras;

    public CommentPage(int code, Map<Uint64, ShenquCommentMarshall> comments, Map<String, String> extras) {
        this.code = code;
        this.comments = comments;
        this.extras = extras;
    }

    public int getCode() {
        return code;
    }

    public Map<Uint64, ShenquCommentMarshall> getComments() {
        return comments;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
