/*
 * Immutable wrapper that returns the EntError passed to its constructor, unchanged.
 */
package com.duowan.minivideo.d;

import com.garvato.core.ent.EntError;

/**
 * The error an add-comment request ended in.
 */
public final class ErrorHolderC {
    private final EntError error;

    public ErrorHolderC(EntError error) {
        this.error = error;
    }

    public EntError getError() {
        return error;
    }
}
