/*
 * Uninstantiable ServiceLocator alias; getApi forwards straight to get, so null means no
 * implementation.
 */
package com.duowan.basesdk.core;

/**
 * Another name for ServiceLocator; getApi is its get.
 */
public class ApiFactory extends ServiceLocator {

    private ApiFactory() {
    }

    public static <T> T getApi(Class<T> api) {
        return get(api);
    }
}
