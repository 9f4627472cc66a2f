/*
 * Same shape as AddCommentLikeError, but kept as its own class so that the two failures reach
 * different subscribers.
 */
package com.duowan.minivideo.events;

import com.garvato.core.ent.EntError;

/**
 * The error a cancel-comment-like request ended in.
 */
public final class CancelCommentLikeError {
    private final EntError error;

    public CancelCommentLikeError(EntError error) {
        this.error = error;
    }

    public EntError getError() {
        return error;
    }
}
