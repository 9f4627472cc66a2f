/*
 * Holds one EntError, set once in the constructor and returned as is by getError.
 */
package com.duowan.minivideo.main.events;

import com.garvato.core.ent.EntError;

/**
 * Error of a video group follow request.
 */
public final class VideoGroupFollowErrorEventArgs {
    private final EntError error;

    public VideoGroupFollowErrorEventArgs(EntError error) {
        this.error = error;
    }

    public EntError getError() {
        return this.error;
    }
}
