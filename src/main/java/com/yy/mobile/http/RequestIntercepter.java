/*
 * Takes the raw Request type, so one intercepter sees requests of every result type.
 */
package com.yy.mobile.http;

/**
 * Called by the processor on its worker thread for every request just before it runs, in the
 * order the intercepters were added. Returning false stops the request: it is finished without
 * being sent and without any listener being called.
 */
public interface RequestIntercepter {

    boolean onIntercept(Request request);
}
