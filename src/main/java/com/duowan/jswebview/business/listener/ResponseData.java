/*
 * Carries an HTTP-style response as public fields (status code, header map, body bytes and a
 * not-modified flag) that callers fill and read directly.
 */
package com.duowan.jswebview.business.listener;

import java.util.Map;

/**
 * 响应数据
 */
public class ResponseData {

    public int statusCode;
    public Map<String, String> headers;
    public byte[] data;
    public boolean notModified;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ResponseData{");
        sb.append("statusCode=").append(statusCode);
        sb.append(", headers=").append(headers);
        sb.append(", notModified=").append(notModified);
        // Logs only the body length, or "null" when no body is set, never the bytes themselves.
        sb.append(", dataSize=").append(data == null ? "null" : data.length);
        sb.append('}');
        return sb.toString();
    }
}
