/*
 * Holds the state shared by every request and the delivery logic used once a request has run. A
 * processor assigns itself, a sequence and a priority, which compareTo uses to order requests.
 * getNetwork supplies the Network whose performRequest produces the ResponseData that the
 * subclass's parseDataToResponse turns into mResponse. postResponse, postError and postProgress
 * then post callbacks through deliver, and each callback checks the cancel flag when it runs, so a
 * request canceled in between reports nothing. finish tells the processor that the request is
 * done.
 */
package com.yy.mobile.http;

import android.os.Handler;

import org.apache.http.HttpEntity;

import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.RequestBody;

/**
 * Base of the requests: keeps the url, method, headers, listeners, retry policy and cache
 * settings, and delivers results on the processor's handler (or on the worker thread when the
 * processor has none). Subclasses parse the response in {@link #parseDataToResponse}.<br>
 * 请求的基类
 */
public abstract class BaseRequest<T> implements Request<T> {

    protected String mUrl;
    protected final Cache mCache;
    /**
     * 0 is GET in the numbering of setMethod; upload requests switch it to 1.
     */
    protected int mMethod = 0;
    protected ResponseListener<T> mSuccessListener;
    protected ResponseErrorListener mErrorListener;
    protected ProgressListener mProgressListener;
    /**
     * Replaceable through setRetryPolicy or a subclass constructor; getTimeoutMs dereferences it,
     * so it must not be set to null.
     */
    protected RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    /**
     * Atomic because cancel may be called from any thread while the delivered callbacks read the
     * flag on the handler's thread.
     */
    protected final AtomicBoolean mCanceled = new AtomicBoolean(false);
    protected RequestProcessor mRequestProcessor;
    /**
     * Assigned from outside through setSequence; compareTo uses it to keep the earlier request
     * first among equal priorities.
     */
    protected int mSequence;
    protected Object mTag;
    protected Priority mPriority = Priority.NORMAL;
    /**
     * getHeaders returns this map itself, so callers add headers by putting into it.
     */
    protected final Map<String, String> mHeaders = new HashMap<String, String>();
    protected final Map<String, Object> mHttpParams = new HashMap<String, Object>();
    protected CacheController mCacheController;
    protected Cache.Entry mCacheEntry;
    /**
     * Volatile so that a response stored by parseDataToResponse on one thread is seen by whichever
     * thread later calls postResponse.
     */
    protected volatile Response<T> mResponse;
    /**
     * Created lazily by getNetwork under the instance lock, and read by cancel under the same
     * lock.
     */
    protected Network mNetwork;

    public BaseRequest(Cache cache, String url, ResponseListener<T> successListener,
                       ResponseErrorListener errorListener) {
        mCache = cache;
        mUrl = url;
        mSuccessListener = successListener;
        mErrorListener = errorListener;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getKey() {
        // The url doubles as the key, so two requests to the same url share one cache entry.
        return getUrl();
    }

    @Override
    public int getMethod() {
        return mMethod;
    }

    /**
     * @param method 0 GET, 1 POST, 2 PUT, 3 DELETE
     */
    public void setMethod(int method) {
        mMethod = method;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public Map<String, Object> getHttpParams() {
        return mHttpParams;
    }

    @Override
    public RequestBody getRequestBody() {
        return null;
    }

    @Override
    public HttpEntity getPostEntity() {
        return null;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public int getSequence() {
        return mSequence;
    }

    @Override
    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    /**
     * Taken from the retry policy on each call rather than stored here.
     */
    @Override
    public int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    @Override
    public Cache getCache() {
        return mCache;
    }

    /**
     * All three are needed: a cache, a controller, and the controller's consent. With no cache, as
     * in upload requests, caching is off whatever the controller says.
     */
    @Override
    public boolean shouldCache() {
        return mCache != null && mCacheController != null && mCacheController.shouldCache();
    }

    @Override
    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }

    @Override
    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    @Override
    public void setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
    }

    @Override
    public RequestProcessor getRequestProcessor() {
        return mRequestProcessor;
    }

    @Override
    public void setRequestProcessor(RequestProcessor processor) {
        mRequestProcessor = processor;
    }

    @Override
    public synchronized Network getNetwork() {
        // BaseNetwork is built on first use; subclasses such as CacheCleanRequest override this
        // method to supply their own Network.
        if (mNetwork == null) {
            mNetwork = new BaseNetwork();
        }
        return mNetwork;
    }

    @Override
    public ResponseListener<T> getSuccessListener() {
        return mSuccessListener;
    }

    @Override
    public void setSuccessListener(ResponseListener<T> listener) {
        mSuccessListener = listener;
    }

    @Override
    public ResponseErrorListener getErrorListener() {
        return mErrorListener;
    }

    @Override
    public void setErrorListener(ResponseErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public ProgressListener getProgressListener() {
        return mProgressListener;
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    public Response<T> getResponse() {
        return mResponse;
    }

    @Override
    public void postResponse() {
        final Response<T> response = mResponse;
        // A stored response that failed is routed to postError, so only one of the two listeners
        // can run for it.
        if (response != null && !response.isSuccess()) {
            postError(response.error);
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                // finish runs before the cancel check, so the processor is told the request is
                // done even when no listener is called.
                finish("done");
                if (mCanceled.get()) {
                    return;
                }
                ResponseListener<T> listener = mSuccessListener;
                if (listener != null) {
                    // With no stored response the success listener still runs, with null.
                    listener.onResponse(response != null ? response.result : null);
                }
            }
        });
    }

    @Override
    public void postError(final RequestError error) {
        deliver(new Runnable() {
            @Override
            public void run() {
                // Same order as on success: finish first, then the cancel check, then the error
                // listener.
                finish("error");
                if (mCanceled.get()) {
                    return;
                }
                ResponseErrorListener listener = mErrorListener;
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
    }

    @Override
    public void postProgress(final ProgressInfo progressInfo) {
        // Checked first to avoid posting a task at all. The listener is read again on delivery
        // because it may have been replaced or cleared meanwhile. Unlike the other two, progress
        // never calls finish.
        if (mProgressListener == null) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                ProgressListener listener = mProgressListener;
                if (listener != null && !mCanceled.get()) {
                    listener.onProgress(progressInfo);
                }
            }
        });
    }

    /**
     * Decodes the body with the charset of the Content-Type header, UTF-8 when it names none.
     */
    protected static String parseString(ResponseData responseData) {
        if (responseData == null || responseData.data == null) {
            return "";
        }
        // Example: Content-Type "text/html; charset=GBK" splits into "text/html" and
        // "charset=GBK", and that pair gives GBK. A header with no charset parameter keeps UTF-8,
        // and null data gives the empty string above.
        String charset = "UTF-8";
        String contentType = null;
        if (responseData.headers != null) {
            // The header name is matched case-insensitively; when several entries match, the last
            // one iterated wins.
            for (Map.Entry<String, String> header : responseData.headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
            }
        }
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                // Only parameters that split into exactly one name and one value count, so
                // "charset" with no "=" is ignored.
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    charset = pair[1].trim();
                }
            }
        }
        try {
            return new String(responseData.data, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            // A charset name the runtime doesn't support falls back to the platform default
            // charset instead of failing the parse.
            return new String(responseData.data);
        }
    }

    /**
     * Runs the task on the processor's handler, or right here when there is none.
     */
    protected void deliver(Runnable task) {
        RequestProcessor processor = mRequestProcessor;
        // With a handler, the task runs later on the handler's thread. Without one, it runs
        // synchronously on the calling thread before deliver returns.
        Handler handler = processor != null ? processor.getHandler() : null;
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    @Override
    public void cancel() {
        // Setting the flag first means every callback that runs after this point is suppressed,
        // whether or not a network exists yet.
        mCanceled.set(true);
        Network network;
        // mNetwork is read under the lock that getNetwork uses, and abort is called after leaving
        // it, so abort never runs while the request's lock is held.
        synchronized (this) {
            network = mNetwork;
        }
        // If getNetwork was never called, nothing is aborted and only the flag stops delivery.
        if (network != null) {
            network.abort();
        }
    }

    @Override
    public boolean isCanceled() {
        return mCanceled.get();
    }

    @Override
    public void finish(String reason) {
        if (HttpLog.isDebug()) {
            HttpLog.v("Finish %s: %s", reason, this);
        }
        RequestProcessor processor = mRequestProcessor;
        if (processor != null) {
            // Called on every path through postResponse and postError, canceled or not.
            processor.finish(this);
        }
    }

    /**
     * Higher priority first, then lower sequence (earlier submit) first.
     */
    @Override
    public int compareTo(Request<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        // Larger Priority ordinals sort first, because right minus left is negative when this
        // request's ordinal is higher. With equal priorities, sequences 3 and 5 give -2, so the
        // request with sequence 3 comes first.
        return left == right ? getSequence() - other.getSequence() : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{seq=" + mSequence + ", priority=" + mPriority
                + ", canceled=" + mCanceled.get() + ", url=" + mUrl + '}';
    }
}
