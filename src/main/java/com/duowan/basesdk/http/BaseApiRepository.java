/*
 * Subclasses BaseDataRepository without adding anything; both constructors pass straight through,
 * the second forwarding a network interceptor.
 */
package com.duowan.basesdk.http;

import okhttp3.Interceptor;

/**
 * Another name for BaseDataRepository.
 */
public abstract class BaseApiRepository<A> extends BaseDataRepository<A> {

    protected BaseApiRepository() {
        super();
    }

    protected BaseApiRepository(Interceptor netInterceptor) {
        super(netInterceptor);
    }
}
