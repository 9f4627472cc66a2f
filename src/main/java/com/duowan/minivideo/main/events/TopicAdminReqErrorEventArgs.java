/*
 * Holds one EntError, set once in the constructor and returned as is by getError.
 */
package com.duowan.minivideo.main.events;

import com.garvato.core.ent.EntError;

/**
 * Error of a topic admin list query.
 */
public final class TopicAdminReqErrorEventArgs {
    private final EntError error;

    public TopicAdminReqErrorEventArgs(EntError error) {
        this.error = error;
    }

    public EntError getError() {
        return this.error;
    }
}
