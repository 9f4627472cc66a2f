package com.duowan.minivideo.smallvideov2.model;

/**
 * Carries one enabled flag; nothing in this class sets it, so a new instance reads false.
 */
public final class ToggleEvent {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
