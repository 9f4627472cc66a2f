/*
 * Immutable wrapper, so subscribers can single out a comment-list failure by its type; the
 * EntError is stored as given.
 */
package com.duowan.minivideo.event;

import com.garvato.core.ent.EntError;

/**
 * The error a comment-list request ended in.
 */
public final class CommentListErrorEvent {
    private final EntError error;

    public CommentListErrorEvent(EntError error) {
        this.error = error;
    }

    public EntError getError() {
        return error;
    }
}
