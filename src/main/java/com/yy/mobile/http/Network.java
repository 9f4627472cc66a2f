package com.yy.mobile.http;

/**
 * Performs the transfer of one request.<br>
 * 执行请求的网络层
 */
public interface Network {

    /**
     * Runs the request on the calling thread, retrying as its retry policy allows.
     *
     * @return the response of the server
     * @throws RequestError when the request finally fails
     */
    ResponseData performRequest(Request<?> request) throws RequestError;

    /**
     * Cancels the transfer in progress, if any.
     */
    void abort();
}
