/*
 * Immutable carrier that hands one Config, stored by reference and possibly null, from an event
 * sender to its receivers.
 */
package com.duowan.minivideo.main.events;

import com.duowan.config.Config;

/**
 * Event arguments for Config.
 */
public final class ConfigEventArgs {
    private final Config config;

    public ConfigEventArgs(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }
}
