/*
 * Exactly one field is set: the EntError constructor leaves message null and the String
 * constructor leaves error null, so a reader checks which one is non-null.
 */
package com.duowan.minivideo.event;

import com.garvato.core.ent.EntError;

/**
 * A failed following-feed request: either the transport error or the server's result code as
 * text.
 */
public final class ErrorResult {
    public final EntError error;
    public final String message;

    public ErrorResult(EntError error) {
        this.error = error;
        this.message = null;
    }

    public ErrorResult(String message) {
        this.error = null;
        this.message = message;
    }
}
