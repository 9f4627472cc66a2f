/*
 * Immutable holder that passes one string, possibly null, to event receivers.
 */
package com.duowan.minivideo.main.events;

/**
 * Event arguments for url.
 */
public final class UrlEventArgs {
    private final String text;

    public UrlEventArgs(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
