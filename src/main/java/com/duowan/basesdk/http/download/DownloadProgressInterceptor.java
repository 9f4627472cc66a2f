/*
 * Swaps each response's body for a DownloadProgressResponseBody that reports read progress to the
 * given emitter; DownloadRepository installs it as a network interceptor.
 */
package com.duowan.basesdk.http.download;

import io.reactivex.Emitter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DownloadProgressInterceptor implements Interceptor {

    private Emitter emitter;

    public DownloadProgressInterceptor(Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder().body(new DownloadProgressResponseBody(originalResponse.body(), emitter)).build();
    }

}
