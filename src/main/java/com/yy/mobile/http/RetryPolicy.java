package com.yy.mobile.http;

/**
 * Decides whether a failed attempt of a request is tried again, and with which timeout.<br>
 * 重试策略
 */
public interface RetryPolicy {

    /** The timeout for the next attempt, in milliseconds, as the policy has grown it. */
    int getCurrentTimeout();

    /** How many retries were made so far. */
    int getCurrentRetryCount();

    /**
     * Prepares the next attempt after a failure.
     *
     * @throws RequestError the given error, when no retry is left
     */
    void retry(Request request, RequestError error) throws RequestError;
}
