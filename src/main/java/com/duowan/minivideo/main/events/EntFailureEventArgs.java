/*
 * Carries an optional EntError to event receivers; built with no argument, getError returns null.
 */
package com.duowan.minivideo.main.events;

import com.garvato.core.ent.EntError;

public final class EntFailureEventArgs {
    public EntFailureEventArgs() {}
    public EntFailureEventArgs(EntError error) {
        this.error = error;
    }
    private EntError error;

    public EntError getError() {
        return this.error;
    }
}
