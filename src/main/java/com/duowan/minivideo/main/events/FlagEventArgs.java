/*
 * Immutable holder for a single boolean, fixed at construction and passed to event receivers.
 */
package com.duowan.minivideo.main.events;

/**
 * Event arguments for Flag.
 */
public final class FlagEventArgs {
    private final boolean flag;

    public FlagEventArgs(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
