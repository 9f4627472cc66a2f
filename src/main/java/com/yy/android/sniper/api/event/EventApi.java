/*
 * A process-wide table from name to bus; the ConcurrentHashMap allows registration and lookup from
 * any thread. Registering a name again replaces the earlier bus, and a null name or bus throws
 * NullPointerException, as that map rejects nulls.
 */
package com.yy.android.sniper.api.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named buses besides the default one (@BusEvent busType = 1 with a busName). A bus is known here
 * once its creator has registered it under its name.
 */
public final class EventApi {

    private static final Map<String, Object> sPluginBuses = new ConcurrentHashMap<>();

    private EventApi() {
    }

    public static void registerPluginBus(String busName, Object bus) {
        sPluginBuses.put(busName, bus);
    }

    /**
     * The bus registered under the name, or null when none is.
     */
    public static Object getPluginBus(String busName) {
        return sPluginBuses.get(busName);
    }
}
