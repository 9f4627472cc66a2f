/*
 * Immutable holder that passes one string, possibly null, to event receivers.
 */
package com.duowan.minivideo.main.events;

/**
 * Event arguments for name.
 */
public final class NameEventArgs {
    private final String text;

    public NameEventArgs(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
