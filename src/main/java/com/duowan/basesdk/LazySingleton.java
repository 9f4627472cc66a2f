/*
 * Builds a value with newInstance on the first get and returns it afterwards; the synchronized get
 * stops two threads creating it.
 */
package com.duowan.basesdk;

public abstract class LazySingleton<T> {

    private T mInstance;

    public final synchronized T get() {
        if (mInstance == null) {
            synchronized (LazySingleton.class) {
                if (mInstance == null) {
                    mInstance = newInstance();
                }
            }
        }
        return mInstance;
    }

    protected abstract T newInstance();
}
