package com.yy.mobile.http;

import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpStatus;

/**
 * Encapsulates the response response to a request. The response contains a raw byte payload<br>
 * 表示对于一个请求的响应（response）, 该响应包含了其对应的内容化的数据<br>
 * to be parsed, the HTTP status code, and the HTTP headers.
 *
 */
public class ResponseData {

    /** The HTTP status code. 服务端返回的http状态码 */
    public final int statusCode;

    /**
     * Raw data from this response. 服务器响应所返回的内容化数据 <br>
     * 客户端需要对该数据进行解析和处理
     */
    public byte[] data;

    /** HTTP response headers. 服务器端响应的http头部信息 */
    public final Map<String, String> headers;

    /** True if the server returned a 304 and the data was already in cache. <br>
     * 如果服务器端返回304且客户端已经在缓存中存在该数据
     * 则返回true ! */
    public final boolean notModified;

    /**
     * Instantiates a new response response.
     *
     * @param statusCode
     *            the status code 响应码
     * @param data
     *            the data Http content 内容
     * @param headers
     *            the headers Http response headers 响应头部信息
     * @param notModified
     *            the not modified flag
     */
    public ResponseData(int statusCode, byte[] data,
            Map<String, String> headers, boolean notModified) {
        // Fields are stored as given, with no copying and no null checks.
        this.statusCode = statusCode;
        // data is the only non-final field and may be replaced after construction.
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }

    /**
     * Instantiates a new response response.
     *
     * @param data
     *            the data
     */
    public ResponseData(byte[] data) {
        // Defaults to status 200, an empty immutable header map and notModified false.
        this(HttpStatus.SC_OK, data, Collections.<String, String> emptyMap(),
                false);
    }

    /**
     * Instantiates a new response response.
     *
     * @param data
     *            the data
     * @param headers
     *            the headers
     */
    public ResponseData(byte[] data, Map<String, String> headers) {
        // Same defaults as the byte-only constructor, but with the caller's headers.
        this(HttpStatus.SC_OK, data, headers, false);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ResponseData{");
        builder.append("statusCode=").append(statusCode);
        builder.append(", headers=").append(headers);
        builder.append(", notModified=").append(notModified);
        // Only the payload length is printed, never its bytes, so logging a response does not dump
        // its body.
        builder.append(", dataSize=")
                .append(data == null ? "null" : data.length);
        builder.append('}');
        return builder.toString();
    }

}
