/*
 * Immutable result of an HTTP call: the body, the header map and the RequestError are set once in
 * the constructor and only read afterwards.
 */
package com.duowan.minivideo.userinfo.event;

import com.yy.mobile.http.RequestError;

import java.util.Map;

/**
 * Result of the avatar upload: the uploaded file (body), the avatar URLs by size ("60*60",
 * "100*100", "144*144", "640*640") on success, or the request error.
 */
public class HttpResult {
    private final String body;
    private final Map<String, String> headers;
    /**
     * The constructor accepts any combination, so nothing prevents a result from carrying both an
     * error and a body.
     */
    private final RequestError error;

    public HttpResult(String body, Map<String, String> headers, RequestError error) {
        this.body = body;
        this.headers = headers;
        this.error = error;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestError getError() {
        return error;
    }
}
