/*
 * Immutable event carrying a single boolean value that is fixed when it is built.
 */
package com.duowan.minivideo.main.camera.localvideo.event;

public final class BooleanEvent {

    private final boolean value;

    public BooleanEvent(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
