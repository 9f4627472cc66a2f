/*
 * Immutable error event holding the EntError as given; getError returns that same reference.
 */
package com.duowan.minivideo.events;

import com.garvato.core.ent.EntError;

/**
 * The error a video detail request ended in.
 */
public final class ShenquInfoErrorEvent {
    private final EntError error;

    public ShenquInfoErrorEvent(EntError error) {
        this.error = error;
    }

    public EntError getError() {
        return error;
    }
}
