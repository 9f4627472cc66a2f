/*
 * Immutable holder that carries one int value, fixed at construction, to event receivers.
 */
package com.duowan.minivideo.main.events;

/**
 * Event arguments for Int.
 */
public final class IntEventArgs {
    private final int value;

    public IntEventArgs(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
