/*
 * Immutable holder that passes one string, possibly null, to event receivers.
 */
package com.duowan.minivideo.main.events;

/**
 * Event arguments for message.
 */
public final class MessageEventArgs {
    private final String text;

    public MessageEventArgs(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
