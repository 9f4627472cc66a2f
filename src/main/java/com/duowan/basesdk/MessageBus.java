/*
 * Keeps one MessageBus per name in a static map guarded by the synchronized create. An unknown
 * name gets a new bus, registered with EventApi under that name. getInstance skips the map and
 * returns the default EventBus.
 */
package com.duowan.basesdk;

import com.yy.android.sniper.api.event.EventApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 命名总线。getInstance() 就是 EventBus 的默认总线；create(capacity, name) 每个名字只建一条，
 * 并以该名字登记到 EventApi，供 @BusEvent(busType = 1, busName = ...) 的绑定者取用。
 */
public class MessageBus extends EventBus {

    private static final Map<String, MessageBus> NAMED_BUSES = new HashMap<>();

    protected MessageBus(int capacity, String name) {
        super(capacity, name);
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }

    public static synchronized MessageBus create(int capacity, String name) {
        // A later create with the same name ignores its capacity: create(16, "a") followed by
        // create(64, "a") returns the bus built with 16.
        MessageBus bus = NAMED_BUSES.get(name);
        if (bus == null) {
            bus = new MessageBus(capacity, name);
            NAMED_BUSES.put(name, bus);
            // Registered only when first built, so EventApi sees each name once.
            EventApi.registerPluginBus(name, bus);
        }
        return bus;
    }
}
