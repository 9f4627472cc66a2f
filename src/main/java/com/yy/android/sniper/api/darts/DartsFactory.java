package com.yy.android.sniper.api.darts;

import java.util.Map;

/**
 * One generated factory per module (see com.yy.android.sniper.apt.darts). It maps each service
 * interface to the Darts entry that supplies its implementation.
 */
public interface DartsFactory {

    /**
     * The factory's own map, keyed by the service interface.
     */
    Map<Class, Darts> getDartsMap();

    /**
     * The factory class's simple name.
     */
    String getDartsFactoryName();
}
