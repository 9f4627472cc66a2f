/*
 * Uninstantiable ServiceLocator alias; getCoreProxy is a direct call to get and adds no proxy.
 */
package com.duowan.basesdk.core;

/**
 * Another name for ServiceLocator; getCoreProxy is its get.
 */
public class Core extends ServiceLocator {

    private Core() {
    }

    public static <T> T getCoreProxy(Class<T> api) {
        return get(api);
    }
}
