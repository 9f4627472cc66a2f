/*
 * Immutable event with one final flag, onScreen, set by the constructor.
 */
package com.duowan.minivideo.event;

public final class OnScreenChangeEvent {
    public final boolean onScreen;

    public OnScreenChangeEvent(boolean onScreen) {
        this.onScreen = onScreen;
    }
}
