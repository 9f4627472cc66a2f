/*
 * Builds a POST request whose body is URL-encoded form data taken from the request parameters;
 * listeners, progress and retry policy go unchanged to AbstractUploadRequest.
 */
package com.yy.mobile.http;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Post请求
 */
public class PostRequest<Response> extends AbstractUploadRequest {

    public PostRequest(String url, RequestParam requestParam, ResponseListener successListener,
                       ResponseErrorListener errorListener) {
        super(url, requestParam, successListener, errorListener);
    }

    public PostRequest(String url, RequestParam requestParam, ResponseListener successListener,
                       ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(url, requestParam, successListener, errorListener, progressListener);
    }

    public PostRequest(String url, RequestParam requestParam, ResponseListener successListener,
                       ResponseErrorListener errorListener, ProgressListener progressListener, RetryPolicy retryPolicy) {
        super(url, requestParam, successListener, errorListener, progressListener, retryPolicy);
    }

    @Override
    public RequestBody getRequestBody() {
        // Single-valued params are added before array params, so a key found in both maps is sent
        // with its single value first and then each of its array values.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> params : mRequestParam.getUrlParams().entrySet()) {
            builder.add(params.getKey(), params.getValue());
        }
        // Each value of an array param is sent as its own field, so ["a","b"] posts both. Empty
        // lists add no field.
        for (Map.Entry<String, List<String>> params : mRequestParam.getUrlParamsWithArray().entrySet()) {
            for (String value : params.getValue()) {
                builder.add(params.getKey(), value);
            }
        }
        // FormBody URL-encodes names and values, so the body goes out as
        // application/x-www-form-urlencoded in the order fields were added.
        return builder.build();
    }
}
