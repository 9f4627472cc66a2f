/*
 * Immutable holder for a single boolean, fixed at construction and passed to event receivers.
 */
package com.duowan.minivideo.main.events;

/**
 * Event arguments for toggle.
 */
public final class ToggleEventArgs {
    private final boolean flag;

    public ToggleEventArgs(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return this.flag;
    }
}
