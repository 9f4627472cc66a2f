/*
 * Tracks the retry count and current timeout of a run of attempts. Each retry call counts one
 * failure and grows the timeout by timeout × multiplier, then rethrows the given error once the
 * count passes the maximum.
 */
package com.yy.mobile.http;

/**
 * Retries up to a fixed number of times, growing the timeout by the backoff multiplier after each
 * failure: with 5000 ms, 1 retry and backoff 1.0 the two attempts wait 5000 ms and 10000 ms.<br>
 * 默认的重试策略
 */
public class DefaultRetryPolicy implements RetryPolicy {

    /** The default socket timeout in milliseconds */
    public static final int DEFAULT_TIMEOUT_MS = 10000;

    /** The default number of retries */
    public static final int DEFAULT_MAX_RETRIES = 1;

    /** The default backoff multiplier */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    /**
     * Mutable state shared by every retry call on this instance.
     */
    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    @Override
    public void retry(Request request, RequestError error) throws RequestError {
        mCurrentRetryCount++;
        // The timeout grows even on the failure that ends the retries: 10000 ms with backoff 1.0
        // becomes 20000 ms on the first call. The cast drops any fraction.
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        // With maxNumRetries 1, the first call returns and allows one more attempt, and the second
        // call throws the error.
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }

    @Override
    public String toString() {
        return "DefaultRetryPolicy{timeout=" + mCurrentTimeoutMs + ", retry=" + mCurrentRetryCount
                + "/" + mMaxNumRetries + '}';
    }
}
