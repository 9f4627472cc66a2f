/*
 * Immutable holder that passes one string, possibly null, to receivers.
 */
package com.duowan.minivideo.main.events;

public final class TextEventArgs {
    private final String text;

    public TextEventArgs(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }
}
