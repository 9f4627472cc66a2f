/*
 * Builds a multipart/form-data body from the request's RequestParam in a fixed order: plain
 * values, then each repeated value as its own part under the same key, then files from disk, then
 * in-memory file data. With no params at all, the body is empty and has no media type. Any body is
 * wrapped in ProgressRequestBody when a progress listener is set.
 */
package com.yy.mobile.http;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * POST with a multipart/form-data body: one part per plain or repeated param, one file part per
 * file or file data param.<br>
 * 表单上传请求
 */
public class MultipartPostRequest<T> extends AbstractUploadRequest<T> {

    /**
     * Used when a file part has no content type of its own.
     */
    private static final String DEFAULT_FILE_TYPE = "application/octet-stream";

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener successListener,
                                ResponseErrorListener errorListener) {
        super(url, requestParam, successListener, errorListener);
    }

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener successListener,
                                ResponseErrorListener errorListener, ProgressListener progressListener) {
        super(url, requestParam, successListener, errorListener, progressListener);
    }

    public MultipartPostRequest(String url, RequestParam requestParam, ResponseListener successListener,
                                ResponseErrorListener errorListener, ProgressListener progressListener,
                                RetryPolicy retryPolicy) {
        super(url, requestParam, successListener, errorListener, progressListener, retryPolicy);
    }

    @Override
    public RequestBody getRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : mRequestParam.getUrlParams().entrySet()) {
            builder.addFormDataPart(param.getKey(), param.getValue());
        }
        // Example: key "id" with values ["1","2"] yields two parts, both named "id".
        for (Map.Entry<String, List<String>> param : mRequestParam.getUrlParamsWithArray().entrySet()) {
            for (String value : param.getValue()) {
                builder.addFormDataPart(param.getKey(), value);
                }
        }
        for (Map.Entry<String, RequestParam.FileWrapper> param : mRequestParam.getFileParams().entrySet()) {
            RequestParam.FileWrapper wrapper = param.getValue();
            // The part's filename is the wrapper's name, else the file's own name, else
            // "nofilename"; OkHttp reads the file when the body is written, not here.
            builder.addFormDataPart(param.getKey(), wrapper.getFileName(),
                    RequestBody.create(mediaType(wrapper.contentType, wrapper.charset), wrapper.file));
        }
        for (Map.Entry<String, RequestParam.FileData> param : mRequestParam.getFileDataParams().entrySet()) {
            RequestParam.FileData fileData = param.getValue();
            // Null data is sent as a zero-length part instead of failing.
            builder.addFormDataPart(param.getKey(), fileData.getFileName(),
                    RequestBody.create(mediaType(fileData.contentType, fileData.charset),
                            fileData.data != null ? fileData.data : new byte[0]));
        }
        // a form without fields goes as an empty body (OkHttp makes no multipart body without parts)
        boolean empty = mRequestParam.getUrlParams().isEmpty() && mRequestParam.getUrlParamsWithArray().isEmpty()
                && mRequestParam.getFileParams().isEmpty() && mRequestParam.getFileDataParams().isEmpty();
        // A null media type gives a body without a Content-Type.
        RequestBody body = empty ? RequestBody.create(null, new byte[0]) : builder.build();
        return mProgressListener != null ? new ProgressRequestBody(body, this) : body;
    }

    /**
     * Joins type and charset: ("text/plain", "utf-8") gives "text/plain; charset=utf-8", and a
     * null type falls back to application/octet-stream. MediaType.parse returns null for a string
     * it cannot parse.
     */
    private static MediaType mediaType(String contentType, String charset) {
        String type = contentType != null ? contentType : DEFAULT_FILE_TYPE;
        if (charset != null) {
            type += "; charset=" + charset;
        }
        return MediaType.parse(type);
    }
}
