/*
 * Holds one EntError for the failed query, set once in the constructor and returned as is by
 * getError.
 */
package com.duowan.minivideo.main.events;

import com.garvato.core.ent.EntError;

/**
 * Error of a video group follow-state query.
 */
public final class VideoGroupIsFollowErrorEventArgs {
    private final EntError error;

    public VideoGroupIsFollowErrorEventArgs(EntError error) {
        this.error = error;
    }

    public EntError getError() {
        return this.error;
    }
}
