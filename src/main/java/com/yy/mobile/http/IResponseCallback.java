/*
 * onFailure carries no detail, while the other three hand over the data, the RequestError, or the
 * server's code and message.
 */
package com.yy.mobile.http;

/**
 * Callbacks for the result of a request: success, a failed request, or a result the server
 * reported as failed.
 */
public interface IResponseCallback<T> {

    void onSuccess(T data);

    void onFailure();

    void onRequestFailure(RequestError requestError);

    void onResultFailure(int code, String msg);
}
