/*
 * Immutable error event; having a separate class for this failure lets subscribers pick it out by
 * type.
 */
package com.duowan.minivideo.events;

import com.garvato.core.ent.EntError;

/**
 * The error an add-comment-like request ended in.
 */
public final class AddCommentLikeError {
    private final EntError error;

    public AddCommentLikeError(EntError error) {
        this.error = error;
    }

    public EntError getError() {
        return error;
    }
}
