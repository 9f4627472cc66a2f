/*
 * Contract between a request and the processor that runs it. The processor orders requests by
 * priority and sequence and transfers them through getNetwork. parseDataToResponse fills
 * getResponse, then postResponse or postError delivers the outcome, and finish releases the
 * request from the processor. cancel stops delivery and aborts a running transfer. Headers, retry
 * policy, cache entry and listeners are read through the getters while the request runs.
 */
package com.yy.mobile.http;

import org.apache.http.HttpEntity;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * One http request as the processor runs it: where it goes, how it is sent and retried, how
 * its response is parsed, and to whom the result is delivered.<br>
 * 请求单元
 */
public interface Request<T> extends Comparable<Request<T>> {

    /**
     * Priority in the processor's queue; requests of the same priority run in submit order.
     */
    enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    String getUrl();

    /** The cache key, by default the url. */
    String getKey();

    /** 0 GET, 1 POST, 2 PUT, 3 DELETE. */
    int getMethod();

    /**
     * FileUploadRequest reads Content-Type from here as the media type of its body.
     */
    Map<String, String> getHeaders();

    /** Extra parameters sent as headers; "http.virtual-host" sets the Host header. */
    Map<String, Object> getHttpParams();

    /** The body of a POST or PUT, or null. */
    RequestBody getRequestBody();

    /** The body of a POST or PUT as an HttpEntity, or null. */
    HttpEntity getPostEntity();

    Priority getPriority();

    void setPriority(Priority priority);

    int getSequence();

    void setSequence(int sequence);

    Object getTag();

    void setTag(Object tag);

    RetryPolicy getRetryPolicy();

    void setRetryPolicy(RetryPolicy retryPolicy);

    /** The timeout of the current attempt, in milliseconds. */
    int getTimeoutMs();

    Cache getCache();

    /** True when the request may be answered from and stored in its cache. */
    boolean shouldCache();

    void setCacheController(CacheController cacheController);

    /** The cache entry being revalidated, used for the conditional headers; may be null. */
    Cache.Entry getCacheEntry();

    void setCacheEntry(Cache.Entry entry);

    RequestProcessor getRequestProcessor();

    void setRequestProcessor(RequestProcessor processor);

    /** The network that transfers this request. */
    Network getNetwork();

    ResponseListener<T> getSuccessListener();

    void setSuccessListener(ResponseListener<T> listener);

    ResponseErrorListener getErrorListener();

    void setErrorListener(ResponseErrorListener listener);

    /**
     * When set, FileUploadRequest and MultipartPostRequest wrap their bodies so uploads post
     * progress.
     */
    ProgressListener getProgressListener();

    void setProgressListener(ProgressListener listener);

    /**
     * Parses the response into {@link #getResponse()}; called on the processor's thread. A
     * parse failure is kept as an error response.
     */
    void parseDataToResponse(ResponseData responseData);

    /** The outcome set by parseDataToResponse, or null before. */
    Response<T> getResponse();

    /** Delivers the outcome to the listeners, on the processor's handler when it has one. */
    void postResponse();

    void postError(RequestError error);

    /**
     * ProgressRequestBody calls this from the thread writing the body, once per progress step.
     */
    void postProgress(ProgressInfo progressInfo);

    /** Stops the request: nothing more is delivered and a running transfer is aborted. */
    void cancel();

    boolean isCanceled();

    /** Tells the processor the request is done. */
    void finish(String reason);
}
