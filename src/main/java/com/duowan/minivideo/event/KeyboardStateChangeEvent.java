/*
 * Immutable event: shown is true when the keyboard appeared, false otherwise.
 */
package com.duowan.minivideo.event;

public final class KeyboardStateChangeEvent {
    public final boolean shown;

    public KeyboardStateChangeEvent(boolean shown) {
        this.shown = shown;
    }
}
