/*
 * Owns the queue and the worker threads every Request runs on. Intercepters vet each request
 * before it runs, and the handler picks the delivery thread. start and stop can cycle the workers
 * without dropping queued requests.
 */
package com.yy.mobile.http;

import android.os.Handler;

/**
 * Runs submitted requests on worker threads and delivers their results.<br>
 * 请求处理器
 */
public interface RequestProcessor {

    /** Queues a request. */
    void add(Request request);

    /** Called by a request when it is done. */
    void finish(Request request);

    /** Cancels every queued or running request whose tag equals the given one. */
    void cancelAll(Object tag);

    void addRequestIntercepter(RequestIntercepter intercepter);

    /** Starts the worker threads; stops the running ones first. */
    void start();

    /** Stops the worker threads; requests still queued stay there. */
    void stop();

    /** The handler results are delivered on; null delivers on the worker thread. */
    Handler getHandler();

    void setHandler(Handler handler);

    ByteArrayPool getByteArrayPool();

    void setDebug(boolean debug);

    /** A description of the processor and its requests, for debugging. */
    String dump();
}
