package com.duowan.basesdk;

/**
 * Another name for LazySingleton: get() creates the instance through newInstance() once.
 */
public abstract class SingletonHolder<T> extends LazySingleton<T> {
}
