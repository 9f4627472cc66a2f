/*
 * Implements the IResponseCallback methods with empty bodies, so a subclass overrides only the
 * results it cares about and the others are ignored.
 */
package com.yy.mobile.http;

/**
 * callback of the request's results
 */
public class ResponseCallback<T> implements IResponseCallback<T> {

    @Override
    public void onSuccess(T data) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onRequestFailure(RequestError requestError) {

    }

    @Override
    public void onResultFailure(int code, String msg) {

    }

}
