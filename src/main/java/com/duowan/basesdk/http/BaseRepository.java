/*
 * Adds nothing to BaseDataRepository; the default and interceptor constructors forward unchanged
 * to the superclass.
 */
package com.duowan.basesdk.http;

import okhttp3.Interceptor;

/**
 * Another name for BaseDataRepository.
 */
public abstract class BaseRepository<A> extends BaseDataRepository<A> {

    protected BaseRepository() {
        super();
    }

    protected BaseRepository(Interceptor netInterceptor) {
        super(netInterceptor);
    }
}
