/*
 * Wraps an initializer in a Binder so that a same-process client binding the service can call
 * getInitializer.
 */
package com.duowan.basesdk.launch;

import android.os.Binder;

/**
 * The binder a bound initializing service returns; a client in the same process reaches the
 * initializer through it.
 */
public class InitializeBinder<T extends IInitializer> extends Binder {

    private final T initializer;

    /**
     * Holds the given initializer for the binder's lifetime; it is never replaced.
     */
    public InitializeBinder(T initializer) {
        this.initializer = initializer;
    }

    public T getInitializer() {
        return initializer;
    }
}
