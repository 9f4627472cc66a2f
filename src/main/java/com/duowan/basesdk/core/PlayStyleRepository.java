/*
 * Uninstantiable ServiceLocator alias that adds two more names, getApi and obtainService, both
 * forwarding to get.
 */
package com.duowan.basesdk.core;

/**
 * Another name for ServiceLocator; getApi/obtainService are its get.
 */
public class PlayStyleRepository extends ServiceLocator {

    private PlayStyleRepository() {
    }

    public static <T> T getApi(Class<T> api) {
        return get(api);
    }

    public static <T> T obtainService(Class<T> api) {
        return get(api);
    }
}
