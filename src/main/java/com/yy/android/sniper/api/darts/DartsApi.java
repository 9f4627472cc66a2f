/*
 * Keeps a process-wide list of factories and answers each lookup by walking it in order; there is
 * no other state. init appends, so it may be called more than once, and CopyOnWriteArrayList lets
 * lookups run while factories are being added. Any lookup made before init finds nothing and
 * returns null.
 */
package com.yy.android.sniper.api.darts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the Darts injection: the Application hands over the generated factories once
 * (see @DartsInitialize), and lookups by service interface go through their maps.
 */
public final class DartsApi {

    /**
     * In the order given to init; the first factory that maps an interface wins.
     */
    private static final List<DartsFactory> sFactories = new CopyOnWriteArrayList<>();

    private DartsApi() {
    }

    /**
     * Duplicates are not removed; a factory passed twice is simply searched twice.
     */
    public static void init(DartsFactory... factories) {
        for (DartsFactory factory : factories) {
            sFactories.add(factory);
        }
    }

    /**
     * The factory whose getDartsFactoryName equals the given name, or null.
     */
    public static DartsFactory getDartsFactory(String factoryName) {
        for (DartsFactory factory : sFactories) {
            // A linear search; if two factories share a name, the one added first is returned.
            if (factory.getDartsFactoryName().equals(factoryName)) {
                return factory;
            }
        }
        return null;
    }

    /**
     * The entry registered for the service interface, or null when no factory maps it.
     */
    public static Darts getDartsEntry(Class<?> api) {
        for (DartsFactory factory : sFactories) {
            // An entry is taken from the first factory whose map holds the interface; later
            // factories that map it too are never asked.
            Darts darts = factory.getDartsMap().get(api);
            if (darts != null) {
                return darts;
            }
        }
        return null;
    }

    /**
     * The implementation registered for the service interface, or null when none is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getDarts(Class<T> api) {
        Darts darts = getDartsEntry(api);
        return darts == null ? null : (T) darts.getImplInstance();
    }
}
