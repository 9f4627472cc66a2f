/*
 * Immutable carrier of one EntError; toString wraps the error's own string form, or null, in a
 * fixed label for logging.
 */
package com.duowan.minivideo.main.events;

import com.garvato.core.ent.EntError;

public final class TopicListErrorEventArgs {
    private final EntError error;

    public TopicListErrorEventArgs(EntError error) {
        this.error = error;
    }

    public EntError getError() {
        return this.error;
    }

    @Override
    public String toString() {
        return "IShenquClient_onQueryTinyVideoTopicListError_EventArgs{" +
                "mEntError=" + this.error +
                '}';
    }
}
