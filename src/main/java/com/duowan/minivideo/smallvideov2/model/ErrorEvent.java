/*
 * Wraps one EntError fixed at construction.
 */
package com.duowan.minivideo.smallvideov2.model;

import com.garvato.core.ent.EntError;

public final class ErrorEvent {
    private final EntError error;

    public ErrorEvent(EntError error) {
        this.error = error;
    }
}
