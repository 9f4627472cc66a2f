/*
 * Holds one EntError, set once in the constructor and returned as is by getError.
 */
package com.duowan.minivideo.main.events;

import com.garvato.core.ent.EntError;

/**
 * Error of a video group member query.
 */
public final class VideoGroupMemberErrorEventArgs {
    private final EntError error;

    public VideoGroupMemberErrorEventArgs(EntError error) {
        this.error = error;
    }

    public EntError getError() {
        return this.error;
    }
}
