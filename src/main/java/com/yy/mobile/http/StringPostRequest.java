package com.yy.mobile.http;

import java.nio.charset.UnsupportedCharsetException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * The Class StringPostRequest for posting a plain string body.<br>
 * 以字符串作为请求体的POST请求
 */
public class StringPostRequest<T> extends AbstractUploadRequest {

    /** The Constant DEFAULT_CHARSET. */
    public static final String DEFAULT_CHARSET = "utf-8";

    /** The Constant DEFAULT_CONTENT_TYPE. */
    public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    protected String mJsonString = "";
    protected String mContentType = DEFAULT_CONTENT_TYPE;
    protected String mCharset = DEFAULT_CHARSET;

    /**
     * Instantiates a new string post request.
     *
     * @param url
     *            the url
     * @param requestParam
     *            the request param
     * @param responseListener
     *            the response listener
     * @param errorListener
     *            the error listener
     * @param onProgressUpdateListener
     *            the on progress update listener
     */
    public StringPostRequest(String url, RequestParam requestParam,
                             ResponseListener responseListener,
                             ResponseErrorListener errorListener,
                             ProgressListener onProgressUpdateListener) {
        super(url, requestParam, responseListener, errorListener, onProgressUpdateListener);
    }

    /**
     * Instantiates a new string post request.
     *
     * @param url
     *            the url
     * @param requestParam
     *            the request param
     * @param responseListener
     *            the response listener
     * @param errorListener
     *            the error listener
     */
    public StringPostRequest(String url, RequestParam requestParam,
                             ResponseListener responseListener,
                             ResponseErrorListener errorListener) {
        this(url, requestParam, responseListener, errorListener,
                null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HttpEntity getPostEntity() {
        // Returns null if the entity cannot be created; the error is only logged.
        StringEntity entity = null;
        try {
            entity = new StringEntity(mJsonString, mCharset);
            entity.setContentType(mContentType + ";charset=" + mCharset);
        } catch (UnsupportedCharsetException e) {
            HttpLog.e(e,"StringPostRequest create StringEntity error.");
        }
        return entity;
    }

    /**
     * Builds the request body from the string content.
     * @return the request body.
     */
    @Override
    public RequestBody getRequestBody(){
        //请求头中设置了非空的Content-Type时优先使用
        if(getHeaders().get("Content-Type") != null && !getHeaders().get("Content-Type").toString().isEmpty()){
            // The header value is stored into mContentType, so it also applies to later builds and
            // to getPostEntity.
            mContentType = getHeaders().get("Content-Type").toString();
        }
        // Example: "application/json" and "utf-8" give the media type string
        // "application/json;charset=utf-8".
        RequestBody body = RequestBody.create(MediaType.parse(mContentType + ";charset="+ mCharset), mJsonString);
        return body;
    }

    public void setString(String jsonString){
        mJsonString = jsonString;
    }

    public void setContentType(String contentType){
        mContentType = contentType;
    }

    /**
     * Used both for the media type suffix and for encoding the entity's body.
     */
    public void setCharset(String charset){
        mCharset = charset;
    }

}
