/*
 * Enum singleton holding one MessageBus, created with the plugin bus name and returned by get.
 */
package com.duowan.basesdk;

public enum PluginBus {
    INSTANCE;

    public static final String PLUGIN_BUS_NAME = "plugin_entshenqu";

    private final MessageBus mActualPluginBus = MessageBus.create(0, "plugin_entshenqu");

    public MessageBus get() {
        return mActualPluginBus;
    }
}
